/*
 * Names the option keys for a target name and an executor.
 */
package n0

object k {
    const val N = "targetName"
}

object g_2 {
    const val M = "executor"
}
