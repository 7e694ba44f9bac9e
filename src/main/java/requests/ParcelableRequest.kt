/*
 * Writes only its payload string into a parcel, and the payload may be null.
 */
package requests

import android.os.Parcel
import android.os.Parcelable

/** A request to the remote service. */
class ParcelableRequest(@JvmField val payload: String?) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(payload)

    override fun describeContents() = 0
}
