/*
 * Declares an empty state source class with no members.
 */
package state

class StateSource
