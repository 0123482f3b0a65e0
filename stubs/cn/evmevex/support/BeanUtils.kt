// Replacement for the maker's support library (not served): the calls this SDK makes, done for real.
package cn.evmevex.support

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

object BeanUtils {
    /**
     * A deep copy made by serialization; null when the copy fails.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Serializable> deepClone(obj: T): T? = try {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(obj) }
        ObjectInputStream(ByteArrayInputStream(bytes.toByteArray())).use { it.readObject() as T }
    } catch (e: Exception) {
        null
    }
}
