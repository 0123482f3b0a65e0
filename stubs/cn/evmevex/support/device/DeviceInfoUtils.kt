// Replacement for the maker's support library (not served): the calls this SDK makes, done for real.
package cn.evmevex.support.device

import android.content.Context
import android.provider.Settings

object DeviceInfoUtils {
    /**
     * The device's ANDROID_ID, "" when it has none.
     */
    fun getAndroidDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
