// Stand-in for Google Play services' advertising id, which this machine lacks. Like the service, it
// answers later on the main thread: -1, unavailable, unless a test's own call to setTestAdId gave it
// an id, which it then answers with 0.
package cn.evmevex.support.gaid

import android.app.Application
import android.os.Handler
import android.os.Looper

object GAIDUtils {
    private var adId = ""

    fun setTestAdId(id: String) {
        adId = id
    }

    fun initGoogleAdId(application: Application, callback: (Int, String?) -> Unit) {
        Handler(Looper.getMainLooper()).post {
            if (adId.isEmpty()) callback(-1, "Google Play services unavailable") else callback(0, "ok")
        }
    }

    fun getGoogleAdid() = adId
}
