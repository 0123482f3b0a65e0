/*
 * Keeps one process-wide record of the logged-in user and the current role and server, reached
 * through getInstance. Callers set its public fields after login, send only uid and token through
 * toJsonString, and clear the record with reset. The holder object is created on first use of
 * getInstance, and every caller then shares and changes the same fields.
 */
package cn.evmevex.eyuancomm.comm.entity

import org.json.JSONException
import org.json.JSONObject

/**
 * 登录成功返回的用户信息
 *
 */
class SdkLoginInfo private constructor() {
    companion object {
        @JvmStatic
        fun getInstance(): SdkLoginInfo {
            return InstanceHolder.get()
        }

        /**
         * 静态内部类 保证线程安全
         **/
        private object InstanceHolder {
            private val sdkLoginInfo = SdkLoginInfo()

            fun get(): SdkLoginInfo {
                return sdkLoginInfo
            }
        }
    }

    /**
     * 用户Id
     */
    var userId = ""

    /**
     * 用户token
     */
    var token = ""

    /**
     * 是否注册用户
     */
    var isRegUser = false


    /**
     * 手机号码
     */
    var phoneNum = ""

    /**
     * 电子邮箱
     */
    var email = ""

    /**
     * 是否需要弹出绑定信息
     */
    var popup = 0

    /**
     * 是否需要显示公告
     */
    var notice = 0

    /**
     * 是否绑定了帐号
     */
    var hasBindAccount = false

    /**
     * 登录方式
     */
    var loginType = -1

    /**
     * 当前角色ID
     */
    var currentRoleId = ""

    /**
     * 当前角色昵称
     */
    var currentRoleName = ""

    /**
     * 当前角色等级
     */
    var currentRoleLevel = ""

    /**
     * 当前区服ID
     */
    var currentServerId = ""

    /**
     * 当前区服名称
     */
    var currentServerName = ""

    /**
     * Puts the login and role fields back to their starting values; popup and notice are not
     * assigned here, so they keep their last values.
     */
    fun reset() {
        userId = ""
        token = ""
        isRegUser = false
        phoneNum = ""
        email = ""
        hasBindAccount = false
        loginType = -1

        currentRoleId = ""
        currentRoleName = ""
        currentRoleLevel = ""
        currentServerId = ""
        currentServerName = ""
    }

    /**
     * If put throws JSONException, the stack trace is printed and the keys added so far are still
     * returned, so the result may be {} or hold only uid.
     */
    fun toJsonString(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("uid", userId)
            jsonObject.put("token", token)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonObject.toString()
    }

    /**
     * Leaves out popup and notice.
     */
    override fun toString(): String {
        return "SdkLoginInfo(userId='$userId', token='$token', isRegUser=$isRegUser, phoneNum='$phoneNum', " +
                "email='$email', hasBindAccount=$hasBindAccount, loginType=$loginType, currentRoleId='$currentRoleId', currentRoleName='$currentRoleName', " +
                "currentRoleLevel='$currentRoleLevel', currentServerId='$currentServerId', currentServerName='$currentServerName')"
    }


}
