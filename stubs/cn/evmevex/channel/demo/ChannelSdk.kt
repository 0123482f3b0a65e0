// Stand-in for a channel SDK (a sign-in and billing service), loaded by SdkProxy for channel id "demo".
// It signs in a guest account, answers every charge unpaid unless a test's own code sets paid, shows a
// "Logout" button as its float ball and a plain dialog as its exit view, and lists every call in calls.
package cn.evmevex.channel.demo

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.Button
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.entity.SdkRoleInfo
import cn.evmevex.eyuancomm.comm.internal.ICallback
import java.util.UUID
import org.json.JSONObject

class ChannelSdk {
    companion object {
        val calls = mutableListOf<String>()

        var paid = false

        var config = ""
    }

    private var floatBallLogout: ICallback? = null

    fun attachBaseContext(application: Application, context: Context) {
        calls.add("attachBaseContext")
    }

    fun initApplication(application: Application) {
        calls.add("initApplication")
    }

    fun initialize(activity: Activity, isLandscape: Boolean, callback: ICallback) {
        calls.add("initialize")
        callback.onResult(0, "channel initialized")
    }

    fun installConfig(activity: Activity, selfConfig: String) {
        calls.add("installConfig")
        config = selfConfig
    }

    fun login(activity: Activity, callback: ICallback) {
        calls.add("login")
        val account = JSONObject().put("account", "guest_demo").put("session", UUID.randomUUID().toString())
        callback.onResult(0, account.toString())
    }

    fun logout(activity: Activity, callback: ICallback) {
        calls.add("logout")
        callback.onResult(0, "logout")
    }

    fun setOnFloatBallLogout(callback: ICallback) {
        calls.add("setOnFloatBallLogout")
        floatBallLogout = callback
    }

    fun showFloatBall(activity: Activity) {
        calls.add("showFloatBall")
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        content.findViewWithTag<Button>("float_ball")?.let { content.removeView(it) }
        content.addView(Button(activity).apply {
            tag = "float_ball"
            text = "Logout"
            setOnClickListener {
                content.removeView(this)
                floatBallLogout?.onResult(0, "float ball logout")
            }
        })
    }

    fun charge(activity: Activity, chargeInfo: SdkChargeInfo, callback: ICallback) {
        calls.add("charge")
        if (paid) callback.onResult(0, "paid ${chargeInfo.orderId}") else callback.onResult(-1, "unpaid ${chargeInfo.orderId}")
    }

    fun roleCreate(activity: Activity, roleInfo: SdkRoleInfo) {
        calls.add("roleCreate")
    }

    fun roleLauncher(activity: Activity, roleInfo: SdkRoleInfo) {
        calls.add("roleLauncher")
    }

    fun roleLevelUp(activity: Activity, roleInfo: SdkRoleInfo) {
        calls.add("roleLevelUp")
    }

    fun hasExitView(activity: Activity): Boolean {
        calls.add("hasExitView")
        return true
    }

    fun openExitView(activity: Activity, callback: ICallback) {
        calls.add("openExitView")
        AlertDialog.Builder(activity)
            .setMessage("Exit the game?")
            .setPositiveButton("Exit") { _, _ -> callback.onResult(0, "exit") }
            .setNegativeButton("Cancel") { _, _ -> callback.onResult(-1, "cancel") }
            .show()
    }

    fun onStart(activity: Activity) = calls.add("onStart")

    fun onRestart(activity: Activity) = calls.add("onRestart")

    fun onResume(activity: Activity) = calls.add("onResume")

    fun onPause(activity: Activity) = calls.add("onPause")

    fun onStop(activity: Activity) = calls.add("onStop")

    fun onDestroy(activity: Activity) = calls.add("onDestroy")

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) = calls.add("onActivityResult")

    fun onNewIntent(activity: Activity, intent: Intent?) = calls.add("onNewIntent")
}
