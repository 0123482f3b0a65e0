/*
 * Logs in through the demo channel and the server check, then checks the shared login info, the
 * login gap, the float ball's logout and a normal logout. The second test hands a refused check
 * straight to UserVerifyCallback.
 */
package cn.evmevex.eyuancomm

import android.view.View
import cn.evmevex.eyuancomm.TestHost.call
import cn.evmevex.eyuancomm.TestHost.sdk
import cn.evmevex.eyuancomm.comm.entity.SdkLoginInfo
import cn.evmevex.eyuancomm.comm.impl.CommSdkImpl
import cn.evmevex.eyuancomm.comm.impl.UserVerifyCallback
import cn.evmevex.eyuancomm.comm.network.SdkRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Test
    fun loginIsVerifiedByServerThenLogsOut() {
        val activity = TestHost.initialized()
        var ballLogout: Pair<Int, String>? = null
        sdk.setOnFloatBallLogout { code, result -> ballLogout = code to result }

        val (code, result) = call { sdk.login(activity, it) }
        assertEquals(0, code)
        val user = JSONObject(result)
        assertTrue(user.getString("uid").isNotEmpty())
        assertEquals(user.getString("uid"), sdk.getCurrentUserId())
        assertEquals(user.getString("token"), SdkLoginInfo.getInstance().token)
        // An immediate second login is refused by the 1.5 s gap.
        assertEquals(-1 to "调用登录接口太频繁", call { sdk.login(activity, it) })

        // The ball is found by its view tag float_ball in the activity's decor view.
        activity.window.decorView.findViewWithTag<View>("float_ball").performClick()
        assertEquals(0, ballLogout?.first)

        // Sleeping 1.5 s clears the gap before logout.
        Thread.sleep(1500)
        assertEquals(0, call { sdk.logout(activity, it) }.first)
        assertEquals("", sdk.getCurrentUserId())
    }

    @Test
    fun refusedVerifyAnswersServerMessage() {
        val activity = TestHost.initialized()
        // The server refuses this empty channel data, and its msg comes back unchanged with -1.
        assertEquals(-1 to "channel account not verified",
            call { SdkRequest.getInstance().userVerify(activity, "{}", UserVerifyCallback(activity, CommSdkImpl(activity), it)) })
        assertEquals("", sdk.getCurrentUserId())
    }
}
