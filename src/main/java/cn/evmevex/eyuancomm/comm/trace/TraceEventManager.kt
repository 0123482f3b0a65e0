/*
 * Measures game steps on SystemClock.elapsedRealtime, which keeps counting through sleep and
 * ignores wall-clock changes. init sets the start and clears the foreground totals. onResume opens
 * a foreground span, onPause or onDestroy folds it into activeTime, and trace writes both figures
 * as JSON through DataPoint.
 */
package cn.evmevex.eyuancomm.comm.trace

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.SystemClock
import cn.evmevex.datapoint.DataPoint
import cn.evmevex.datapoint.EventData
import cn.evmevex.eyuancomm.comm.entity.SdkEvent
import org.json.JSONObject

/**
 * 游戏步骤埋点：每一步记录距 init 的时长 elapsed 和应用在前台的累计时长 active（毫秒）
 */
class TraceEventManager private constructor() {
    companion object {
        private val instance = TraceEventManager()

        @JvmStatic
        fun getInstance() = instance
    }

    private var startTime = 0L

    // 最近一次 onResume 的时间，-1 表示不在前台
    private var resumedAt = -1L

    private var activeTime = 0L

    fun init(application: Application) {
        startTime = SystemClock.elapsedRealtime()
        resumedAt = -1L
        activeTime = 0L
    }

    fun onResume(activity: Activity) {
        // A second onResume without a pause in between restarts the open span from now.
        resumedAt = SystemClock.elapsedRealtime()
    }

    fun onPause(activity: Activity) {
        leaveForeground()
    }

    fun onDestroy() {
        leaveForeground()
    }

    fun trace(context: Context, sdkEvent: SdkEvent) {
        val timing = JSONObject()
            .put("elapsed", SystemClock.elapsedRealtime() - startTime)
            .put("active", currentActiveTime())
        DataPoint.getInstance().record(context, EventData(sdkEvent.name, timing.toString()))
    }

    private fun leaveForeground() {
        activeTime = currentActiveTime()
        resumedAt = -1L
    }

    /**
     * Adds the open span without closing it: activeTime 2000 with a resume 500 ms ago gives 2500.
     * After a pause, resumedAt is -1 and only activeTime counts.
     */
    private fun currentActiveTime() =
        activeTime + if (resumedAt >= 0) SystemClock.elapsedRealtime() - resumedAt else 0L
}
