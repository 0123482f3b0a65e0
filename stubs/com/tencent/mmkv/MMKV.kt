// Replacement for Tencent's MMKV: the real one is served, but its native code is built for Android
// devices and cannot load under Robolectric. Each id is a properties file under files/mmkv, written on
// every encode.
package com.tencent.mmkv

import android.content.Context
import java.io.File
import java.util.Properties

class MMKV private constructor(private val file: File) {
    companion object {
        private var rootDir: File? = null

        @JvmStatic
        fun initialize(context: Context): String {
            val dir = File(context.filesDir, "mmkv").apply { mkdirs() }
            rootDir = dir
            return dir.path
        }

        @JvmStatic
        fun mmkvWithID(mmapID: String) = MMKV(File(checkNotNull(rootDir) { "MMKV is not initialized" }, mmapID))
    }

    private val values = Properties().apply { if (file.exists()) file.inputStream().use { load(it) } }

    fun containsKey(key: String) = values.containsKey(key)

    fun decodeInt(key: String, defaultValue: Int) = values.getProperty(key)?.toIntOrNull() ?: defaultValue

    fun decodeString(key: String, defaultValue: String?): String? = values.getProperty(key) ?: defaultValue

    fun encode(key: String, value: Int) = encode(key, value.toString())

    @Synchronized
    fun encode(key: String, value: String?): Boolean {
        if (value == null) values.remove(key) else values.setProperty(key, value)
        file.outputStream().use { values.store(it, null) }
        return true
    }
}
