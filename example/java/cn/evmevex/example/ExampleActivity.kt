/*
 * Runs one scripted session where each step starts from the previous step's answer or a delayed
 * post. A successful initialize leads to login. A successful login reports the role and events,
 * then charges gem_60 1.6 s later. 1.6 s after that answer it charges gem_300, and 1.6 s after the
 * second answer it logs out, opens the exit view and finishes on its 0. A failed initialize or
 * login ends the chain there, while charge answers of any code carry on.
 */
package cn.evmevex.example

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import cn.evmevex.eyuancomm.comm.EYuanCommSdk
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.entity.SdkEvent
import cn.evmevex.eyuancomm.comm.entity.SdkLoginInfo
import cn.evmevex.eyuancomm.comm.entity.SdkRoleInfo
import cn.evmevex.eyuancomm.comm.internal.ICallback
import org.json.JSONObject

/**
 * The example game's Activity: it forwards its lifecycle to the SDK and plays the SDK's jobs in turn,
 * printing each answer. The SDK refuses a second login, logout or charge within 1.5 s, so the game
 * waits between them.
 */
class ExampleActivity : Activity() {
    private val sdk = EYuanCommSdk.getInstance()

    /**
     * Bound to the main looper, so delayed steps run on the UI thread whichever thread posted
     * them.
     */
    private val handler = Handler(Looper.getMainLooper())

    private fun answer(job: String) = ICallback { code, result -> println("$job: $code $result") }

    /**
     * 1600 ms is 100 ms more than the SDK's 1.5 s gap, so the next charge or logout is not refused
     * as too frequent.
     */
    private fun later(action: () -> Unit) = handler.postDelayed(action, 1600)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        println("sdk version: ${sdk.getSdkVersion()}")
        sdk.initialize(this, false) { code, result ->
            println("initialize: $code $result")
            if (code == 0) login()
        }
    }

    private fun login() {
        // Set before login so that a logout from the float ball, which login shows, already has a
        // listener.
        sdk.setOnFloatBallLogout(answer("float ball logout"))
        sdk.login(this) { code, result ->
            println("login: $code $result")
            println("current user id: ${sdk.getCurrentUserId()}")
            if (code == 0) playAsRole()
        }
        // Called straight away while the first login is still pending; its answer is printed under
        // 'login again' and does not start the role steps.
        sdk.login(this, answer("login again"))
    }

    private fun playAsRole() {
        val role = SdkRoleInfo().apply {
            roleId = "r1"; roleName = "Hero"; roleLevel = "1"; serverId = "s1"; serverName = "Server 1"
        }
        sdk.roleCreate(this, role)
        sdk.roleLauncher(this, role)
        sdk.traceEvent(this, SdkEvent("tutorial_start"))
        // The same role object is changed and sent again, so the level-up reports level 2.
        role.roleLevel = "2"
        sdk.roleLevelUp(this, role)
        sdk.recordEvent(this, "shop_open", JSONObject().put("level", 2))
        sdk.recordEvent(this, "daily_sign", null)
        println("role: ${SdkLoginInfo.getInstance()}")
        later {
            sdk.traceEvent(this, SdkEvent("tutorial_end"))
            charge("gem_60", 600)
        }
    }

    private fun charge(productId: String, amount: Int) {
        val info = SdkChargeInfo().apply {
            cpOrderId = "cp_$productId"; this.productId = productId; productName = productId; this.amount = amount
        }
        // info.orderId is printed to show that the server's order id is not written back into the
        // game's object.
        sdk.charge(this, info) { code, result ->
            println("charge $productId: $code $result (the game's orderId stays '${info.orderId}')")
            // gem_60 leads to gem_300, and any other product leads to logout, so the chain stops
            // after two charges.
            later { if (productId == "gem_60") charge("gem_300", 3000) else logout() }
        }
    }

    private fun logout() {
        sdk.logout(this) { code, result ->
            println("logout: $code $result, current user id: '${sdk.getCurrentUserId()}'")
            println("has exit view: ${sdk.hasExitView(this)}")
            sdk.openExitView(this) { exitCode, exitResult ->
                println("exit view: $exitCode $exitResult")
                // Only 0 finishes; cancelling the exit view answers -1 and the game keeps running.
                if (exitCode == 0) finish()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        sdk.onStart(this)
    }

    override fun onRestart() {
        super.onRestart()
        sdk.onRestart(this)
    }

    override fun onResume() {
        super.onResume()
        sdk.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        sdk.onPause(this)
    }

    override fun onStop() {
        super.onStop()
        sdk.onStop(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        sdk.onDestroy(this)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        sdk.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        sdk.onNewIntent(this, intent)
    }
}
