/*
 * Serves as a general holder: an integer kind plus four untyped slots, where each constructor
 * fills the slots for one role and only the matching methods read them. The camera constructor
 * builds a capture node, a processing node and an input edge with image readers, and startCapture
 * later completes that wiring. The kind 3 constructor loads or creates a wrapped AES key in shared
 * preferences, and b, d and c then encrypt, decrypt and drop that key. Other roles include
 * migration callbacks (a, f), key and parameter builders, a flatbuffer metadata index, a once-only
 * data-store update behind a mutex, and parser maps. Each method casts the slots to the types its
 * constructor stored, so calling it on an instance built for another role fails with a
 * ClassCastException or reads null.
 */
package app.storage

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.graphics.Typeface
import android.hardware.camera2.CameraCharacteristics
import android.media.ImageReader
import android.text.SpannableString
import android.text.style.LocaleSpan
import android.text.style.TtsSpan
import android.text.style.URLSpan
import android.util.Base64
import android.util.Log
import android.util.Size

import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk
import androidx.camera.core.internal.compat.quirk.LowMemoryQuirk

import b0.c2_2
import b0.l1_2
import b0.w1_2

import d4.la
import d4.na
import d4.pa
import d4.s9

import h0.d1_2
import h0.e1
import h0.h1_2
import h0.s2_2
import h0.v1_2

import io.flutter.embedding.engine.FlutterJNI

import java.io.File
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.ArrayDeque
import java.util.Locale
import java.util.Objects
import java.util.concurrent.Executor

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex

import kotlin.coroutines.EmptyCoroutineContext

/**
 * Implements three interfaces with one class, and the kind field records which constructor filled
 * the slots.
 */
class SlotHolder : com.it_nomads.fluttersecurestorage.ciphers.f, a3.b_2, p6.k {
    /**
     * Set by every constructor and never changed; setKeySize and setDefaultTagSize switch on it,
     * and get() creates new holders with kind 5.
     */
    @JvmField
    val kind: Int

    /**
     * Role-dependent slot: for example the capture config (kind 7), the preferences name (kind 3),
     * the update mutex (kind 11) or the key size for the parameter builders.
     */
    @JvmField
    var first: Any? = null

    /**
     * Role-dependent slot: for example the capture node (kind 7), the working GCM cipher (kind 3),
     * the parser map for registerParser, the IV or tag size for the builders, or the cached
     * wake-lock permission result.
     */
    @JvmField
    var second: Any? = null

    /**
     * Role-dependent slot: for example the processing node (kind 7), the SecureRandom (kind 3),
     * the migration callback (kind 10), the task list (kind 11) or the cached network-state
     * permission result.
     */
    @JvmField
    var third: Any? = null

    /**
     * Role-dependent slot: for example the input edge (kind 7), the AES key spec (kind 3), the
     * data store (kind 11), the variant for the builders, or the deque created by the kind-only
     * constructor.
     */
    @JvmField
    var fourth: Any? = null

    /**
     * Kind 7 layout: first = config, second = capture node, third = processing node, fourth =
     * input edge. The edge and readers are wired here, and startCapture must run afterwards to
     * attach the per-surface tasks.
     */
    constructor(config: d1_2, size: Size, characteristics: CameraCharacteristics, wrapImageReader: Boolean) {
        kind = 7
        la.a()
        first = config
        // The unpacker is required; when it is absent, j_2.g receives the option's name (or the
        // config's string form) with a message, and construction then ends with a
        // NullPointerException.
        val unpacker = config.d(s2_2.w, null) as m.q_2?
        if (unpacker == null) {
            io.flutter.plugin.editing.j_2.g(
                config.d(n0.k.N, config.toString()) as String?,
                "Implementation is missing option unpacker for "
            )
            throw NullPointerException()
        }
        // The unpacker copies the config into a fresh defaults object before f() is called on it;
        // that object is not kept in any slot.
        val defaults = c1.e0_2()
        unpacker.a(config, defaults)
        defaults.f()
        val captureNode = a0.i_2(10, false)
        second = captureNode
        // Falls back to pa.c() when the config has no executor option.
        var executor = config.d(n0.g_2.M, pa.c()) as Executor
        Objects.requireNonNull(executor)
        val quirks: v1_2 = o0.a_2.a
        val processingNode = g0.f()
        // With LowMemoryQuirk present, the executor is wrapped in l0.h_2 before the processing
        // node receives it.
        if (quirks.b(LowMemoryQuirk::class.java) != null) {
            executor = l0.h_2(executor)
        }
        processingNode.executor = executor
        processingNode.b = quirks
        // Stores the result of the IncorrectJpegMetadataQuirk lookup, and the constructor's last
        // line passes the same quirk class to the quirk object's b method.
        processingNode.a = quirks.a(IncorrectJpegMetadataQuirk::class.java)
        third = processingNode
        val formats = ArrayList<Int>()
        // A nonzero e1.h requests two formats, which makes hasSecondaryFormat true. Otherwise only
        // one format is used: the buffer format if set, else a requested JPEG_R or RAW_SENSOR, else JPEG.
        if ((config.d(e1.h, 0) as Int) != 0) {
            // Example: e1.h = 1 gives formats [RAW_SENSOR, JPEG], size 2, which later selects the
            // two-reader branch.
            formats.add(ImageFormat.RAW_SENSOR)
            formats.add(ImageFormat.JPEG)
        } else {
            // A buffer format from d1_2.W takes priority over e1.g, so with both set the e1.g
            // value is ignored.
            val bufferFormat = config.d(d1_2.W, null) as Int?
            val format: Int
            if (bufferFormat != null) {
                format = bufferFormat
            } else {
                val requestedFormat = config.d(e1.g, null) as Int?
                format = if (requestedFormat != null && requestedFormat == ImageFormat.JPEG_R) ImageFormat.JPEG_R
                else if (requestedFormat != null && requestedFormat == ImageFormat.RAW_SENSOR) ImageFormat.RAW_SENSOR
                else ImageFormat.JPEG
            }
            formats.add(format)
        }
        // inputFormat, not the formats list, sizes the single reader and is recorded in every
        // surface descriptor, including the secondary one.
        val inputFormat = config.t()
        // Setting the d1_2.Y option is not supported here: e6.o_2.b() is called and construction
        // ends with a NullPointerException.
        if (config.d(d1_2.Y, null) != null) {
            e6.o_2.b()
            throw NullPointerException()
        }
        val mainEdge = j1.f()
        val extraEdge = j1.f()
        // The input edge carries the size, input format, format list, wrap flag and the two j1
        // edges, whose b fields receive callbacks below.
        val inputEdge = g0.a_2(size, inputFormat, formats, wrapImageReader, mainEdge, extraEdge)
        fourth = inputEdge
        // The node was created a few lines above, so its edge and reader are still null and this
        // check passes; it blocks reuse of a node that is already wired.
        na.e("CaptureNode does not support recreation yet.", captureNode.W == null && captureNode.U == null)
        captureNode.W = inputEdge
        val cameraCallbacks = g0.d_2()
        val hasSecondaryFormat = formats.size > 1
        val mainReader: h1_2
        val secondaryReader: l1_2?
        val captureCallback: w1_2
        // Without wrapping, b0 readers buffer up to 4 images each. With two formats the main
        // reader is JPEG and the secondary is RAW_SENSOR; otherwise one reader uses inputFormat.
        // Each reader's U is registered on cameraCallbacks.
        if (!wrapImageReader) {
            if (hasSecondaryFormat) {
                val jpegReader = l1_2(size.width, size.height, ImageFormat.JPEG, 4)
                mainReader = jpegReader
                s9.a(cameraCallbacks, jpegReader.U)
                secondaryReader = l1_2(size.width, size.height, ImageFormat.RAW_SENSOR, 4)
                s9.a(cameraCallbacks, secondaryReader.U)
            } else {
                val reader = l1_2(size.width, size.height, inputFormat, 4)
                mainReader = reader
                s9.a(cameraCallbacks, reader.U)
                secondaryReader = null
            }
            // The callback variant records the path taken: 1 for b0 readers, 2 for the wrapped
            // platform reader; the extra edge always gets variant 3.
            captureCallback = w1_2(1, captureNode)
        } else {
            // The wrap path uses a platform ImageReader with inputFormat and 4 images, wrapped in
            // h_2, and never creates a secondary reader, even when two formats were requested.
            val imageReader = ImageReader.newInstance(size.width, size.height, inputFormat, 4)
            mainReader = h_2(10, imageReader)
            captureCallback = w1_2(2, captureNode)
            secondaryReader = null
        }
        // A reader without a surface stops construction here with a NullPointerException.
        val surface = mainReader.getSurface()
        Objects.requireNonNull(surface)
        // The surface descriptor can be set only once per edge; a second assignment fails this
        // check.
        na.e("The surface is already set.", inputEdge.a == null)
        inputEdge.a = c2_2(surface, size, inputFormat)
        // The node keeps the main reader wrapped in b0.v1_2, and the reader's listener is an
        // e6.o_2 bound to the node, run on pa.d().
        captureNode.U = b0.v1_2(mainReader)
        mainReader.b(e6.o_2(5, captureNode), pa.d())
        // Both conditions matter: in the wrap path hasSecondaryFormat can be true while
        // secondaryReader is null, so no secondary surface is set.
        if (hasSecondaryFormat && secondaryReader != null) {
            val secondarySurface = secondaryReader.getSurface()
            na.e("The secondary surface is already set.", inputEdge.b == null)
            inputEdge.b = c2_2(secondarySurface, size, inputFormat)
            captureNode.V = b0.v1_2(secondaryReader)
            secondaryReader.b(e6.o_2(5, captureNode), pa.d())
        }
        // Callbacks are attached after the readers and surfaces are in place.
        mainEdge.b = captureCallback
        extraEdge.b = w1_2(3, captureNode)
        (processingNode.b as v1_2).b(IncorrectJpegMetadataQuirk::class.java)
    }

    /**
     * Stores the four values as given. get() uses this constructor with kind 5.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    @Throws(
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Kind 3 layout: first = preferences name, second = working AES/GCM cipher, third =
     * SecureRandom, fourth = key spec. The same keyCipher unwraps a stored key or wraps a newly
     * generated one, and this constructor never calls init on it.
     */
    constructor(context: Context, cipher: Cipher?, storageOptions: p6.i_2) {
        kind = 3
        val preferencesName = storageOptions.b()
        first = preferencesName
        val random = SecureRandom()
        third = random
        // When no cipher is passed, a new AES/GCM instance is used for the key wrapping.
        val keyCipher = cipher ?: Cipher.getInstance("AES/GCM/NoPadding")
        val preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
        // The preference entry name is a fixed string, also used by c() to remove the wrapped key.
        val encodedKey = preferences.getString(
            "BVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK",
            null
        )
        val spec: SecretKeySpec
        // A stored entry is Base64-decoded and passed through keyCipher to recover the raw key
        // bytes.
        if (encodedKey != null) {
            val key = keyCipher.doFinal(Base64.decode(encodedKey, Base64.DEFAULT))
            spec = SecretKeySpec(key, "AES")
        } else {
            // 32 random bytes give an AES-256 key, which is wrapped by keyCipher and stored
            // Base64-encoded.
            val key = ByteArray(32)
            random.nextBytes(key)
            spec = SecretKeySpec(key, "AES")
            val wrappedKey = keyCipher.doFinal(key)
            val editor = preferences.edit()
            editor.putString(
                "BVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK",
                Base64.encodeToString(wrappedKey, Base64.DEFAULT)
            )
            // apply() writes asynchronously, but the key spec is already in memory, so b and d
            // work at once.
            editor.apply()
        }
        fourth = spec
        // A separate instance from keyCipher; b and d call init on it with a fresh GCM spec before
        // each use.
        second = Cipher.getInstance("AES/GCM/NoPadding")
    }

    /**
     * Kind 12 layout: first = scope, second = consumer, third = unlimited channel, fourth =
     * m.h0_2(9). The completion hook is registered only when the scope's context has a Job.
     */
    constructor(scope: CoroutineScope, onCompletion: a1.n_2, consumer: j2.b_2) {
        kind = 12
        first = scope
        second = consumer
        // UNLIMITED capacity means sends to this channel never suspend on a full buffer.
        third = Channel<Any?>(Channel.UNLIMITED)
        fourth = m.h0_2(9)
        val job = scope.coroutineContext[Job]
        if (job != null) {
            job.invokeOnCompletion(q1.p0_2(onCompletion, this))
        }
    }

    /**
     * Kind 21 copy of a registry's four maps; each HashMap is a new map with the same entries, so
     * later registrations here leave the registry's maps unchanged.
     */
    constructor(registry: y4.k0_2) {
        kind = 21
        first = HashMap(registry.a)
        second = HashMap(registry.b)
        third = HashMap(registry.c)
        fourth = HashMap(registry.d)
    }

    /**
     * Kind 1 holds the four references as given, with no checks.
     */
    constructor(owner: h0.n0_2, settings: m.c_2, listener: m.u_2, serialization: y4.f0_2) {
        kind = 1
        first = owner
        second = settings
        third = listener
        fourth = serialization
    }

    /**
     * Kind 19 layout: first = metadata list, second = char array with two slots per item, third =
     * root node v1.o_2(1024), fourth = typeface. Each item's code point is written into the array,
     * and the item is passed to the root node.
     */
    constructor(typeface: Typeface, metadataList: w1.b_2) {
        kind = 19
        fourth = typeface
        first = metadataList
        third = v1.o_2(1024)
        // Length of the flatbuffer vector stored in field slot 6
        val listOffset = metadataList.a(6)
        val listLength: Int
        // Flatbuffer read: a(6) gives the field's offset in the table (0 when absent). Adding T
        // gives its position, the int stored there is a relative offset to the vector, and the
        // vector's first int is its length. Example: offset 8 and T 100 give position 108; an int
        // 20 there puts the vector at 128.
        if (listOffset != 0) {
            val fieldPosition = listOffset + metadataList.T
            val vectorPosition = metadataList.W.getInt(fieldPosition) + fieldPosition
            listLength = metadataList.W.getInt(vectorPosition)
        } else {
            listLength = 0
        }
        // Two chars per item fit any code point, including one that needs a surrogate pair.
        second = CharArray(listLength * 2)
        // Repeats the same vector-length read, so itemCount always equals listLength.
        val countOffset = metadataList.a(6)
        val itemCount: Int
        if (countOffset != 0) {
            val fieldPosition = countOffset + metadataList.T
            val vectorPosition = metadataList.W.getInt(fieldPosition) + fieldPosition
            itemCount = metadataList.W.getInt(vectorPosition)
        } else {
            itemCount = 0
        }
        for (index in 0 until itemCount) {
            val item = v1.k(this, index)
            val idTable = item.b()
            // Field slot 4 holds the item's code point, or 0 when absent. Character.toChars writes
            // one or two chars starting at index * 2, and throws IllegalArgumentException for an
            // invalid code point.
            val idOffset = idTable.a(4)
            Character.toChars(
                if (idOffset != 0) idTable.W.getInt(idOffset + idTable.T) else 0,
                second as CharArray,
                index * 2
            )
            val codepointsTable = item.b()
            // Field slot 16 is a vector whose length must be positive; a missing or empty vector
            // fails the na.a check.
            val codepointsOffset = codepointsTable.a(16)
            val codepointsLength: Int
            if (codepointsOffset != 0) {
                val fieldPosition = codepointsOffset + codepointsTable.T
                val vectorPosition = codepointsTable.W.getInt(fieldPosition) + fieldPosition
                codepointsLength = codepointsTable.W.getInt(vectorPosition)
            } else {
                codepointsLength = 0
            }
            na.a("invalid metadata codepoint length", codepointsLength > 0)
            val rootNode = third as v1.o_2
            val endTable = item.b()
            val endOffset = endTable.a(16)
            val endLength: Int
            if (endOffset != 0) {
                val fieldPosition = endOffset + endTable.T
                val vectorPosition = endTable.W.getInt(fieldPosition) + fieldPosition
                endLength = endTable.W.getInt(vectorPosition)
            } else {
                endLength = 0
            }
            // Passes the item with 0 and the last index of its slot-16 vector; for a 3-element
            // vector this is 0 and 2.
            rootNode.a(item, 0, endLength - 1)
        }
    }

    /**
     * The flag is ignored, and all four slots stay null.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Kind 17 fills a HashSet and two g0.e_2 objects, and kind 21 gives four empty maps for the
     * registerParser methods. Any other kind leaves first to third null and puts an ArrayDeque in
     * fourth; the singleton uses kind 0, so it takes this branch.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            17 -> {
                val secondary = g0.e_2(20)
                val tertiary = g0.e_2(19)
                first = HashSet<Any>()
                second = secondary
                third = tertiary
            }
            21 -> {
                first = HashMap<Any, Any>()
                second = HashMap<Any, Any>()
                third = HashMap<Any, Any>()
                fourth = HashMap<Any, Any>()
            }
            else -> {
                first = null
                second = null
                third = null
                fourth = ArrayDeque<Any>()
            }
        }
    }

    /**
     * Kind 18 layout: first = provider, second = options, third = job, fourth = q8.c_2 built from
     * a j2.b_2 block bound to this holder. BUFFERED capacity with SUSPEND overflow makes senders
     * wait when the buffer is full instead of dropping values.
     */
    constructor(provider: q7.a_2, options: x.l_2, job: Job) {
        kind = 18
        first = provider
        second = options
        third = job
        val block = j2.b_2(this, null, 11)
        fourth = q8.c_2(block, EmptyCoroutineContext, Channel.BUFFERED, BufferOverflow.SUSPEND)
    }

    /**
     * Kind 11 layout for runOnce: first = mutex, second = completion flag, third = task list,
     * fourth = data store. toList() copies the list, so later changes to the caller's list are not
     * seen.
     */
    constructor(dataStore: q1.b0_2, tasks: List<*>) {
        kind = 11
        fourth = dataStore
        first = Mutex()
        second = CompletableDeferred<Unit>()
        third = tasks.toList()
    }

    /**
     * Kind 8: note the slot order, target goes in third and secondary in fourth.
     */
    constructor(primary: String, items: Array<String>, secondary: String, target: g7.x_2) {
        kind = 8
        first = primary
        second = items
        fourth = secondary
        third = target
    }

    /**
     * Kind 10 layout for the migration callbacks a and f: first = algorithm name used in the
     * failure message, second = target, third = callback, fourth = storage.
     */
    constructor(storage: p6.h_2, target: o3.y_2, callback: p6.k, algorithm: String) {
        kind = 10
        second = target
        third = callback
        first = algorithm
        fourth = storage
    }

    /**
     * Success path of a kind 10 migration: the result is ignored, z is called on the target, and
     * the wrapped callback receives null.
     */
    override fun a(result: Any?) {
        Log.i("FlutterSecureStorage", "Data migration completed successfully!")
        p6.h_2.z(second as o3.y_2?)
        (third as p6.k).a(null)
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class
    )
    /**
     * Encrypts with a fresh 12-byte random IV per call and a 128-bit tag. The output is IV plus
     * ciphertext plus tag: a 5-byte input gives 21 bytes from doFinal and 33 in total.
     */
    override fun b(input: ByteArray): ByteArray {
        val iv = ByteArray(12)
        (third as SecureRandom).nextBytes(iv)

        val spec = GCMParameterSpec(128, iv)
        val cipher = second as Cipher
        // init must run on every call because each encryption uses a new IV.
        cipher.init(Cipher.ENCRYPT_MODE, fourth as SecretKeySpec?, spec)
        val ciphertext = cipher.doFinal(input)

        // Combine: [iv (12 bytes) | ciphertext + tag]
        val result = ByteArray(ciphertext.size + 12)
        // d() expects exactly this layout and reads the first 12 bytes as the IV.
        System.arraycopy(iv, 0, result, 0, 12)
        System.arraycopy(ciphertext, 0, result, 12, ciphertext.size)

        return result
    }

    /**
     * Removes only the wrapped key entry. The next kind 3 construction then generates a new key,
     * so data encrypted under the old key can no longer be decrypted with the new one.
     */
    override fun c(context: Context) {
        context.getSharedPreferences(first as String?, Context.MODE_PRIVATE).edit()
            .remove("BVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK").apply()
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class
    )
    /**
     * Reverses b(): the first 12 bytes are the IV, and the rest is ciphertext plus tag. A 33-byte
     * input yields 5 plaintext bytes. Input shorter than 12 bytes makes arraycopy throw, and a tag
     * mismatch throws AEADBadTagException from doFinal.
     */
    override fun d(input: ByteArray): ByteArray {
        val iv = ByteArray(12)
        System.arraycopy(input, 0, iv, 0, 12)

        val ciphertextLength = input.size - 12
        val ciphertext = ByteArray(ciphertextLength)
        System.arraycopy(input, 12, ciphertext, 0, ciphertextLength)

        val spec = GCMParameterSpec(128, iv)
        val cipher = second as Cipher
        cipher.init(Cipher.DECRYPT_MODE, fourth as SecretKeySpec?, spec)
        return cipher.doFinal(ciphertext)
    }

    /**
     * Slots here: first = text, second = attribute list, third = language tag, fourth = url. A
     * null text returns null; per-attribute spans are applied first, then url and locale spans
     * covering the whole text.
     */
    fun toSpannableString(): SpannableString? {
        val text = first as String? ?: return null
        val string = SpannableString(text)
        @Suppress("UNCHECKED_CAST")
        val attributes = second as List<io.flutter.view.o_2>?
        if (attributes != null) {
            for (attribute in attributes) {
                // Ordinal 0 adds a verbatim TtsSpan, ordinal 1 adds a LocaleSpan from the m_2
                // attribute's tag, and other ordinals add nothing. Each span covers the
                // attribute's a to b range.
                val ordinal = attribute.c.ordinal
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        continue
                    }
                    val locale = Locale.forLanguageTag((attribute as io.flutter.view.m_2).d)
                    string.setSpan(LocaleSpan(locale), attribute.a, attribute.b, 0)
                    continue
                }
                string.setSpan(
                    TtsSpan.Builder<TtsSpan.Builder<*>>("android.type.verbatim").build(),
                    attribute.a,
                    attribute.b,
                    0
                )
            }
        }
        val url = fourth as String?
        if (url != null && url.isNotEmpty()) {
            string.setSpan(URLSpan(url), 0, text.length, 0)
        }
        val languageTag = third as String?
        if (languageTag != null && languageTag.isNotEmpty()) {
            val locale = Locale.forLanguageTag(languageTag)
            string.setSpan(LocaleSpan(locale), 0, text.length, 0)
        }
        return string
    }

    /**
     * Failure path of a kind 10 migration. With the storage option a.d set, all data is deleted, z
     * is called on the target, and the callback gets no error. Otherwise the callback's f receives
     * an exception naming the algorithm and wrapping the cause.
     */
    override fun f(e: Exception) {
        val callback = third as p6.k
        val target = second as o3.y_2?
        Log.e("FlutterSecureStorage", "Data migration failed: " + e.message, e)
        val storage = fourth as p6.h_2
        if (storage.a.d) {
            Log.w("FlutterSecureStorage", "resetOnError is enabled. Deleting all data as fallback...")
            storage.d(target, callback)
            p6.h_2.z(target)
            return
        }
        Log.e("FlutterSecureStorage", "Set resetOnError=true to automatically delete data after migration failure.")
        val message =
            "Migration failed after algorithm change (${first as String?}). Enable resetOnError=true or call deleteAll()."
        callback.f(Exception(message, e))
    }

    /**
     * Checks run in order: parameters, both keys, the AES and HMAC key sizes, ID requirement, then
     * variant. Each failure passes a message to p4.d_2.k and returns null. The output prefix
     * depends on the variant: j uses the fixed r_2.a, i uses r_2.a(id) and h uses r_2.b(id).
     */
    fun buildAesCtrHmacAeadKey(): q4.e_2? {
        val parameters = first as q4.j_2?
        if (parameters != null) {
            val aesKey = second as h_2?
            if (aesKey != null) {
                val hmacKey = third as h_2?
                if (hmacKey != null) {
                    // Example: parameters.a = 32 requires an AES key of exactly 32 bytes, and
                    // parameters.b must match the HMAC key length in the same way.
                    if (parameters.a == (aesKey.U as f5.a_2).a.size) {
                        if (parameters.b == (hmacKey.U as f5.a_2).a.size) {
                            // parameters.a() says whether an ID is required; fourth holds the ID,
                            // so it must be set exactly when one is required.
                            if (parameters.a() && fourth == null) {
                                p4.d_2.k("Cannot create key without ID requirement with parameters with ID requirement")
                                return null
                            }
                            if (!parameters.a() && fourth != null) {
                                p4.d_2.k("Cannot create key with ID requirement with parameters without ID requirement")
                                return null
                            }
                            val variant = parameters.e
                            val outputPrefix: f5.a_2
                            if (variant == q4.i_2.j) {
                                outputPrefix = y4.r_2.a
                            } else if (variant == q4.i_2.i) {
                                outputPrefix = y4.r_2.a(fourth as Int?)
                            } else {
                                if (variant != q4.i_2.h) {
                                    io.flutter.plugin.editing.j_2.g(
                                        variant,
                                        "Unknown AesCtrHmacAeadParameters.Variant: "
                                    )
                                    return null
                                }
                                outputPrefix = y4.r_2.b(fourth as Int?)
                            }
                            return q4.e_2(parameters, aesKey, hmacKey, outputPrefix, fourth as Int?)
                        }
                        p4.d_2.k("HMAC key size mismatch")
                        return null
                    }
                    p4.d_2.k("AES key size mismatch")
                    return null
                }
            }
            p4.d_2.k("Cannot build without key material")
        } else {
            p4.d_2.k("Cannot build without parameters")
        }
        return null
    }

    /**
     * Resolves all four providers on every call and returns a new kind 5 holder; third is a0.i_2,
     * not q7.a_2, so its own get() is used.
     */
    override fun get(): Any {
        val executor = (first as q7.a_2).get() as Executor?
        val firstFactory = (second as q7.a_2).get() as f3.f?
        val scheduler = (third as a0.i_2).get() as a0.i_2?
        val secondFactory = (fourth as q7.a_2).get() as f3.f?
        return SlotHolder(executor, firstFactory, scheduler, secondFactory, 5)
    }

    /**
     * Requires key size, IV size, variant and tag size, checked in that order. The first missing
     * one is reported: with IV and variant both null, only "IV size is not set" is logged.
     */
    fun buildParameters(): q4.m_2? {
        val keySize = first as Int?
        if (keySize != null) {
            if (second != null) {
                if (fourth != null) {
                    if (third != null) {
                        return q4.m_2(keySize, second as Int?, third as Int?, fourth as q4.i_2?)
                    }
                    p4.d_2.k("Tag size is not set")
                } else {
                    p4.d_2.k("Variant is not set")
                }
            } else {
                p4.d_2.k("IV size is not set")
            }
        } else {
            p4.d_2.k("Key size is not set")
        }
        return null
    }

    /**
     * Same inputs as buildParameters, but the variant is checked before the IV. With IV and
     * variant both null, "Variant is not set" is reported instead.
     */
    fun buildParametersCheckingVariantFirst(): q4.p_2? {
        val keySize = first as Int?
        if (keySize != null) {
            if (fourth != null) {
                if (second != null) {
                    if (third != null) {
                        return q4.p_2(keySize, second as Int?, third as Int?, fourth as q4.i_2?)
                    }
                    p4.d_2.k("Tag size is not set")
                } else {
                    p4.d_2.k("IV size is not set")
                }
            } else {
                p4.d_2.k("Variant is not set")
            }
        } else {
            p4.d_2.k("Key size is not set")
        }
        return null
    }

    /**
     * Slots: first = key size, second = tag size, third = hash type, fourth = variant. Missing
     * values are reported in that order and return null. Key size below 16 or tag size below 10
     * throws; the tag maximum depends on the hash: SHA1 20, SHA224 28, SHA256 32, SHA384 48,
     * SHA512 64. Example: SHA256 with tag 33 throws, and tag 32 passes.
     */
    @Throws(GeneralSecurityException::class)
    fun buildHmacParameters(): z4.l_2? {
        val keySize = first as Int?
        if (keySize != null) {
            if (second != null) {
                if (third != null) {
                    if (fourth != null) {
                        if (keySize < 16) {
                            throw InvalidAlgorithmParameterException(
                                String.format(
                                    "Invalid key size in bytes %d; must be at least 16 bytes",
                                    keySize
                                )
                            )
                        }
                        val tagSize = second as Int
                        val hashType = third as z4.j_2
                        if (tagSize < 10) {
                            throw GeneralSecurityException(
                                String.format("Invalid tag size in bytes %d; must be at least 10 bytes", tagSize)
                            )
                        }
                        if (hashType == z4.j_2.b) {
                            if (tagSize > 20) {
                                throw GeneralSecurityException(
                                    String.format(
                                        "Invalid tag size in bytes %d; can be at most 20 bytes for SHA1",
                                        tagSize
                                    )
                                )
                            }
                        } else if (hashType == z4.j_2.c) {
                            if (tagSize > 28) {
                                throw GeneralSecurityException(
                                    String.format(
                                        "Invalid tag size in bytes %d; can be at most 28 bytes for SHA224",
                                        tagSize
                                    )
                                )
                            }
                        } else if (hashType == z4.j_2.d) {
                            if (tagSize > 32) {
                                throw GeneralSecurityException(
                                    String.format(
                                        "Invalid tag size in bytes %d; can be at most 32 bytes for SHA256",
                                        tagSize
                                    )
                                )
                            }
                        } else if (hashType == z4.j_2.e) {
                            if (tagSize > 48) {
                                throw GeneralSecurityException(
                                    String.format(
                                        "Invalid tag size in bytes %d; can be at most 48 bytes for SHA384",
                                        tagSize
                                    )
                                )
                            }
                        } else {
                            // Any hash type outside the five listed is reported and returns null
                            // rather than throwing.
                            if (hashType != z4.j_2.f) {
                                p4.d_2.k("unknown hash type; must be SHA256, SHA384 or SHA512")
                                return null
                            }
                            if (tagSize > 64) {
                                throw GeneralSecurityException(
                                    String.format(
                                        "Invalid tag size in bytes %d; can be at most 64 bytes for SHA512",
                                        tagSize
                                    )
                                )
                            }
                        }
                        return z4.l_2(keySize, tagSize, fourth as z4.k?, hashType)
                    }
                    p4.d_2.k("variant is not set")
                    return null
                }
                p4.d_2.k("hash type is not set")
                return null
            }
            p4.d_2.k("tag size is not set")
            return null
        }
        p4.d_2.k("key size is not set")
        return null
    }

    /**
     * The main surface always closes. The extra one closes only if present, and the secondary one
     * only when more than one format was set up.
     */
    fun startCapture() {
        // Needs an instance built by the camera constructor, because second must be the capture
        // node holding the edge and readers set there.
        la.a()
        val captureNode = this.second as a0.i_2
        la.a()
        val inputEdge = captureNode.W as g0.a_2
        Objects.requireNonNull(inputEdge)
        val mainReader = captureNode.U as b0.v1_2
        Objects.requireNonNull(mainReader)
        // The secondary reader may be null; it is used only for the secondary surface task.
        val secondaryReader = captureNode.V as b0.v1_2?

        val mainSurface = inputEdge.a
        Objects.requireNonNull(mainSurface)
        // For each surface, a() is called, then a g0.c_2 task with the surface's index (0 main, 1
        // extra, 2 secondary) is attached on pa.d() to the future m0.f.d builds from its e.
        mainSurface!!.a()
        val mainResult = m0.f.d(mainSurface.e)
        val mainTask = g0.c_2(mainReader, 0)
        mainResult.a(pa.d(), mainTask)

        val extraSurface = inputEdge.c
        if (extraSurface != null) {
            extraSurface.a()
            m0.f.d(extraSurface.e).a(
                pa.d(),
                g0.c_2(null, 1)
            )
        }

        // inputEdge.f is the format list given to the edge, so its size matches hasSecondaryFormat
        // from construction.
        if (inputEdge.f.size > 1) {
            val secondarySurface = inputEdge.b
            if (secondarySurface != null) {
                secondarySurface.a()
                m0.f.d(secondarySurface.e).a(
                    pa.d(),
                    g0.c_2(secondaryReader, 2)
                )
            }
        }
    }

    /**
     * Called only from runOnce, under the mutex. With pending tasks, the coordinator from
     * dataStore.f() runs q1.k bound to this holder; with none, q1.b0_2.e reads with false. Either
     * result is handed to dataStore.a0.m.
     */
    suspend fun performUpdate() {
        val dataStore = fourth as q1.b0_2
        val tasks = third as List<*>?
        val state: q1.c_2
        if (tasks != null && !tasks.isEmpty()) {
            val coordinator = dataStore.f()
            state = coordinator.b(q1.k(dataStore, this, null)) as q1.c_2
        } else {
            state = q1.b0_2.e(dataStore, false) as q1.c_2
        }
        dataStore.a0.m(state)
    }

    /**
     * System.mapLibraryName adds the platform's prefix and suffix to "flutter"; the file lies in
     * the app-private "lib" directory from getDir.
     */
    fun getLibraryFile(applicationContext: Context): File {
        val libraryName = System.mapLibraryName("flutter")
        return File(applicationContext.getDir("lib", Context.MODE_PRIVATE), libraryName)
    }

    /**
     * The permission result is cached in third. The first call decides, so later permission
     * changes are not seen.
     */
    fun hasAccessNetworkStatePermission(context: Context): Boolean {
        // null in third means unchecked; the cache survives any later permission change.
        if (third == null) {
            third = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") ==
                PackageManager.PERMISSION_GRANTED
        }
        // Logs only when the tag is loggable at DEBUG.
        if (!(third as Boolean) && Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d(
                "FirebaseMessaging",
                "Missing Permission: android.permission.ACCESS_NETWORK_STATE this should normally be included by the manifest merger, but may needed to be manually added to your manifest"
            )
        }
        return third as Boolean
    }

    fun hasWakeLockPermission(context: Context): Boolean {
        // Same caching as the network-state check, but in the second slot, so the two results are
        // independent.
        if (second == null) {
            second = context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") ==
                PackageManager.PERMISSION_GRANTED
        }
        if (!(second as Boolean) && Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d(
                "FirebaseMessaging",
                "Missing Permission: android.permission.WAKE_LOCK this should normally be included by the manifest merger, but may needed to be manually added to your manifest"
            )
        }
        return second as Boolean
    }

    /**
     * Locale.US keeps number formatting stable across device locales. The message is formatted
     * even when fourth is null and then dropped, so a bad format string still throws.
     */
    fun logDebug(message: String, vararg args: Any?) {
        val formattedMessage = String.format(Locale.US, message, *args)
        if (this.fourth != null) {
            FlutterJNI.a(formattedMessage)
        }
    }

    /**
     * Parsers are keyed by the y4.e0_2 class and parser.a in the second map. An equal duplicate
     * (equals checked both ways) is a no-op; a non-equal one is reported through j_2.l and the
     * existing parser is kept.
     */
    @Throws(GeneralSecurityException::class)
    fun registerParser(parser: y4.b_2) {
        val keyClass = y4.e0_2::class.java
        val parserKey = y4.i0_2(keyClass, parser.a)
        @Suppress("UNCHECKED_CAST")
        val parsers = second as HashMap<Any, Any>
        if (parsers.containsKey(parserKey)) {
            val existingParser = parsers[parserKey] as y4.b_2
            if (existingParser.equals(parser) && parser.equals(existingParser)) {
                return
            }
            io.flutter.plugin.editing.j_2.l(
                parserKey,
                "Attempt to register non-equal parser for already existing object of type: "
            )
            return
        }
        parsers[parserKey] = parser
    }

    /**
     * Same rules as registerParser, but keyed by the y4.f0_2 class and stored in the fourth map.
     */
    @Throws(GeneralSecurityException::class)
    fun registerAlternateParser(parser: y4.s_2) {
        val keyClass = y4.f0_2::class.java
        val parserKey = y4.i0_2(keyClass, parser.a)
        @Suppress("UNCHECKED_CAST")
        val parsers = fourth as HashMap<Any, Any>
        if (parsers.containsKey(parserKey)) {
            val existingParser = parsers[parserKey] as y4.s_2
            if (existingParser.equals(parser) && parser.equals(existingParser)) {
                return
            }
            io.flutter.plugin.editing.j_2.l(
                parserKey,
                "Attempt to register non-equal parser for already existing object of type: "
            )
            return
        }
        parsers[parserKey] = parser
    }

    // Runs performUpdate at most once, guarded by the mutex and the completion flag
    @Suppress("UNCHECKED_CAST")
    suspend fun runOnce() {
        // This check without the lock skips the mutex once the update has finished.
        if ((second as CompletableDeferred<Unit>).isCompleted) {
            return
        }
        val mutex = first as Mutex
        mutex.lock()
        try {
            // Checked again after locking, because another caller may have completed the update
            // while this one waited.
            if ((second as CompletableDeferred<Unit>).isCompleted) {
                return
            }
            // If performUpdate throws, the flag stays incomplete and finally releases the lock, so
            // a later call retries.
            performUpdate()
            (second as CompletableDeferred<Unit>).complete(Unit)
        } finally {
            mutex.unlock(null)
        }
    }

    /**
     * 12 bytes, one of the two sizes setIvSize accepts.
     */
    fun setDefaultIvSize() {
        second = 12
    }

    /**
     * Only 12 or 16 are accepted; any other value throws and leaves second unchanged.
     */
    @Throws(GeneralSecurityException::class)
    fun setIvSize(ivSize: Int) {
        if (ivSize != 12 && ivSize != 16) {
            throw GeneralSecurityException(
                String.format("Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes", ivSize)
            )
        }
        second = ivSize
    }

    /**
     * Both kind branches accept only 16, 24 or 32 bytes and store the value in first; a rejected
     * size throws before first is touched.
     */
    @Throws(InvalidAlgorithmParameterException::class)
    fun setKeySize(keySize: Int) {
        when (kind) {
            14 -> {
                if (keySize != 16 && keySize != 24 && keySize != 32) {
                    throw InvalidAlgorithmParameterException(
                        String.format(
                            "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                            keySize
                        )
                    )
                }
                first = keySize
                return
            }
            else -> {
                if (keySize != 16 && keySize != 24 && keySize != 32) {
                    throw InvalidAlgorithmParameterException(
                        String.format(
                            "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                            keySize
                        )
                    )
                }
                first = keySize
                return
            }
        }
    }

    /**
     * Both branches set a 16-byte tag in third.
     */
    fun setDefaultTagSize() {
        when (kind) {
            14 -> {
                third = 16
                return
            }
            else -> {
                third = 16
                return
            }
        }
    }

    companion object {
        @JvmField
        var instance: SlotHolder? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): SlotHolder {
            if (instance == null) {
                instance = SlotHolder(0)
            }
            return instance!!
        }
    }
}
