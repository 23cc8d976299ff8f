/*
 * Shows the morning and noon set results in a fragment, with an ad banner and a custom font.
 * onCreateView binds the text views, then fills them from MainActivity.entryList if that list is
 * already loaded, or else starts LoadDataTask to fetch it. LoadDataTask shows a progress dialog,
 * fetches on a background thread into that shared list, and fills the same views in onPostExecute.
 * Because the list lives on MainActivity, it serves as a cache shared across fragment instances.
 * onResume reports a screen view to Analytics and logs a Firebase event each time the fragment
 * comes to the front.
 */
package pridario.studio.giant.com.pridario.fragment

import android.app.ProgressDialog
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.analytics.HitBuilders
import pridario.studio.giant.com.pridario.MainActivity
import pridario.studio.giant.com.pridario.R
import pridario.studio.giant.com.pridario.ads.AdBannerBuilder
import pridario.studio.giant.com.pridario.analytics.TrackerApplication
import pridario.studio.giant.com.pridario.analytics.TrackerApplication.TrackerId
import pridario.studio.giant.com.pridario.firebase.FirebaseEventLogger
import pridario.studio.giant.com.pridario.remote.SetCloseFetcher

class SetLottoFragment : Fragment() {

    private var suggestView: TextView? = null
    private var headerMorning: TextView? = null
    private var labelSetMorning: TextView? = null
    private var labelChangeMorning: TextView? = null
    private var labelValueMorning: TextView? = null
    private var resultSetMorning: TextView? = null
    private var resultChangeMorning: TextView? = null
    private var resultValueMorning: TextView? = null
    private var headerNoon: TextView? = null
    private var labelSetNoon: TextView? = null
    private var labelChangeNoon: TextView? = null
    private var labelValueNoon: TextView? = null
    private var resultSetNoon: TextView? = null
    private var resultChangeNoon: TextView? = null
    private var resultValueNoon: TextView? = null

    private var cache: HashMap<*, *>? = null

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onResume() {
        super.onResume()

        // Builds a tracker from the hosting activity on every resume; the ?. calls skip sending
        // when trackerFor returns null.
        val mTracker = TrackerApplication(activity)
            .trackerFor(TrackerId.APP_TRACKER)
        mTracker?.setScreenName("PridaRioApp_SetLottoFragment")
        mTracker?.send(HitBuilders.ScreenViewBuilder().build())

        FirebaseEventLogger.logEvent("page_set", "")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_set_lotto_two, container, false)

        // Any failure while building or loading the banner is only logged, so the text views below
        // are still bound and filled.
        try {
            val bannerAdd = view.findViewById<RelativeLayout>(R.id.adMobView)
            val adMobView = AdBannerBuilder(context!!, 1).build()
            bannerAdd.addView(adMobView)
            val adRequest = AdRequest.Builder().build()
            adMobView.loadAd(adRequest)
        } catch (e: Exception) {
            Log.e("Ads", "Ads error : " + e.message)
        }


        // font is in the companion object, so every instance shares it, and it is reloaded from
        // assets on each view creation; activity!! throws if the fragment is not attached.
        font = Typeface.createFromAsset(activity!!.assets, "font/EDPenSook-Bold.ttf")

        headerMorning = view.findViewById(R.id.txt_headermor) as TextView
        labelChangeMorning = view.findViewById(R.id.txt_labelchangemor) as TextView
        labelValueMorning = view.findViewById(R.id.txt_labelvalummor) as TextView
        labelSetMorning = view.findViewById(R.id.txt_labelsetmor) as TextView
        resultChangeMorning = view.findViewById(R.id.txt_resultchangemor) as TextView
        resultValueMorning = view.findViewById(R.id.txt_resultvalummor) as TextView
        resultSetMorning = view.findViewById(R.id.txt_resultsetmor) as TextView

        headerNoon = view.findViewById(R.id.txt_headernoon) as TextView
        labelChangeNoon = view.findViewById(R.id.txt_labelchangenoon) as TextView
        labelValueNoon = view.findViewById(R.id.txt_labelvalumnoon) as TextView
        labelSetNoon = view.findViewById(R.id.txt_labelsetnoon) as TextView
        resultChangeNoon = view.findViewById(R.id.txt_resultchangenoon) as TextView
        resultValueNoon = view.findViewById(R.id.txt_resultvalumnoon) as TextView
        resultSetNoon = view.findViewById(R.id.txt_resultsetnoon) as TextView

        headerMorning?.typeface = font
        labelChangeMorning?.typeface = font
        labelValueMorning?.typeface = font
        labelSetMorning?.typeface = font

        resultSetMorning?.typeface = font
        resultChangeMorning?.typeface = font
        resultValueMorning?.typeface = font

        headerNoon?.typeface = font
        labelChangeNoon?.typeface = font
        labelValueNoon?.typeface = font
        labelSetNoon?.typeface = font

        resultSetNoon?.typeface = font
        resultChangeNoon?.typeface = font
        resultValueNoon?.typeface = font

        // The suggestion line uses the title font from MainActivity rather than the asset font
        // loaded above.
        suggestView = view.findViewById(R.id.txt_suggess) as TextView
        suggestView?.typeface = MainActivity.titleFont

        // An already fetched list is reused so that returning to this screen does not fetch again;
        // only a null list starts LoadDataTask. This loop mirrors onPostExecute, so any change to
        // the mapping must be made in both places.
        if (MainActivity.entryList != null) {
            try {
                for (item in MainActivity.entryList!!) {
                    // An entry whose footer is "0" fills the morning row, and any other footer
                    // fills the noon row; when two entries map to the same row, the later one
                    // wins. For example, footers "0","1" put the first entry in morning and the
                    // second in noon.
                    if (item.getFooter() == "0") {
                        resultSetMorning!!.text = item.getTitle()
                        resultChangeMorning!!.text = item.getBody()
                        resultValueMorning!!.text = item.getLink()
                    } else {
                        resultSetNoon!!.text = item.getTitle()
                        resultChangeNoon!!.text = item.getBody()
                        resultValueNoon!!.text = item.getLink()
                    }
                }
            } catch (e: Exception) {

            }

        } else {
            LoadDataTask().execute()
        }
        return view
    }

    /**
     * to free some cache right after user left the fragment
     */

    fun clearCache() {
        cache?.clear()
    }

    /**
     * Runs the fetch off the UI thread: onPreExecute shows the dialog, doInBackground fills
     * MainActivity.entryList, and onPostExecute renders it and closes the dialog. As an inner
     * class it writes the fragment's view fields directly.
     */
    inner class LoadDataTask : AsyncTask<String, Void, String>() {
        private var progressDialog: ProgressDialog? = null

        override fun doInBackground(vararg urls: String): String {
            // c becomes "p" only when fetchSetClose returns without throwing; on failure entryList
            // is not reassigned.
            var c = "np"
            try {
                MainActivity.entryList = SetCloseFetcher.INSTANCE.fetchSetClose()
                c = "p"
            } catch (e: Exception) {

            }

            // The half-second pause runs even after a failed fetch, so the dialog stays up for at
            // least that long before onPostExecute.
            try {
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                Thread.interrupted()
            }

            return c
        }

        override fun onPostExecute(result: String) {
            try {
                // A null entryList after a failed fetch makes !! throw; the catch swallows it, so
                // the views keep their layout text.
                for (item in MainActivity.entryList!!) {
                    if (item.getFooter() == "0") {
                        resultSetMorning!!.text = item.getTitle()
                        resultChangeMorning!!.text = item.getBody()
                        resultValueMorning!!.text = item.getLink()
                    } else {
                        resultSetNoon!!.text = item.getTitle()
                        resultChangeNoon!!.text = item.getBody()
                        resultValueNoon!!.text = item.getLink()
                    }
                }

            } catch (e: Exception) {

            }

            // Dismissal sits outside the try, so the dialog closes even when rendering fails;
            // progressDialog stays null if onPreExecute could not show it.
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }

        override fun onPreExecute() {
            try {
                // Shows an indeterminate dialog on the UI thread before the background work. If
                // this throws one of the caught exceptions, for example when the fragment is
                // detached, the task continues without a dialog.
                progressDialog =
                    ProgressDialog.show(this@SetLottoFragment.activity, "",
                        this@SetLottoFragment.resources.getString(R.string.load), true)
            } catch (e: NullPointerException) {

            } catch (e: IllegalStateException) {

            } catch (e: IllegalArgumentException) {

            }

        }
    }

    companion object {
        private var font: Typeface? = null
    }
}
