package eu.velvira.util

import android.util.Log

/**
 * The app's log: every line goes to Android's log under one tag and to [DebugLogger], which the
 * debug screen shows and shares.
 */
object Logger {
    private const val TAG = "Velvira"

    fun d(message: String, throwable: Throwable? = null) = write(Log.DEBUG, message, throwable)
    fun i(message: String, throwable: Throwable? = null) = write(Log.INFO, message, throwable)
    fun w(message: String, throwable: Throwable? = null) = write(Log.WARN, message, throwable)
    fun e(message: String, throwable: Throwable? = null) = write(Log.ERROR, message, throwable)

    private fun write(priority: Int, message: String, throwable: Throwable?) {
        val text = if (throwable == null) message else message + "\n" + Log.getStackTraceString(throwable)
        Log.println(priority, TAG, text)
        DebugLogger.log(priority, text)
    }
}
