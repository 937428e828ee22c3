package eu.velvira

import eu.velvira.server.Server

/** The server stand-in (stubs/server), started once per test sandbox on a free port. */
object TestServer {
    private val started: Server by lazy { Server.start(0, System.getProperty("velvira.server.keystore")) }

    /** The server, with the app's ApiClient pointed at it: read this before creating clients. */
    val server: Server
        get() = started.also { System.setProperty("velvira.api.baseUrl", it.baseUrl()) }
}
