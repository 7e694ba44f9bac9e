/*
 * Stores incoming push messages in app-private shared preferences and reads them back as nested
 * maps. The same class also fills many unrelated interface roles, chosen by the integer kind and
 * the untyped target that each method casts to the type it needs. storeMessage writes each message
 * as JSON under its id and appends the id to a comma-separated "notification_ids" list.
 * getStoredMessage and removeNotificationId read and delete by id through the preferences that
 * getPrefs lazily caches in target.
 */
package plugins.firebasemessaging

import app.storage.IncomingMessage

import android.content.Context
import android.content.SharedPreferences
import android.os.IBinder
import android.os.Looper

import androidx.camera.camera2.compat.quirk.CloseCameraDeviceOnCameraGraphCloseQuirk
import androidx.camera.camera2.compat.quirk.ExtraCroppingQuirk

import binder.BaseProxy
import binder.ParcelWriter

import camera2quirks.CameraDescriptor
import camera2quirks.DeviceQuirkRegistry

import cameraimpl.Config
import cameraimpl.ConfigProvider

import client.ServiceClient
import client.ServiceProxy

import collectors.ForwardingCollector

import common.Checks
import common.ContextHolder
import common.MessageMapper

import delegation.DelegateProvider

import emoji.EmojiTextHelper

import emojiviews.EmojiEditableFactory
import emojiviews.EmojiTextWatcher

import flow.ValueCollector
import flow.ValueStream

import flowinternal.CheckedCollector

import futurechain.ChainedFuture
import futurechain.ResultCallback

import futures.CompleterAttacher
import futures.ResultCompleter

import handlers.HandlerFactory

import initializers.DeferredInit

import inject.InstanceFactory
import inject.ProviderFactory

import io.flutter.embedding.engine.renderer.FlutterRenderer
import io.flutter.view.v_2

import java.util.ArrayList
import java.util.HashMap

import kotlin.coroutines.coroutineContext

import lazyinit.LazyValue

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import persistence.ValueStore

import pipeline.ValueListener

import registry.Registry

import remote.RemoteInvocation
import remote.UpstreamSource

import render.RenderSurfaceHost
import render.RenderSurfaceView

import requests.ParcelableRequest

import runtime.ContextFactory

import session.SessionOptions

import state.StateSource

import storeupdates.TransformStep

import tasks.CompletionSource
import tasks.SuccessListener
import tasks.TaskHandle

import defaults.EmptyValue

import timing.Clock

import widget.EmojiAwareEditText

/**
 * kind picks which role an instance plays, and target holds that role's collaborator, so calling a
 * method meant for another role fails on its cast.
 */
class MessagingHelper(val kind: Int, var target: Any?) : SuccessListener, CompleterAttacher, ResultCallback, ValueListener, ValueStream, RemoteInvocation, DelegateProvider, v_2, ConfigProvider, ValueStore, RenderSurfaceHost, ProviderFactory {
    companion object {
        /**
         * Shared instance used for message storage, created on the first getInstance call and then
         * reused.
         */
        @JvmField
        var instance: MessagingHelper? = null

        @JvmStatic
        fun getInstance(): MessagingHelper {
            if (instance == null) {
                // The Boolean constructor leaves target null, which getPrefs needs so it can later
                // store the SharedPreferences there.
                instance = MessagingHelper(6, false)
            }
            return instance!!
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun toMap(obj: JSONObject): HashMap<String, Any> {
            // Converts recursively, so {"a":[1,{"b":2}]} becomes a map whose "a" is a list of 1
            // and a map with "b" set to 2; JSON nulls stay as JSONObject.NULL.
            val map: HashMap<String, Any> = HashMap()
            val keys = obj.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                var value = obj[key]
                if (value is JSONArray) { value = toList(value) }
                else if (value is JSONObject) { value = toMap(value) }
                map[key] = value
            }
            return map
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun toList(array: JSONArray): ArrayList<Any> {
            val list = ArrayList<Any>()
            var i = 0
            // Walks the array by index, converting nested arrays and objects in place before
            // adding them.
            while (i < array.length()) {
                var value = array[i]
                if (value is JSONArray) { value = toList(value) }
                else if (value is JSONObject) { value = toMap(value) }
                list.add(value)
                i++
            }
            return list
        }

        @JvmStatic
        fun setDelegate(helper: MessagingHelper, delegate: DelegateProvider) {
            // A delegate can be set only once; a second call, or a helper built with a target,
            // throws.
            if (helper.target != null) {
                throw IllegalStateException()
            }
            helper.target = delegate
        }
    }

    constructor(kind: Int) : this(kind, null) {
        // Kinds 9, 18, 23 and 25 get a specific target, and every other kind gets the camera-close
        // quirk lookup as its target.
        when (kind) {
            9 -> target = DeviceQuirkRegistry.get().find(ExtraCroppingQuirk::class.java)
            18 -> target = EmptyValue.INSTANCE
            23 -> target = Registry()
            25 -> target = HandlerFactory.createAsync(Looper.getMainLooper())
            else -> target = DeviceQuirkRegistry.get().find(CloseCameraDeviceOnCameraGraphCloseQuirk::class.java)
        }
    }

    /**
     * The Boolean is ignored, and target stays null.
     */
    constructor(kind: Int, unused: Boolean) : this(kind, null)

    constructor(input: EmojiAwareEditText) : this(24, null) {
    this.target = EmojiTextHelper().apply {
        editText = input
        textWatcher = EmojiTextWatcher(input)
        input.addTextChangedListener(textWatcher)
        // Double-checked creation makes all edit texts share one factory. If the class lookup
        // fails, the error is swallowed and watcherClass stays unset.
        if (EmojiEditableFactory.instance == null) {
            synchronized(EmojiEditableFactory.lock) {
                if (EmojiEditableFactory.instance == null) {
                    val factory = EmojiEditableFactory()
                    try { EmojiEditableFactory.watcherClass = Class.forName("android.text.DynamicLayout\$ChangeWatcher", false, EmojiEditableFactory::class.java.classLoader) }
                    catch (ignored: Throwable) {}
                    EmojiEditableFactory.instance = factory
                }
            }
        }
        input.setEditableFactory(EmojiEditableFactory.instance)
        }
    }

    constructor(config: Config) : this(17, config)

    constructor(camera: CameraDescriptor, stateSource: StateSource, sessionOptions: SessionOptions) : this(10, camera) {
        val initializer = DeferredInit(7, this)
        LazyValue(initializer)
    }

    /**
     * onValue with kind 1 reaches through this nested helper to its CompletionSource.
     */
    constructor(task: TaskHandle, sourceHolder: MessagingHelper) : this(1, sourceHolder)

    constructor(block: suspend ValueCollector.() -> Unit) : this(12, block)

    /**
     * For kind 1 the result is ignored and the task is only marked done. For other kinds, an
     * exception thrown while setting the result is passed to the same completer as a failure.
     */
    override fun onValue(result: Any?) {
        when (kind) {
            1 -> {
                ((target as MessagingHelper).target as CompletionSource).task.markDone()
            }
            else -> {
                val completer = target as ResultCompleter
                try { completer.set(result) }
                catch (e: Throwable) { completer.setException(e) }
            }
        }
    }

    /**
     * Assumes target is a ResultCompleter whatever the kind.
     */
    override fun onError(failure: Throwable?) { (target as ResultCompleter).setException(failure) }

    override fun accept(client: Any?, completion: Any?) {
        val completionSource = completion as CompletionSource
        // Writes the request into a parcel and sends it as a one-way first-call transaction, so no
        // reply parcel is read.
        val proxy: BaseProxy = (client as ServiceClient).getService() as ServiceProxy
        val request = target as ParcelableRequest
        val parcel = proxy.obtainData()
        ParcelWriter.writeParcelable(parcel, request)
        try {
            proxy.remote.transact(IBinder.FIRST_CALL_TRANSACTION, parcel, null, IBinder.FLAG_ONEWAY)
        } finally {
            // Recycling in finally returns the parcel even when transact throws. In that case the
            // exception propagates and the completion source is never completed.
            parcel.recycle()
        }
        // Completes with null only after the one-way send returned.
        completionSource.setResult(null)
    }

    override fun getStore(): Config = target as Config

    override fun getDelegateContext(): ValueStream {
        return (target as ValueStore).getDelegateContext()
    }

    /**
     * Kind 15 forwards to the delegate installed by setDelegate and throws if none was set. Other
     * kinds build a ContextFactory from the InstanceFactory's context.
     */
    override fun get(): Any? {
        when (kind) {
            15 -> {
                val delegate = target as DelegateProvider? ?: throw IllegalStateException()
                return delegate.get()
            }
            else -> {
                val context = (target as InstanceFactory).instance as Context
                return ContextFactory(context, Clock(10), Clock(9), 12)
            }
        }
    }

    override fun setResultFuture(future: ResultCompleter?): Any {
        val chain = target as ChainedFuture
        // A second assignment fails this state check, so a chain accepts only one completer. The
        // returned string is just a label.
        Checks.checkState("The result can only set once!", chain.completer == null)
        chain.completer = future
        return "FutureChain[$chain]"
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(collector: ValueCollector) {
        when (kind) {
            // Kind 11 collects from the upstream source through a forwarding wrapper.
            11 -> (target as UpstreamSource).collect(ForwardingCollector(collector, 1))
            else -> {
                // The block runs against a checked collector that is released once collection ends.
                val checkedCollector = CheckedCollector(collector, coroutineContext)
                try {
                    (target as suspend ValueCollector.() -> Unit).invoke(checkedCollector)
                } finally {
                    // Release runs even when the block throws or is cancelled.
                    checkedCollector.release()
                }
            }
        }
    }

    override fun attachRenderer() {
        val surface = target as RenderSurfaceView
        // Does nothing while no renderer has been set.
        surface.renderer?.addIsDisplayingFlutterUiListener(surface.displayListener)
    }

    override fun detachRenderer() {
        val surface = target as RenderSurfaceView
        // Hides the view before the renderer is dropped.
        surface.view.setAlpha(0f)
        surface.renderer?.removeIsDisplayingFlutterUiListener(surface.displayListener)
        surface.renderer = null
    }

    override fun setRenderTarget(renderer: FlutterRenderer?) {
        val surface = target as RenderSurfaceView
        // Unhooks the listener from the old renderer before swapping. The new renderer is hooked
        // only when attachRenderer is called afterwards.
        surface.renderer?.removeIsDisplayingFlutterUiListener(surface.displayListener)
        surface.renderer = renderer
    }

    override suspend fun invokeWithContext(transform: suspend (Any?) -> Any?): Any? {
        return (target as ValueStore).invokeWithContext(TransformStep(transform, null, 0))
    }

    /**
     * Returns {"message": {stored fields, "to": messageId}}, where "to" overwrites any stored key
     * of that name. Returns null when the id is absent or its JSON fails to parse, after printing
     * the stack trace.
     */
    fun getStoredMessage(messageId: String): HashMap<String, Any?>? {
        val messageJson = getPrefs().getString(messageId, null)
        if (messageJson != null) {
            try {
                val messageMap = HashMap<String, Any?>(1)
                val message = toMap(JSONObject(messageJson))
                message["to"] = messageId
                messageMap["message"] = message
                return messageMap
            } catch (exception: JSONException) {
                exception.printStackTrace()
            }
        }
        return null
    }

    fun getPrefs(): SharedPreferences {
        // The first call caches the preferences in target. Any other non-null target makes the
        // cast below fail.
        if (target == null) {
            target = ContextHolder.context.getSharedPreferences(
                "io.flutter.plugins.firebase.messaging",
                Context.MODE_PRIVATE
            )
        }
        return target as SharedPreferences
    }

    fun removeNotificationId(messageId: String) {
        // Deletes the message JSON, then removes "id," from the list, so "a,b,c," minus b becomes
        // "a,c,".
        getPrefs().edit().remove(messageId).apply()
        val storedIds = getPrefs().getString("notification_ids", "")
        if (!storedIds.isNullOrEmpty()) {
            getPrefs().edit().putString("notification_ids", storedIds.replace("$messageId,", "")).apply()
        }
    }

    fun storeMessage(message: IncomingMessage) {
        val messageJson = JSONObject(MessageMapper.toMap(message)).toString()
        val messageId: String = message.messageId()
        getPrefs().edit().putString(messageId, messageJson).apply()
        // Each id is stored with a trailing comma, so the list keeps the form "id1,id2,".
        var storedIds = getPrefs().getString("notification_ids", "") + messageId + ","
        // Trailing empty entries are dropped so the count matches the stored ids.
        val storedMessageIds = storedIds.split(",").dropLastWhile { it.isEmpty() }
        // The cap is 100. When a new id makes 101, the first and oldest entry loses its JSON and
        // its list entry; only one entry is evicted per call.
        if (storedMessageIds.size > 100) {
            val oldestMessageId = storedMessageIds[0]
            getPrefs().edit().remove(oldestMessageId).apply()
            storedIds = storedIds.replace("$oldestMessageId,", "")
        }
        getPrefs().edit().putString("notification_ids", storedIds).apply()
    }
}
