/*
 * Declares one method, get, whose returned value may be null.
 */
package delegation

interface DelegateProvider {
    fun get(): Any?
}
