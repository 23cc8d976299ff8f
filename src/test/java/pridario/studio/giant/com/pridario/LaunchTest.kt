/*
 * Robolectric tests of the launch path. A ResultsServer on port 443 answers the app's requests,
 * launch() starts the app, and nextScreen follows a screen to the intent it started. The tests
 * check five launch outcomes. An online launch registers the device and opens MainActivity with
 * the Myanmar draw. Offline, the app asks for Wi-Fi. An unreachable server leads to ErrorActivity,
 * which retries. emergencyStatus leads to EmergencyActivity. A push extra sends its event, and the
 * wait for an interstitial that never loads is bounded.
 */
package pridario.studio.giant.com.pridario

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.provider.Settings
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo
import pridario.studio.giant.com.pridario.error.ErrorActivity
import standin.ResultsServer

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    /**
     * Nullable and reassignable, because the unreachable-server test stops this server and later
     * starts a new one.
     */
    private var server: ResultsServer? = null

    @Before
    fun startServer() {
        server = ResultsServer.start(443)
    }

    @After
    fun stopServer() {
        server?.stop()
    }

    @Test
    fun onlineLaunchRegistersTheDeviceAndOpensTheMyanmarResult() {
        val next = nextScreen(launch())
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The device record is the first registration the server received during the launch.
        val device = server!!.devices()[0]
        assertEquals("device-1", device["device_id"])
        assertEquals("true", device["noti_thai"])
        assertTrue(device["regId"]!!.isNotEmpty())

        val main = open(MainActivity::class.java, next)
        assertEquals("16-12-2026", (main.findViewById(R.id.txt_date) as TextView).text.toString())
        // Three spinner entries show that the whole results list reached the Myanmar section.
        assertEquals(3, (main.findViewById(R.id.spin_date) as Spinner).count)
    }

    @Test
    fun offlineLaunchAsksForWifi() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Every network is marked disconnected, so the connectivity check fails before any request
        // is made.
        for (network in connectivity.allNetworkInfo) {
            shadowOf(connectivity).setNetworkInfo(network.type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, network.type, 0, true, NetworkInfo.State.DISCONNECTED))
        }

        // Each launch shows its own dialog: cancel finishes the launching screen, and the other
        // button opens Wi-Fi settings.
        val declined = launch()
        (ShadowDialog.getLatestDialog().findViewById(R.id.cancle_button) as Button).performClick()
        assertTrue(declined.isFinishing)

        val settings = launch()
        (ShadowDialog.getLatestDialog().findViewById(R.id.share_button) as Button).performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(settings).nextStartedActivity.action)
        // No device was registered, because neither offline launch got past the dialog.
        assertEquals(0, server!!.devices().size)
    }

    @Test
    fun unreachableServerOpensTheErrorScreenWhichRetries() {
        // With the server stopped every request fails, so the launch ends on the error screen.
        server!!.stop()
        val next = nextScreen(launch())
        assertEquals(ErrorActivity::class.java.name, next.component!!.className)

        val error = open(ErrorActivity::class.java, next)
        val errorText = error.findViewById(R.id.textError) as TextView
        error.findViewById<android.view.View>(R.id.layout_loading).performClick()
        // The first retry still fails; the block yields a value only once the error text equals
        // error_massage again.
        waitFor { errorText.text.toString().takeIf { it == error.getString(R.string.error_massage) } }

        // A new server on the same port lets the next retry succeed, move on to MainActivity and
        // load the draw.
        server = ResultsServer.start(443)
        error.findViewById<android.view.View>(R.id.layout_loading).performClick()
        assertEquals(MainActivity::class.java.name, nextScreen(error).component!!.className)
        assertEquals("16-12-2026", MainActivity.selectedResult!!.date)
    }

    @Test
    fun emergencyStatusOpensTheEmergencyScreen() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        // Only create() runs here, so emergencyStatus can be set to 1 afterwards, before start and
        // resume run.
        val splash = Robolectric.buildActivity(SlashActivity::class.java).create()
        MyApplication.emergencyStatus = "1"
        splash.start().resume()
        val next = nextScreen(splash.get())
        assertEquals(EmergencyActivity::class.java.name, next.component!!.className)

        val emergency = open(EmergencyActivity::class.java, next)
        assertEquals("ปิดปรับปรุงชั่วคราว", (emergency.findViewById(R.id.text) as TextView).text.toString())
        emergency.findViewById<android.view.View>(R.id.share_button).performClick()
        val browser = shadowOf(emergency).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://app.example/", browser.dataString)
    }

    @Test
    fun launchFromAPushSendsItsEvent() {
        // Push extra 2 is the value that a tapped Thai result notification carries, as
        // ServicesTest shows.
        nextScreen(launch { putExtra("push", 2) })
        assertTrue(ShadowLog.getLogsForTag("Tracker").any { it.msg.contains("Push Noti : Thai") })
    }

    @Test
    fun mainScreenOpensAfterTheBoundedWaitForAnAdThatNeverLoads() {
        val app = RuntimeEnvironment.getApplication()
        // A stored launch_count of 1 makes this launch set up an interstitial. The ad never loads
        // here, so the elapsed time of at least 4000 ms shows that the wait ends on its own.
        app.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 1).commit()
        val started = System.currentTimeMillis()
        assertEquals(MainActivity::class.java.name, nextScreen(launch()).component!!.className)
        assertTrue(System.currentTimeMillis() - started >= 4000)
        assertTrue(SlashActivity.interstitialAd != null)
    }
}
