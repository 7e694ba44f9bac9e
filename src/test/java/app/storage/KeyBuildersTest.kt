/*
 * Robolectric tests for SlotHolder's key builders: AEAD and HMAC parameters, an AES-CTR-HMAC AEAD
 * key and a parser registry. Failures take two forms. Sizes out of range throw, while missing or
 * mismatched values make the build return null and log a message under the tag Report. lastReport
 * reads only the newest message, so each test checks it right after the call that should have
 * logged.
 */
package app.storage

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import q4.i_2
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException

@RunWith(RobolectricTestRunner::class)
class KeyBuildersTest {
    /**
     * last() throws NoSuchElementException when nothing has been logged under Report yet, so call
     * it only after a build that failed.
     */
    private fun lastReport() = ShadowLog.getLogsForTag("Report").last().msg

    private fun hmac(keySize: Int, tagSize: Int, hash: z4.j_2?) =
        SlotHolder(keySize, tagSize, hash, z4.k("TINK"), 0).buildHmacParameters()

    /**
     * The parameters stay q4.j_2(16, 32, variant) and the second key array stays 32 bytes, so only
     * the first array's size and the id change between tests.
     */
    private fun aesCtrHmacKey(variant: i_2, aesKeySize: Int, id: Int?) =
        SlotHolder(q4.j_2(16, 32, variant), h_2(0, f5.a_2(ByteArray(aesKeySize))), h_2(0, f5.a_2(ByteArray(32))), id, 0)
            .buildAesCtrHmacAeadKey()

    @Test
    fun buildsAeadParameters() {
        val builder = SlotHolder(14, false)
        builder.setKeySize(32)
        builder.setIvSize(16)
        // The default tag size appears as 16 in the expected parameters below.
        builder.setDefaultTagSize()
        builder.fourth = i_2.j
        assertEquals(q4.m_2(32, 16, 16, i_2.j), builder.buildParameters())
        // After setDefaultIvSize the IV size becomes 12, while the key size and tag size stay 32
        // and 16.
        builder.setDefaultIvSize()
        assertEquals(q4.p_2(32, 12, 16, i_2.j), builder.buildParametersCheckingVariantFirst())
        assertThrows(InvalidAlgorithmParameterException::class.java) { builder.setKeySize(20) }
        // assertThrows accepts subclasses, so this check and the GeneralSecurityException checks
        // below also pass when an InvalidAlgorithmParameterException is thrown.
        assertThrows(GeneralSecurityException::class.java) { builder.setIvSize(8) }
    }

    @Test
    fun reportsTheFirstMissingValueInEachOrder() {
        val builder = SlotHolder(0, false)
        assertNull(builder.buildParameters())
        assertEquals("Key size is not set", lastReport())
        builder.setKeySize(16)
        builder.setDefaultTagSize()
        assertNull(builder.buildParameters())
        assertEquals("IV size is not set", lastReport())
        // The two build methods check in different orders. With both the IV size and the variant
        // missing, buildParameters reports the IV size, and buildParametersCheckingVariantFirst
        // reports the variant.
        assertNull(builder.buildParametersCheckingVariantFirst())
        assertEquals("Variant is not set", lastReport())
        builder.fourth = i_2.i
        assertNull(builder.buildParametersCheckingVariantFirst())
        assertEquals("IV size is not set", lastReport())
    }

    @Test
    fun buildsHmacParametersWithinTheLimits() {
        val parameters = hmac(16, 32, z4.j_2.d)!!
        assertSame(z4.j_2.d, parameters.hashType)
        assertEquals("TINK", parameters.variant.toString())
        assertThrows(InvalidAlgorithmParameterException::class.java) { hmac(15, 20, z4.j_2.d) }
        assertThrows(GeneralSecurityException::class.java) { hmac(16, 9, z4.j_2.d) }
        assertThrows(GeneralSecurityException::class.java) { hmac(16, 33, z4.j_2.d) }
        // An unknown hash name gives null plus a report rather than an exception, and so does a
        // missing hash type.
        assertNull(hmac(16, 20, z4.j_2("MD5")))
        assertTrue(lastReport().startsWith("unknown hash type"))
        assertNull(hmac(16, 20, null))
        assertEquals("hash type is not set", lastReport())
    }

    @Test
    fun buildsAesCtrHmacKeyWithThePrefixOfItsVariant() {
        assertArrayEquals(byteArrayOf(), aesCtrHmacKey(i_2.j, 16, null)!!.outputPrefix.a)
        // 258 is 0x00000102, so the last four prefix bytes are 0, 0, 1, 2 in big-endian order. The
        // leading byte is 1 for i_2.i and 0 for i_2.h, and i_2.j gives an empty prefix.
        assertArrayEquals(byteArrayOf(1, 0, 0, 1, 2), aesCtrHmacKey(i_2.i, 16, 258)!!.outputPrefix.a)
        assertArrayEquals(byteArrayOf(0, 0, 0, 1, 2), aesCtrHmacKey(i_2.h, 16, 258)!!.outputPrefix.a)
    }

    @Test
    fun refusesKeysThatDoNotFitTheParameters() {
        assertNull(aesCtrHmacKey(i_2.j, 32, null))
        assertEquals("AES key size mismatch", lastReport())
        // An id given with i_2.j is refused, and an id left out with i_2.i is refused; each
        // refusal logs its own report.
        assertNull(aesCtrHmacKey(i_2.j, 16, 7))
        assertEquals("Cannot create key with ID requirement with parameters without ID requirement", lastReport())
        assertNull(aesCtrHmacKey(i_2.i, 16, null))
        assertEquals("Cannot create key without ID requirement with parameters with ID requirement", lastReport())
        assertNull(SlotHolder(null, null, null, null, 0).buildAesCtrHmacAeadKey())
        assertEquals("Cannot build without parameters", lastReport())
    }

    @Test
    fun registersEachParserOnce() {
        val registry = y4.k0_2()
        val holder = SlotHolder(registry)
        // This entry is added to registry.b after the holder exists and must not appear in
        // holder.second, which is expected to hold only the registered parser.
        registry.b["later"] = "change"
        val parser = y4.b_2("type.a", "KeyA")
        holder.registerParser(parser)
        holder.registerParser(y4.b_2("type.a", "KeyA"))
        // Registering an equal parser again is accepted silently. A parser that differs only in
        // its second argument is refused with a report, and the key still maps to a parser equal
        // to the first.
        holder.registerParser(y4.b_2("type.a", "KeyB"))
        assertTrue(lastReport().startsWith("Attempt to register non-equal parser"))
        assertEquals(mapOf(y4.i0_2(y4.e0_2::class.java, "type.a") to parser), holder.second)
        val alternate = y4.s_2("type.a", "ParametersA")
        holder.registerAlternateParser(alternate)
        assertEquals(mapOf(y4.i0_2(y4.f0_2::class.java, "type.a") to alternate), holder.fourth)
    }
}
