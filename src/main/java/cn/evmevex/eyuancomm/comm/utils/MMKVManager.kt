/*
 * init must come first: MMKV.initialize prepares storage, and reading the lateinit deviceKV before
 * init throws. Stored ids outlive the process, which InitializeTest relies on.
 */
package cn.evmevex.eyuancomm.comm.utils

import android.app.Application
import com.tencent.mmkv.MMKV

/**
 * 本地存储，deviceKV 保存设备标识（device_id、id_type）
 */
class MMKVManager private constructor() {
    companion object {
        private val instance = MMKVManager()

        @JvmStatic
        fun getInstance() = instance
    }

    lateinit var deviceKV: MMKV
        private set

    fun init(application: Application) {
        MMKV.initialize(application)
        deviceKV = MMKV.mmkvWithID("yyxx_device")
    }
}
