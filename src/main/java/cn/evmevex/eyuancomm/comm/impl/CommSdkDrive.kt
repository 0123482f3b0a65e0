/*
 * Keeps one shared map of fields that SdkRequest.post puts into every request body. initSdkDrive
 * fills the package, SDK, channel, game and OS fields from the app and the properties file.
 * setCommParam adds or replaces one field at any time, as tests see device_id and id_type arrive
 * later.
 */
package cn.evmevex.eyuancomm.comm.impl

import android.app.Application
import android.os.Build
import cn.evmevex.eyuancomm.Version
import cn.evmevex.eyuancomm.comm.utils.ParamsUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * 每个请求都带的公共参数
 */
class CommSdkDrive private constructor() {
    companion object {
        private val instance = CommSdkDrive()

        @JvmStatic
        fun getInstance() = instance
    }

    private val commParams = ConcurrentHashMap<String, String>()

    fun initSdkDrive(application: Application) {
        setCommParam("package_name", application.packageName)
        setCommParam("sdk_version", Version.VERSION_NAME)
        setCommParam("sdk_version_code", Version.VERSION_CODE.toString())
        setCommParam("server_version", Version.SERVER_VERSION)
        setCommParam("channel_id", ParamsUtils.getChannelId(application))
        setCommParam("gcp_code", ParamsUtils.getGcpCode(application))
        setCommParam("game_code", ParamsUtils.getGameCode(application))
        setCommParam("os", "android")
        setCommParam("os_version", Build.VERSION.RELEASE)
    }

    fun setCommParam(key: String, value: String) {
        commParams[key] = value
    }

    /**
     * Returns a copy, so a request body built from it does not shift while fields are still being
     * set.
     */
    fun getCommParams(): Map<String, String> = HashMap(commParams)
}
