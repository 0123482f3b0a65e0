/*
 * All output uses the tag EYuanCommSdk, which tests read back through Robolectric's ShadowLog;
 * until initZap runs, debug is false and d stays silent.
 */
package cn.evmevex.eyuancomm.comm.utils

import android.app.Application
import android.content.pm.ApplicationInfo
import android.util.Log

/**
 * SDK日志：e、i 总是输出；d 只在可调试的应用中输出，由 initZap 读取
 */
object Logger {
    private const val TAG = "EYuanCommSdk"

    private var debug = false

    fun initZap(application: Application) {
        debug = application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }

    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    fun d(msg: String) {
        if (debug) Log.d(TAG, msg)
    }
}
