/*
 * The reset runs before the game's callback, so login data read inside that callback, such as the
 * current user id, is already cleared.
 */
package cn.evmevex.eyuancomm.comm.impl

import cn.evmevex.eyuancomm.comm.entity.SdkLoginInfo
import cn.evmevex.eyuancomm.comm.internal.ICallback

/**
 * 渠道登出结果：0 时清空登录信息并回调 0，否则回调 -1
 */
class LogoutCallback(private val callback: ICallback) : ICallback {
    override fun onResult(code: Int, result: String) {
        if (code == 0) {
            SdkLoginInfo.getInstance().reset()
            callback.onResult(0, result)
        } else {
            callback.onResult(-1, result)
        }
    }
}
