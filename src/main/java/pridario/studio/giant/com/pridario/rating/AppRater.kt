/*
 * Decides when to ask the user to rate the app and shows the rating dialog. shouldShowRateDialog
 * keeps a launch counter and a first-launch time in the "apprater" preferences. Once the counter
 * reaches the threshold, it opens the dialog and passes along its uncommitted editor. Each of the
 * dialog's three buttons reports the choice to analytics and Firebase, then dismisses the dialog.
 * Rate opens the Play Store listing and Later does nothing more. No writes the dontshowagain flag
 * through the shared editor, which makes every later check return false at once.
 */
package pridario.studio.giant.com.pridario.rating

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import pridario.studio.giant.com.pridario.MainActivity
import pridario.studio.giant.com.pridario.R
import pridario.studio.giant.com.pridario.analytics.TrackerApplication
import pridario.studio.giant.com.pridario.firebase.FirebaseEventLogger

 object AppRater {

    // Package name opened on the Play Store
    private val APP_PNAME = "pridario.studio.giant.com.pridario"

    /**
     * With 2, the first launch only counts up and commits, and the second launch can already show
     * the dialog.
     */
    private val LAUNCHES_UNTIL_PROMPT = 2 //Min number of launches

    @JvmStatic
    fun shouldShowRateDialog(mContext: Context):Boolean {
        val prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE)
        if (prefs.getBoolean("dontshowagain", false)) { return false }

        val editor = prefs.edit()

        // Increment launch counter
        val launch_count = prefs.getLong("launch_count", 0) + 1
        editor.putLong("launch_count", launch_count)

        // Get date of first launch
        var date_firstLaunch = prefs.getLong("date_firstlaunch", 0)
        // Zero marks a missing entry, so the first call stores the current time as the first
        // launch.
        if (date_firstLaunch == 0L) {
            date_firstLaunch = System.currentTimeMillis()
            editor.putLong("date_firstlaunch", date_firstLaunch)
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // The day count is 0, so this time check passes as soon as the launch threshold is
            // met.
            if (System.currentTimeMillis() >= date_firstLaunch + (0  * 24 * 60 * 60 * 1000)) {
                // The editor is not committed on this path. The No button's commit writes the flag
                // together with the pending counter and first-launch time.
                showRateDialog(mContext, editor)
                return true
            }
        }

        editor.commit()
        return false
    }

    /**
     * Builds a title-less dialog from dialog_rateing and applies MainActivity.titleFont to the
     * heading, body and buttons. Each button gets a listener that holds the dialog so it can
     * dismiss it. The editor may be null, in which case No only dismisses.
     */
    fun showRateDialog(mContext: Context, editor: SharedPreferences.Editor?) {
        val dialog = Dialog(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_rateing)

        FirebaseEventLogger.logEvent("dialog_rate_show", "")
        MainActivity.adShown = true

        val txt_head = dialog.findViewById(R.id.txt_head_dilog) as TextView
        txt_head.setTypeface(MainActivity.titleFont)

        val txt_text = dialog.findViewById(R.id.text) as TextView
        txt_text.setTypeface(MainActivity.titleFont)


        val btn_rate = dialog.findViewById(R.id.share_button) as Button
        btn_rate.setTypeface(MainActivity.titleFont)
        btn_rate.setOnClickListener(RateClickListener(mContext, dialog))

        val btn_later = dialog.findViewById(R.id.next_button) as Button
        btn_later.setTypeface(MainActivity.titleFont)
        btn_later.setOnClickListener(LaterClickListener(mContext, dialog))

        val btn_no = dialog.findViewById(R.id.cancle_button) as Button
        btn_no.setTypeface(MainActivity.titleFont)
        btn_no.setOnClickListener(NoClickListener(mContext, editor, dialog))


        dialog.show()
    }


    private class RateClickListener constructor(private val context: Context, private val dialog: Dialog) : View.OnClickListener {

        override fun onClick(v: View) {
            // All three listeners send the same category and action, differing only in the label
            // suffix RATE, LATER or NO.
            TrackerApplication.sender.sendWithLabel(context, "Dialog", "Dialog : Rate",
                    "Dialog : Rate : RATE")


            FirebaseEventLogger.logEvent("dialog_rate_click_rate", "")

            // The market scheme is handled by the Play Store app and opens this package's listing.
            // Without one, ActivityNotFoundException is turned into a toast.
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$APP_PNAME")))
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(context, "ไม่พบ Google Play ในเครื่องของคุณ", Toast.LENGTH_SHORT).show()
            }
            // The dialog is dismissed whether or not a store app was found.
            dialog.dismiss()
        }
    }

    private class LaterClickListener constructor(private val context: Context, private val dialog: Dialog) : View.OnClickListener {

        override fun onClick(v: View) {
            TrackerApplication.sender.sendWithLabel(context, "Dialog", "Dialog : Rate",
                    "Dialog : Rate : LATER")


            FirebaseEventLogger.logEvent("dialog_rate_click_later", "")

            // Later stores nothing, so the next launch that meets the threshold shows the dialog
            // again.
            dialog.dismiss()
        }
    }

    private class NoClickListener constructor(private val context: Context, private val editor: SharedPreferences.Editor?,
                                               private val dialog: Dialog) : View.OnClickListener {

        override fun onClick(v: View) {
            TrackerApplication.sender.sendWithLabel(context, "Dialog", "Dialog : Rate",
                    "Dialog : Rate : NO")

            FirebaseEventLogger.logEvent("dialog_rate_click_no", "")

            // With a null editor the flag is never saved, so No behaves like Later.
            if (editor != null) {
                editor.putBoolean("dontshowagain", true)
                editor.commit()
            }
            dialog.dismiss()
        }

    }
}
