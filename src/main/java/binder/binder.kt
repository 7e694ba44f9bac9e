/*
 * Helpers for sending parcels to a remote binder. BaseProxy starts each outgoing parcel with its
 * interface token. ParcelWriter writes nullable parcelables behind a presence flag.
 */
package binder

import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable

/** A proxy of a remote binder: obtainData() gives a parcel that starts with its interface token. */
open class BaseProxy(@JvmField val remote: IBinder, private val descriptor: String) {
    /**
     * The token comes first so the receiving side can check the descriptor before it reads any
     * arguments.
     */
    fun obtainData(): Parcel = Parcel.obtain().apply { writeInterfaceToken(descriptor) }
}

object ParcelWriter {
    /** Writes 0 for null, else 1 and the value. */
    @JvmStatic
    fun writeParcelable(parcel: Parcel, value: Parcelable?) {
        // The leading int lets the reader tell null from a value before reading any fields: null
        // writes just 0, and a value writes 1 followed by its fields.
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, 0)
        }
    }
}
