package pridario.studio.giant.com.pridario

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.widget.Spinner
import android.widget.TextView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.ResultsServer

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    companion object {
        lateinit var server: ResultsServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = ResultsServer.start(443)
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    @Test
    fun onlineLaunchRegistersTheDeviceAndOpensTheMyanmarResult() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SlashActivity::class.java, launch).setup().get()

        val next = waitFor { shadowOf(splash).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("device-1", server.devices()[0]["device_id"])

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("16-12-2026", (main.findViewById(R.id.txt_date) as TextView).text.toString())
        assertEquals(3, (main.findViewById(R.id.spin_date) as Spinner).count)
    }
}
