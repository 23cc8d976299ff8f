package pridario.studio.giant.com.pridario

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until what() gives a value, while the app's background tasks go on. */
fun <T> waitFor(what: () -> T?): T {
    val end = System.currentTimeMillis() + 20000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        what()?.let { return it }
        if (System.currentTimeMillis() > end) throw AssertionError("timed out")
        Thread.sleep(50)
    }
}
