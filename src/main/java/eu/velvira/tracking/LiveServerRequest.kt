package eu.velvira.tracking

import com.google.gson.Gson
import java.net.URI
import java.net.URL
import javax.net.ssl.HttpsURLConnection

/**
 * Posts [payload] as JSON to [endpoint] of the live-position host, rides.example (or the host of the
 * server that the setting velvira.api.baseUrl names), with the rider's token.
 */
internal fun sendToServerRequest(endpoint: String, service: LiveLocationService, payload: Any): ServerResponse {
    val host = System.getProperty("velvira.api.baseUrl")?.let { URI(it).resolve("/").toString().trimEnd('/') } ?: "https://rides.example"
    val connection = URL(host + endpoint).openConnection() as HttpsURLConnection
    connection.requestMethod = "POST"
    connection.doOutput = true
    connection.connectTimeout = 5000
    connection.readTimeout = 5000
    connection.setRequestProperty("Content-Type", "application/json")
    service.getAuthToken()?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
    connection.outputStream.use { it.write(Gson().toJson(payload).toByteArray()) }
    val code = connection.responseCode
    val body = (if (code < 400) connection.inputStream else connection.errorStream)?.bufferedReader()?.use { it.readText() }.orEmpty()
    return ServerResponse(code in 200..299, code, body, if (code in 200..299) null else body)
}
