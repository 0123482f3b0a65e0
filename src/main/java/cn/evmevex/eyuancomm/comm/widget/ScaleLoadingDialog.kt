/*
 * Builds its view in code: a LinearLayout, horizontal by default, holding a spinner and, for a
 * non-empty message, a text line. setCancelable(false) blocks back presses and outside taps, so
 * the code that shows it must dismiss it.
 */
package cn.evmevex.eyuancomm.comm.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * 加载弹窗：转圈和一行文字，不可取消
 */
class ScaleLoadingDialog(context: Context, message: String) : Dialog(context) {
    init {
        setCancelable(false)
        setContentView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(48, 48, 48, 48)
            addView(ProgressBar(context))
            if (message.isNotEmpty()) {
                addView(TextView(context).apply { text = message })
            }
        })
    }
}
