/*
 * Shows an error screen from which the user retries loading the app's data, then opens the main or
 * emergency screen. A tap on the loading layout starts LoadingTask, which fetches a JSON array on
 * a background thread and parses it into static fields of MainActivity. Back on the main thread it
 * checks MyApplication.emergencyStatus first, then the load status and the interstitial ad. That
 * ad is requested in onCreate and kept in a companion field. When loading succeeds but the ad is
 * not ready, RetryTask polls every half second up to a cap before opening the main screen anyway.
 */
package pridario.studio.giant.com.pridario.error

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.analytics.HitBuilders
import com.google.firebase.iid.FirebaseInstanceId
import pridario.studio.giant.com.pridario.EmergencyActivity
import pridario.studio.giant.com.pridario.MainActivity
import pridario.studio.giant.com.pridario.MyApplication
import pridario.studio.giant.com.pridario.R
import pridario.studio.giant.com.pridario.analytics.TrackerApplication
import pridario.studio.giant.com.pridario.model.LottoFullResult
import pridario.studio.giant.com.pridario.remote.PridaRioFetcher
import org.json.JSONArray
import org.json.JSONException
import java.util.ArrayList
import java.util.HashMap

class ErrorActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Counts RetryTask re-runs for this activity instance and is never reset, so once the cap is
     * reached, later successful loads open the main screen after a single wait.
     */
    private var retryCount = 0

    /**
     * Readable from outside but set only here; LoadingTask writes the loading and error messages
     * into it.
     */
    var errorText: TextView? = null
        private set

    private var toolbar: Toolbar? = null

    override fun onClick(v: View) {
        when (v.id) {
            // Each tap starts a new LoadingTask, so repeated taps each fetch and parse again.
            R.id.layout_loading -> LoadingTask().execute()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val orientation = resources.configuration.orientation
        // A rotation is requested only when the current one differs.
        if (resources.getBoolean(R.bool.portrait_only)) {
            if (orientation != Configuration.ORIENTATION_PORTRAIT)
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        } else {
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
        setContentView(R.layout.activity_error)

        toolbar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        val toolbar_title = findViewById(R.id.toolbar_title) as TextView
        toolbar_title.typeface = MainActivity.titleFont

        // Requested before any load can start so the ad has time to load while LoadingTask runs.
        loadInterstitialAd()

        val lay = findViewById(R.id.layout_loading) as LinearLayout
        lay.setOnClickListener(this)
        errorText = findViewById(R.id.textError) as TextView
        val loadText = findViewById(R.id.txt_loading) as TextView
        this.errorText!!.typeface = MainActivity.titleFont
        loadText.typeface = MainActivity.titleFont

    }

    override fun onResume() {
        super.onResume()
        val application = TrackerApplication(this@ErrorActivity)
        val t = application.trackerFor(TrackerApplication.TrackerId.APP_TRACKER)
        // The !! throws if trackerFor returns null, which would crash onResume.
        t!!.setScreenName("PridaRioApp_ErrorActivity")
        t.send(HitBuilders.ScreenViewBuilder().build())
    }

    /**
     * Expects an array whose element 0 holds full result objects and element 1 holds date and id
     * entries. Each half has its own try, so a parse error in the first still lets the second run.
     * A null jArray throws NullPointerException, which is not caught here and reaches
     * doInBackground, giving status "np".
     */
    private fun parseData(jArray: JSONArray?) {

        try {
            val configArray = jArray!!.getJSONArray(0)

            for (i in 0..configArray.length() - 1) {
                val json_data = configArray.getJSONObject(i)
                val map = HashMap<String, String>()
                map.put("date", json_data.getString("date"))
                map.put("first", json_data.getString("first"))
                map.put("second", json_data.getString("second"))
                map.put("third", json_data.getString("third"))
                map.put("fourth", json_data.getString("fourth"))
                map.put("fifth", json_data.getString("fifth"))
                map.put("sixth", json_data.getString("sixth"))
                map.put("seventh", json_data.getString("seventh"))
                map.put("eighth", json_data.getString("eighth"))
                map.put("ninth", json_data.getString("ninth"))
                map.put("tenth", json_data.getString("tenth"))
                map.put("elventh", json_data.getString("elventh"))
                map.put("twelfth", json_data.getString("twelfth"))
                map.put("thirteenth", json_data.getString("thirteenth"))
                map.put("fourteenth", json_data.getString("fourteenth"))
                // Every object overwrites selectedResult, so only the last element of array 0
                // remains; an empty array leaves the previous value untouched.
                MainActivity.selectedResult = LottoFullResult(map)
            }
        } catch (e: JSONException) {
            Log.e("log_tag", "Error parsing data " + e)
        }


        val list = ArrayList<LottoFullResult>()
        try {
            val totalArray = jArray!!.getJSONArray(1)
            for (i in 0..totalArray.length() - 1) {
                val jsonObject = totalArray.getJSONObject(i)
                val config = LottoFullResult()
                config.date = jsonObject.getString("date")
                config.id = jsonObject.getString("id")
                list.add(config)
            }
            // Assigned only after every entry parses; a JSONException midway leaves the earlier
            // resultsList in place.
            MainActivity.resultsList = list
        } catch (e: JSONException) {
            Log.e("log_tag", "Error parsing data " + e)
        }

    }

    private fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        // Replaces the shared companion ad each time an ErrorActivity is created.
        ad = InterstitialAd(this)

        ad!!.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
        ad!!.loadAd(adRequest)


    }

    internal inner class LoadingTask : AsyncTask<String, Void, String>() {
        private var jsonData: JSONArray? = null

        override fun onPreExecute() {

            errorText!!.text = resources.getString(R.string.load)
        }

        override fun doInBackground(vararg strings: String): String {
            var status = ""

            try {
                val iid = FirebaseInstanceId.getInstance()
                // Both branches must yield the same two-part array that parseData reads.
                if (iid.token != null) {
                    jsonData = PridaRioFetcher.registerDevice(this@ErrorActivity)
                } else {
                    jsonData = PridaRioFetcher.INSTANCE.fetchMyanmarConfig()
                }
                parseData(jsonData)
                // "p" means the fetch and parse finished without an exception; any exception gives
                // "np".
                status = "p"
            } catch (e: Exception) {
                Log.e("LoadError", "Slash")
                status = "np"
            }

            try {

                // A fixed half-second pause follows whether the load succeeded or failed.
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                Thread.interrupted()
            }

            return status
        }

        override fun onPostExecute(status: String) {
            // Any emergency_status other than "0" opens EmergencyActivity whatever the load status
            // was.
            if (MyApplication.emergencyStatus == "0") {
                // With "p" and a loaded ad the main screen opens; with "p" and an ad still
                // loading, RetryTask waits; "np" or a null ad shows the error message.
                if (status == "p" && interstitialAd != null) {
                    if (interstitialAd!!.isLoaded) {

                        val i = Intent(this@ErrorActivity, MainActivity::class.java)
                        startActivity(i)
                        finish()
                    } else {
                        RetryTask().execute("")
                    }
                } else {
                    errorText!!.text = resources.getString(R.string.error_massage)
                }
            } else {
                val i = Intent(this@ErrorActivity, EmergencyActivity::class.java)
                startActivity(i)
                finish()
            }


        }


    }

    // Waits for the interstitial ad to load, re-checking a limited number of times
    // before opening the main screen.
    internal inner class RetryTask : AsyncTask<String, Void, String>() {
        override fun onPreExecute() {

        }

        /**
         * Only sleeps; the returned "np" is ignored by onPostExecute, which checks the ad itself.
         */
        override fun doInBackground(vararg strings: String): String {
            try {

                Thread.sleep(500)
            } catch (e: InterruptedException) {
                Thread.interrupted()
            }

            return "np"
        }

        override fun onPostExecute(status: String) {
            // With retryCount starting at 0, the check passes for 0 through 6, so at most seven
            // re-runs follow the first RetryTask. That is eight 500 ms waits, about four seconds,
            // before MainActivity opens whether or not the ad loaded.
            if (interstitialAd != null && !interstitialAd!!.isLoaded && retryCount <= 6) {
                retryCount++
                RetryTask().execute()
            } else {
                val i = Intent(this@ErrorActivity, MainActivity::class.java)
                startActivity(i)
                finish()
            }

        }


    }

    companion object {
        /**
         * Shared by every ErrorActivity instance; interstitialAd only reads it.
         */
        private var ad: InterstitialAd? = null

        protected val interstitialAd: InterstitialAd?
            get() = ad
    }

}
