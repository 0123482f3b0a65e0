/*
 * baseUrl stays "" until initHostModel runs. trimEnd drops every trailing slash, so 'h//' +
 * '/sdk/init' yields 'h/sdk/init'.
 */
package cn.evmevex.eyuancomm.comm.network

import android.app.Application
import cn.evmevex.eyuancomm.comm.utils.Logger
import cn.evmevex.eyuancomm.comm.utils.ParamsUtils

/**
 * 服务地址，取自游戏 yyxx_comm.properties 的 YYXX_HOST
 */
object Host {
    var baseUrl = ""
        private set

    fun initHostModel(application: Application) {
        baseUrl = ParamsUtils.getValue(application, "YYXX_HOST").trimEnd('/')
        Logger.i("服务地址: $baseUrl")
    }
}
