/*
 * Wraps a byte array by reference, so later changes to the array show through.
 */
package f5

class a_2(@JvmField val a: ByteArray)
