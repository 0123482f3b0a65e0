/*
 * The first load caches its Properties, even an empty one after a read error, so the file is not
 * read again. getValue trims and gives "" for absent keys, so 'YYXX_GAME_CODE=game_demo ' reads as
 * 'game_demo'.
 */
package cn.evmevex.eyuancomm.comm.utils

import android.content.Context
import java.util.Properties

/**
 * 读取游戏 assets/yyxx_comm.properties 中的参数，文件只读一次
 */
object ParamsUtils {
    private const val FILE_NAME = "yyxx_comm.properties"

    private var properties: Properties? = null

    /**
     * internal so that tests can fetch the cached object and edit the values the SDK reads next.
     */
    internal fun load(context: Context): Properties {
        properties?.let { return it }
        val loaded = Properties()
        try {
            context.assets.open(FILE_NAME).reader(Charsets.UTF_8).use { loaded.load(it) }
        } catch (e: Exception) {
            Logger.e("读取${FILE_NAME}失败: $e")
        }
        properties = loaded
        return loaded
    }

    fun getValue(context: Context, key: String): String = load(context).getProperty(key, "").trim()

    fun getChannelId(context: Context) = getValue(context, "YYXX_CHANNEL_ID")

    fun getGcpCode(context: Context) = getValue(context, "YYXX_GCP_CODE")

    fun getGameCode(context: Context) = getValue(context, "YYXX_GAME_CODE")
}
