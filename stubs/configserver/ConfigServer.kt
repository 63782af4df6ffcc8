/*
 * Stand-in for the maker's start-up config server, which can't be had: a JDK HttpServer on
 * 127.0.0.1 that answers GET /config?...&oaid=... with the user's flags from users.json beside
 * this file (the entry of that OAID, else "default"), and 404 to other paths.
 */
package configserver

import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

object ConfigServer {
    private var server: HttpServer? = null

    /** Starts the server on port, once; later calls leave it running. */
    fun start(port: Int) {
        if (server != null) return
        val users = ConfigServer::class.java.getResourceAsStream("users.json")!!.reader()
            .use { JsonParser.parseReader(it).asJsonObject }
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { exchange ->
                if (exchange.requestURI.path != "/config") {
                    exchange.sendResponseHeaders(404, -1)
                    exchange.close()
                    return@createContext
                }
                val oaid = Regex("(?:^|&)oaid=([^&]*)").find(exchange.requestURI.rawQuery ?: "")
                    ?.let { URLDecoder.decode(it.groupValues[1], "UTF-8") }
                val body = (users.get(oaid) ?: users.get("default")).toString().toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }
}
