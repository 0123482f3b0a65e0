/*
 * Charges one product three times. The demo channel first reports unpaid, then paid once
 * ChannelSdk.paid is set, and then the SDK rejects amount 0. Sleeps of 1.5 s separate the calls,
 * so only the immediate repeat hits the charge gap.
 */
package cn.evmevex.eyuancomm

import cn.evmevex.channel.demo.ChannelSdk
import cn.evmevex.eyuancomm.TestHost.call
import cn.evmevex.eyuancomm.TestHost.sdk
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChargeTest {
    @Test
    fun chargeOrdersOnServerThenAnswersChannelResult() {
        val activity = TestHost.initialized()
        val info = SdkChargeInfo().apply {
            cpOrderId = "cp1"; productId = "gem_60"; productName = "60 gems"; amount = 600
        }
        val (code, result) = call { sdk.charge(activity, info, it) }
        assertEquals(-1, code)
        val orderId = JSONObject(result).getString("order_id")
        assertTrue(orderId.contains("gem_60"))
        // The server's order id goes to the SDK's own copy, not into the game's info.
        assertEquals("", info.orderId)
        assertEquals(-1 to "调用充值接口太频繁", call { sdk.charge(activity, info, it) })

        Thread.sleep(1500)
        ChannelSdk.paid = true
        val paid = call { sdk.charge(activity, info, it) }
        assertEquals(0, paid.first)
        // Each charge makes a new server order, so the ids differ.
        assertNotEquals(orderId, JSONObject(paid.second).getString("order_id"))

        Thread.sleep(1500)
        info.amount = 0
        assertEquals(-1 to "product_id or amount invalid", call { sdk.charge(activity, info, it) })
    }
}
