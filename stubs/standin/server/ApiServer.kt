package standin.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in of the app's backend HTTP API (the placeholder hosts *.example, and the coverage
 * build's upload address), which can't be had.
 * It runs on loopback and keeps its own state: the apps the accelerator supports, the adverts, the
 * members and their memberships, the login QR codes, the game zones and their nodes (whose UDP ping
 * it answers), the members' accelerator passwords, the packages on sale with their orders and QR pay
 * codes, the log and coverage files uploaded, the update release, and the start-up and click
 * events the app reports. [LoopbackHosts] sends the code's placeholder hosts to it.
 */
object ApiServer {
    /** Package names of the apps the accelerator supports, in the server's order. */
    val supportedApps = CopyOnWriteArrayList<String>()

    /** An advert: its picture, and where a click leads (the app's redirect way and content). */
    class Advert(val picture: String, val redirectWay: String? = null, val redirectContent: String? = null)

    /** Adverts by slot: slot name (the app's AdvertiseData.AdType) to its adverts. */
    val adverts = java.util.concurrent.ConcurrentHashMap<String, List<Advert>>()

    /** Bodies of the start-up and click events received, in order. */
    val events = CopyOnWriteArrayList<String>()

    /**
     * A member of the service: its name, its membership label with the expiry in epoch seconds
     * (none when it never bought one), and how many orders it has paid.
     */
    class Member(val uid: String, val name: String, var label: String? = null, var expireAt: Long? = null, var buyCount: Int = 0)

    /** The members, by their login credential. */
    val members = java.util.concurrent.ConcurrentHashMap<String, Member>()

    /**
     * A login QR code: its state (wait_scan, wait_auth once the phone scanned it, success once the
     * phone authorised it, with the member's fresh credential, or expired).
     */
    class QrCode(val id: String, @Volatile var state: String = "wait_scan", @Volatile var credential: String? = null)

    /** The login QR codes, oldest first. */
    val qrCodes = CopyOnWriteArrayList<QrCode>()

    private val qrStatePath = Regex(".*/api/common_bll/v1/qrcode/([^/]+)/state")

    /** The phone scans the code: it waits for the phone's authorisation. */
    fun scanQrCode(qrcode: String) {
        qrCodes.firstOrNull { it.id == qrcode && it.state == "wait_scan" }?.state = "wait_auth"
    }

    /**
     * The phone authorises a scanned code for a new member named [name], who gets a fresh
     * credential; returns it, or null when the code was not waiting for authorisation.
     */
    fun authoriseQrCode(qrcode: String, name: String): String? {
        val code = qrCodes.firstOrNull { it.id == qrcode && it.state == "wait_auth" } ?: return null
        val credential = UUID.randomUUID().toString()
        members[credential] = Member(UUID.randomUUID().toString().take(8), name)
        code.credential = credential
        code.state = "success"
        return credential
    }

    /** The code's time runs out. */
    fun expireQrCode(qrcode: String) {
        qrCodes.firstOrNull { it.id == qrcode && it.state != "success" }?.state = "expired"
    }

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

    /**
     * The nodes of the zone the app asks for by its English name (acct_area); an area that names no
     * zone (the smart start names the app) gets every node, for the SDK to rank by ping.
     */
    private fun supportNodes(query: Map<String, String>): String {
        val area = query["acct_area"]
        val zone = zones.firstOrNull { it.enName == area }
        return com.google.gson.Gson().toJson(mapOf("error_code" to 0, "status" to 0, "data" to mapOf(
            "is_recommend_area" to if (area != null && area == recommendArea) 1 else 0,
            "node_area_info" to mapOf("area_name_cn" to zone?.cnName, "area_name_en" to area),
            "nodes" to nodes.filter { zone == null || it.zone == area }.map {
                mapOf("sid" to it.sid, "name" to it.name, "sip" to "127.0.0.1", "udping_port" to if (it.answers) echoPort else silentNode.localPort,
                    "support_protocol" to "udp", "node_area_cn" to zones.firstOrNull { z -> z.enName == it.zone }?.cnName, "node_area_en" to it.zone)
            })))
    }

    private fun query(exchange: HttpExchange): Map<String, String> = form(exchange.requestURI.rawQuery)

    // Acceleration (the SDK's TV flow): the game account permission and the members' accelerator passwords.
    private val accDetailPath = Regex(".*/api/common_bll/v1/[^/]+/tv_acct_detail")
    private val memberPwdPath = Regex(".*/api/common_bll/v1/members/([^/]+)/pwd")

    /** The accelerator account password of each member, by uid, made when the SDK first asks for it. */
    val accPasswords = java.util.concurrent.ConcurrentHashMap<String, String>()

    /** Whether the member's membership runs now: it has a label whose expiry is still ahead. */
    fun hasMembership(member: Member) = member.label != null && (member.expireAt ?: 0) > System.currentTimeMillis() / 1000

    /**
     * The game account permission (a member with a running membership has it), and the member's
     * accelerator password, 3DES-ECB encrypted (zero-padded, no padding scheme) under the first 16 hex
     * digits of the MD5 of its uid, a two-key triple DES key, in hex.
     */
    private fun acceleration(exchange: HttpExchange, path: String) {
        val member = exchange.requestHeaders.getFirst("Login-Credential")?.let { members[it] }
            ?: return send(exchange, 401, "{\"error_code\":401,\"error_msg\":\"login expired\"}")
        if (accDetailPath.matches(path)) return send(exchange, 200, "{\"error_code\":0,\"game_acct_permission\":${hasMembership(member)}}")
        if (memberPwdPath.find(path)!!.groupValues[1] != member.uid) return send(exchange, 403, "{\"error_code\":403,\"error_msg\":\"not this member\"}")
        val password = accPasswords.getOrPut(member.uid) { UUID.randomUUID().toString().take(12) }.toByteArray()
        val md5 = java.security.MessageDigest.getInstance("MD5").digest(member.uid.toByteArray())
        val key = md5.joinToString("") { "%02x".format(it) }.take(16).toByteArray()
        val cipher = javax.crypto.Cipher.getInstance("DESede/ECB/NoPadding")
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, javax.crypto.spec.SecretKeySpec(key + key.copyOf(8), "DESede"))
        val crypto = cipher.doFinal(password.copyOf((password.size + 7) / 8 * 8))
        send(exchange, 200, "{\"error_code\":0,\"member_name\":\"${member.name}\",\"crypto_pwd\":\"${crypto.joinToString("") { "%02x".format(it) }}\"}")
    }

    // The update check (VersionUtil): the release the server offers, null for none, and its package.
    /** The app release the update check answers with; its package is served at [UPDATE_PACKAGE]. */
    @Volatile
    var release: Release? = null

    /** One release: its version name and build number, whether to remind and to force, its notes and package. */
    class Release(val version: String, val build: Int, val remind: Boolean, val forced: Boolean, val log: String, val apk: ByteArray)

    private const val UPDATE_PACKAGE = "/download/app_update.apk"

    private var server: HttpServer? = null

    /**
     * Starts the server once and points the placeholder hosts at it, again on each call, since
     * another class loader of this JVM may have pointed them at its own copy; returns its port.
     */
    @JvmStatic
    @Synchronized
    fun start(): Int {
        val http = server ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also {
            it.createContext("/") { exchange -> exchange.use { answer(it) } }
            it.start()
            server = it
        }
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
            path.endsWith("/api/common_bll/v1/client_advert") -> ok(com.google.gson.Gson().toJson(adverts.entries.flatMap { (slot, list) ->
                list.map { mapOf("adv_type" to slot, "resource_uri" to it.picture, "redirect_way" to it.redirectWay,
                    "redirect_content" to it.redirectContent) }
            }))
            path.endsWith("/api/common_bll/v1/app_start_up") || path.endsWith("/api/common_bll/v1/app_click_event") -> {
                events.add(body)
                ok("null")
            }
            path.endsWith("/api/common_bll/v2/member/login_status") -> {
                val credential = exchange.requestHeaders.getFirst("Login-Credential")
                credential?.let { members[it] }?.let { loginStatus(credential, it) }
                    ?: return send(exchange, 401, "{\"error_code\":401,\"error_msg\":\"login expired\"}")
            }
            path.endsWith("/api/common_bll/v1/qrcode/login") -> {
                val code = QrCode(UUID.randomUUID().toString().replace("-", ""))
                qrCodes.add(code)
                "{\"error_code\":0,\"qrcode\":\"${code.id}\",\"link\":\"https://app.example/login?qrcode=${code.id}\",\"state\":\"${code.state}\"}"
            }
            qrStatePath.matches(path) -> {
                val id = qrStatePath.find(path)!!.groupValues[1]
                qrCodes.firstOrNull { it.id == id }?.let { code ->
                    "{\"error_code\":0,\"state\":\"${code.state}\",\"login_credential\":${code.credential?.let { "\"$it\"" }}}"
                } ?: return send(exchange, 404, "{\"error_code\":404,\"error_msg\":\"no such qrcode\"}")
            }
            path.endsWith("/api/common_bll/v1/game_zone_list") -> zoneList()
            path.endsWith("/api/client/get_support_node") -> supportNodes(query(exchange))
            path.endsWith("/api/common_bll/v1/app_update") -> release.let { offered ->
                val type = query(exchange)["type"]
                if (offered == null || type != "android") "{}" else com.google.gson.Gson().toJson(mapOf(
                    "client_type" to type, "app_version" to offered.version, "build_version" to offered.build,
                    "remind_update" to (if (offered.remind) 1 else 0), "constraint" to (if (offered.forced) 1 else 0),
                    "update_log" to offered.log, "target_size" to offered.apk.size,
                    "install_file_link" to "https://gateway.example$UPDATE_PACKAGE"))
            }
            path.endsWith("/api/common_bll/v1/external/all_log/action/upload") -> {
                logUploads.add(LogUpload(exchange.requestHeaders.getFirst("Login-Credential"),
                    parts(body, exchange.requestHeaders.getFirst("Content-Type")).orEmpty()))
                "{\"error_code\":0}"
            }
            path.endsWith("/api/guide_dog/cov/upload/android_upload/") -> {
                coverageUploads.add(CoverageUpload(exchange.requestHeaders.getFirst("auth-token"),
                    parts(body, exchange.requestHeaders.getFirst("Content-Type")).orEmpty()))
                "{\"error_code\":0}"
            }
            path.startsWith("/api/order_bll/v1/") -> return order(exchange, path.removePrefix("/api/order_bll/v1/"), body)
            path.endsWith("/api/common_bll/v1/external/ntp_time") -> "{\"error_code\":0,\"timestamp\":${System.currentTimeMillis() / 1000}}"
            accDetailPath.matches(path) || memberPwdPath.matches(path) -> return acceleration(exchange, path)
            else -> null
        }
        send(exchange, if (reply == null) 404 else 200, reply ?: "{\"error_code\":404,\"error_msg\":\"not found\"}")
    }

    /** The member's account as the login status returns it: flat, with its duration account. */
    private fun loginStatus(credential: String, member: Member): String {
        val label = member.label
        val duration = if (label == null) "[]"
            else "[{\"duration_type\":\"$label\",\"status\":\"1\",\"duration_expire_at\":\"${member.expireAt}\"}]"
        return "{\"error_code\":0,\"uid\":\"${member.uid}\",\"member_name\":\"${member.name}\"," +
            "\"login_credential\":\"$credential\",\"duration_account\":$duration," +
            "\"equities\":{\"label\":${label?.let { "\"$it\"" }}},\"expand\":{\"nickname\":\"${member.name}\",\"buy_count\":${member.buyCount}}}"
    }

    private fun send(exchange: HttpExchange, status: Int, reply: String) {
        val bytes = reply.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun ok(data: String) = "{\"error_code\":0,\"error_msg\":\"\",\"data\":$data}"

    // The purchase screens: packages, orders and QR pay codes.

    /**
     * A package on sale: its sale channel (6 the QR purchase page, 7 the Dangbei page), the
     * membership label it sells (the duration type) and the days a payment adds to it.
     */
    class Package(val id: Int, val name: String, val price: Float, val days: Int, val saleChannel: Int,
                  val label: String = "Y-VIP", val saleType: String = "new", val thirdProductId: String = "")

    /** The packages on sale, in the server's order. */
    val packages = CopyOnWriteArrayList<Package>()

    /**
     * An order of a member (by credential) for a package, with its QR pay code when it was made for
     * the QR page. Status as the QR status reports it: 0 waiting, 2 paid.
     */
    class Order(val id: String, val credential: String, val pkg: Package, val qrCode: String?) {
        @Volatile var status = 0
    }

    /** The orders, by order id. */
    val orders = java.util.concurrent.ConcurrentHashMap<String, Order>()

    /**
     * The payment that the user's phone makes for the order of [qrCode]: marks it paid and adds the
     * package's days to its member's membership, counting the purchase. Only a test calls it; no
     * order is paid otherwise. Returns false for an unknown or paid code.
     */
    @JvmStatic
    fun payQrOrder(qrCode: String): Boolean {
        val order = orders.values.firstOrNull { it.qrCode == qrCode && it.status != 2 } ?: return false
        val member = members[order.credential] ?: return false
        order.status = 2
        val now = System.currentTimeMillis() / 1000
        member.expireAt = maxOf(now, member.expireAt?.takeIf { member.label == order.pkg.label } ?: 0) + order.pkg.days * 86_400L
        member.label = order.pkg.label
        member.buyCount++
        return true
    }

    /** The order_bll branch: packages are public, QR codes and orders need a member. */
    private fun order(exchange: HttpExchange, path: String, body: String) {
        val query = form(exchange.requestURI.rawQuery)
        val headers = exchange.requestHeaders
        // The requester posts its forms as multipart form data.
        val fields = parts(body, headers.getFirst("Content-Type")) ?: form(body)
        val credential = headers.getFirst("QyUserToken") ?: headers.getFirst("Login-Credential")
        val gson = com.google.gson.Gson()
        if (path == "packages") {
            val list = packages.filter { it.saleChannel.toString() == query["sale_channel"] &&
                (query["duration_type"] == null || it.label == query["duration_type"]) }
            return send(exchange, 200, gson.toJson(mapOf("error_code" to 0, "packages" to list.map {
                mapOf("package_id" to it.id, "package_name" to it.name, "package_desc" to "${it.days}",
                    "package_detail_desc" to "${it.days} days of ${it.label}", "sale_amount" to it.price,
                    "package_show_price" to "%.1f".format(it.price), "package_sale_type" to it.saleType,
                    "third_product_id" to it.thirdProductId, "mark_desc" to "", "corner_mark" to "",
                    "is_sub" to 0, "show_underscore" to "")
            })))
        }
        Regex("qr/([^/]+)/status").matchEntire(path)?.let { match ->
            val order = orders.values.firstOrNull { it.qrCode == match.groupValues[1] }
                ?: return send(exchange, 404, "{\"error_code\":404,\"error_msg\":\"no such qr code\"}")
            return send(exchange, 200, gson.toJson(mapOf("error_code" to 0, "order_id" to order.id, "qr_status" to order.status)))
        }
        if (credential == null || members[credential] == null) {
            return send(exchange, 401, "{\"error_code\":401,\"error_msg\":\"login expired\"}")
        }
        val pkg = packages.firstOrNull { it.id.toString() == fields["package_id"] && it.saleType == fields["package_sale_type"] }
            ?: return send(exchange, 404, "{\"error_code\":404,\"error_msg\":\"no such package\"}")
        val id = java.util.UUID.randomUUID().toString().replace("-", "")
        send(exchange, 200, when (path) {
            "qr" -> {
                val order = Order(id, credential, pkg, "qr$id").also { orders[id] = it }
                gson.toJson(mapOf("error_code" to 0, "qr_code" to order.qrCode, "qr_url" to "https://pay.example/qr/${order.qrCode}"))
            }
            "orders/action/create" -> {
                orders[id] = Order(id, credential, pkg, null)
                gson.toJson(mapOf("error_code" to 0,
                    "order_detail" to mapOf("order_id" to id, "package_id" to "${pkg.id}", "package_name" to pkg.name,
                        "package_desc" to "${pkg.days}", "tpl_package_id" to pkg.thirdProductId),
                    "pay_detail" to gson.toJson(mapOf("pay_no" to "pay$id", "package_price" to pkg.price))))
            }
            else -> return send(exchange, 404, "{\"error_code\":404,\"error_msg\":\"not found\"}")
        })
    }

    /** The fields of a multipart form, a file's content under its field name; null for another body. */
    private fun parts(body: String, contentType: String?): Map<String, String>? {
        if (contentType?.startsWith("multipart/form-data") != true) return null
        return body.split("--" + contentType.substringAfter("boundary=")).mapNotNull { part ->
            val name = Regex("name=\"([^\"]+)\"").find(part.substringBefore("\r\n\r\n"))?.groupValues?.get(1)
            name?.let { it to part.substringAfter("\r\n\r\n").removeSuffix("\r\n") }
        }.toMap()
    }

    // The user centre's log upload.

    /**
     * A log file uploaded: the uploader's login credential (blank when logged out) and the form's
     * fields, the file's content under "file".
     */
    class LogUpload(val credential: String?, val fields: Map<String, String>)

    /** The log files uploaded, in order. */
    val logUploads = CopyOnWriteArrayList<LogUpload>()

    // The coverage build's upload (jacoco/NetUtil) to the coverage server's address.

    /** A coverage file uploaded: the auth-token header and the form's fields, the file's content under "origin_file". */
    class CoverageUpload(val authToken: String?, val fields: Map<String, String>)

    /** The coverage files uploaded, in order. */
    val coverageUploads = CopyOnWriteArrayList<CoverageUpload>()

    /** The fields of a URL-encoded form or query. */
    private fun form(text: String?): Map<String, String> = text.orEmpty().split("&").filter { "=" in it }.associate {
        val (key, value) = it.split("=", limit = 2)
        java.net.URLDecoder.decode(key, "UTF-8") to java.net.URLDecoder.decode(value, "UTF-8")
    }
}
