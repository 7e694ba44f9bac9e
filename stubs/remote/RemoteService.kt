// Stand-in for the remote service behind client.ServiceProxy: on its first call transaction it reads the
// request that MessagingHelper.accept wrote and keeps its payload in `received`.
package remote

import android.os.Binder
import android.os.IBinder
import android.os.Parcel

class RemoteService : Binder() {
    @JvmField
    val received = ArrayList<String?>()

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != IBinder.FIRST_CALL_TRANSACTION) return super.onTransact(code, data, reply, flags)
        data.enforceInterface(client.ServiceProxy.DESCRIPTOR)
        received.add(if (data.readInt() != 0) data.readString() else null)
        return true
    }
}
