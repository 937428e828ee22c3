package eu.velvira.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import eu.velvira.MainActivity
import eu.velvira.R

/**
 * The ongoing notifications shown while a ride or an intercom session is active (see MainApp).
 * Tapping one brings the app back to the front.
 */
object ActiveSessionNotificationService {
    private const val CHANNEL_ID = "active_session"
    private const val RIDE_ID = 1001
    private const val INTERCOM_ID = 1002

    fun createNotificationChannel(context: Context) {
        context.getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Active sessions", NotificationManager.IMPORTANCE_LOW)
        )
    }

    fun showRideNotification(context: Context, speed: String, distance: String, duration: String) =
        show(context, RIDE_ID, context.getString(R.string.notification_title), "$speed • $distance • $duration")

    fun cancelRideNotification(context: Context) = NotificationManagerCompat.from(context).cancel(RIDE_ID)

    fun showIntercomNotification(context: Context, participantCount: Int, duration: String) =
        show(context, INTERCOM_ID, context.getString(R.string.control_notification_channel), "$participantCount in session • $duration")

    fun cancelIntercomNotification(context: Context) = NotificationManagerCompat.from(context).cancel(INTERCOM_ID)

    private fun show(context: Context, id: Int, title: String, text: String) {
        val open = PendingIntent.getActivity(
            context, id, Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setOngoing(true)
            .setContentIntent(open)
            .build()
        // Without the notification permission (Android 13+) nothing is shown.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            try { NotificationManagerCompat.from(context).notify(id, notification) } catch (_: SecurityException) {}
        }
    }
}
