/*
 * Stateless objects for the createRole and enterGame reports: each only logs the server's code,
 * msg and data and answers nobody. GameEventsTest waits for both code=1 log lines.
 */
package cn.evmevex.eyuancomm.comm.impl

import cn.evmevex.eyuancomm.comm.network.RequestCallback
import cn.evmevex.eyuancomm.comm.network.SdkResponse
import cn.evmevex.eyuancomm.comm.utils.Logger

/**
 * 创建角色上报结果，只记录日志
 */
object RoleCreateCallback : RequestCallback {
    override fun onResponse(response: SdkResponse) {
        Logger.i("createRole 上报结果: code=${response.code}, msg=${response.msg}, data=${response.data}")
    }
}

/**
 * 进入游戏上报结果，只记录日志
 */
object RoleLauncherCallback : RequestCallback {
    override fun onResponse(response: SdkResponse) {
        Logger.i("enterGame 上报结果: code=${response.code}, msg=${response.msg}, data=${response.data}")
    }
}
