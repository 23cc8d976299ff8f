/*
 * Shows a list of suggested apps and opens the chosen app's store page. The list is kept in the
 * shared MainActivity.itemList. onCreateView either binds that list straight to the ListView or,
 * when it is null, starts LoadAppsTask, which fetches it on a background thread and binds it in
 * onPostExecute. onItemClick looks items up in the same list by the clicked row's position, so the
 * adapter and the click handler depend on one list order. onResume reports a screen view to
 * analytics and a page event to Firebase.
 */
package pridario.studio.giant.com.pridario.fragment

import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast
import com.google.android.gms.analytics.HitBuilders
import pridario.studio.giant.com.pridario.MainActivity
import pridario.studio.giant.com.pridario.R
import pridario.studio.giant.com.pridario.analytics.TrackerApplication
import pridario.studio.giant.com.pridario.customview.AppListAdapter
import pridario.studio.giant.com.pridario.firebase.FirebaseEventLogger
import pridario.studio.giant.com.pridario.remote.AppListFetcher

class AppSuggestFragment : Fragment(), AdapterView.OnItemClickListener {

    /**
     * Set in onCreateView and read again by LoadAppsTask.onPostExecute when the fetch finishes.
     */
    private var listView: ListView? = null

    override fun onResume() {
        super.onResume()
        val tracker = TrackerApplication(activity).trackerFor(TrackerApplication.TrackerId.APP_TRACKER)
        tracker!!.setScreenName("PridaRioApp_AppSuggessFragment")
        tracker.send(HitBuilders.ScreenViewBuilder().build())
        FirebaseEventLogger.logEvent("page_app_suggest", "")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_app_suggess, container, false)

        listView = view.findViewById(R.id.listView_app) as ListView
        // Row taps go to onItemClick below.
        listView!!.onItemClickListener = this

        // Load the suggestion list only when it has not been fetched yet
        if (MainActivity.itemList == null) {
            LoadAppsTask().execute()
        } else {
            // A NullPointerException from activity!! or itemList!! is swallowed, so the ListView
            // simply stays without an adapter.
            try {
                val adapter = AppListAdapter(activity!!, R.layout.item_app_layout, MainActivity.itemList!!)
                listView!!.adapter = adapter
            } catch (e: NullPointerException) {
            }
        }

        return view
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        try {
            val marketIntent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + MainActivity.itemList!![position].url))
            startActivity(marketIntent)
            TrackerApplication.sender.sendWithLabel(activity, "Click",
                    "Click : AppSuggestion", MainActivity.itemList!![position].url)
            FirebaseEventLogger.logEvent("click_suggestion", "")
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, "ไม่พบ Google Play ในเครื่องของคุณ", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Runs onPreExecute (shows the dialog), then doInBackground off the UI thread, then
     * onPostExecute (binds the list and dismisses the dialog); being inner, it reaches listView,
     * activity and resources.
     */
    inner class LoadAppsTask : AsyncTask<String, Void, String>() {
        private var progressDialog: ProgressDialog? = null

        override fun doInBackground(vararg urls: String): String {
            // Stays "np" if fetchApps throws, in which case itemList keeps its previous value;
            // onPostExecute never reads this result.
            var result = "np"
            try {
                MainActivity.itemList = AppListFetcher.INSTANCE.fetchApps()
                result = "p"
            } catch (e: Exception) {
            }

            try {
                // Adds 500 ms before the result is delivered, whether the fetch succeeded or not.
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                // Clears the thread's interrupt flag again.
                Thread.interrupted()

            }

            return result
        }

        override fun onPostExecute(result: String) {
            try {
                // If the fetch failed, itemList may still be null, and the caught exception leaves
                // the list empty.
                val adapter = AppListAdapter(activity!!, R.layout.item_app_layout, MainActivity.itemList!!)
                listView!!.adapter = adapter
            } catch (e: NullPointerException) {
            }

            // Dismisses only a dialog that is still on screen.
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }

        override fun onPreExecute() {
            progressDialog = ProgressDialog(activity)
            progressDialog!!.setMessage(resources.getString(R.string.load))
            progressDialog!!.show()
        }
    }
}
