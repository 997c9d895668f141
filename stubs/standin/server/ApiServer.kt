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

    // Line choice (LineListActivity): game zones, their nodes, and the nodes' UDP ping echo.
    /** A game zone: its id, Chinese and English names, and whether the server flags it recommended. */
    class Zone(val id: Int, val cnName: String, val enName: String, val recommended: Boolean = false)

    /** A node of the zone named [zone] (English name); it answers the UDP ping on [echoPort] if it [answers]. */
    class Node(val zone: String, val sid: Int, val name: String, val answers: Boolean = true)

    /** Game zones, in the server's order. */
    val zones = CopyOnWriteArrayList<Zone>()

    /** English name of the zone the server recommends, or null. */
    @Volatile
    var recommendArea: String? = null

    val nodes = CopyOnWriteArrayList<Node>()

    /** A UDP socket on loopback that sends every ping back as it came. */
    private val nodeEcho: java.net.DatagramSocket by lazy {
        java.net.DatagramSocket(InetSocketAddress("127.0.0.1", 0)).also { socket ->
            Thread {
                val buffer = ByteArray(1500)
                while (!socket.isClosed) runCatching {
                    val packet = java.net.DatagramPacket(buffer, buffer.size)
                    socket.receive(packet)
                    socket.send(packet)
                }
            }.apply { isDaemon = true }.start()
        }
    }

    val echoPort: Int get() = nodeEcho.localPort

    /** A bound UDP port that never answers, for the nodes that don't. */
    private val silentNode by lazy { java.net.DatagramSocket(InetSocketAddress("127.0.0.1", 0)) }

    private fun zoneList() = com.google.gson.Gson().toJson(mapOf("error_code" to 0,
        "recommend_area" to recommendArea, "recommend_area_cn" to zones.firstOrNull { it.enName == recommendArea }?.cnName,
        "game_server_list" to zones.map {
            mapOf("zone_id" to it.id, "zone_cn_name" to it.cnName, "zone_en_name" to it.enName, "is_recommend" to if (it.recommended) 1 else 0)
        }))

    /** The nodes of the zone the app asks for by its English name (acct_area). */
    private fun supportNodes(query: Map<String, String>): String {
        val area = query["acct_area"]
        val zone = zones.firstOrNull { it.enName == area }
        return com.google.gson.Gson().toJson(mapOf("error_code" to 0, "status" to 0, "data" to mapOf(
            "is_recommend_area" to if (area != null && area == recommendArea) 1 else 0,
            "node_area_info" to mapOf("area_name_cn" to zone?.cnName, "area_name_en" to area),
            "nodes" to nodes.filter { it.zone == area }.map {
                mapOf("sid" to it.sid, "name" to it.name, "sip" to "127.0.0.1", "udping_port" to if (it.answers) echoPort else silentNode.localPort,
                    "node_area_cn" to zone?.cnName, "node_area_en" to area)
            })))
    }

    private fun query(exchange: HttpExchange): Map<String, String> = exchange.requestURI.rawQuery.orEmpty().split('&')
        .filter { '=' in it }.associate {
            java.net.URLDecoder.decode(it.substringBefore('='), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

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
            path.endsWith("/api/common_bll/v1/game_zone_list") -> zoneList()
            path.endsWith("/api/client/get_support_node") -> supportNodes(query(exchange))
            else -> null
        }
        val bytes = (reply ?: "{\"error_code\":404,\"error_msg\":\"not found\"}").toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(if (reply == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun ok(data: String) = "{\"error_code\":0,\"error_msg\":\"\",\"data\":$data}"
}
