/*
 * Declares an empty options class with no members.
 */
package session

class SessionOptions
