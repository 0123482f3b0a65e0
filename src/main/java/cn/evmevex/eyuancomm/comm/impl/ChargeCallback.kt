/*
 * Wraps the game's charge callback for one SdkChargeInfo. order_id and cp_order_id are read when
 * the channel answers, so they show whatever the order step has written into this info by then.
 */
package cn.evmevex.eyuancomm.comm.impl

import android.app.Activity
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.internal.ICallback
import org.json.JSONObject

/**
 * 渠道支付结果：在主线程回调游戏，0 为支付成功，否则 -1；result 带上订单
 */
class ChargeCallback(
    private val activity: Activity,
    private val chargeInfo: SdkChargeInfo,
    private val callback: ICallback
) : ICallback {
    override fun onResult(code: Int, result: String) {
        val order = JSONObject()
            .put("order_id", chargeInfo.orderId)
            .put("cp_order_id", chargeInfo.cpOrderId)
            .put("msg", result)
            .toString()
        // Any non-zero channel code, say 2, reaches the game as -1.
        activity.runOnUiThread { callback.onResult(if (code == 0) 0 else -1, order) }
    }
}
