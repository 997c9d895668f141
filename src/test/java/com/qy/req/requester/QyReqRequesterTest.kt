/*
 * Exercises QyReqRequester.execReqApiRequest for GET, JSON and form POST, PUT, DELETE, upload,
 * download and gateway calls against an HttpServer on loopback. The server's one handler records
 * each request as a Seen and answers according to the path. setUp starts the server and
 * initializes the requester singleton with the server's address as base URL. The token,
 * backup-domain and listener tests undo their changes within the test. A Callback stores what
 * onSuccess or onFailure received, and await idles the main looper until it is set.
 */
package com.qy.req.requester

import android.os.Looper
import com.qy.req.requester.bean.QyReqOnceRequestBean
import com.qy.req.requester.listener.QyReqRequesterAllCallback
import com.qy.req.requester.listener.QyReqRequesterStateListener
import com.qy.req.requester.listener.QyReqRequesterTrackEventListener
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The requester's jobs through execReqApiRequest, against an HTTP server on loopback.
 */
@RunWith(RobolectricTestRunner::class)
class QyReqRequesterTest {
    /** One request as the server saw it. */
    class Seen(val method: String, val path: String, val query: String?, val contentType: String?, val token: String?, val body: String,
               val signature: String? = null)

    /**
     * Copy-on-write because the server thread adds to it while the test thread reads it.
     */
    private val seen = CopyOnWriteArrayList<Seen>()
    private lateinit var server: HttpServer
    private lateinit var base: String
    /**
     * A singleton, so init in setUp and any token or listener a test sets carry over to the next
     * test unless undone.
     */
    private val requester = QyReqRequester.getInstance()

    /** What a callback received: the text or error, the code, the flag and the extra data. */
    private class Result(val ok: Boolean, val text: String?, val code: Int, val flag: Any?, val extra: Any?)

    /**
     * onFailure returns reportErr to the requester. httpErrorReachesOnFailureWithCodeAndFlag sets
     * it to true.
     */
    private inner class Callback(private val reportErr: Boolean = false) : QyReqRequesterAllCallback {
        var result: Result? = null
        override fun onSuccess(data: String?, reqFlagParam: Any?, resExtendData: Any?) {
            // The 200 is fixed here. It is not the server's status code.
            result = Result(true, data, 200, reqFlagParam, resExtendData)
        }

        override fun onFailure(errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            result = Result(false, errMsg, httpCode, reqFlagParam, null)
            return reportErr
        }
    }

    @Before
    fun setUp() {
        // With no executor set, the handler runs on the server's own thread, one request at a
        // time.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange: HttpExchange ->
            val body = exchange.requestBody.readBytes()
            val uri = exchange.requestURI
            seen.add(Seen(exchange.requestMethod, uri.path, uri.rawQuery, exchange.requestHeaders.getFirst("Content-Type"),
                exchange.requestHeaders.getFirst("QyUserToken"), String(body), exchange.requestHeaders.getFirst("x-ca-signature")))
            // /fail answers 500, /coded answers 200 with an error_code in JSON, and /file.bin
            // sends five raw bytes, including 0 and -1. Every other path echoes the method, so
            // tests can check which verb was sent.
            val (code, reply) = when (uri.path) {
                "/fail" -> 500 to "server broke".toByteArray()
                "/coded" -> 200 to "{\"error_code\":401}".toByteArray()
                "/file.bin" -> 200 to byteArrayOf(1, 2, 3, 0, -1)
                else -> 200 to "ok:${exchange.requestMethod}".toByteArray()
            }
            // The exact length of the reply, so the client reads the whole body.
            exchange.sendResponseHeaders(code, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
        // "error_code" is the key later read from JSON bodies. base is the base URL that relative
        // links are resolved against.
        requester.init(RuntimeEnvironment.getApplication(), false, "error_code", null, false, base, "test-agent")
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    /** Runs the main looper until [condition] holds, for ten seconds at most. */
    private fun idleUntil(condition: () -> Boolean) {
        // Does not fail on timeout. await throws instead when no result arrived.
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** Runs the main looper until the callback has its result. */
    private fun await(callback: Callback): Result {
        idleUntil { callback.result != null }
        return callback.result ?: throw AssertionError("no callback")
    }

    @Test
    fun getSendsParamsAndTokenToTheBaseUrl() {
        // The token should arrive in the QyUserToken header.
        requester.updateQyUserToken("tok-1")
        val callback = Callback()
        // A relative link, joined to the base from init.
        requester.execReqApiRequest(link = "/api/list", QyReqRequester.ReqNetType.GetByNormal, params = mapOf("game_id" to "7"), cacMinu = false, callback = callback)
        val result = await(callback)
        assertEquals("ok:GET", result.text)
        assertEquals("game_id=7", seen.single().query)
        assertEquals("tok-1", seen.single().token)
        // Clears the token so later tests on the singleton send none.
        requester.updateQyUserToken(null, null)
    }

    @Test
    fun getParamValueArrivesWhole() {
        val callback = Callback()
        requester.execReqApiRequest("$base/api/find", QyReqRequester.ReqNetType.GetByNormal, mapOf("q" to "a&b=c d"), callback = callback)
        assertEquals("ok:GET", await(callback).text)
        // Splitting on raw & and = leaves a single pair only if the value's &, = and space were
        // percent-encoded.
        val pairs = seen.single().query!!.split("&").map { pair -> pair.split("=").map { URLDecoder.decode(it, "UTF-8") } }
        assertEquals(listOf(listOf("q", "a&b=c d")), pairs)
    }

    @Test
    fun jsonPostAndPutKeepQuotesInValues() {
        for (type in listOf(QyReqRequester.ReqNetType.PostByNormal, QyReqRequester.ReqNetType.PutByNormal)) {
            val callback = Callback()
            requester.execReqApiRequest("$base/api/note", type, mapOf("text" to "say \"hi\""), callback = callback)
            await(callback)
            // The value parses back as JSON with its quotes intact.
            assertEquals("say \"hi\"", JSONObject(seen.last().body).getString("text"))
        }
    }

    @Test
    fun formPostSendsMultipartFields() {
        val callback = Callback()
        requester.execReqApiRequest("$base/api/order", QyReqRequester.ReqNetType.PostByForm, mapOf("package_id" to "9"), callback = callback)
        assertEquals("ok:POST", await(callback).text)
        val request = seen.single()
        // The boundary is taken from the Content-Type header and checked in every part.
        val boundary = request.contentType!!.substringAfter("boundary=")
        assertTrue(request.body, request.body.contains("--$boundary\r\nContent-Disposition: form-data; name=\"package_id\"\r\n\r\n9\r\n"))
        // The body must close with the closing boundary.
        assertTrue(request.body.endsWith("--$boundary--\r\n"))
    }

    @Test
    fun uploadSendsFileAndFields() {
        val callback = Callback()
        // The file name, its bytes and the field name are passed by position.
        QyReqRequester.instance.execReqApiRequest("$base/api/upload", QyReqRequester.ReqNetType.Upload, hashMapOf("owner" to "me"), hashMapOf("auth-token" to "t"),
            "cov.ec", "EC-DATA".toByteArray(), "origin_file", null, null, null, null, null, false, null, callback)
        assertEquals("ok:POST", await(callback).text)
        val body = seen.single().body
        assertTrue(body, body.contains("name=\"owner\"\r\n\r\nme\r\n"))
        assertTrue(body, body.contains("name=\"origin_file\";filename=\"cov.ec\"\r\nContent-Type:application/octet-stream\r\n\r\nEC-DATA\r\n"))
    }

    @Test
    fun downloadHandsOnLengthAndBytes() {
        val callback = Callback()
        requester.execReqApiRequest("$base/file.bin", QyReqRequester.ReqNetType.Download, null, callback = callback)
        // The extra data holds the length, then the bytes. The 0 and -1 must survive unchanged.
        val extra = await(callback).extra as List<*>
        assertEquals(5, extra[0])
        assertArrayEquals(byteArrayOf(1, 2, 3, 0, -1), extra[1] as ByteArray)
    }

    @Test
    fun putSendsJsonBody() {
        val callback = Callback()
        requester.execReqApiRequest("$base/api/item", QyReqRequester.ReqNetType.PutByNormal, mapOf("a" to "1"), callback = callback)
        assertEquals("ok:PUT", await(callback).text)
        // DELETE below also carries its params as a JSON body.
        assertEquals("{\"a\":\"1\"}", seen.single().body)
    }

    @Test
    fun deleteSendsJsonBody() {
        val callback = Callback()
        requester.execReqApiRequest("$base/api/item", QyReqRequester.ReqNetType.DeleteByNormal, mapOf("id" to "3"), callback = callback)
        assertEquals("ok:DELETE", await(callback).text)
        assertEquals("{\"id\":\"3\"}", seen.single().body)
    }

    @Test
    fun gatewayGetIsSigned() {
        // Reinitializes with a key and secret so the gateway call can be signed. setUp initializes
        // again before the next test.
        requester.init(RuntimeEnvironment.getApplication(), false, "error_code", null, false, base, "test-agent", null, "key-1", "secret-1", null)
        val callback = Callback()
        requester.execReqApiRequest("$base/api/gw", QyReqRequester.ReqNetType.GetByGateWay, mapOf("b" to "2", "a" to "1"), callback = callback)
        assertEquals("ok:GET", await(callback).text)
        // Only the header's presence is checked. The params are given out of order.
        assertTrue(seen.single().signature!!.isNotBlank())
    }

    @Test
    fun failureRetriesOverBackupDomainEachTime() {
        // A port that was just freed, so nothing listens on it and the first try fails.
        val deadPort = ServerSocket(0).use { it.localPort }
        requester.enableBackupDomainAbility(hashMapOf("http://localhost" to "main"), hashMapOf("main" to arrayListOf(base)))
        try {
            // A success on the backup clears the failure record, so a second failure retries too.
            for (round in 1..2) {
                val callback = Callback()
                requester.execReqApiRequest("http://localhost:$deadPort/api/line", QyReqRequester.ReqNetType.GetByNormal, mapOf("n" to "$round"), callback = callback)
                assertEquals("ok:GET", await(callback).text)
                // The retry keeps the original path and query.
                assertEquals("/api/line", seen.last().path)
                assertEquals("n=$round", seen.last().query)
            }
        } finally {
            // Disabled in finally, so later tests reach their hosts directly even if this one
            // fails.
            requester.disableBackupDomainAbility()
        }
    }

    @Test
    fun trackAndStateListenersSeeARequest() {
        val events = ArrayList<String>()
        var bean: QyReqOnceRequestBean? = null
        requester.setQyReqRequesterTrackEventListener1(object : QyReqRequesterTrackEventListener {
            override fun onQyOnceRequestEvent(requestUrl: String?, qyReqOnceRequestBean: QyReqOnceRequestBean?) {
                bean = qyReqOnceRequestBean
            }
        })
        requester.updateCommonReqRequesterStateListener(object : QyReqRequesterStateListener {
            override fun onQyReqRequesterRequestStart(loadingMsgStr: String?) { events.add("start:$loadingMsgStr") }
            override fun onQyReqRequesterRequestFinish(loadingMsgStr: String?) { events.add("finish:$loadingMsgStr") }
            override fun onQyReqRequesterRequestErrMsg(errMsg: String?) { events.add("err:$errMsg") }
        })
        try {
            val callback = Callback()
            // isShowLoading with "wait" should give one start and one finish carrying that text.
            requester.execReqApiRequest("$base/coded", QyReqRequester.ReqNetType.GetByNormal, null, loadingMsgStr = "wait", isShowLoading = true, callback = callback)
            await(callback)
            // The worker posts the loading state's end and the request event after the result.
            idleUntil { events.size == 2 && bean != null }
            assertEquals(listOf("start:wait", "finish:wait"), events)
            // The error-code key named at init is read from the JSON body.
            assertEquals(401, bean!!.error_code)
            assertEquals(200, bean!!.http_code)
            // The name is taken from the path, here "/coded".
            assertEquals("coded", bean!!.api_name)
        } finally {
            // Cleared in finally so later tests report to no listener.
            requester.setQyReqRequesterTrackEventListener1(null)
            requester.updateCommonReqRequesterStateListener(null)
        }
    }

    @Test
    fun httpErrorReachesOnFailureWithCodeAndFlag() {
        val errors = ArrayList<String?>()
        val state = object : QyReqRequesterStateListener {
            override fun onQyReqRequesterRequestStart(loadingMsgStr: String?) {}
            override fun onQyReqRequesterRequestFinish(loadingMsgStr: String?) {}
            override fun onQyReqRequesterRequestErrMsg(errMsg: String?) { errors.add(errMsg) }
        }
        val callback = Callback(reportErr = true)
        requester.execReqApiRequest("$base/fail", QyReqRequester.ReqNetType.GetByNormal, null, null, null, null, null, null, null,
            "flag-1", null, false, false, state, callback)
        val result = await(callback)
        assertEquals(false, result.ok)
        // The server's 500 becomes the code, and its body becomes the error message.
        assertEquals(500, result.code)
        assertEquals("server broke", result.text)
        assertEquals("flag-1", result.flag)
        // The state listener gets the message; no toast, as the caller asked for none.
        assertEquals(listOf<String?>("server broke"), errors)
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun unreachableHostFailsWithCodeMinusOne() {
        val deadPort = ServerSocket(0).use { it.localPort }
        val callback = Callback()
        // With nothing listening, the call fails before any HTTP status, and the code is -1.
        requester.execReqApiRequest("http://127.0.0.1:$deadPort/api/x", QyReqRequester.ReqNetType.PostByNormal, null, callback = callback)
        val result = await(callback)
        assertEquals(false, result.ok)
        assertEquals(-1, result.code)
        // The message should name the failed connect.
        assertTrue(result.text, result.text!!.contains("Connect"))
    }

}
