/*
 * Ties a remote service proxy to a fixed interface descriptor, which starts every parcel from
 * obtainData. A client can hand back that proxy.
 */
package client

import android.os.IBinder
import binder.BaseProxy

/** The proxy of the remote service. */
class ServiceProxy(remote: IBinder) : BaseProxy(remote, DESCRIPTOR) {
    companion object {
        const val DESCRIPTOR = "remote.RemoteService"
    }
}

/** A client of the remote service. */
class ServiceClient(private val service: ServiceProxy) {
    fun getService(): Any = service
}
