/*
 * Turns incoming Firebase data messages into local notifications. onMessageReceived takes the
 * "message" entry from the data payload and hands it to showNotification. showNotification reads a
 * three-character suffix to pick a kind, then checks that kind's switch in the default shared
 * preferences. It then either drops the message or builds and posts a notification. Kinds 0, 1 and
 * 2 prefix the text with a localized title and open SlashActivity when tapped; kind 99 shows the
 * bare text in expanded form and has no tap intent.
 */
package pridario.studio.giant.com.pridario.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.preference.PreferenceManager
import android.support.v4.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import pridario.studio.giant.com.pridario.R
import pridario.studio.giant.com.pridario.SlashActivity

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Only the data payload's "message" entry is read; when that key is absent the value is null
     * and showNotification returns without posting anything.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val  message = remoteMessage.data["message"]
        showNotification(message)
    }

    /**
     * Example: "Draw tonight:01" gives msgValue "Draw tonight" and, with
     * notifications_result_message on, PUSH_ID 1, so the text becomes the result title, " : ",
     * then "Draw tonight".
     */
    private fun showNotification(message: String?) {

        if (message == null) {
            return
        }

        // The last three characters of the message select the notification type
        val msgValue = message.substring(0, message.length - 3)
        // Stays 0 unless a branch below changes it. An unrecognised suffix or a kind whose switch
        // is off sets -1, which suppresses the notification entirely.
        var PUSH_ID = 0

        val sp = PreferenceManager.getDefaultSharedPreferences(this)

        // The :00 kind is shown unless switched off, because its preference defaults to true. The
        // :01 and :02 kinds default to false and stay hidden until enabled. The :99 kind ignores
        // preferences.
        if (message.substring(message.length - 3) == ":00") {
            if (!sp.getBoolean("notifications_myanmar_message", true)) {
                PUSH_ID = -1
            }
        } else if (message.substring(message.length - 3) == ":01") {
            if (sp.getBoolean("notifications_result_message", false)) {
                PUSH_ID = 1
            } else {
                PUSH_ID = -1
            }
        } else if (message.substring(message.length - 3) == ":02") {
            if (sp.getBoolean("notifications_set_message", false)) {
                PUSH_ID = 2
            } else {
                PUSH_ID = -1
            }
        } else if (message.substring(message.length - 3) == ":99") {
            PUSH_ID = 99
        } else {
            PUSH_ID = -1
        }

        if (PUSH_ID != -1) {
            // The channel id must match the one created below, or Android O and later will not
            // display the notification.
            val mBuilder = NotificationCompat.Builder(this, "NOTI_PRIDARIO")
            mBuilder.setContentTitle(resources.getString(R.string.app_name))
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
            mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE)
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)) //Set the sound
            // Lollipop and later get an accent colour and their own small icon; older versions use
            // push_icon instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val color = resources.getColor(R.color.colorPrimaryDark)
                mBuilder.setColor(color)
                mBuilder.setSmallIcon(R.drawable.small_icon)
            } else
                mBuilder.setSmallIcon(R.drawable.push_icon)

            if (PUSH_ID == 0) {
                mBuilder.setContentText(this.resources.getText(R.string.title_myanmar_message_notifications).toString() + " : " + msgValue)
            } else if (PUSH_ID == 1) {
                mBuilder.setContentText(this.resources.getText(R.string.title_result_message_notifications).toString() + " : " + msgValue)
            } else if (PUSH_ID == 2) {
                mBuilder.setContentText(this.resources.getText(R.string.title_set_message_notifications).toString() + " : " + msgValue)
            } else if (PUSH_ID == 99) {
                // BigTextStyle lets the full msgValue expand beyond a single line, since this kind
                // has no title prefix.
                mBuilder.setContentTitle(resources.getString(R.string.app_name))
                mBuilder.setContentText(msgValue)
                val notificationStyle = NotificationCompat.BigTextStyle()
                notificationStyle.bigText(msgValue)
                mBuilder.setStyle(notificationStyle)
            }

            if (PUSH_ID != 99) {
                // The time-based request code, truncated to Int, gives each PendingIntent its own
                // slot, so FLAG_UPDATE_CURRENT does not overwrite an earlier notification's
                // extras.
                val notificationId = System.currentTimeMillis().toInt()
                val intent = Intent(applicationContext, SlashActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                // The extra is shifted by one, so SlashActivity receives 1, 2 or 3 for kinds 0, 1
                // and 2.
                intent.putExtra("push", PUSH_ID + 1)
                val contentIntent = PendingIntent.getActivity(
                        this,
                        notificationId,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT)
                mBuilder.setContentIntent(contentIntent)
            }
            mBuilder.setAutoCancel(true)

            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)) //Set the sound

            // A time-based id posts each notification as a new entry instead of replacing the
            // previous one.
            val id = System.currentTimeMillis().toInt()
            val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val notificationChannel: NotificationChannel
            // Creating an existing channel again is allowed, but its importance is fixed by the
            // first creation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name = this.getString(R.string.channel_name)
                val descriptionText = this.getString(R.string.channel_description)
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                notificationChannel = NotificationChannel("NOTI_PRIDARIO", name, importance)
                notificationChannel.description = descriptionText

                notificationChannel.setShowBadge(true)
                notificationChannel.canShowBadge()
                notificationChannel.enableVibration(true)
                mNotificationManager.createNotificationChannel(notificationChannel)
            }
            mNotificationManager.notify(id, mBuilder.build())
        }
    }
}
