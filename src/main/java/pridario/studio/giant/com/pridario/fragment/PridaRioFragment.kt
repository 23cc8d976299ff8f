/*
 * Shows one Myanmar draw and lets the user switch to the draw of another date. onCreateView adds a
 * banner, fills the date spinner from MainActivity.resultsList and draws
 * MainActivity.selectedResult. A spinner selection whose date differs from the draw on screen
 * starts FetchDataTask. The task fetches that date's draw by id off the main thread, stores it
 * back into MainActivity.selectedResult and redraws. Both values live in MainActivity's companion
 * and are shared with other screens, so spinner positions and resultsList indices must stay in
 * step.
 */
package pridario.studio.giant.com.pridario.fragment

import android.app.ProgressDialog
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.analytics.HitBuilders
import pridario.studio.giant.com.pridario.MainActivity
import pridario.studio.giant.com.pridario.R
import pridario.studio.giant.com.pridario.ads.AdBannerBuilder
import pridario.studio.giant.com.pridario.analytics.TrackerApplication
import pridario.studio.giant.com.pridario.customview.CustomGridViewMyanmarAdapter
import pridario.studio.giant.com.pridario.customview.CustomSpinnerMyanmarAdapter
import pridario.studio.giant.com.pridario.customview.ExpandableHeightGridView
import pridario.studio.giant.com.pridario.firebase.FirebaseEventLogger
import pridario.studio.giant.com.pridario.remote.PridaRioFetcher

/**
 * The Myanmar section: the draw held in MainActivity.selectedResult, its date and fourteen values,
 * and a date spinner over MainActivity.resultsList. Picking another date, or reloading, loads the
 * draw of the chosen date by id.
 */
class PridaRioFragment : Fragment(), AdapterView.OnItemSelectedListener {

    /**
     * Held as fields so that showResult and the inner task can reach the views after onCreateView
     * has returned.
     */
    private var dateText: TextView? = null
    private var resultGrid: ExpandableHeightGridView? = null
    private var dateSpinner: Spinner? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_myanmar, container, false)
        // Any exception while building or loading the banner is swallowed here, so an ad problem
        // does not stop the section from showing.
        try {
            val adLayout = rootView.findViewById<View>(R.id.adMobView) as RelativeLayout
            val adView = AdBannerBuilder(context!!, 1).build()
            adLayout.addView(adView)
            adView.loadAd(AdRequest.Builder().build())
        } catch (e: Exception) {
        }

        dateText = rootView.findViewById<View>(R.id.txt_date) as TextView
        dateText!!.typeface = MainActivity.titleFont
        resultGrid = rootView.findViewById<View>(R.id.gridview_result) as ExpandableHeightGridView
        resultGrid!!.setExpanded(true)

        val dateList = ArrayList<String>()
        // A null resultsList gives an empty spinner rather than a crash. Appending an empty string
        // turns each date into text, and a null becomes the word null.
        for (result in MainActivity.resultsList ?: ArrayList()) {
            dateList.add(result.date + "")
        }
        dateSpinner = rootView.findViewById<View>(R.id.spin_date) as Spinner
        // Spinner position i stands for resultsList index i; onItemSelected and FetchDataTask both
        // rely on that mapping.
        dateSpinner!!.adapter = CustomSpinnerMyanmarAdapter(activity!!, R.layout.custom_spinner_item, dateList)
        dateSpinner!!.onItemSelectedListener = this

        showResult()
        return rootView
    }

    override fun onResume() {
        super.onResume()
        val tracker = TrackerApplication(activity).trackerFor(TrackerApplication.TrackerId.APP_TRACKER)
        tracker?.setScreenName("PridaRioApp_PridaRioFragment")
        tracker?.send(HitBuilders.ScreenViewBuilder().build())
        FirebaseEventLogger.logEvent("page_myanmar", "")
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The spinner selects its first date when it is laid out; the draw shown already has that
        // date, so only another date is loaded.
        if (MainActivity.resultsList?.get(position)?.date != MainActivity.selectedResult?.date) {
            // The argument is unused, because the task reads the spinner position itself in
            // onPreExecute.
            FetchDataTask().execute("")
        }
    }

    private fun showResult() {
        // While no draw is selected nothing is drawn, and the date and grid stay as inflated.
        val result = MainActivity.selectedResult ?: return
        dateText?.text = result.date
        // The fourteen values reach the grid in draw order, and each is turned into text by
        // appending an empty string.
        val values = arrayListOf(result.first, result.second, result.third, result.fourth,
                result.fifth, result.sixth, result.seventh, result.eighth, result.ninth,
                result.tenth, result.eleventh, result.twelfth, result.thirteenth, result.fourteenth)
        resultGrid?.adapter = CustomGridViewMyanmarAdapter(activity!!, ArrayList(values.map { it + "" }))
    }

    /**
     * Loads the draw of the date chosen in the spinner into MainActivity.selectedResult and shows
     * it. A failed load keeps the draw shown before.
     */
    inner class FetchDataTask : AsyncTask<String, Void, String>() {

        private var pd: ProgressDialog? = null
        /**
         * Read on the main thread in onPreExecute, so that doInBackground never touches the
         * spinner.
         */
        private var position = 0

        override fun onPreExecute() {
            position = dateSpinner?.selectedItemPosition ?: 0
            try {
                // Once the fragment is detached, reading resources throws IllegalStateException;
                // catching it only skips the dialog.
                pd = ProgressDialog.show(activity, "", resources.getString(R.string.load), true)
            } catch (e: IllegalStateException) {
            }
        }

        override fun doInBackground(vararg strings: String): String {
            try {
                // If resultsList is null or shorter than position by now, the exception is caught
                // and the task ends with np.
                val result = PridaRioFetcher.INSTANCE.fetchMyanmarById(MainActivity.resultsList!![position].id)
                if (result != null) {
                    MainActivity.selectedResult = result
                    // p and np only tell success from failure. onPostExecute redraws either way,
                    // so after a failure it repaints the draw that was already selected.
                    return "p"
                }
            } catch (e: Exception) {
            }
            return "np"
        }

        override fun onPostExecute(result: String) {
            // The dialog is dismissed only when it exists and is showing, since its creation may
            // have failed.
            if (pd != null && pd!!.isShowing) {
                pd!!.dismiss()
            }
            // The redraw is skipped once the fragment has left its activity, because showResult
            // calls activity!!.
            if (isAdded) {
                showResult()
            }
        }
    }
}
