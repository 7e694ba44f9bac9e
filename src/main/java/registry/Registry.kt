/*
 * Declares an empty registry class with no members.
 */
package registry

class Registry
