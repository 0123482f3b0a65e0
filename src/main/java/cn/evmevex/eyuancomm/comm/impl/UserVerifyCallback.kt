/*
 * Runs on the main thread, where SdkRequest delivers every reply.
 */
package cn.evmevex.eyuancomm.comm.impl

import android.app.Activity
import android.text.TextUtils
import cn.evmevex.eyuancomm.comm.entity.SdkLoginInfo
import cn.evmevex.eyuancomm.comm.internal.ICallback
import cn.evmevex.eyuancomm.comm.network.RequestCallback
import cn.evmevex.eyuancomm.comm.network.SdkResponse
import cn.evmevex.eyuancomm.comm.utils.Logger
import org.json.JSONObject

/**
 * 服务端登录校验结果：成功时填写 SdkLoginInfo、显示渠道悬浮球并回调 0，否则回调 -1 和服务端的 msg
 */
internal class UserVerifyCallback(
    private val activity: Activity,
    private val commSdkImpl: CommSdkImpl,
    private val callback: ICallback
) : RequestCallback {
    override fun onResponse(response: SdkResponse) {
        // Both code 1 and non-empty data are needed; code 1 with empty data still answers -1 with
        // the server's msg.
        if (response.code != 1 || TextUtils.isEmpty(response.data)) {
            Logger.e("登录校验失败: ${response.msg}")
            callback.onResult(-1, response.msg)
            return
        }
        val json = JSONObject(response.data)
        val loginInfo = SdkLoginInfo.getInstance()
        // optString gives "", optBoolean false and optInt 0 for absent keys, so a sparse reply
        // leaves blank fields instead of failing.
        loginInfo.userId = json.optString("uid")
        loginInfo.token = json.optString("token")
        loginInfo.isRegUser = json.optBoolean("is_reg_user")
        loginInfo.phoneNum = json.optString("phone")
        loginInfo.email = json.optString("email")
        loginInfo.popup = json.optInt("popup")
        loginInfo.notice = json.optInt("notice")
        loginInfo.hasBindAccount = json.optBoolean("has_bind_account")
        // Defaults to -1, so an absent login_type is told apart from type 0.
        loginInfo.loginType = json.optInt("login_type", -1)
        // The ball is shown before the game is answered, so it is there when the callback runs;
        // LoginTest clicks it right after login.
        commSdkImpl.showFloatBall(activity)
        callback.onResult(0, loginInfo.toJsonString())
    }
}
