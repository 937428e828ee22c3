package eu.velvira.util

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Keeps the app's log lines for the debug screen: the most recent ones in memory and all of them in
 * a file in the app's files directory (once [init] has run), so they can be shared.
 */
object DebugLogger {
    private const val MAX_LINES = 2000
    private val lines = ArrayDeque<String>()
    private var logFile: File? = null
    private val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)

    fun init(context: Context) {
        logFile = File(context.filesDir, "logs/velvira.log").apply { parentFile?.mkdirs() }
    }

    fun i(message: String) = Logger.i(message)

    fun e(message: String, throwable: Throwable? = null) = Logger.e(message, throwable)

    @Synchronized
    internal fun log(priority: Int, message: String) {
        val level = when (priority) {
            Log.DEBUG -> "D"
            Log.INFO -> "I"
            Log.WARN -> "W"
            else -> "E"
        }
        val line = "${time.format(Date())} $level $message"
        lines.addLast(line)
        if (lines.size > MAX_LINES) lines.removeFirst()
        try {
            logFile?.appendText(line + "\n")
        } catch (_: Exception) {
            // The file is a copy for sharing; the lines in memory stay.
        }
    }

    @Synchronized
    fun getLogContent(): String = if (lines.isEmpty()) "No logs yet" else lines.joinToString("\n")

    fun getLogFile(): File? = logFile

    @Synchronized
    fun clearLogs() {
        lines.clear()
        logFile?.let { if (it.exists()) it.writeText("") }
    }
}
