package cn.evmevex.eyuancomm

import android.app.AlertDialog
import cn.evmevex.example.ExampleActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/**
 * Runs the example game: `mvn -q -ntp test -Dtest=ExampleRun`. It does the host's part only (the
 * device's log shows on the console), and presses the exit view's "Exit" as the player would.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        val game = TestHost.start(ExampleActivity::class.java)
        TestHost.waitFor(30_000) {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
                ?.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick()
            game.isFinishing
        }
    }
}
