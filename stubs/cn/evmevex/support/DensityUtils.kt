// Replacement for the maker's support library (not served): the calls this SDK makes, done for real.
package cn.evmevex.support

import android.app.Activity
import android.util.DisplayMetrics

object DensityUtils {
    /**
     * The whole screen's size in pixels, system bars included, as "widthxheight".
     */
    @Suppress("DEPRECATION")
    fun getResolutionByFullScreen(activity: Activity): String {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getRealMetrics(metrics)
        return "${metrics.widthPixels}x${metrics.heightPixels}"
    }
}
