/*
 * Robolectric tests of the parts that run outside the result screens. They cover
 * SettingsActivity's notification switches and the registration sent on leaving it, token refresh,
 * and how push messages become notifications. They also cover when the rate prompt appears, per-id
 * trackers, and Firebase events. Tests that need the network go through withServer. It starts
 * ResultsServer on port 443 and stops it in finally, even when the test fails.
 */
package pridario.studio.giant.com.pridario

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import android.preference.SwitchPreference
import android.view.View
import android.widget.TextView
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import pridario.studio.giant.com.pridario.analytics.TrackerApplication
import pridario.studio.giant.com.pridario.firebase.FirebaseEventLogger
import pridario.studio.giant.com.pridario.firebase.MyFirebaseInstanceIDService
import pridario.studio.giant.com.pridario.firebase.MyFirebaseMessagingService
import standin.ResultsServer

@RunWith(RobolectricTestRunner::class)
class ServicesTest {

    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun withServer(test: (ResultsServer) -> Unit) {
        val server = ResultsServer.start(443)
        try {
            test(server)
        } finally {
            server.stop()
        }
    }

    @Test
    fun settingsShowTheSwitchesAndSendThemWithTheTokenOnLeaving() = withServer { server ->
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val title = settings.get().actionBar!!.customView.findViewById(R.id.title_text) as TextView
        assertEquals(app.getString(R.string.action_settings), title.text.toString())
        val thai = settings.get().findPreference("notifications_result_message") as SwitchPreference
        assertNotNull(settings.get().findPreference("notifications_myanmar_message") as SwitchPreference)
        assertNotNull(settings.get().findPreference("notifications_set_message") as SwitchPreference)
        // Only the Thai switch is turned off. The sent registration must carry false for it and
        // true for the Myanmar switch left on.
        thai.isChecked = false

        // Pausing and stopping counts as leaving the screen, which sends the registration. The
        // block yields null until the server has recorded one.
        settings.pause().stop()
        val sent = waitFor { server.registrations().firstOrNull() }
        assertEquals(FirebaseInstanceId.getInstance().token, sent["regId"])
        assertEquals("false", sent["noti_thai"])
        assertEquals("true", sent["noti_myanmar"])
        assertEquals("1", sent["appversion"])
    }

    @Test
    fun tokenRefreshRegistersTheNewToken() = withServer { server ->
        Robolectric.buildService(MyFirebaseInstanceIDService::class.java).create().get().onTokenRefresh()
        assertEquals(FirebaseInstanceId.getInstance().token, server.registrations()[0]["regId"])
    }

    @Test
    fun pushMessagesBecomeNotificationsOfTheirKind() {
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // Earlier notifications are cancelled first, so the result is the one this message posted,
        // or null if it posted none.
        fun post(message: String): Notification? {
            notifications.cancelAll()
            service.onMessageReceived(RemoteMessage(mapOf("message" to message)))
            return shadowOf(notifications).allNotifications.firstOrNull()
        }
        fun text(n: Notification?) = n!!.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app).edit()
        // The Thai and Set switches are set on. The Myanmar switch keeps its default, which the
        // first post shows to be on.
        prefs.putBoolean("notifications_result_message", true).putBoolean("notifications_set_message", true).commit()

        // A message is its text, a colon and a kind code: 00 Myanmar, 01 Thai, 02 Set. The
        // notification shows the kind's title, then the text.
        assertEquals(app.getString(R.string.title_myanmar_message_notifications) + " : 45", text(post("45:00")))
        val thai = post("123456:01")
        assertEquals(app.getString(R.string.title_result_message_notifications) + " : 123456", text(thai))
        // Tapping a Thai notification opens SlashActivity with push 2, the extra LaunchTest uses
        // for its push event.
        val tap = shadowOf(thai!!.contentIntent).savedIntent
        assertEquals(SlashActivity::class.java.name, tap.component!!.className)
        assertEquals(2, tap.getIntExtra("push", 0))
        assertEquals(app.getString(R.string.title_set_message_notifications) + " : 1,402.17", text(post("1,402.17:02")))
        // An unknown kind shows its text alone and opens nothing when tapped; a message with no
        // colon posts nothing.
        val news = post("Closed today:99")
        assertEquals("Closed today", text(news))
        assertNull(news!!.contentIntent)
        assertNull(post("no kind"))

        // With its switch off, a kind's messages post nothing.
        prefs.putBoolean("notifications_result_message", false).putBoolean("notifications_myanmar_message", false).commit()
        assertNull(post("123456:01"))
        assertNull(post("45:00"))
    }

    @Test
    fun ratePromptOpensFromTheSecondLaunchUntilRefused() {
        // The first launch shows no prompt; each later launch shows one until the user refuses.
        open(MainActivity::class.java, Intent())
        assertNull(ShadowDialog.getLatestDialog())
        fun prompt(): android.app.Dialog {
            open(MainActivity::class.java, Intent())
            return ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }
        }
        val later = prompt()
        // next_button only closes the dialog, and the prompt comes back on the next launch.
        later.findViewById<View>(R.id.next_button).performClick()
        assertFalse(later.isShowing)

        val rate = prompt()
        // The rate button opens the app's own market listing and logs a tracker event.
        rate.findViewById<View>(R.id.share_button).performClick()
        assertEquals("market://details?id=pridario.studio.giant.com.pridario",
                shadowOf(app).nextStartedActivity.dataString)
        assertTrue(ShadowLog.getLogsForTag("Tracker").any { it.msg.contains("Dialog : Rate : RATE") })
        // With no activity able to open the market link, the rate button falls back to a toast.
        shadowOf(app).checkActivities(true)
        prompt().findViewById<View>(R.id.share_button).performClick()
        assertEquals("ไม่พบ Google Play ในเครื่องของคุณ", ShadowToast.getTextOfLatestToast())

        // After cancel, another launch shows no new dialog, so the latest dialog is still the
        // refused one.
        prompt().findViewById<View>(R.id.cancle_button).performClick()
        val refused = ShadowDialog.getLatestDialog()
        open(MainActivity::class.java, Intent())
        assertSame(refused, ShadowDialog.getLatestDialog())
    }

    @Test
    fun trackersAreKeptPerIdAndFirebaseEventsNeedAnalytics() {
        // Asking twice for one id gives the same tracker, and different ids give different
        // trackers.
        val trackers = TrackerApplication(app)
        assertSame(trackers.trackerFor(TrackerApplication.TrackerId.APP_TRACKER),
                trackers.trackerFor(TrackerApplication.TrackerId.APP_TRACKER))
        assertNotEquals(trackers.trackerFor(TrackerApplication.TrackerId.APP_TRACKER),
                trackers.trackerFor(TrackerApplication.TrackerId.GLOBAL_TRACKER))

        // While analytics is null, logEvent drops the event. Opening MainActivity makes events log
        // again.
        MainActivity.analytics = null
        FirebaseEventLogger.logEvent("dropped", "")
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").none { it.msg.startsWith("dropped") })
        open(MainActivity::class.java, Intent())
        FirebaseEventLogger.logEvent("kept", "")
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("kept") })
        // Opening MainActivity also resumed PridaRioFragment, whose onResume sets this screen
        // name.
        assertTrue(ShadowLog.getLogsForTag("Tracker").any { it.msg.startsWith("PridaRioApp_PridaRioFragment") })
    }
}
