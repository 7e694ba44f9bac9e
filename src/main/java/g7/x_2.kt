/*
 * Declares x_2 as an empty class with no members or state.
 */
package g7

class x_2
