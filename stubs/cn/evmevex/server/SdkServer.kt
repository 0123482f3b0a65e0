// Stand-in for the SDK's server: a plain HTTP server on 127.0.0.1 that the example and the tests start.
// It answers each form POST with {"code", "msg", "data"}, code 1 for success, computing data from what
// it was sent.
package cn.evmevex.server

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

object SdkServer {
    private var server: HttpServer? = null

    private var baseUrl = ""

    private val orderCount = AtomicInteger()

    private val accounts = mutableSetOf<String>()

    @Synchronized
    fun start(port: Int) {
        if (server != null) return
        baseUrl = "http://127.0.0.1:$port"
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { exchange ->
                val params = exchange.requestBody.reader().readText().split("&").filter { it.contains("=") }
                    .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
                val bytes = answer(exchange.requestURI.path, params).toString().toByteArray()
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }
    }

    private fun answer(path: String, p: Map<String, String>): JSONObject {
        val game = p["game_code"].orEmpty()
        if (game.isEmpty() || p["gcp_code"].isNullOrEmpty()) return reply(0, "game_code or gcp_code missing", null)
        return when (path) {
            "/sdk/init" -> reply(1, "ok", JSONObject().put("self_config",
                JSONObject().put("game_code", game).put("channel_id", p["channel_id"]).put("screen", p["screen"]).toString()))
            "/user/verify" -> verify(game, p)
            "/order/create" -> order(game, p)
            "/role/submit" ->
                if (p["role_id"].isNullOrEmpty()) reply(0, "role_id missing", null)
                else reply(1, "ok", JSONObject().put("type", p["type"]).put("role_id", p["role_id"]).put("role_level", p["role_level"]))
            else -> reply(0, "unknown path $path", null)
        }
    }

    private fun verify(game: String, p: Map<String, String>): JSONObject {
        val channel = try { JSONObject(p["channel_data"].orEmpty()) } catch (e: Exception) { JSONObject() }
        val account = channel.optString("account")
        val session = channel.optString("session")
        if (account.isEmpty() || session.isEmpty()) return reply(0, "channel account not verified", null)
        val uid = sha256("$game/$account").take(10)
        val user = JSONObject()
            .put("uid", uid)
            .put("token", sha256("$uid/$session/${p["device_id"]}").take(32))
            .put("is_reg_user", synchronized(accounts) { accounts.add(account) })
            .put("login_type", 1)
        return reply(1, "ok", user)
    }

    private fun order(game: String, p: Map<String, String>): JSONObject {
        val amount = p["amount"]?.toIntOrNull() ?: 0
        if (amount <= 0 || p["product_id"].isNullOrEmpty()) return reply(0, "product_id or amount invalid", null)
        val order = JSONObject()
            .put("order_id", "$game-${orderCount.incrementAndGet()}-${p["product_id"]}")
            .put("notify_url", "$baseUrl/notify/${p["channel_id"]}")
            .put("payment", 1)
        return reply(1, "ok", order)
    }

    private fun reply(code: Int, msg: String, data: JSONObject?) = JSONObject().put("code", code).put("msg", msg).put("data", data)

    private fun sha256(text: String) =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
