/*
 * Works as a launch screen: it forces the orientation chosen by a boolean resource, fills
 * MyApplication's shared fields from Firebase Remote Config defaults, starts a fetch whose
 * listener activates and rereads them, and records which push type, if any, opened it. Once
 * running in the right orientation, onStart shows a no-connection dialog or, when online, restores
 * the last section, may load an interstitial ad and launches StartupTask. That task fetches or
 * registers in the background, parses the JSON into static fields on MainActivity, and on the main
 * thread picks the emergency, error or main screen. AdRetryTask polls every 500 ms for the ad
 * before going to MainActivity.
 */
package pridario.studio.giant.com.pridario

import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import io.fabric.sdk.android.Fabric
import pridario.studio.giant.com.pridario.analytics.TrackerApplication
import pridario.studio.giant.com.pridario.error.ErrorActivity
import pridario.studio.giant.com.pridario.model.LottoFullResult
import pridario.studio.giant.com.pridario.network.NetworkChecker
import pridario.studio.giant.com.pridario.remote.PridaRioFetcher
import org.json.JSONArray
import org.json.JSONException

class SlashActivity : AppCompatActivity() {

    /**
     * Set only when onCreate finds the orientation already correct, so an instance that has just
     * requested a different orientation skips the network check and loading.
     */
    private var needsNetworkCheck: Boolean = false
    /**
     * Counts AdRetryTask rounds; with an ad that never loads, checks run at counts 0 through 7, at
     * most eight, about 4 s in all.
     */
    private var retryCount = 0

    companion object AdHolder {
        /**
         * A process-wide slot, so a loaded ad stays reachable from other code in the module after
         * this activity finishes; each loadInterstitialAd replaces it.
         */
        internal var interstitialAd: InterstitialAd? = null
    }


    /**
     * Element 0 of the response is an array of full results, each copied field by field into a map
     * under the same keys, with "elventh" read and stored as spelled; element 1 is a list of id
     * and date pairs. Each half has its own try, so a failure in the first still lets the second
     * be parsed, and a null response makes both halves stop at the first !!.
     */
    private fun parseResults(response: JSONArray?) {
        try {
            val hourResults = response!!.getJSONArray(0)
            // An empty array gives the range 0..-1, so no entry is read and selectedResult keeps
            // its previous value.
            for (i in 0..(hourResults.length() - 1)) {
                val lottoResult = hourResults.getJSONObject(i)
                val tempResult = HashMap<String, String>()

                val date = lottoResult.getString("date")
                tempResult.put("date", date)

                val first = lottoResult.getString("first")
                tempResult.put("first", first)

                val second = lottoResult.getString("second")
                tempResult.put("second", second)

                val third = lottoResult.getString("third")
                tempResult.put("third", third)

                val fourth = lottoResult.getString("fourth")
                tempResult.put("fourth", fourth)

                val fifth = lottoResult.getString("fifth")
                tempResult.put("fifth", fifth)

                val sixth = lottoResult.getString("sixth")
                tempResult.put("sixth", sixth)

                val seventh = lottoResult.getString("seventh")
                tempResult.put("seventh", seventh)

                val eighth = lottoResult.getString("eighth")
                tempResult.put("eighth", eighth)

                val nineth = lottoResult.getString("ninth")
                tempResult.put("ninth", nineth)

                val tenth = lottoResult.getString("tenth")
                tempResult.put("tenth", tenth)

                val eleventh = lottoResult.getString("elventh")
                tempResult.put("elventh", eleventh)

                val twelfth = lottoResult.getString("twelfth")
                tempResult.put("twelfth", twelfth)

                val thirteenth = lottoResult.getString("thirteenth")
                tempResult.put("thirteenth", thirteenth)

                val fourteenth = lottoResult.getString("fourteenth")
                tempResult.put("fourteenth", fourteenth)

                // Assigned inside the loop, so with three objects selectedResult ends as the
                // third; a JSONException partway leaves it at the last object fully read.
                MainActivity.selectedResult = LottoFullResult(tempResult)
            }
        } catch (e: JSONException) {
        } catch (e: KotlinNullPointerException) {

        }

        // Unlike the first half, resultsList is assigned only after every entry parses, so a
        // failure leaves the previous list in place.
        try {
            val mList = response!!.getJSONArray(1)
            val list = ArrayList<LottoFullResult>()
            for (i in 0..(mList.length() - 1)) {
                val c = mList.getJSONObject(i)
                val lottoResult = LottoFullResult()
                lottoResult.date = c.getString("date")
                lottoResult.id = c.getString("id")
                list.add(lottoResult)
            }
            MainActivity.resultsList = list
        } catch (e: JSONException) {
            Log.e("log_tag", "Error parsing data " + e)
        } catch (e: KotlinNullPointerException) {

        }

    }

    /**
     * Loading runs asynchronously, so the ad's readiness is read later through isLoaded in
     * StartupTask and AdRetryTask.
     */
    private fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        interstitialAd = InterstitialAd(this)
        try {
            interstitialAd?.setAdUnitId(MyApplication.adsInterKey)
        } catch (e: Exception) {
            interstitialAd?.setAdUnitId("YOUR_AD_UNIT_ID")
        }
        interstitialAd?.loadAd(adRequest)


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        // Example: portrait_only true with the device in portrait sets needsNetworkCheck; with the
        // device in landscape, portrait is requested and the flag stays false.
        val orientation = resources.configuration.orientation
        if (resources.getBoolean(R.bool.portrait_only)) {
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                needsNetworkCheck = true
            }
        } else {
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                needsNetworkCheck = true
            }
        }
        setContentView(R.layout.activity_slash)
        MyApplication.firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Defaults are applied and read at once so the MyApplication fields have values before the
        // fetch finishes; StartupTask reads emergencyStatus from whichever set is current when it
        // completes.
        MyApplication.remoteConfig = FirebaseRemoteConfig.getInstance()
        MyApplication.remoteConfig?.setDefaults(R.xml.remote_config_defaults)
        MyApplication.adsBannerKey = MyApplication.remoteConfig?.getString("ads_banner_key")
        MyApplication.adsInterKey = MyApplication.remoteConfig?.getString("ads_inter_key")
        MyApplication.apiHost = MyApplication.remoteConfig?.getString("api_path")
        MyApplication.emergencyStatus = MyApplication.remoteConfig?.getString("emergency_status")
        MyApplication.emergencyUrl = MyApplication.remoteConfig?.getString("emergency_url")
        MyApplication.emergencyText = MyApplication.remoteConfig?.getString("emergency_text")

        val configSettings = FirebaseRemoteConfigSettings.Builder().build()
        MyApplication.remoteConfig?.setConfigSettings(configSettings)
        try {
            // Reads the current config settings; a missing config info is ignored
            MyApplication.remoteConfig?.info!!.configSettings.isDeveloperModeEnabled
        } catch (f: KotlinNullPointerException) {
        }

        // A cache expiration of 0 asks the server for fresh values on each launch instead of
        // reusing cached ones.
        MyApplication.remoteConfig?.fetch(0L)?.addOnCompleteListener(RemoteConfigListener)
        // The "push" extra picks the analytics label: 1, 2 or 3 sends an event and any other value
        // none; a launch without extras fails at ab!!, and that KotlinNullPointerException is
        // caught here because it extends NullPointerException.
        try {
            val intent = getIntent()
            val ab = intent.getExtras()
            val pu = ab!!.getInt("push", 0)
            if (pu == 1) {
                TrackerApplication.sender.send(baseContext, "Push Noti", "Push Noti : Myanmar")
            } else if (pu == 2) {
                TrackerApplication.sender.send(baseContext, "Push Noti", "Push Noti : Thai")
            } else if (pu == 3) {
                TrackerApplication.sender.send(baseContext, "Push Noti", "Push Noti : Set")
            }
        } catch (npe: NullPointerException) {
        }

        // Loaded here because the no-connection dialog in onStart sets MainActivity.titleFont on
        // its views as soon as it is built.
        MainActivity.titleFont = Typeface.createFromAsset(assets, "font/EDPenSook-Bold.ttf")

    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_slash, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId


        // The settings item is reported as handled without further action; other items go to the
        // default handling.
        return if (id == R.id.action_settings) {
            true
        } else super.onOptionsItemSelected(item)

    }

    public override fun onStart() {
        super.onStart()
        if (needsNetworkCheck) {
            if (!NetworkChecker(this).isConnected()) {
                val c = Dialog(this)
                c.requestWindowFeature(Window.FEATURE_NO_TITLE)
                c.setContentView(R.layout.dialog_wifi)
                val txt = c.findViewById(R.id.txt_head_dilog) as TextView
                txt.typeface = MainActivity.titleFont
                val text = c.findViewById(R.id.text) as TextView
                text.typeface = MainActivity.titleFont
                val cancel = c.findViewById(R.id.cancle_button) as Button
                cancel.typeface = MainActivity.titleFont

                // Cancel closes the launch screen; the Wi-Fi button only dismisses the dialog and
                // leaves needsNetworkCheck true, so returning from system settings runs onStart
                // again and rechecks the connection.
                cancel.setOnClickListener {
                    c.dismiss()
                    finish()
                }
                val wifiSettings = c.findViewById(R.id.share_button) as Button
                wifiSettings.typeface = MainActivity.titleFont
                wifiSettings.setOnClickListener {
                    startActivity(Intent(android.provider.Settings.ACTION_WIFI_SETTINGS))
                    c.dismiss()
                }
                c.show()
            } else {
               try {
                    // The first run has no stored section and starts at section 0.
                    MainActivity.prefs = getSharedPreferences("Olotto", MODE_PRIVATE)
                    MainActivity.currentSection = MainActivity.prefs!!.getInt("lastSelect", 0)
                } catch (e: KotlinNullPointerException) {
                }
                val mSharedPref = getSharedPreferences("apprater",
                        MODE_PRIVATE)
                // Example: a launch_count of 0 skips the ad, so interstitialAd may still be null
                // when StartupTask finishes; 1 or more requests one.
                if (mSharedPref.getLong("launch_count", 0) >= 1) {
                    loadInterstitialAd()
                }
                StartupTask().execute()
                // Loading has begun: a later onStart, after the user comes back, starts no second one.
                needsNetworkCheck = false
            }
        }
    }

    private inner class StartupTask : AsyncTask<String, Void, String>() {
        private var fetchedData: JSONArray? = null
        /**
         * Returns "p" once the data came back and parseResults ran, even if parseResults swallowed
         * a JSON error partway; "np" covers an exception from the fetcher and a null fetchedData
         * at the !!.
         */
        override fun doInBackground(vararg strings: String): String? {
            var status = ""
            try {
                val instanceID = FirebaseInstanceId.getInstance()
                if (instanceID.token == null) {
                    fetchedData = PridaRioFetcher.INSTANCE.fetchMyanmarConfig()
                } else {
                    // With a token the device is registered, and without one only the config is
                    // fetched. Either result goes through parseResults on this background thread;
                    // no result (the server unreachable, or no JSON array) is a failed load.
                    fetchedData = PridaRioFetcher.registerDevice(this@SlashActivity)
                }

                parseResults(fetchedData!!)
                status = "p"
            } catch (e: Exception) {
                Log.e("LoadError", "Slash")
                status = "np"
            }


            try {
                // Holds the launch screen 500 ms longer before onPostExecute picks the next
                // screen.
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                Thread.interrupted()
            }

            return status
        }

        override fun onPreExecute() {

        }


        /**
         * An emergency status other than "0", null included, opens EmergencyActivity whatever the
         * load result; otherwise "np" opens ErrorActivity, and "p" opens MainActivity when the ad
         * is loaded or no ad exists, since a null interstitialAd throws at the !! and that
         * exception is caught below; an ad still loading hands over to AdRetryTask.
         */
        override fun onPostExecute(result: String) {
            var intented: Intent
            if (MyApplication.emergencyStatus == "0") {
                if (result == "p") {
                    try {
                        if (interstitialAd!!.isLoaded) {
                            intented = Intent(this@SlashActivity, MainActivity::class.java)
                            startActivity(intented)
                            finish()
                        } else {
                            AdRetryTask().execute("")
                        }

                    } catch (rn: NullPointerException) {
                        intented = Intent(this@SlashActivity, MainActivity::class.java)
                        startActivity(intented)
                        finish()
                    }
                } else {
                    intented = Intent(this@SlashActivity, ErrorActivity::class.java)
                    startActivity(intented)
                    finish()
                }
            } else {
                intented = Intent(this@SlashActivity, EmergencyActivity::class.java)
                startActivity(intented)
                finish()
            }


        }

    }

    /**
     * A singleton object holding no activity reference, so one listener serves every launch. After
     * a successful fetch activateFetched makes the new values current; the fields are reread
     * either way, so a failed fetch leaves them at the previously active or default values.
     */
    private object RemoteConfigListener : OnCompleteListener<Void> {
        override fun onComplete(task: Task<Void>) {
            if (task.isSuccessful) {
                MyApplication.remoteConfig?.activateFetched()
            }

            // If remoteConfig is null, this?. sets every field to null, and a null emergencyStatus
            // later sends StartupTask to EmergencyActivity.
            with (MyApplication.remoteConfig){
                MyApplication.adsBannerKey = this?.getString("ads_banner_key")
                MyApplication.adsInterKey = this?.getString("ads_inter_key")
                MyApplication.apiHost = this?.getString("api_path")
                MyApplication.emergencyStatus = this?.getString("emergency_status")
                MyApplication.emergencyUrl = this?.getString("emergency_url")
                MyApplication.emergencyText = this?.getString("emergency_text")
            }

        }
    }

    /**
     * Each round sleeps 500 ms off the main thread, then on the main thread either opens
     * MainActivity or raises retryCount and starts the next round.
     */
    private inner class AdRetryTask : AsyncTask<String, Void, String>() {

        override fun doInBackground(vararg strings: String): String? {
            try {
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                Thread.interrupted()
            }

            return "np"
        }

        override fun onPreExecute() {

        }


        override fun onPostExecute(result: String) {

            try {
                // Example: with an ad that never loads, the check at retryCount 7 passes on 7 > 6
                // and MainActivity opens after about 4 s of retries.
                if (interstitialAd!!.isLoaded || retryCount > 6) {
                    val intented = Intent(this@SlashActivity, MainActivity::class.java)
                    startActivity(intented)
                    finish()
                } else {
                    retryCount++
                    AdRetryTask().execute()
                }

            } catch (rn: NullPointerException) {
                val intented = Intent(this@SlashActivity, MainActivity::class.java)
                startActivity(intented)
                finish()
            }
        }

    }


}
