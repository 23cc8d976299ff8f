package pridario.studio.giant.com.pridario

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.ResultsServer

/**
 * README's run command (not a test): starts the stand-in server, starts the app from the
 * manifest's launcher as Android would, follows the launch to the screen it opens and prints what
 * that screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun run() {
        val server = ResultsServer.start(443)
        try {
            val app = RuntimeEnvironment.getApplication()
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "this-device")
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            val splash = Robolectric.buildActivity(activityClass(launch.component!!.className), launch).setup().get()
            val next = waitFor { shadowOf(splash).nextStartedActivity }
            val screen = Robolectric.buildActivity(activityClass(next.component!!.className), next).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            println("== " + screen.javaClass.simpleName + " ==")
            print(screen.window.decorView)
        } finally {
            server.stop()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun activityClass(name: String) = Class.forName(name) as Class<Activity>

    private fun print(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i))
    }
}
