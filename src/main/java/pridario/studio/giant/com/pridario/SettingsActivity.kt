/*
 * Shows a preference screen built from an XML resource under a custom action bar whose title uses
 * a font loaded from assets, and holds the screen in the orientation that a boolean resource
 * selects. The companion object holds the screen-size checks behind the multi-pane decision, the
 * loaded typeface, and a change listener that turns a preference's new value into its summary
 * text. Each time the activity stops, an inner background task asks a token registrar to send its
 * token to the server, logging and swallowing any failure.
 */
package pridario.studio.giant.com.pridario

import android.annotation.TargetApi
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Typeface
import android.media.RingtoneManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.preference.ListPreference
import android.preference.Preference
import android.preference.PreferenceActivity
import android.preference.PreferenceCategory
import android.preference.PreferenceFragment
import android.preference.RingtonePreference
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.widget.TextView
import pridario.studio.giant.com.pridario.registration.TokenRegistrar

class SettingsActivity : PreferenceActivity() {

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    override fun onBuildHeaders(target: MutableList<Header>) {
        ScreenLayoutHelper.isSinglePane(this)
    }

    /**
     * Only PreferenceFragment itself passes, so a header or intent naming any other fragment class
     * is refused by the platform's check.
     */
    override fun isValidFragment(fragmentName: String): Boolean {
        return PreferenceFragment::class.java.name == fragmentName
    }

    /**
     * Requires the theme to supply an action bar, since the result of getActionBar is used without
     * a null check and a null would fail at the first call on it.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Kept in the companion, so the typeface outlives this instance; it is loaded again on
        // every onPostCreate.
        fontTypeface = Typeface.createFromAsset(getAssets(), "font/EDPenSook-Bold.ttf")
        val actionBar = getActionBar()

        // The home icon and default title are hidden so that only the inflated custom view shows
        // in the bar.
        actionBar.setDisplayShowHomeEnabled(false)
        actionBar.setDisplayShowTitleEnabled(false)
        val viewActionBar = LayoutInflater.from(this).inflate(R.layout.setting_actionbar, null)
        val headerTextView = viewActionBar.findViewById(R.id.title_text) as TextView
        headerTextView.text = resources.getString(R.string.action_settings)
        headerTextView.typeface = fontTypeface
        actionBar.customView = viewActionBar
        actionBar.setDisplayShowCustomEnabled(true)
        // Example: with portrait_only true and the device in landscape, portrait is requested;
        // when the current orientation already matches, nothing is requested.
        val orientation = resources.configuration.orientation
        if (resources.getBoolean(R.bool.portrait_only)) {
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } else {
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
        addNotificationPreferences()
    }

    /**
     * Two panes need an xlarge screen and API 11 or later; isSinglePane is already true on any
     * non-xlarge screen, so its test here only adds the API level check.
     */
    override fun onIsMultiPane(): Boolean {
        return ScreenLayoutHelper.isXLargeScreen(this) && !ScreenLayoutHelper.isSinglePane(this)
    }


    private fun addNotificationPreferences() {
        ScreenLayoutHelper.isSinglePane(this)
        val fakeHeader = PreferenceCategory(this)
        fakeHeader.setTitle(R.string.pref_header_notifications)
        // The notification preferences are inflated from R.xml.pref_notification straight into the
        // activity's root screen.
        addPreferencesFromResource(R.xml.pref_notification)
    }

    /**
     * Every stop starts a new task, so leaving the screen three times sends the token three times;
     * a NullPointerException thrown while starting the task is ignored.
     */
    override fun onStop() {
        super.onStop()
        try {
            TokenSendTask().execute()
        } catch (e: NullPointerException) {

        }

    }

    private inner class TokenSendTask : AsyncTask<String, Void, String>() {
        /**
         * Registrar failures are logged under a fixed tag and message, not the exception itself;
         * the task then pauses 500 ms and returns an empty string that onPostExecute ignores.
         */
        override fun doInBackground(vararg strings: String): String? {
            try {
                TokenRegistrar(baseContext).sendTokenToServer()
            } catch (e: Exception) {
                Log.e("LoadError", "Slash")
            }

            try {
                Thread.sleep(500)

            } catch (e: InterruptedException) {
                Thread.interrupted()
            }

            return ""
        }

        override fun onPreExecute() {

        }


        override fun onPostExecute(result: String) {
        }

    }

    /**
     * The functions are private yet called from SettingsActivity, which Kotlin allows because a
     * class can reach its own companion's private members.
     */
    companion object ScreenLayoutHelper {
        private fun isSinglePane(c: Context): Boolean {
            // Example: API 10 gives true at any size; API 21 on a large but not xlarge screen
            // gives true; API 21 on xlarge gives false.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || !isXLargeScreen(c)
        }

        private fun isXLargeScreen(c: Context): Boolean {
            val resources = c.resources
            // The mask keeps only the size bits of screenLayout, so the comparison ignores the
            // other layout flags packed into the same field.
            return (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE
        }

        /**
         * Set in onPostCreate, so it stays null until a SettingsActivity has run that method.
         */
        private var fontTypeface: Typeface? = null

        // Updates a preference's summary to reflect its new value.
        private val PreferenceSummaryListener = object : Preference.OnPreferenceChangeListener {
            // Always returns true, so the new value is stored whatever the summary lookup finds.
            override fun onPreferenceChange(preference: Preference, value: Any): Boolean {
                val stringValue = value.toString()
                if (preference is ListPreference) {
                    // For list preferences, look up the correct display value in
                    // the preference's 'entries' list.
                    val index = preference.findIndexOfValue(stringValue)
                    // Example: if "2" is the second entry value, the summary becomes entries[1]; a
                    // value not in the list gives index -1 and a null summary.
                    preference.setSummary(
                            if (index >= 0)
                                preference.entries[index]
                            else
                                null)


                } else if (preference is RingtonePreference) {
                    // For ringtone preferences, look up the correct display value
                    // using RingtoneManager.
                    if (TextUtils.isEmpty(stringValue)) {
                        // Empty values correspond to 'silent' (no ringtone).
                        preference.setSummary(R.string.pref_ringtone_silent)

                    } else {
                        val ringtone = RingtoneManager.getRingtone(
                                preference.context, Uri.parse(stringValue))

                        if (ringtone == null) {
                            // Clear the summary if there was a lookup error.
                            preference.setSummary(null)
                        } else {
                            val name = ringtone.getTitle(preference.context)
                            preference.setSummary(name)
                        }
                    }
                } else {
                    // For all other preferences, set the summary to the value's
                    // simple string representation.
                    preference.setSummary(stringValue)
                }
                return true
            }
        }
    }
}
