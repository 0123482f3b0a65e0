// Stand-in for the MSA OAID service, which this machine lacks. Like the service, it answers later on
// the main thread: -1, unavailable, unless a test's own code set oaid, which it then answers with 0.
package cn.evmevex.support.msa

import android.app.Application
import android.os.Handler
import android.os.Looper

object MsaDeviceIdsHandler {
    var oaid = ""

    fun initMsaDeviceIds(application: Application, callback: (Int, String?, Map<String, String>?) -> Unit) {
        Handler(Looper.getMainLooper()).post {
            if (oaid.isEmpty()) callback(-1, "MSA OAID service unavailable", null) else callback(0, "ok", mapOf("oaid" to oaid))
        }
    }
}
