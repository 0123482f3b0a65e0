/*
 * post turns every server call into one form POST: the common fields plus the call's own,
 * URL-encoded, sent on an IO coroutine and answered on the main thread. No exception reaches a
 * callback. Network, HTTP and parse errors all come back as code -1 with a fixed message and empty
 * data.
 */
package cn.evmevex.eyuancomm.comm.network

import android.app.Activity
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.entity.SdkLoginInfo
import cn.evmevex.eyuancomm.comm.entity.SdkRoleInfo
import cn.evmevex.eyuancomm.comm.impl.CommSdkDrive
import cn.evmevex.eyuancomm.comm.utils.Logger
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 服务端应答：code 1 为成功，data 为 JSON 文本
 */
class SdkResponse(val code: Int, val msg: String, val data: String)

/**
 * 请求回调，在主线程应答
 */
fun interface RequestCallback {
    fun onResponse(response: SdkResponse)
}

/**
 * SDK服务端接口：每个请求以表单 POST 到 Host.baseUrl，带上 CommSdkDrive 的公共参数
 */
class SdkRequest private constructor() {
    companion object {
        private val instance = SdkRequest()

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * SDK初始化，应答的 data 中 self_config 为渠道参数
     */
    fun initSdk(activity: Activity, ext: String, callback: RequestCallback) {
        post("/sdk/init", mapOf("ext" to ext), callback)
    }

    /**
     * 渠道登录结果交给服务端校验，应答的 data 为用户信息
     */
    fun userVerify(activity: Activity, channelData: String, callback: RequestCallback) {
        post("/user/verify", mapOf("channel_data" to channelData), callback)
    }

    /**
     * 下单，应答的 data 中有 order_id、notify_url、payment
     */
    fun createOrder(activity: Activity, ext: String, chargeInfo: SdkChargeInfo, callback: RequestCallback) {
        // user_id is whatever SdkLoginInfo holds at call time; amount is sent in fen as given, so
        // 600 goes as "600".
        post("/order/create", mapOf(
            "ext" to ext,
            "user_id" to SdkLoginInfo.getInstance().userId,
            "cp_order_id" to chargeInfo.cpOrderId,
            "product_id" to chargeInfo.productId,
            "product_name" to chargeInfo.productName,
            "amount" to chargeInfo.amount.toString(),
            "extra" to chargeInfo.extra
        ), callback)
    }

    /**
     * 角色上报，type 为 createRole 或 enterGame
     */
    fun submitRoleData(activity: Activity, roleInfo: SdkRoleInfo, type: String, callback: RequestCallback) {
        post("/role/submit", mapOf(
            "type" to type,
            "user_id" to SdkLoginInfo.getInstance().userId,
            "role_id" to roleInfo.roleId,
            "role_name" to roleInfo.roleName,
            "role_level" to roleInfo.roleLevel,
            "server_id" to roleInfo.serverId,
            "server_name" to roleInfo.serverName
        ), callback)
    }

    /**
     * In the map plus, the call's fields come second, so they win on a shared key. URLEncoder
     * turns "Server 1" into "Server+1" and "a&b" into "a%26b".
     */
    private fun post(path: String, params: Map<String, String>, callback: RequestCallback) {
        val body = (CommSdkDrive.getInstance().getCommParams() + params).entries
            .joinToString("&") { URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8") }
        // Each call gets its own scope, so several requests can be in flight at once and replies
        // can arrive in any order.
        CoroutineScope(Dispatchers.IO).launch {
            val response = try {
                send(Host.baseUrl + path, body)
            } catch (e: Exception) {
                Logger.e("请求 $path 失败: $e")
                SdkResponse(-1, "网络请求失败", "")
            }
            withContext(Dispatchers.Main) { callback.onResponse(response) }
        }
    }

    private fun send(url: String, body: String): SdkResponse {
        // Before initHostModel the URL is just the path, which has no protocol, so URL throws and
        // post answers -1.
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            // Connecting and each read wait up to 10 000 ms before throwing.
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write(body.toByteArray()) }
            // HttpURLConnection throws on status 400 and above when the input stream is read, so
            // error pages also become -1.
            val json = JSONObject(connection.inputStream.reader().use { it.readText() })
            // An absent code defaults to -1, so a reply without it counts as failure; absent msg
            // and data become "".
            return SdkResponse(json.optInt("code", -1), json.optString("msg"), json.optString("data"))
        } finally {
            // finally disconnects on both the return path and the throw path.
            connection.disconnect()
        }
    }
}
