/*
 * Holds at most one channel object, made by create through its no-argument constructor, and calls
 * its public methods by name through reflection. Until a create succeeds, every invoke does
 * nothing and returns null. A method the channel lacks, or an exception thrown inside it, is
 * logged and also gives null, so null cannot tell failure from a void method.
 */
package cn.evmevex.eyuancomm.comm.impl

import cn.evmevex.eyuancomm.comm.utils.Logger
import java.lang.reflect.InvocationTargetException

/**
 * 渠道SDK代理：渠道类为 cn.evmevex.channel.<渠道ID>.ChannelSdk，无参构造，方法通过反射调用
 */
object SdkProxy {
    private var channel: Any? = null

    /**
     * 找不到渠道类时返回 null
     */
    fun create(channelId: String): Any? {
        // Each create replaces the held channel, with null on failure; InitializeTest calls
        // create("demo") again after trying an unknown id.
        channel = try {
            Class.forName("cn.evmevex.channel.$channelId.ChannelSdk").getDeclaredConstructor().newInstance()
        } catch (e: Exception) {
            Logger.e("渠道SDK加载失败，channelId: $channelId, $e")
            null
        }
        return channel
    }

    fun invoke(name: String, types: Array<out Class<*>>, args: Array<out Any?>) {
        invokeForResult(name, types, args)
    }

    fun invokeForResult(name: String, types: Array<out Class<*>>, args: Array<out Any?>): Any? {
        val target = channel ?: return null
        return try {
            target.javaClass.getMethod(name, *types).invoke(target, *args)
        } catch (e: InvocationTargetException) {
            Logger.e("渠道方法 $name 异常: ${e.targetException}")
            null
        } catch (e: ReflectiveOperationException) {
            Logger.e("渠道不支持方法 $name: $e")
            null
        }
    }
}
