/*
 * Walks the SDK from process start to initialize with the demo channel. Calls made before
 * initialize are refused, a device id is chosen and stored, and the game code is checked.
 * Initialize succeeds only once, an unknown channel fails it, and SdkLoginInfo serialises and
 * resets. Tests change settings through the cached Properties or the test ad id and put them back
 * in finally.
 */
package cn.evmevex.eyuancomm

import android.app.Activity
import cn.evmevex.channel.demo.ChannelSdk
import cn.evmevex.datapoint.DataPoint
import cn.evmevex.eyuancomm.TestHost.ANDROID_ID
import cn.evmevex.eyuancomm.TestHost.call
import cn.evmevex.eyuancomm.TestHost.sdk
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.entity.SdkLoginInfo
import cn.evmevex.eyuancomm.comm.impl.CommSdkDrive
import cn.evmevex.eyuancomm.comm.impl.CommSdkImpl
import cn.evmevex.eyuancomm.comm.impl.SdkProxy
import cn.evmevex.eyuancomm.comm.utils.MMKVManager
import cn.evmevex.eyuancomm.comm.utils.ParamsUtils
import cn.evmevex.support.gaid.GAIDUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InitializeTest {
    @Test
    fun setsUpThenInitializesOnce() {
        val activity = TestHost.start(Activity::class.java)
        // Before initialize, login and charge both answer -1 and no exit view is offered.
        assertEquals(-1, call { sdk.login(activity, it) }.first)
        assertEquals(-1, call { sdk.charge(activity, SdkChargeInfo(), it) }.first)
        assertFalse(sdk.hasExitView(activity))

        // Neither GAID nor OAID is there, so the Android ID is used and kept.
        TestHost.waitFor { DataPoint.getInstance().deviceId == ANDROID_ID }
        val params = CommSdkDrive.getInstance().getCommParams()
        assertEquals(ANDROID_ID, params["device_id"])
        assertEquals("1", params["id_type"])
        assertEquals(Version.VERSION_NAME, params["sdk_version"])
        // The id type is kept in deviceKV as an int as well as being sent as the string "1".
        assertEquals(1, MMKVManager.getInstance().deviceKV.decodeInt("id_type", -1))
        // The Application hooks reach the channel first, attachBaseContext and then
        // initApplication.
        assertEquals(listOf("attachBaseContext", "initApplication"), ChannelSdk.calls.take(2))

        // load returns the cached object, so setProperty here changes what initialize reads next.
        val settings = ParamsUtils.load(activity)
        settings.setProperty("YYXX_GAME_CODE", "")
        assertEquals(-1 to "初始化失败，参数异常，请检查yyxx_comm.properties中YYXX_GAME_CODE的值",
            call { sdk.initialize(activity, false, it) })
        // Restored before the successful run, which ChannelSdk.config then shows carrying
        // game_demo.
        settings.setProperty("YYXX_GAME_CODE", "game_demo")

        assertEquals(0 to "Sdk初始化成功", call { sdk.initialize(activity, false, it) })
        assertTrue(ChannelSdk.config.contains("game_demo"))
        // A second initialize is refused even after a success.
        assertEquals(-1 to "Sdk初始化已经执行", call { sdk.initialize(activity, false, it) })
    }

    @Test
    fun googleAdIdComesBeforeAndroidId() {
        GAIDUtils.setTestAdId("gaid-0001")
        try {
            TestHost.start(Activity::class.java)
            TestHost.waitFor { DataPoint.getInstance().deviceId == "gaid-0001" }
            // An ad id is sent with id_type "0", against "1" for the Android ID.
            assertEquals("0", CommSdkDrive.getInstance().getCommParams()["id_type"])
            assertEquals("gaid-0001", MMKVManager.getInstance().deviceKV.decodeString("device_id", ""))
        } finally {
            GAIDUtils.setTestAdId("")
        }
    }

    @Test
    fun nextLaunchSendsCachedIdAndItsType() {
        TestHost.start(Activity::class.java)
        TestHost.waitFor { DataPoint.getInstance().deviceId == ANDROID_ID }
        val kv = MMKVManager.getInstance().deviceKV
        // Stores values as a previous launch would, so the next attach reads them.
        kv.encode("device_id", "gaid-0002")
        kv.encode("id_type", 0)

        // The next launch: a new process starts with the ids that the last one kept.
        val app = RuntimeEnvironment.getApplication()
        // A fresh CommSdkImpl's attachBaseContext puts the stored id and type into the common
        // fields with no wait.
        CommSdkImpl(app).attachBaseContext(app, app)
        val params = CommSdkDrive.getInstance().getCommParams()
        assertEquals("gaid-0002", params["device_id"])
        assertEquals("0", params["id_type"])
    }

    @Test
    fun unknownChannelRefusesInitialize() {
        val activity = TestHost.start(Activity::class.java)
        val settings = ParamsUtils.load(activity)
        settings.setProperty("YYXX_CHANNEL_ID", "unknown")
        try {
            assertEquals(-1 to "EYuanGameSdk 初始化失败", call { CommSdkImpl(activity).initialize(activity, false, it) })
        } finally {
            // Both the setting and SdkProxy's channel are put back, because the failed create left
            // the proxy holding null.
            settings.setProperty("YYXX_CHANNEL_ID", "demo")
            SdkProxy.create("demo")
        }
    }

    @Test
    fun loginInfoWritesUidAndTokenAndResets() {
        assertEquals("1.0.7", sdk.getSdkVersion())
        val info = SdkLoginInfo.getInstance()
        info.userId = "1001"
        info.token = "abc"
        info.currentRoleId = "r1"
        // Only uid and token are serialised; currentRoleId stays out of the JSON but is cleared by
        // reset.
        assertEquals("{\"uid\":\"1001\",\"token\":\"abc\"}", info.toJsonString())
        info.reset()
        assertEquals("{\"uid\":\"\",\"token\":\"\"}", info.toJsonString())
        assertEquals("", info.currentRoleId)
    }
}
