package cn.evmevex.eyuancomm

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import cn.evmevex.eyuancomm.comm.EYuanCommSdk
import cn.evmevex.eyuancomm.comm.internal.ICallback
import cn.evmevex.eyuancomm.comm.utils.ParamsUtils
import cn.evmevex.server.SdkServer
import java.net.URI
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The host's part, as a device would do it: an ANDROID_ID, the stand-in server at the address that the
 * game's settings name, an Activity, and a looper that moves on with the real clock.
 */
object TestHost {
    const val ANDROID_ID = "android-id-0001"

    val sdk: EYuanCommSdk get() = EYuanCommSdk.getInstance()

    fun <T : Activity> start(activityClass: Class<T>): T {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, ANDROID_ID)
        SdkServer.start(URI(ParamsUtils.getValue(app, "YYXX_HOST")).port)
        return Robolectric.buildActivity(activityClass).setup().get()
    }

    fun waitFor(limitMs: Long = 20_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + limitMs
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        assertTrue("timed out", done())
    }

    /** Runs one SDK call and waits for its answer. */
    fun call(job: (ICallback) -> Unit): Pair<Int, String> {
        var answer: Pair<Int, String>? = null
        job { code, result -> answer = code to result }
        waitFor { answer != null }
        return answer!!
    }

    /** A plain Activity of the game, with the SDK initialized. */
    fun initialized(): Activity {
        val activity = start(Activity::class.java)
        val (code, result) = call { sdk.initialize(activity, false, it) }
        assertTrue(result, code == 0 || result == "Sdk初始化已经执行")
        return activity
    }
}
