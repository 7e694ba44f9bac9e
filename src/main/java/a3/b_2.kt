/*
 * Declares a single-method provider whose get returns any value and can be written as a lambda.
 */
package a3

/** A provider. */
fun interface b_2 {
    fun get(): Any
}
