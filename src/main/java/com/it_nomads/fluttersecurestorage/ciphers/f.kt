/*
 * Declares the cipher that storage uses to turn bytes each way and to delete its key.
 */
package com.it_nomads.fluttersecurestorage.ciphers

import android.content.Context

/** A storage cipher: b encrypts, d decrypts, c deletes its key. */
interface f {
    fun b(input: ByteArray): ByteArray

    fun c(context: Context)

    fun d(input: ByteArray): ByteArray
}
