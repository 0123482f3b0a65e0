// Replacement for the maker's support library (not served): the calls this SDK makes, done for real.
package cn.evmevex.support

import org.json.JSONObject

object JsonUtils {
    /**
     * True when the key is present with a value other than null.
     */
    fun hasJsonKey(json: JSONObject, key: String) = json.has(key) && !json.isNull(key)
}
