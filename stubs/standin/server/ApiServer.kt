package standin.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in of the app's backend HTTP API (the placeholder hosts *.example), which can't be had.
 * It runs on loopback and keeps its own state: the apps the accelerator supports, and the start-up
 * and click events the app reports. [LoopbackHosts] sends the code's placeholder hosts to it.
 */
object ApiServer {
    /** Package names of the apps the accelerator supports, in the server's order. */
    val supportedApps = CopyOnWriteArrayList<String>()

    /** Adverts by slot: slot name (the app's AdvertiseData.AdType) to its picture addresses. */
    val adverts = java.util.concurrent.ConcurrentHashMap<String, List<String>>()

    /** Bodies of the start-up and click events received, in order. */
    val events = CopyOnWriteArrayList<String>()

    // The update check (VersionUtil): the release the server offers, null for none, and its package.
    /** The app release the update check answers with; its package is served at [UPDATE_PACKAGE]. */
    @Volatile
    var release: Release? = null

    /** One release: its version name and build number, whether to remind and to force, its notes and package. */
    class Release(val version: String, val build: Int, val remind: Boolean, val forced: Boolean, val log: String, val apk: ByteArray)

    private const val UPDATE_PACKAGE = "/download/app_update.apk"

    private var server: HttpServer? = null

    /** Starts the server once and points the placeholder hosts at it; returns its port. */
    @JvmStatic
    @Synchronized
    fun start(): Int {
        server?.let { return it.address.port }
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { exchange -> exchange.use { answer(it) } }
        http.start()
        server = http
        LoopbackHosts.install(http.address.port)
        return http.address.port
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        if (path.endsWith(UPDATE_PACKAGE)) {
            val apk = release?.apk
            exchange.responseHeaders.add("Content-Type", "application/vnd.android.package-archive")
            exchange.sendResponseHeaders(if (apk == null) 404 else 200, apk?.size?.toLong() ?: -1)
            apk?.let { exchange.responseBody.write(it) }
            return
        }
        val reply = when {
            path.endsWith("/api/common_bll/v1/speedup_app") -> "{\"error_code\":0,\"count\":${supportedApps.size}," +
                supportedApps.joinToString(",", "\"app_info\":[", "]}") { "{\"app_package_name\":\"$it\"}" }
            path.endsWith("/api/common_bll/v1/client_advert") -> ok(adverts.entries.flatMap { (slot, pictures) ->
                pictures.map { "{\"adv_type\":\"$slot\",\"resource_uri\":\"$it\"}" }
            }.joinToString(",", "[", "]"))
            path.endsWith("/api/common_bll/v1/app_start_up") || path.endsWith("/api/common_bll/v1/app_click_event") -> {
                events.add(body)
                ok("null")
            }
            path.endsWith("/api/common_bll/v1/app_update") -> release.let { offered ->
                val type = exchange.requestURI.query.orEmpty().split('&').firstOrNull { it.startsWith("type=") }?.substringAfter('=')
                if (offered == null || type != "android") "{}" else com.google.gson.Gson().toJson(mapOf(
                    "client_type" to type, "app_version" to offered.version, "build_version" to offered.build,
                    "remind_update" to (if (offered.remind) 1 else 0), "constraint" to (if (offered.forced) 1 else 0),
                    "update_log" to offered.log, "target_size" to offered.apk.size,
                    "install_file_link" to "https://gateway.example$UPDATE_PACKAGE"))
            }
            else -> null
        }
        val bytes = (reply ?: "{\"error_code\":404,\"error_msg\":\"not found\"}").toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(if (reply == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun ok(data: String) = "{\"error_code\":0,\"error_msg\":\"\",\"data\":$data}"
}
