package pridario.studio.giant.com.pridario

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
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

/** Starts the app from the manifest's launcher, on a device with an id, as Android would. */
fun launch(extras: Intent.() -> Unit = {}): SlashActivity {
    val app = RuntimeEnvironment.getApplication()
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.apply(extras)
    return Robolectric.buildActivity(SlashActivity::class.java, intent).setup().get()
}

/** The intent of the next screen that activity opens, once it opens one. */
fun nextScreen(activity: Activity): Intent = waitFor { shadowOf(activity).nextStartedActivity }

/** Opens the screen of that intent and lets its first tasks run. */
fun <A : Activity> open(type: Class<A>, intent: Intent): A {
    val activity = Robolectric.buildActivity(type, intent).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}
