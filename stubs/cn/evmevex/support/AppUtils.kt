// Replacement for the maker's support library (not served): the calls this SDK makes, done for real.
package cn.evmevex.support

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process

object AppUtils {
    /**
     * The name of the current process, "" when the system does not list it.
     */
    fun getProcessName(application: Application): String {
        val manager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName ?: ""
    }
}
