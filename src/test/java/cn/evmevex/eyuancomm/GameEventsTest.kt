/*
 * Checks that role reports, timed events, the exit view and activity lifecycle calls reach the
 * server, the demo ChannelSdk and DataPoint. ChannelSdk.calls keeps channel method names in call
 * order, and DataPoint.records keeps the recorded events.
 */
package cn.evmevex.eyuancomm

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import cn.evmevex.channel.demo.ChannelSdk
import cn.evmevex.datapoint.DataPoint
import cn.evmevex.eyuancomm.TestHost.sdk
import cn.evmevex.eyuancomm.comm.entity.SdkEvent
import cn.evmevex.eyuancomm.comm.entity.SdkLoginInfo
import cn.evmevex.eyuancomm.comm.entity.SdkRoleInfo
import cn.evmevex.example.ExampleActivity
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class GameEventsTest {
    @Test
    fun rolesReachServerAndChannel() {
        val activity = TestHost.initialized()
        val role = SdkRoleInfo().apply {
            roleId = "r1"; roleName = "Hero"; roleLevel = "1"; serverId = "s1"; serverName = "Server 1"
        }
        sdk.roleCreate(activity, role)
        sdk.roleLauncher(activity, role)
        role.roleLevel = "2"
        sdk.roleLevelUp(activity, role)
        // roleLevelUp copies the new level into SdkLoginInfo.currentRoleLevel.
        assertEquals("2", SdkLoginInfo.getInstance().currentRoleLevel)
        assertTrue(ChannelSdk.calls.containsAll(listOf("roleCreate", "roleLauncher", "roleLevelUp")))
        // Only create and launch are checked as data points, under app_create_role and
        // app_enter_game.
        assertTrue(DataPoint.getInstance().records.map { it.name }.containsAll(listOf("app_create_role", "app_enter_game")))
        // Server replies arrive later on the main thread, so the test waits for both role
        // callbacks to log code=1.
        TestHost.waitFor {
            ShadowLog.getLogsForTag("EYuanCommSdk").count { it.msg.contains("上报结果: code=1") } == 2
        }
    }

    @Test
    fun eventsAreRecordedWithTimingAndValue() {
        val activity = TestHost.initialized()
        // With Robolectric's paused main looper, idleFor moves SystemClock forward by exactly the
        // given time.
        val looper = shadowOf(Looper.getMainLooper())
        sdk.onResume(activity)
        looper.idleFor(Duration.ofSeconds(2))
        sdk.traceEvent(activity, SdkEvent("step_1"))
        sdk.onPause(activity)
        looper.idleFor(Duration.ofSeconds(1))
        sdk.traceEvent(activity, SdkEvent("step_2"))
        sdk.recordEvent(activity, "shop_open", JSONObject().put("level", 2))
        sdk.recordEvent(activity, "daily_sign", null)

        val records = DataPoint.getInstance().records.associate { it.name to it.value }
        val step1 = JSONObject(records.getValue("step_1"))
        val step2 = JSONObject(records.getValue("step_2"))
        // step_1 was taken after 2 s in the foreground, so active is 2000.
        assertEquals(2000L, step1.getLong("active"))
        // The 1 s after onPause is not foreground time, so active stays 2000 while elapsed grows
        // by 1000.
        assertEquals(2000L, step2.getLong("active"))
        assertEquals(1000L, step2.getLong("elapsed") - step1.getLong("elapsed"))
        // Event values are stored as their JSON text, and a null value as the text "null".
        assertEquals("{\"level\":2}", records["shop_open"])
        assertEquals("null", records["daily_sign"])
    }

    @Test
    fun exitViewAndLifecycleReachChannel() {
        val activity = TestHost.initialized()
        assertTrue(sdk.hasExitView(activity))
        var exit: Pair<Int, String>? = null
        sdk.openExitView(activity) { code, result -> exit = code to result }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        TestHost.waitFor { exit != null }
        // The negative button answers -1 with "cancel".
        assertEquals(-1 to "cancel", exit)

        // Cleared so that only the game activity's lifecycle calls are compared.
        ChannelSdk.calls.clear()
        val game = Robolectric.buildActivity(ExampleActivity::class.java).setup()
        // Request code 7 starts a result round trip that reaches the channel as onActivityResult.
        game.get().startActivityForResult(Intent("pick"), 7)
        shadowOf(game.get()).receiveResult(Intent("pick"), Activity.RESULT_OK, null)
        game.newIntent(Intent("again")).pause().stop().restart().destroy()
        // restart() gives onRestart then onStart, so onStart appears twice.
        assertEquals(listOf("onStart", "onResume", "onActivityResult", "onNewIntent", "onPause", "onStop",
            "onRestart", "onStart", "onDestroy"), ChannelSdk.calls)
    }
}
