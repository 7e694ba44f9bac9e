/*
 * Describes AES-CTR-HMAC keys. i_2 picks the output prefix variant, and m_2 and p_2 hold optional
 * sizes and a variant. j_2 holds fixed parameters, and e_2 bundles a key's parameters, its two key
 * holders, its output prefix and its id.
 */
package q4

import app.storage.h_2

/** Output prefix variant: h and i carry an ID, j has no prefix. */
enum class i_2 { h, i, j }

data class m_2(val keySize: Int?, val ivSize: Int?, val tagSize: Int?, val variant: i_2?)

data class p_2(val keySize: Int?, val ivSize: Int?, val tagSize: Int?, val variant: i_2?)

/** AES-CTR-HMAC parameters: a the AES key size, b the HMAC key size, e the variant. */
class j_2(@JvmField val a: Int, @JvmField val b: Int, @JvmField val e: i_2) {
    /** True when keys made with these parameters need an ID. */
    fun a(): Boolean = e != i_2.j
}

/** An AES-CTR-HMAC AEAD key. */
class e_2(
    @JvmField val parameters: j_2?,
    @JvmField val aesKey: h_2?,
    @JvmField val hmacKey: h_2?,
    @JvmField val outputPrefix: f5.a_2,
    @JvmField val id: Int?
)
