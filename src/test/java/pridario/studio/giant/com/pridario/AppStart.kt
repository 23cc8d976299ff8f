package pridario.studio.giant.com.pridario

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
            val next = nextScreen(launch())
            val screen = open(activityClass(next.component!!.className), next)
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
