/*
 * Runs a quick-draw screen: a number that keeps changing to random values between presses of Start
 * and Stop, plus a banner ad and a custom font. Start creates a fresh Handler and RandomUpdater
 * and posts the updater. The updater writes nextRandom() into randomText and reposts itself every
 * 100 ms. The running flag keeps a second Start from launching a second loop. Stop and
 * onDestroyView both end the loop by removing updateTask from handler. onResume reports a screen
 * view to analytics and a page event to Firebase.
 */
package pridario.studio.giant.com.pridario.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.analytics.HitBuilders
import pridario.studio.giant.com.pridario.R
import pridario.studio.giant.com.pridario.ads.AdBannerBuilder
import pridario.studio.giant.com.pridario.analytics.TrackerApplication
import pridario.studio.giant.com.pridario.firebase.FirebaseEventLogger

class LuckyDrawFragment : Fragment(), View.OnClickListener {
    private var randomText: TextView? = null
    private var labelText: TextView? = null
    private var startButton: Button? = null
    private var stopButton: Button? = null
    /**
     * Replaced on each Start. RandomUpdater reposts through whichever handler this field holds, so
     * removal has to go through the same field.
     */
    var handler = Handler()
    /**
     * removeCallbacks finds the pending post by this exact instance.
     */
    private var updateTask: RandomUpdater? = null
    /**
     * True from Start until Stop or onDestroyView.
     */
    private var running = false

    override fun onResume() {
        super.onResume()
        val tracker = TrackerApplication(activity).trackerFor(TrackerApplication.TrackerId.APP_TRACKER)

        // A null tracker just skips both analytics calls.
        if (tracker != null) {
            tracker.setScreenName("PridaRioApp_LuckyDrawFragment")
        }
        if (tracker != null) {
            tracker.send(HitBuilders.ScreenViewBuilder().build())
        }
        FirebaseEventLogger.logEvent("page_quick_draw", "")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_lucky_lotto, container, false)

        // Any failure here, such as adMobView not being a RelativeLayout or a null context, is
        // logged, and the rest of the view is still built.
        try {
            val mainView = view.findViewById<View>(R.id.adMobView)
            val adView = AdBannerBuilder(context!!, 1).build()
            (mainView as RelativeLayout).addView(adView)
            val adReq = AdRequest.Builder().build()
            adView.loadAd(adReq)
        } catch (e: Exception) {
            Log.e("Ads", "Ads error : " + e.message)
        }

        randomText = view.findViewById(R.id.txt_rand1) as TextView
        labelText = view.findViewById(R.id.label_rand1) as TextView
        startButton = view.findViewById(R.id.btn_start) as Button
        startButton?.setOnClickListener(this)
        stopButton = view.findViewById(R.id.btn_stop) as Button
        stopButton?.setOnClickListener(this)

        try {
            // Stored in the companion field, so it is shared by all instances. Only a null
            // activity is caught, and then the default typefaces remain.
            typeface = Typeface.createFromAsset(activity!!.assets, "font/EDPenSook-Bold.ttf")
            randomText?.typeface = typeface
            labelText?.typeface = typeface
            startButton?.typeface = typeface
            stopButton?.typeface = typeface
        } catch (e: KotlinNullPointerException) {
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the self-reposting loop, which would otherwise outlive the views it updates.
        handler.removeCallbacks(updateTask)
        running = false
    }

    fun nextRandom(): String {
        // Math.random() is in [0, 1), so num lies in [0, 999) and toInt truncates it to 0..998.
        // For example, 0.5 gives 499.5, which becomes "499"; there is no zero padding.
        val rand = Math.random()
        val num = rand * 999
        val number = num.toInt()
        return number.toString() + ""
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_start -> {
                // Ignores Start while a loop is already running.
                if (!running) {
                    handler = Handler()
                    updateTask = RandomUpdater()

                    handler.post(updateTask)

                    running = true
                }
            }
            R.id.btn_stop -> {
                // Only removes the callback when a loop was started.
                if (running) {
                    handler.removeCallbacks(updateTask)
                    running = false
                }
            }
            else -> {
            }
        }
    }

    // Shows a new random number every 100 ms until it is removed from the handler (stop, or the
    // view's destruction)
    inner class RandomUpdater : Runnable {

        override fun run() {

            val next = nextRandom()

            randomText?.setText(next)

            // Reposting itself keeps the loop going; the first run comes from the immediate post
            // in onClick.
            handler.postDelayed(this, 100)
        }
    }

    companion object {
        /**
         * Static, so it is overwritten by each onCreateView and kept across fragment instances.
         */
        private var typeface: Typeface? = null
    }
}
