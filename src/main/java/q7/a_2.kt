/*
 * Aliases the provider interface, so a_2 and a3.b_2 are the same type.
 */
package q7

typealias a_2 = a3.b_2
