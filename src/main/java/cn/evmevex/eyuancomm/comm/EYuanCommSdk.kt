/*
 * Acts as the single process-wide entry point for the game SDK: it checks state and forwards each
 * call to a CommSdkImpl. The CommSdkImpl is created lazily by attachBaseContext or
 * initApplication, and only when the current process name equals the app's package name. Until it
 * exists, every method except getSdkVersion stops at isUnavailable and either reports -1 to the
 * callback or returns a default value. login, logout and charge are also throttled to one accepted
 * call per 1.5 seconds, using timestamps stored in this singleton. Logout is also refused within
 * 1.5 seconds of the last accepted login.
 */
package cn.evmevex.eyuancomm.comm

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.webkit.WebView
import cn.evmevex.eyuancomm.Version
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.entity.SdkEvent
import cn.evmevex.eyuancomm.comm.entity.SdkRoleInfo
import cn.evmevex.eyuancomm.comm.impl.CommSdkImpl
import cn.evmevex.eyuancomm.comm.internal.ICallback
import cn.evmevex.eyuancomm.comm.utils.Logger
import cn.evmevex.support.AppUtils
import org.json.JSONObject

/**
 * sdk逻辑统一入口内部类，SDK对接工具类
 */
class EYuanCommSdk private constructor() {
    /**
     * sdk实现类接口
     */
    private var commImpl: CommSdkImpl? = null

    /**
     * 当前所在进程名称
     */
    private var processName = ""

    /**
     * 上次登录账号时间
     */
    private var lastLoginTime = 0L

    /**
     * 上次登出账号时间
     */
    private var lastLogoutTime = 0L

    /**
     * 上次充值时间
     */
    private var lastChargeTime = 0L

    /**
     * 单例获取入口
     */
    companion object {
        /**
         * The instance is built when InstanceHolder's companion is first initialized, so
         * getInstance always returns that same object.
         */
        @JvmStatic //kotlin绑定java代码，直接静态调用对应方法，不需要增加Holder.HOLDER去调用
        /**
         * 获取sdk实例唯一对象
         */
        fun getInstance() =
            InstanceHolder.HOLDER.getSdk()
    }

    /**
     * 静态内部类，创建sdk实例
     */
    private class InstanceHolder {
        /**
         * 伴生对象内部存在唯一的sdk实例
         */
        companion object {
            val HOLDER: InstanceHolder = InstanceHolder()
            /**
             * HOLDER and sdk are created together in the same companion initializer, and getSdk
             * just hands back this field.
             */
            private val sdk: EYuanCommSdk = EYuanCommSdk()
        }

        /**
         * 静态内部类，获取sdk实例
         */
        fun getSdk(): EYuanCommSdk {
            return sdk
        }
    }

    /**
     * 判断sdks是否为空
     */
    private fun isUnavailable(function: String, callback: ICallback?): Boolean {
        // commImpl stays null until attachBaseContext or initApplication runs in the main process,
        // so in any other process every call lands here. A true result tells the caller to return
        // right away.
        if (commImpl == null) {
            Logger.e("invoke $function error ... EYuanCommSdk initialized failed or not initialized yet")
            callback?.onResult(-1, "EYuanCommSdk 初始化失败或还未进行初始化")
            return true
        }
        return false
    }

    /**
     * 获取sdk实现类，初始化各渠道sdkApplication对象
     */
    fun attachBaseContext(application: Application, context: Context) {
        // The process name is looked up only once. If the lookup returns an empty string, it is
        // looked up again on the next call.
        if (processName.isNullOrEmpty()) {
            processName = AppUtils.getProcessName(application)
        }
        // Secondary processes return here and leave commImpl null, so isUnavailable rejects all
        // their later calls.
        if (processName.isNullOrEmpty() || processName != context.packageName) {
            return
        }
        // Whichever of attachBaseContext or initApplication runs first creates the implementation,
        // and the other one reuses it.
        if (commImpl == null) {
            commImpl = CommSdkImpl(application)
        }
        commImpl?.attachBaseContext(application, context)
    }

    /**
     * 初始化各渠道sdkApplication对象
     */
    fun initApplication(application: Application) {
        if (processName.isNullOrEmpty()) {
            processName = AppUtils.getProcessName(application)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 设置webkit对应文件夹后缀名（应用多进程情况下需要执行以下代码）
            try {
                // Android 9 and later does not allow processes to share a WebView data directory,
                // so each non-main process gets its process name as a suffix. Any exception, for
                // example from a WebView that was already used, is printed and ignored.
                if (application.packageName != processName) WebView.setDataDirectorySuffix(
                    processName
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // This check comes after the WebView step on purpose, so that secondary processes still
        // get their suffix before returning.
        if (processName.isNullOrEmpty() || processName != application.packageName) {
            return
        }
        if (commImpl == null) {
            commImpl = CommSdkImpl(application)
        }
        commImpl?.initApplication(application)
    }

    /**
     * sdk初始化逻辑
     * activity 当前游戏Activity
     * isLandscape  是否横屏
     * callback 初始化回调
     */
    fun initialize(activity: Activity, isLandscape: Boolean, callback: ICallback) {
        if (isUnavailable("initialize", callback)) {
            return
        }
        commImpl?.initialize(activity, isLandscape, callback)
    }

    /**
     * 登陆游戏
     */
    fun login(activity: Activity, callback: ICallback) {
        if (isUnavailable("login", callback)) {
            return
        }
        //频率在 1.5 秒内 就直接返回
        if (System.currentTimeMillis() - lastLoginTime < 1500L) {
            Logger.e("调用登录接口太频繁，拦截此次操作")
            callback.onResult(-1, "调用登录接口太频繁")
            return
        } else {
            // The timestamp is stored only when a call is accepted, so rejected calls do not
            // extend the window. For example, with an accepted login at t=0, a call at t=1000 is
            // refused and a call at t=1600 passes. The first call always passes because
            // lastLoginTime starts at 0.
            lastLoginTime = System.currentTimeMillis()
        }
        commImpl?.login(activity, callback)
    }

    /**
     * 登出游戏
     */
    fun logout(activity: Activity, callback: ICallback) {
        if (isUnavailable("logout", callback)) {
            return
        }
        //登录后 1.5 秒内调用登出就直接返回
        if (System.currentTimeMillis() - lastLoginTime < 1500L) {
            // This check compares against lastLoginTime. For example, after a login accepted at
            // t=10000, a logout at t=11200 is refused because 1200 is less than 1500. A refusal
            // here does not update lastLogoutTime.
            Logger.e("调用登录接口后，调用登出账号接口间隔太短，拦截此次操作")
            callback.onResult(-1, "调用登录接口后，调用登出账号接口间隔太短")
            return
        }
        //频率在 1.5 秒内 就直接返回
        if (System.currentTimeMillis() - lastLogoutTime < 1500L) {
            Logger.e("调用登出账号接口太频繁，拦截此次操作")
            callback.onResult(-1, "调用登出账号接口太频繁")
            return
        } else {
            // This is stored only when the logout passes both the after-login check and the logout
            // frequency check.
            lastLogoutTime = System.currentTimeMillis()
        }
        commImpl?.logout(activity, callback)
    }

    /**
     * 设置悬浮录调用退出登录回调
     */
    fun setOnFloatBallLogout(callback: ICallback) {
        if (isUnavailable("setOnFloatBallLogout", callback)) {
            return
        }
        commImpl?.setOnFloatBallLogout(callback)
    }

    /**
     * 充值接口
     */
    fun charge(activity: Activity, chargeInfo: SdkChargeInfo, callback: ICallback) {
        if (isUnavailable("charge", callback)) {
            return
        }
        if (System.currentTimeMillis() - lastChargeTime < 1500L) {
            Logger.e("调用充值接口太频繁，拦截此次操作")
            callback.onResult(-1, "调用充值接口太频繁")
            return
        } else {
            // Charges follow the same 1.5-second rule as login, with their own timestamp, so login
            // calls do not affect charge calls.
            lastChargeTime = System.currentTimeMillis()
        }
        commImpl?.charge(activity, chargeInfo, callback)
    }

    /**
     * 创建角色上报
     */
    fun roleCreate(activity: Activity, roleInfo: SdkRoleInfo) {
        // There is no callback here, so when the SDK is unavailable the failure is only logged and
        // the caller gets no signal.
        if (isUnavailable("roleCreate", null)) {
            return
        }
        commImpl?.roleCreate(activity, roleInfo)
    }

    /**
     * 进入游戏上报
     */
    fun roleLauncher(activity: Activity, roleInfo: SdkRoleInfo) {
        if (isUnavailable("roleLauncher", null)) {
            return
        }
        // The public name roleLauncher forwards to the implementation's enterGame.
        commImpl?.enterGame(activity, roleInfo)
    }

    fun roleLevelUp(activity: Activity, roleInfo: SdkRoleInfo) {
        if (isUnavailable("roleLevelUp", null)) {
            return
        }
        commImpl?.roleLevelUp(activity, roleInfo)
    }

    /**
     * 是否存在退出游戏页面
     * @return Boolean true为存在退出游戏，false为不存在
     */
    fun hasExitView(activity: Activity): Boolean {
        if (isUnavailable("hasExitView", null)) {
            return false
        }
        // The !! relies on isUnavailable having just confirmed that commImpl is non-null. When the
        // SDK is unavailable, the caller gets false, as if there were no exit view.
        return commImpl!!.hasExitView(activity)
    }

    /**
     * 弹退出游戏接口
     */
    fun openExitView(activity: Activity, callback: ICallback) {
        if (isUnavailable("openExitView", callback)) {
            return
        }
        commImpl?.openExitView(activity, callback)
    }

    /**
     * 事件链（归因打点接口）
     */
    fun traceEvent(context: Context, sdkEvent: SdkEvent) {
        if (isUnavailable("traceEvent", null)) {
            return
        }
        commImpl?.traceEvent(context, sdkEvent)
    }

    /**
     * SDK内部运营归因，传入需要上报的接口名称和参数即可
     */
    fun recordEvent(context: Context, pn: String, pv: JSONObject?) {
        if (isUnavailable("recordEvent", null)) {
            return
        }
        commImpl?.recordEvent(context, pn, pv)
    }

    /**
     * Each lifecycle forwarder below, through onNewIntent, does nothing but log when the SDK is
     * unavailable.
     */
    fun onStart(activity: Activity) {
        if (isUnavailable("onStart", null)) {
            return
        }
        commImpl?.onStart(activity)
    }

    fun onRestart(activity: Activity) {
        if (isUnavailable("onRestart", null)) {
            return
        }
        commImpl?.onRestart(activity)
    }

    fun onResume(activity: Activity) {
        if (isUnavailable("onResume", null)) {
            return
        }
        commImpl?.onResume(activity)
    }

    fun onPause(activity: Activity) {
        if (isUnavailable("onPause", null)) {
            return
        }
        commImpl?.onPause(activity)
    }

    fun onStop(activity: Activity) {
        if (isUnavailable("onStop", null)) {
            return
        }
        commImpl?.onStop(activity)
    }

    fun onDestroy(activity: Activity) {
        if (isUnavailable("onDestroy", null)) {
            return
        }
        commImpl?.onDestroy(activity)
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (isUnavailable("onActivityResult", null)) {
            return
        }
        commImpl?.onActivityResult(activity, requestCode, resultCode, data)
    }

    fun onNewIntent(activity: Activity, intent: Intent?) {
        if (isUnavailable("onNewIntent", null)) {
            return
        }
        commImpl?.onNewIntent(activity, intent)
    }

    /**
     * 获取当前登录用户id
     */
    fun getCurrentUserId(): String {
        if (isUnavailable("getCurrentUserId", null)) {
            return ""
        }
        // The !! is covered by the check above, and the caller gets an empty string when the SDK
        // is unavailable.
        return commImpl!!.getUserId()
    }

    /**
     * 获取SDK版本号
     */
    fun getSdkVersion(): String {
        // This reads a compile-time constant and skips isUnavailable, so it works before
        // initialization and in any process.
        return Version.VERSION_NAME
    }
}
