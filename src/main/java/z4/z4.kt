/*
 * Names HMAC hash types and variants by string, with the five hash types as shared constants; l_2
 * bundles optional HMAC parameters.
 */
package z4

/** Hash type of an HMAC. */
class j_2(private val name: String) {
    override fun toString() = name

    /**
     * j_2 is not a data class, so equality is by identity: compare against these constants, not
     * new instances with the same name.
     */
    companion object {
        @JvmField val b = j_2("SHA1")
        @JvmField val c = j_2("SHA224")
        @JvmField val d = j_2("SHA256")
        @JvmField val e = j_2("SHA384")
        @JvmField val f = j_2("SHA512")
    }
}

/** HMAC variant. */
class k(private val name: String) {
    override fun toString() = name
}

data class l_2(val keySize: Int?, val tagSize: Int?, val variant: k?, val hashType: j_2?)
