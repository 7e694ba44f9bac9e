/*
 * Holds a clock tagged by kind, with no behavior of its own.
 */
package timing

class Clock(@JvmField val kind: Int)
