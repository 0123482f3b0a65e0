/*
 * Wraps a channel-specific SDK proxy behind a fixed set of game-facing calls. Each public method
 * checks that the proxy exists and, for most business calls, that server-side initialization
 * succeeded, then forwards the call to SdkProxy by method name and parameter types. Startup runs
 * in the order attachBaseContext, initApplication, initialize. attachBaseContext starts resolving
 * a device id (cached value, else Google ad id, else OAID, else Android id), and initialize waits
 * for that id before asking first the proxy and then the server to initialize. Login and charge
 * put server steps (user verification, order creation) between the game and the proxy, and role
 * calls update the shared SdkLoginInfo before reporting.
 */
package cn.evmevex.eyuancomm.comm.impl

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import cn.evmevex.datapoint.DataPoint
import cn.evmevex.datapoint.EventData
import cn.evmevex.eyuancomm.comm.entity.SdkChargeInfo
import cn.evmevex.eyuancomm.comm.entity.SdkEvent
import cn.evmevex.eyuancomm.comm.entity.SdkLoginInfo
import cn.evmevex.eyuancomm.comm.entity.SdkRoleInfo
import cn.evmevex.eyuancomm.comm.internal.ICallback
import cn.evmevex.eyuancomm.comm.network.Host
import cn.evmevex.eyuancomm.comm.network.SdkRequest
import cn.evmevex.eyuancomm.comm.trace.TraceEventManager
import cn.evmevex.eyuancomm.comm.utils.Logger
import cn.evmevex.eyuancomm.comm.utils.MMKVManager
import cn.evmevex.eyuancomm.comm.utils.ParamsUtils
import cn.evmevex.eyuancomm.comm.widget.ScaleLoadingDialog
import cn.evmevex.support.BeanUtils
import cn.evmevex.support.DensityUtils
import cn.evmevex.support.JsonUtils
import cn.evmevex.support.device.DeviceInfoUtils
import cn.evmevex.support.gaid.GAIDUtils
import cn.evmevex.support.msa.MsaDeviceIdsHandler
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import org.json.JSONObject

/**
 * The Context is only used to read the channel id during construction, and no reference to it is
 * kept.
 */
internal class CommSdkImpl constructor(context: Context) {
    companion object {
        /**
         * It lives in the companion object, so every instance shares it, and initialize overwrites
         * it on each call before any check runs.
         */
        var landscape: Boolean = false
    }

    // 代理类
    private var proxy: Any? = null

    // sdk是否初始化完成
    private var initialized = false

    /**
     * ensureProxy passes this to SdkProxy.create, so it must hold the real channel id before the
     * proxy is created.
     */
    private var channelId: String = ""

    /**
     * Shown from initialize until the server init response arrives.
     */
    private var loadingDialog: ScaleLoadingDialog? = null

    /**
     * Shown only while the server order request in charge is pending.
     */
    private var progressDialog: ScaleLoadingDialog? = null

    // ids读取重试次数
    private val retryCount = AtomicInteger(0)

    // id是否读取完成
    private val idsReady = AtomicBoolean(false)

    // 设备标识
    private var deviceId = ""
    /**
     * -1 means no cached type was read. Otherwise it holds the cached type code the handlers below
     * write: 0 for Google ad id, 1 for Android id, 4 for OAID.
     */
    private var idType = -1

    init {
        // The order matters: ensureProxy reads channelId, so swapping these two lines would create
        // the proxy with the default empty channel id.
        channelId = ParamsUtils.getChannelId(context)
        ensureProxy()
    }


    fun attachBaseContext(application: Application, context: Context) {
        // Retries proxy creation here in case SdkProxy.create returned null during construction.
        if (proxy == null) {
            proxy = ensureProxy()
        }
        // Logging, the common-parameter store and MMKV are set up before initDeviceId, which reads
        // MMKV and writes common params.
        Logger.initZap(application)
        CommSdkDrive.getInstance().initSdkDrive(application)
        MMKVManager.getInstance().init(application)

        // 初始化设备标识
        initDeviceId(application)

        // 初始化服务地址
        Host.initHostModel(application)

        // 初始化数据点埋点模块
        DataPoint.getInstance().install(application) { _, msg ->
            Logger.d(msg)
        }

        // The proxy receives this call last, after all shared modules are ready.
        SdkProxy.invoke("attachBaseContext", arrayOf(Application::class.java, Context::class.java), arrayOf(application, context))
    }

    fun initApplication(application: Application) {
        if (proxy == null) {
            proxy = ensureProxy()
        }
        // 初始化应用步骤埋点
        TraceEventManager.getInstance().init(application)
        SdkProxy.invoke("initApplication", arrayOf(Application::class.java), arrayOf(application))
    }

    /**
     * The callback gets 0 on success and -1 on any failure. The steps run in this order: proxy
     * check, config checks, common params, duplicate check, loading dialog, then waiting for the
     * device id.
     */
    fun initialize(activity: Activity, isLandscape:Boolean, callback: ICallback) {
        Logger.i("EYuanCommSdk initialize ...")
        CommSdkImpl.landscape = isLandscape
        // If the proxy is missing, the callback gets -1 and nothing else runs, not even the
        // duplicate-call check.
        if (checkProxyReady("initialize", callback)) return
        // Both codes come from the packaged properties file read by ParamsUtils. An empty value
        // ends initialize with -1 before any dialog is shown.
        if (TextUtils.isEmpty(ParamsUtils.getGcpCode(activity))) {
            Logger.e("初始化失败，参数异常，请检查yyxx_comm.properties中YYXX_GCP_CODE的值")
            callback.onResult(-1, "初始化失败，参数异常，请检查yyxx_comm.properties中YYXX_GCP_CODE的值")
            return
        }
        if (TextUtils.isEmpty(ParamsUtils.getGameCode(activity))) {
            Logger.e("初始化失败，参数异常，请检查yyxx_comm.properties中YYXX_GAME_CODE的值")
            callback.onResult(-1, "初始化失败，参数异常，请检查yyxx_comm.properties中YYXX_GAME_CODE的值")
            return
        }

        // These common params are refreshed on every call, including a repeated call that is
        // rejected below, because the initialized check comes after them.
        val screen = DensityUtils.getResolutionByFullScreen(activity)
        CommSdkDrive.getInstance().setCommParam("screen", screen)

        // aid and firebase_id are forwarded only when the device store holds a non-empty cached
        // value for them.
        val aid = MMKVManager.getInstance().deviceKV.decodeString("aid","")
        if (!TextUtils.isEmpty(aid)) {
            CommSdkDrive.getInstance().setCommParam("aid", aid!!)
        }
        val firebaseId = MMKVManager.getInstance().deviceKV.decodeString("firebase_id","")
        if (!TextUtils.isEmpty(firebaseId)) {
            CommSdkDrive.getInstance().setCommParam("firebase_id", firebaseId!!)
        }
        // 拦截重复调用
        if (initialized) {
            // initialized only becomes true after a successful server reply, so a call made after
            // a failed init passes this check and runs again.
            Logger.e("Sdk初始化已经执行，拦截此次调用")
            callback.onResult(-1, "Sdk初始化已经执行")
            return
        }
        // 展示loading弹窗
        showLoadingDialog(activity)
        // 再次检查设备id
        if (idsReady.get()) {
            // If id resolution has already finished (a cache hit or a fast lookup), initialization
            // starts at once on the calling thread.
            Logger.i("读取ids成功，开始初始化...")
            startInitialize(activity, isLandscape, callback)
        } else {
            Logger.e("还未读取到ids，将延迟初始化")
            // The flow is launched on the main dispatcher, where delay suspends the coroutine
            // rather than blocking the main thread.
            flow<Unit> {
                // The loop exits as soon as any id handler sets idsReady, and each pass waits one
                // second.
                while (!idsReady.get()) {
                    // 如果超过设定的延迟次数，则使用android_id
                    if (retryCount.get() < 5) {
                        // Example: if no id ever arrives, retryCount goes from 0 to 5 over five
                        // one-second waits (about 5 s), then the else branch takes over.
                        // retryCount is never reset, so a later initialize after a failed first
                        // one skips the waits.
                        Logger.d("还未读取到ids，延迟1s初始化")
                        delay(1 * 1000)
                        retryCount.getAndIncrement()
                    } else {
                        // Writes the same params, data point and cache entries as the Android-id
                        // branch of onOaidResult. A GAID or OAID result that arrives afterwards
                        // still overwrites the params and the cache; only its compareAndSet has no
                        // effect.
                        Logger.d("获取广告id失败，使用android id替代")
                        // 获取广告id失败，使用android id替代
                        CommSdkDrive.getInstance().setCommParam("device_id", DeviceInfoUtils.getAndroidDeviceId(activity))
                        CommSdkDrive.getInstance().setCommParam("id_type", "1")

                        // 打点上报android_id
                        DataPoint.getInstance().onDeviceIdRead(activity, 1, DeviceInfoUtils.getAndroidDeviceId(activity))

                        // 把设备id和类型写入本地
                        val kv = MMKVManager.getInstance().deviceKV
                        kv.encode("device_id", DeviceInfoUtils.getAndroidDeviceId(activity))
                        kv.encode("id_type", 1)

                        // 更改广告id状态
                        idsReady.compareAndSet(false, true)
                    }
                }
            }.onCompletion {
                // onCompletion also runs when the flow ends by cancellation or exception, so
                // startInitialize is reached in those cases too. retryCount here equals the number
                // of one-second waits.
                Logger.e("读取到ids，共延迟${retryCount}s初始化接口，将进行初始化...")
                startInitialize(activity, isLandscape, callback)
            }.launchIn(CoroutineScope(Dispatchers.Main))
        }
    }

    /**
     * A successful proxy login is not passed straight to the game. Its result string goes to
     * server verification, and UserVerifyCallback receives the game callback. A proxy failure
     * becomes -1 with the proxy's message.
     */
    fun login(activity: Activity, callback: ICallback) {
        if (checkProxyReady("login", callback)) return
        if (checkInitialized("login", callback)) return

        SdkProxy.invoke("login", arrayOf(Activity::class.java, ICallback::class.java), arrayOf(activity, object: ICallback{
            override fun onResult(code: Int, result: String) {
                if (code == 0) {
                    recordData(activity, EventData("app_login_success", null))
                    SdkRequest.getInstance().userVerify(activity, result, UserVerifyCallback(activity, this@CommSdkImpl, callback))
                } else {
                    callback.onResult(-1, result)
                }
            }
        }))
        // Recorded once the proxy call returns, whatever the login outcome.
        recordData(activity, EventData("app_show_login_page", null))
    }

    fun logout(activity: Activity, callback: ICallback) {
        if (checkProxyReady("logout", callback)) return
        if (checkInitialized("logout", callback)) return

        // LogoutCallback wraps the game callback, and the result handling happens inside that
        // class.
        SdkProxy.invoke("logout", arrayOf(Activity::class.java, ICallback::class.java), arrayOf(activity, LogoutCallback(callback)))

    }

    /**
     * The charge runs in steps: clone the charge info, create a server order behind a progress
     * dialog, copy the order fields onto the clone, then hand the clone to the proxy with
     * ChargeCallback.
     */
    fun charge(activity: Activity, chargeInfo: SdkChargeInfo, callback: ICallback) {
        if (checkProxyReady("charge", callback)) return
        if (checkInitialized("charge", callback)) return

        // Filling in order fields on a deep copy leaves the caller's SdkChargeInfo unchanged. A
        // null copy ends the charge with -1.
        val chargeInfoClone = BeanUtils.deepClone(chargeInfo)
        if (chargeInfoClone == null) {
            Logger.e("支付失败，支付信息对象拷贝过程异常")
            callback.onResult(-1, "支付失败，支付信息对象拷贝过程异常")
            return
        }
        val chargeCallback = ChargeCallback(activity, chargeInfoClone, callback)

        // 请求服务端订单
        showProgressDialog(activity)
        // The server result uses code 1 for success, unlike the 0 and -1 codes passed to game
        // callbacks.
        SdkRequest.getInstance().createOrder(activity, "", chargeInfoClone) {
            dismissProgressDialog(activity)
            if (it.code == 1 && !TextUtils.isEmpty(it.data)) {
                val json = JSONObject(it.data)
                // Missing keys fall back to "" for order_id and notify_url and to 1 for payment.
                // Example: {"order_id":"A1"} gives orderId "A1", channelNotifyUrl "" and payment
                // 1.
                chargeInfoClone.orderId = if (JsonUtils.hasJsonKey(json, "order_id")) json.getString("order_id") else ""
                chargeInfoClone.channelNotifyUrl = if (JsonUtils.hasJsonKey(json, "notify_url")) json.getString("notify_url") else ""
                chargeInfoClone.payment = if (JsonUtils.hasJsonKey(json, "payment")) json.getInt("payment") else 1

                // chargeCallback was built with the same clone, so it sees the order fields set
                // above.
                SdkProxy.invoke("charge", arrayOf(Activity::class.java, SdkChargeInfo::class.java, ICallback::class.java), arrayOf(activity, chargeInfoClone, chargeCallback))
            } else {
                // Any code other than 1, or empty data, ends the charge here, and the proxy is
                // never called.
                callback.onResult(-1, it.msg)
            }
        }
    }

    /**
     * Role calls report nothing back: the checks pass null callbacks, so a failed check only logs.
     */
    fun roleCreate(activity: Activity, roleInfo: SdkRoleInfo) {
        // 角色创建接口不处理回调
        if (checkProxyReady("roleCreate", null)) return
        if (checkInitialized("roleCreate", null)) return
        // 更新数据
        SdkLoginInfo.getInstance().currentRoleId = roleInfo.roleId
        // The shared SdkLoginInfo is updated before the server report and the proxy call.
        // enterGame and roleLevelUp repeat this same update.
        SdkLoginInfo.getInstance().currentRoleName = roleInfo.roleName
        SdkLoginInfo.getInstance().currentRoleLevel = roleInfo.roleLevel
        SdkLoginInfo.getInstance().currentServerId = roleInfo.serverId
        SdkLoginInfo.getInstance().currentServerName = roleInfo.serverName
        // 上报角色信息
        SdkRequest.getInstance().submitRoleData(activity, roleInfo, "createRole", RoleCreateCallback)
        // 角色创建
        SdkProxy.invoke("roleCreate", arrayOf(Activity::class.java, SdkRoleInfo::class.java), arrayOf(activity, roleInfo))
        // 角色创建埋点
        recordData(activity, EventData("app_create_role", null))
    }

    /**
     * 角色进游戏
     */
    fun enterGame(activity: Activity, roleInfo: SdkRoleInfo) {
        // The proxy method name is roleLauncher, not enterGame, and the proxy call is looked up by
        // this string.
        if (checkProxyReady("roleLauncher", null)) return
        if (checkInitialized("roleLauncher", null)) return
        // 更新数据
        SdkLoginInfo.getInstance().currentRoleId = roleInfo.roleId
        SdkLoginInfo.getInstance().currentRoleName = roleInfo.roleName
        SdkLoginInfo.getInstance().currentRoleLevel = roleInfo.roleLevel
        SdkLoginInfo.getInstance().currentServerId = roleInfo.serverId
        SdkLoginInfo.getInstance().currentServerName = roleInfo.serverName
        // 上报角色信息
        SdkRequest.getInstance().submitRoleData(activity, roleInfo, "enterGame", RoleLauncherCallback)

        // 角色进游戏
        SdkProxy.invoke("roleLauncher", arrayOf(Activity::class.java, SdkRoleInfo::class.java), arrayOf(activity, roleInfo))
        // 进游戏埋点
        recordData(activity, EventData("app_enter_game", null))
    }

    /**
     * 角色升级
     */
    fun roleLevelUp(activity: Activity, roleInfo: SdkRoleInfo) {
        // Unlike roleCreate and enterGame, level-up sends nothing to the server and records no
        // data point.
        if (checkProxyReady("roleLevelUp", null)) return
        if (checkInitialized("roleLevelUp", null)) return
        // 更新数据
        SdkLoginInfo.getInstance().currentRoleId = roleInfo.roleId
        SdkLoginInfo.getInstance().currentRoleName = roleInfo.roleName
        SdkLoginInfo.getInstance().currentRoleLevel = roleInfo.roleLevel
        SdkLoginInfo.getInstance().currentServerId = roleInfo.serverId
        SdkLoginInfo.getInstance().currentServerName = roleInfo.serverName

        // 角色升级
        SdkProxy.invoke("roleLevelUp", arrayOf(Activity::class.java, SdkRoleInfo::class.java), arrayOf(activity, roleInfo))
    }

    /**
     * 检查是否有退出界面
     */
    fun hasExitView(activity:Activity):Boolean {
        // Returns false, meaning no exit view, whenever the proxy is missing or initialization has
        // not succeeded.
        if (checkProxyReady("hasExitView", null)) return false
        if (checkInitialized("hasExitView", null)) return false
        return SdkProxy.invokeForResult("hasExitView", arrayOf(Activity::class.java), arrayOf(activity)) as Boolean
    }

    /**
     * 打开退出界面
     */
    fun openExitView(activity:Activity, callback: ICallback) {
        // The checks pass null, so the given callback is not invoked when the proxy is missing or
        // init has not succeeded.
        if (checkProxyReady("openExitView", null)) return
        if (checkInitialized("openExitView", null)) return
        return SdkProxy.invoke("openExitView", arrayOf(Activity::class.java, ICallback::class.java), arrayOf(activity, callback))
    }

    /**
     * 游戏步骤埋点接口
     */
    fun traceEvent(context: Context, sdkEvent: SdkEvent) {
        if (checkProxyReady("traceEvent", null)) return
        if (checkInitialized("traceEvent", null)) return
        // Handled by TraceEventManager alone, without involving the proxy.
        TraceEventManager.getInstance().trace(context, sdkEvent)
    }

    /**
     * 数据上报(用于数据平台回传的埋点数据，无需渠道返回数据)
     */
    fun recordEvent(context: Context, pn:String, pv:JSONObject?) {
        if (checkProxyReady("recordEvent", null)) return
        if (checkInitialized("recordEvent", null)) return
        // A null pv is recorded as the string "null", through Kotlin's toString on a nullable
        // value.
        recordData(context, EventData(pn, pv.toString()))
    }

    /**
     * 生命周期
     */
    fun onStart(activity: Activity) {
        // Lifecycle forwarding checks only the proxy, not initialized, so these calls reach the
        // proxy before and during initialize.
        if (checkProxyReady("onStart", null)) return
        SdkProxy.invoke("onStart", arrayOf(Activity::class.java), arrayOf(activity))
    }

    fun onRestart(activity: Activity) {
        if (checkProxyReady("onRestart", null)) return
        SdkProxy.invoke("onRestart", arrayOf(Activity::class.java), arrayOf(activity))
    }

    fun onResume(activity: Activity) {
        if (checkProxyReady("onResume", null)) return
        // In onResume, onPause and onDestroy, the trace manager is notified before the proxy.
        TraceEventManager.getInstance().onResume(activity)
        SdkProxy.invoke("onResume", arrayOf(Activity::class.java), arrayOf(activity))
    }

    fun onPause(activity: Activity) {
        if (checkProxyReady("onPause", null)) return
        TraceEventManager.getInstance().onPause(activity)
        SdkProxy.invoke("onPause", arrayOf(Activity::class.java), arrayOf(activity))
    }

    fun onStop(activity: Activity) {
        if (checkProxyReady("onStop", null)) return
        SdkProxy.invoke("onStop", arrayOf(Activity::class.java), arrayOf(activity))
    }

    fun onDestroy(activity: Activity) {
        if (checkProxyReady("onDestroy", null)) return
        TraceEventManager.getInstance().onDestroy()
        SdkProxy.invoke("onDestroy", arrayOf(Activity::class.java), arrayOf(activity))
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (checkProxyReady("onActivityResult", null)) return
        // Int::class.java is the primitive int type, so the parameter types are passed as
        // primitive int, not Integer.
        SdkProxy.invoke("onActivityResult", arrayOf(Activity::class.java, Int::class.java, Int::class.java, Intent::class.java), arrayOf(activity, requestCode, resultCode, data))
    }

    fun onNewIntent(activity: Activity, intent: Intent?) {
        if (checkProxyReady("onNewIntent", null)) return
        SdkProxy.invoke("onNewIntent", arrayOf(Activity::class.java, Intent::class.java), arrayOf(activity, intent))
    }

    /**
     * Reads the shared login info directly, with no proxy or init check.
     */
    fun getUserId():String {
        return SdkLoginInfo.getInstance().userId
    }

    /**
     * Creates the proxy at most once and returns the current one, which stays null if create
     * returned null.
     */
    private fun ensureProxy(): Any? {
        if (proxy == null) {
            proxy = SdkProxy.create(channelId)
        }
        return proxy
    }

    /**
     * The id is resolved in this order: cached id, else Google ad id, which falls back to OAID,
     * which falls back to the Android id. Every path ends by setting idsReady, and the non-cached
     * paths finish inside callbacks.
     */
    private fun initDeviceId(application: Application) {
        // 读取本地设备标识
        if (MMKVManager.getInstance().deviceKV.containsKey("id_type")
            && MMKVManager.getInstance().deviceKV.containsKey("device_id")) {
            // Both keys must exist; a cache holding only one of them is ignored and the lookup
            // starts over.
            idType = MMKVManager.getInstance().deviceKV.decodeInt("id_type", -1)
            deviceId = MMKVManager.getInstance().deviceKV.decodeString("device_id", "")!!
        }

        // 如果读取到本地广告id，直接使用
        if (idType >= 0 && !TextUtils.isEmpty(deviceId)) {
            // A cached id is reused only when its type is 0 or more and the id is non-empty.
            Logger.i("使用缓存的设备id，id_type: $idType, device_id: $deviceId")
            CommSdkDrive.getInstance().setCommParam("device_id", deviceId)
            CommSdkDrive.getInstance().setCommParam("id_type", idType.toString())
            // 打点上报
            DataPoint.getInstance().onDeviceIdRead(application, idType, deviceId)
            // compareAndSet only flips false to true, so a handler that runs later leaves the flag
            // set.
            idsReady.compareAndSet(false, true)
            return
        }
        // 初始化谷歌设备id
        GAIDUtils.initGoogleAdId(application) { code, msg ->
            onGaidResult(application, code, msg)
        }
    }

    private fun initMsaDeviceIds(application: Application) {
        // Called only from onGaidResult, when no usable Google ad id is available.
        MsaDeviceIdsHandler.initMsaDeviceIds(application) { code, msg, oaidMap ->
            onOaidResult(application, code, msg, oaidMap)
        }
    }

    /**
     * The proxy's result code is ignored: whatever it reports, initialization continues with the
     * server step.
     */
    private fun startInitialize(activity: Activity, isLandscape:Boolean, callback: ICallback) {
        SdkProxy.invoke("initialize", arrayOf(Activity::class.java, Boolean::class.java, ICallback::class.java), arrayOf(activity, isLandscape, object: ICallback {
            override fun onResult(code: Int, result: String) {
                initCommSdk(activity, callback)
            }
        }))
    }

    private fun initCommSdk(activity: Activity, callback: ICallback) {
        // Empty server data fails with -1 and leaves initialized false.
        SdkRequest.getInstance().initSdk(activity, "") {
            dismissLoadingDialog()
            if (TextUtils.isEmpty(it.data)) {
                callback.onResult(-1, "Sdk初始化失败")
                return@initSdk
            }
            // initialized follows the server code, where 1 means success. It is set before
            // self_config is handled, so a channel config is installed even when the code is not
            // 1.
            initialized = it.code == 1
            val jsonObject = JSONObject(it.data)
            // 获取渠道参数并设置
            if (JsonUtils.hasJsonKey(jsonObject, "self_config")) {
                // self_config is passed to the proxy as its raw string.
                SdkProxy.invoke("installConfig", arrayOf(Activity::class.java, String::class.java), arrayOf(activity,jsonObject.getString("self_config")))
            }

            if (initialized) {
                callback.onResult(0, "Sdk初始化成功")
            } else {
                callback.onResult(-1, "Sdk初始化失败")
            }
        }
    }

    fun showFloatBall(activity: Activity) {
        if (checkProxyReady("showFloatBall", null)) return
        if (checkInitialized("showFloatBall", null)) return
        SdkProxy.invoke("showFloatBall", arrayOf(Activity::class.java), arrayOf(activity))
    }

    /**
     * Returns true when the caller must stop, and the callback, if given, gets -1.
     */
    private fun checkProxyReady(function: String, callback: ICallback?): Boolean {
        if (proxy == null) {
            Logger.e("invoke $function error... SdkProxy is null")
            callback?.onResult(-1, "EYuanGameSdk 初始化失败")
            return true
        }
        return false
    }

    /**
     * Same contract: true means stop. initialized is only set in initCommSdk.
     */
    private fun checkInitialized(function: String, callback: ICallback?): Boolean {
        if (!initialized) {
            Logger.e("invoke $function error ... EYuanGameSdk initialized failed or not initialized yet")
            callback?.onResult(-1, "EYuanGameSdk 初始化失败或还未进行初始化")
            return true
        }
        return false
    }

    /**
     * Any dialog still open is dismissed first, so at most one loading dialog is held at a time.
     */
    private fun showLoadingDialog(context: Context) {
        loadingDialog?.apply {
            dismiss()
            loadingDialog = null
        }
        loadingDialog = ScaleLoadingDialog(context, "")
        loadingDialog?.show()
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.apply {
            dismiss()
            loadingDialog = null
        }
    }

    /**
     * Same pattern as showLoadingDialog, but tracked in its own field so the charge dialog is
     * independent of the init dialog.
     */
    private fun showProgressDialog(context: Context) {
        progressDialog?.apply {
            dismiss()
            progressDialog = null
        }
        progressDialog = ScaleLoadingDialog(context, "")
        progressDialog?.show()
    }

    private fun dismissProgressDialog(context: Context) {
        progressDialog?.apply {
            dismiss()
            progressDialog = null
        }
    }

    /**
     * All data points go through DataPoint, which is installed in attachBaseContext.
     */
    private fun recordData(context: Context, eventData: EventData) {
        DataPoint.getInstance().record(context, eventData)
    }

    /**
     * Unlike the role calls, this passes the callback to the checks, so it gets -1 when the proxy
     * or init is missing.
     */
    fun setOnFloatBallLogout(callback: ICallback) {
        if (checkProxyReady("setOnFloatBallLogout", callback)) return
        if (checkInitialized("setOnFloatBallLogout", callback)) return
        SdkProxy.invoke("setOnFloatBallLogout", arrayOf(ICallback::class.java), arrayOf(callback))
    }

    /**
     * A result of 0 means the Google ad id lookup completed; any other code goes straight to OAID.
     */
    private fun onGaidResult(application: Application, result: Int, data: String?) {
        if (result == 0) {
            // An empty ad id, or one equal to the fixed string compared here, is treated as
            // unusable and also falls back to OAID.
            if (!TextUtils.isEmpty(GAIDUtils.getGoogleAdid()) && GAIDUtils.getGoogleAdid() != "00000000-0000-0000-0000-000000000000") {
                Logger.i("谷歌框架可以访问，请求gaid")
                CommSdkDrive.getInstance().setCommParam("device_id", GAIDUtils.getGoogleAdid())
                CommSdkDrive.getInstance().setCommParam("id_type", "0")

                // 打点上报gaid
                DataPoint.getInstance().onDeviceIdRead(application, 0, GAIDUtils.getGoogleAdid())

                // 把设备id和类型写入本地
                val kv = MMKVManager.getInstance().deviceKV
                kv.encode("device_id", GAIDUtils.getGoogleAdid())
                // Type 0 marks a Google ad id in both the cache and the params.
                kv.encode("id_type", 0)

                // 更改广告id状态
                idsReady.compareAndSet(false, true)
            } else {
                Logger.i("谷歌框架可以访问，gaid被限制跟踪，尝试使用oaid")
                // 读取不到gaid，尝试使用oaid代替
                initMsaDeviceIds(application)
            }
        } else {
            Logger.e("谷歌框架不可访问，尝试使用oaid")
            // 谷歌框架不可用，则使用oaid代替
            initMsaDeviceIds(application)
        }
    }

    /**
     * Both branches end by setting idsReady, so the lookup chain always finishes here once it is
     * reached.
     */
    private fun onOaidResult(application: Application, code: Int, msg:String?, map: Map<*, *>?) {
        if (code == 0) {
            Logger.e("获取oaid成功，使用oaid替代")
            // 获取oaid
            CommSdkDrive.getInstance().setCommParam("device_id", MsaDeviceIdsHandler.oaid)
            CommSdkDrive.getInstance().setCommParam("id_type", "4")

            // 打点上报oaid
            DataPoint.getInstance().onDeviceIdRead(application, 4, MsaDeviceIdsHandler.oaid)

            // 把设备id和类型写入本地
            val kv = MMKVManager.getInstance().deviceKV
            kv.encode("device_id", MsaDeviceIdsHandler.oaid)
            // Type 4 marks an OAID.
            kv.encode("id_type", 4)
        } else {
            Logger.d("获取oaid失败，msg: $msg，使用android id替代")
            // 获取oaid失败，使用android id替代
            CommSdkDrive.getInstance().setCommParam("device_id", DeviceInfoUtils.getAndroidDeviceId(application))
            CommSdkDrive.getInstance().setCommParam("id_type", "1")

            // 打点上报android_id
            DataPoint.getInstance().onDeviceIdRead(application, 1, DeviceInfoUtils.getAndroidDeviceId(application))

            // 把设备id和类型写入本地
            val kv = MMKVManager.getInstance().deviceKV
            // Type 1 marks an Android id, the same value initialize writes after its retries run
            // out.
            kv.encode("device_id", DeviceInfoUtils.getAndroidDeviceId(application))
            kv.encode("id_type", 1)
        }

        // 更改广告id状态
        idsReady.compareAndSet(false, true)
    }
}
