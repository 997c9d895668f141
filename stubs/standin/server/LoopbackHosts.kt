package standin.server

import java.net.Proxy
import java.net.URL
import java.net.URLConnection
import java.net.URLEncoder
import java.net.URLStreamHandler

/**
 * The one setting that points the code's placeholder backend hosts (*.example, 203.0.113.x) at
 * the stand-in [ApiServer] on loopback; the code's hosts stay as written. Other hosts keep the
 * JVM's own handlers.
 */
object LoopbackHosts {
    // Made before the factory is set, so URLs built on them keep the JVM's own handlers.
    private val defaults = mapOf("http" to URL("http://127.0.0.1/"), "https" to URL("https://127.0.0.1/"))

    private var installed = false

    @JvmStatic
    @Synchronized
    fun install(serverPort: Int) {
        System.setProperty("standin.api.port", serverPort.toString())
        if (installed) return
        installed = true
        try {
            URL.setURLStreamHandlerFactory { protocol -> defaults[protocol]?.let { Handler(it) } }
        } catch (e: Error) {
            // An earlier class loader of this JVM set it; its handler reads the same property.
        }
    }

    private class Handler(private val base: URL) : URLStreamHandler() {
        override fun openConnection(u: URL): URLConnection = target(u).openConnection()

        override fun openConnection(u: URL, p: Proxy): URLConnection = target(u).openConnection(p)

        private fun target(u: URL): URL {
            val host = u.host
            if (!host.endsWith(".example") && !host.startsWith("203.0.113.")) return URL(base, u.toString())
            val serverPort = System.getProperty("standin.api.port")
            // Android's HTTP stack percent-encodes what a URL holds beyond ASCII; the JVM's sends it raw.
            val file = buildString {
                u.file.codePoints().forEach { if (it < 128) appendCodePoint(it) else append(URLEncoder.encode(String(Character.toChars(it)), "UTF-8")) }
            }
            return URL(defaults.getValue("http"), "http://127.0.0.1:$serverPort$file")
        }
    }
}
