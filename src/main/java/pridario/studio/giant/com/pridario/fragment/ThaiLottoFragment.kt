/*
 * Shows one set of results in text fields and three grids, lets the user pick another set by date
 * from a spinner, and checks a typed six-character number against the shown set in a dialog. The
 * data lives in static fields of MainActivity: selectedGroup holds the set on screen, groupList
 * holds the date and id pairs, and groupIndex holds the chosen position. When no set is held yet,
 * LoadTask fetches the merged response, parseResponse fills both fields, and the views are filled
 * afterwards; otherwise onCreateView fills them at once from the held set. Picking another date
 * runs SearchTask, which fetches that set by id and refills the same views. The companion's
 * spinnerReady flag is reset in onResume and after a reload, so the first selection event only
 * arms the spinner and does not start a fetch.
 */
package pridario.studio.giant.com.pridario.fragment

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.analytics.HitBuilders
import com.facebook.CallbackManager

import pridario.studio.giant.com.pridario.MainActivity
import pridario.studio.giant.com.pridario.R
import pridario.studio.giant.com.pridario.ads.AdBannerBuilder
import pridario.studio.giant.com.pridario.analytics.TrackerApplication
import pridario.studio.giant.com.pridario.customview.CustomGridViewAdapter
import pridario.studio.giant.com.pridario.customview.CustomSpinnerAdapter
import pridario.studio.giant.com.pridario.customview.ExpandableHeightGridView
import pridario.studio.giant.com.pridario.firebase.FirebaseEventLogger
import pridario.studio.giant.com.pridario.model.LottoResult
import pridario.studio.giant.com.pridario.rating.AppRater
import pridario.studio.giant.com.pridario.remote.LottoResultFetcher

import org.json.JSONArray
import org.json.JSONException

/**
 * Acts as the spinner's selection listener. Every view field is set in onCreateView and is read
 * later by the two tasks and by the result dialog.
 */
class ThaiLottoFragment : Fragment(), AdapterView.OnItemSelectedListener {

    private var searchInput: EditText? = null
    private var searchButton: Button? = null
    /**
     * Text fields for the single-value parts of the shown set; the label fields below only get the
     * title font.
     */
    private var firstValue: TextView? = null
    private var secondDigit: TextView? = null
    private var thirdDigit: TextView? = null
    private var thirdDigitFront: TextView? = null
    private var nearFirst: TextView? = null
    private var second: TextView? = null
    private var labelFirst: TextView? = null
    private var labelSecondDigit: TextView? = null
    private var labelThirdDigit: TextView? = null
    private var labelThirdDigitFront: TextView? = null
    private var labelNearFirst: TextView? = null
    private var labelSecond: TextView? = null
    private var labelThird: TextView? = null
    private var labelForth: TextView? = null
    private var labelFifth: TextView? = null
    private var labelFirstValue: TextView? = null
    private var labelSecondDigitValue: TextView? = null
    private var labelThirdDigitValue: TextView? = null
    private var labelThirdDigitFrontValue: TextView? = null
    private var labelNearFirstValue: TextView? = null
    private var labelSecondValue: TextView? = null
    private var labelThirdValue: TextView? = null
    private var labelForthValue: TextView? = null
    private var labelFifthValue: TextView? = null
    /**
     * Grids for the third, fourth and fifth fields, each filled with the space-separated items of
     * its field through splitWords.
     */
    private var gridThird: ExpandableHeightGridView? = null
    private var gridForth: ExpandableHeightGridView? = null
    private var gridFifth: ExpandableHeightGridView? = null
    /**
     * Built up in steps by showResultDialog before it is put into the dialog; it is kept between
     * calls but reassigned on each check.
     */
    private var resultMessage = ""

    /**
     * Holds the text of each groupList date from index 20 onward, in groupList order, so spinner
     * position i matches groupList[i].
     */
    private var dateList: ArrayList<String>? = null

    /**
     * Receives forwarded activity results in onActivityResult when it is set.
     */
    private var resultDispatcher: CallbackManager? = null

    /**
     * Builds the screen, then either starts LoadTask or fills the views from the set already held.
     * Exceptions in the ad setup and in the data fill are swallowed, so the inflated view is
     * always returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_section_dummy, container, false)
        try {
            // Any failure while adding or loading the banner is ignored, so the screen still shows
            // without an ad; context!! throws when the fragment is detached and lands in the same
            // catch.
            val adLayout = rootView.findViewById<View>(R.id.adMobView) as RelativeLayout
            val adView = AdBannerBuilder(context!!, 1).build()
            adLayout.addView(adView)
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
        } catch (e: Exception) {
        }

        searchInput = rootView.findViewById<View>(R.id.edt_search) as EditText
        // Pressing the keyboard's search action runs the same check as the button, but without the
        // click events the button sends; other actions return false and keep their default
        // handling.
        searchInput!!.setOnEditorActionListener(object : TextView.OnEditorActionListener {

            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    showResultDialog()
                    return true
                }
                return false
            }
        })
        searchButton = rootView.findViewById<View>(R.id.btn_search) as Button
        searchButton!!.typeface = MainActivity.titleFont
        // Logs the click to both analytics services before showing the dialog.
        searchButton!!.setOnClickListener {
            TrackerApplication.sender.send(activity, "Click", "Click : SearchResult")
            FirebaseEventLogger.logEvent("Click", "Click : SearchResult")
            showResultDialog()

        }
        firstValue = rootView.findViewById<View>(R.id.txt_First) as TextView
        secondDigit = rootView.findViewById<View>(R.id.txt_SecondDigit) as TextView
        thirdDigit = rootView.findViewById<View>(R.id.txt_ThirdDigit) as TextView
        thirdDigitFront = rootView.findViewById<View>(R.id.txt_ThirdDigitFront) as TextView
        nearFirst = rootView.findViewById<View>(R.id.txt_NearFirst) as TextView
        second = rootView.findViewById<View>(R.id.txt_Second) as TextView
        labelFirst = rootView.findViewById<View>(R.id.label_First) as TextView
        labelSecondDigit = rootView.findViewById<View>(R.id.label_SecondDigit) as TextView
        labelThirdDigit = rootView.findViewById<View>(R.id.label_ThirdDigit) as TextView
        labelThirdDigitFront = rootView.findViewById<View>(R.id.label_ThirdDigitFront) as TextView
        labelNearFirst = rootView.findViewById<View>(R.id.label_NearFirst) as TextView
        labelSecond = rootView.findViewById<View>(R.id.label_Second) as TextView
        labelThird = rootView.findViewById<View>(R.id.label_Third) as TextView
        labelForth = rootView.findViewById<View>(R.id.label_Forth) as TextView
        labelFifth = rootView.findViewById<View>(R.id.label_Fifth) as TextView

        labelFirstValue = rootView.findViewById<View>(R.id.label_First_Value) as TextView
        labelSecondDigitValue = rootView.findViewById<View>(R.id.label_SecondDigit_Value) as TextView
        labelThirdDigitValue = rootView.findViewById<View>(R.id.label_ThirdDigit_Value) as TextView
        labelThirdDigitFrontValue = rootView.findViewById<View>(R.id.label_ThirdDigitFront_Value) as TextView
        labelNearFirstValue = rootView.findViewById<View>(R.id.label_NearFirst_Value) as TextView
        labelSecondValue = rootView.findViewById<View>(R.id.label_Second_Value) as TextView
        labelThirdValue = rootView.findViewById<View>(R.id.label_Third_Value) as TextView
        labelForthValue = rootView.findViewById<View>(R.id.label_Forth_Value) as TextView
        labelFifthValue = rootView.findViewById<View>(R.id.label_Fifth_Value) as TextView

        // Every text field and label uses the shared title font from MainActivity.
        firstValue!!.typeface = MainActivity.titleFont
        secondDigit!!.typeface = MainActivity.titleFont
        thirdDigit!!.typeface = MainActivity.titleFont
        thirdDigitFront!!.typeface = MainActivity.titleFont
        nearFirst!!.typeface = MainActivity.titleFont
        second!!.typeface = MainActivity.titleFont
        labelFirst!!.typeface = MainActivity.titleFont
        labelSecondDigit!!.typeface = MainActivity.titleFont
        labelThirdDigit!!.typeface = MainActivity.titleFont
        labelThirdDigitFront!!.typeface = MainActivity.titleFont
        labelNearFirst!!.typeface = MainActivity.titleFont
        labelSecond!!.typeface = MainActivity.titleFont
        labelThird!!.typeface = MainActivity.titleFont
        labelForth!!.typeface = MainActivity.titleFont
        labelFifth!!.typeface = MainActivity.titleFont
        labelFirstValue!!.typeface = MainActivity.titleFont
        labelSecondDigitValue!!.typeface = MainActivity.titleFont
        labelThirdDigitValue!!.typeface = MainActivity.titleFont
        labelThirdDigitFrontValue!!.typeface = MainActivity.titleFont
        labelNearFirstValue!!.typeface = MainActivity.titleFont
        labelSecondValue!!.typeface = MainActivity.titleFont
        labelThirdValue!!.typeface = MainActivity.titleFont
        labelForthValue!!.typeface = MainActivity.titleFont
        labelFifthValue!!.typeface = MainActivity.titleFont
        // setExpanded(true) is set on each grid before any adapter is attached.
        gridThird = rootView.findViewById<View>(R.id.gridview_Third) as ExpandableHeightGridView
        gridThird!!.setExpanded(true)
        gridForth = rootView.findViewById<View>(R.id.gridview_Forth) as ExpandableHeightGridView
        gridForth!!.setExpanded(true)
        gridFifth = rootView.findViewById<View>(R.id.gridview_Fifth) as ExpandableHeightGridView
        gridFifth!!.setExpanded(true)
        // Starts empty; it is filled below when a set is already held, or by LoadTask after the
        // fetch.
        dateList = ArrayList<String>()

        // Kept in the companion object, so it is shared by every instance and outlives this view.
        dateSpinner = rootView.findViewById<View>(R.id.spin_date) as Spinner

        dateSpinner!!.setOnItemSelectedListener(this)

        try {
            // A null selectedGroup means nothing has been fetched yet, so the full merged response
            // is loaded. Otherwise the date list is rebuilt from groupList and the held set is
            // shown without a network call.
            if (MainActivity.selectedGroup == null) {
                LoadTask().execute()
            }
            else {
                try {
                    val max = MainActivity.groupList!!.size

                    for (i in 0 until max) {
                        // substring(20) keeps the date text from index 20 onward. A date shorter
                        // than 20 characters throws an index exception, which only the outer catch
                        // absorbs, so the remaining views stay unfilled.
                        val date = MainActivity.groupList!![i].date!!.substring(20)
                        dateList?.add(date)
                    }

                    // A null groupList or activity throws KotlinNullPointerException here and
                    // skips the spinner setup, but the fields below are still filled.
                    val adapter = CustomSpinnerAdapter(activity!!,
                            R.layout.custom_spinner_item, dateList!!)
                    dateSpinner!!.adapter = adapter
                    dateSpinner!!.onItemSelectedListener = this
                    // Restores the last chosen position. The selection event this causes only sets
                    // spinnerReady, because onResume has reset it to false.
                    dateSpinner!!.setSelection(MainActivity.groupIndex)
                } catch (e: KotlinNullPointerException) {
                }


                // A null set or null field sets the text to null, which shows an empty field.
                firstValue?.text = MainActivity.selectedGroup?.first
                secondDigit?.text = MainActivity.selectedGroup?.twoDigit
                thirdDigit?.text = MainActivity.selectedGroup?.threeDigit
                thirdDigitFront?.text = MainActivity.selectedGroup?.threeDigitBack
                nearFirst?.text = MainActivity.selectedGroup?.sameFirst
                second?.text = MainActivity.selectedGroup?.second

                try {
                    // Trims the field, turns each double space into one, and appends a space so
                    // that splitWords also returns the last item. For example, " 11 22  33 "
                    // becomes "11 22 33 " and yields "11 ", "22 ", "33 ". replace runs once, so a
                    // run of three spaces becomes two.
                    var extra = MainActivity.selectedGroup?.third?.trim()
                    extra = extra?.replace("  ", " ")
                    val items = splitWords(extra + " ")

                    // Each grid gets a new adapter; a null activity throws and leaves that grid as
                    // it was.
                    gridThird!!.adapter = CustomGridViewAdapter(activity!!,
                            items)
                } catch (e: KotlinNullPointerException) {
                }

                try {
                    var extra = MainActivity.selectedGroup?.fourth?.trim()
                    extra = extra?.replace("  ", " ")
                    val items = splitWords(extra + " ")

                    gridForth!!.adapter = CustomGridViewAdapter(activity!!,
                            items)
                } catch (e: KotlinNullPointerException) {
                }

                try {
                    var extra = MainActivity.selectedGroup?.fifth?.trim()
                    extra = extra?.replace("  ", " ")
                    val items = splitWords(extra + " ")

                    gridFifth!!.adapter = CustomGridViewAdapter(activity!!,
                            items)
                } catch (e: KotlinNullPointerException) {

                }
            }
        } catch (e: Exception) {
        }

        return rootView
    }

    /**
     * Runs after onCreateView, so resetting spinnerReady here makes the next selection event,
     * including the one from setSelection, only arm the spinner.
     */
    override fun onResume() {
        super.onResume()
        spinnerReady = false
        // Sends a screen view when the tracker is available, then logs the page event to Firebase
        // either way.
        val t = TrackerApplication(activity).trackerFor(TrackerApplication.TrackerId.APP_TRACKER)

        if (t != null) {
            t.setScreenName("PridaRioApp_ThaiLottoFragment")
            t.send(HitBuilders.ScreenViewBuilder().build())

        }
        FirebaseEventLogger.logEvent("page_thai", "")
    }

    /**
     * Hands the result first to the base fragment, then to resultDispatcher if one is set.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int,
                                  data: Intent) {
        super.onActivityResult(requestCode, resultCode, data)
        resultDispatcher?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * Each selection after the arming one runs SearchTask, which reads the new position in its
     * onPreExecute.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int,
                                id: Long) {
        // The first selection event after the spinner is set up only arms the search
        if (spinnerReady == false) {
            spinnerReady = true
        } else {
            SearchTask().execute()
        }
    }

    /**
     * Fetches the set chosen in the spinner by id and shows it. In AsyncTask order, onPreExecute
     * stores the position and shows a progress dialog on the main thread, doInBackground fetches,
     * and onPostExecute fills the views and closes the dialog.
     */
    private inner class SearchTask : AsyncTask<String, Void, String>() {

        /**
         * Set in onPreExecute and dismissed in onPostExecute; it stays null if showing failed.
         */
        private var pd: ProgressDialog? = null

        override fun doInBackground(vararg urls: String): String {
            // "np" is returned unless the fetch completes, in which case "p" is returned.
            var result = "np"
            try {
                val list = MainActivity.groupList
                // Looks up groupList at groupIndex, which onPreExecute has just set, and appends
                // an empty string to turn the id into a String. Any failure, such as a null list,
                // leaves selectedGroup as it was.
                MainActivity.selectedGroup = LottoResultFetcher.INSTANCE
                        .fetchById(list!![MainActivity.groupIndex].id + "")

                result = "p"

            } catch (e: Exception) {
            }

            try {
                // Waits 500 ms after the fetch, so the progress dialog stays up at least that
                // long; an interrupt ends the wait early and the task goes on.
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                Thread.interrupted()
            }

            return result
        }

        override fun onPostExecute(result: String) {
            try {

                // Same fill as in onCreateView, from the set just fetched. If the fetch failed,
                // the set shown before is drawn again.
                firstValue?.text = MainActivity.selectedGroup?.first
                secondDigit?.text = MainActivity.selectedGroup?.twoDigit
                thirdDigit?.text = MainActivity.selectedGroup?.threeDigit
                thirdDigitFront?.text = MainActivity.selectedGroup?.threeDigitBack
                nearFirst?.text = MainActivity.selectedGroup?.sameFirst
                second?.text = MainActivity.selectedGroup?.second

                try {
                    var extra = MainActivity.selectedGroup?.third?.trim()
                    extra = extra?.replace("  ", " ")
                    val items = splitWords(extra + " ")
                    gridThird!!.adapter = CustomGridViewAdapter(activity!!,
                            items)

                } catch (e: KotlinNullPointerException) {
                }

                try {
                    var extra = MainActivity.selectedGroup?.fourth?.trim()
                    extra = extra?.replace("  ", " ")
                    val items = splitWords(extra + " ")
                    gridForth!!.adapter = CustomGridViewAdapter(activity!!,
                            items)
                } catch (e: KotlinNullPointerException) {
                }

                try {
                    var extra = MainActivity.selectedGroup?.fifth?.trim()
                    extra = extra?.replace("  ", " ")
                    val items = splitWords(extra + " ")
                    gridFifth!!.adapter = CustomGridViewAdapter(activity!!,
                            items)
                } catch (e: KotlinNullPointerException) {
                }
            } catch (e: Exception) {
            }

            // The dialog may already be gone or its window detached, so errors from dismiss are
            // swallowed.
            try {
                if ((pd != null) && (pd!!.isShowing))
                    pd!!.dismiss()
            } catch (e: NullPointerException) {
            } catch (e: IllegalStateException) {
            } catch (e: IllegalArgumentException) {
            }

        }

        override fun onPreExecute() {
            try {
                // Runs on the main thread before doInBackground, so the fetch uses the position
                // chosen at this moment.
                MainActivity.groupIndex = dateSpinner!!.selectedItemPosition
            } catch (e: KotlinNullPointerException) {
            }

            try {
                // Shows an indeterminate dialog with the load text. Failures such as a null
                // activity leave pd null, and the task runs without it.
                pd = ProgressDialog
                        .show(activity, "",
                                resources.getString(R.string.load),
                                true)
            } catch (e: NullPointerException) {
            } catch (e: IllegalStateException) {
            } catch (e: IllegalArgumentException) {
            }

        }
    }

    /**
     * Fetches the merged response, which holds a full set and the list of date and id pairs, then
     * fills both the spinner and the views. It is started from onCreateView when
     * MainActivity.selectedGroup is null.
     */
    inner class LoadTask : AsyncTask<String, Void, String>() {

        private var pd: ProgressDialog? = null
        private var responseArray: JSONArray? = null

        override fun doInBackground(vararg urls: String): String {
            var result = "np"
            try {

                // The raw response is kept in a field of the task and handed straight to
                // parseResponse.
                responseArray = LottoResultFetcher.INSTANCE.fetchMergeResults()
                parseResponse(responseArray)
                // The result becomes "p" only when parsing produced a set whose first value is
                // non-empty; a null set throws and keeps "np".
                if (MainActivity.selectedGroup!!.first != "") {

                    result = "p"
                }

            } catch (e: Exception) {
            }

            try {
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                Thread.interrupted()
            }

            return result
        }

        override fun onPostExecute(result: String) {
            try {
                // Cleared before setSelection(0) below, so the selection event that follows only
                // arms the spinner and does not start SearchTask.
                spinnerReady = false

                try {
                    val max = MainActivity.groupList!!.size

                    // A reload replaces the dates shown before.
                    dateList!!.clear()
                    for (i in 0 until max) {
                        // Same cut at index 20 as in onCreateView, so positions stay aligned with
                        // groupList.
                        val date = MainActivity.groupList!![i].date!!.substring(20)
                        dateList!!.add(date)
                    }

                    val adapter = CustomSpinnerAdapter(activity!!,
                            R.layout.custom_spinner_item, dateList!!)
                    dateSpinner?.adapter = adapter
                    // Always starts at the first date after a load. groupIndex is not changed
                    // here; SearchTask sets it when the user picks a date.
                    dateSpinner?.setSelection(0)
                } catch (e: KotlinNullPointerException) {
                }

                firstValue?.text = MainActivity.selectedGroup?.first
                secondDigit?.text = MainActivity.selectedGroup?.twoDigit
                thirdDigit?.text = MainActivity.selectedGroup?.threeDigit
                thirdDigitFront?.text = MainActivity.selectedGroup?.threeDigitBack
                nearFirst?.text = MainActivity.selectedGroup?.sameFirst
                second?.text = MainActivity.selectedGroup?.second

                try {
                    // Unlike the fills elsewhere, !! is used here, so a null set or field throws
                    // and that grid keeps its old adapter.
                    val extra = MainActivity.selectedGroup!!.third!!.trim().replace(
                            "  ", " ")
                    val items = splitWords(extra + " ")

                    gridThird!!.adapter = CustomGridViewAdapter(activity!!,
                            items)
                } catch (e: KotlinNullPointerException) {
                }

                try {
                    val extra = MainActivity.selectedGroup!!.fourth!!.trim()
                            .replace("  ", " ")
                    val items = splitWords(extra + " ")
                    gridForth!!.adapter = CustomGridViewAdapter(activity!!,
                            items)
                } catch (e: KotlinNullPointerException) {
                }

                try {
                    val extra = MainActivity.selectedGroup!!.fifth!!.trim().replace(
                            "  ", " ")
                    val items = splitWords(extra + " ")
                    gridFifth!!.adapter = CustomGridViewAdapter(activity!!,
                            items)
                } catch (e: KotlinNullPointerException) {
                }
            } catch (e: Exception) {
            }

            try {
                if ((pd != null) && (pd!!.isShowing))
                    pd!!.dismiss()
            } catch (e: NullPointerException) {
            } catch (e: IllegalStateException) {
            } catch (e: IllegalArgumentException) {
            }

        }

        override fun onPreExecute() {
            try {
                pd = ProgressDialog
                        .show(activity, "",
                                resources.getString(R.string.load),
                                true)
            } catch (e: NullPointerException) {
            } catch (e: IllegalStateException) {
            } catch (e: IllegalArgumentException) {
            }

        }
    }

    /**
     * Reads two arrays from the response: index 0 holds full result objects, and index 1 holds
     * date and id pairs. Each part fails on its own, so a bad first part still lets the date list
     * be read.
     */
    private fun parseResponse(array: JSONArray?) {
        try {
            // A null array throws KotlinNullPointerException at once, which is caught below; a
            // missing key in any object ends the loop through JSONException.
            val m = array!!.getJSONArray(0)
            for (i in 0 until m.length()) {
                val c = m.getJSONObject(i)
                val map = HashMap<String, String>()
                map["date"] = c.getString("date")

                map["first"] = c.getString("first")
                map["threeDigit"] = c.getString("threeDigit")
                map["threeDigitBack"] = c.getString("threeDigitBack")
                map["twoDigit"] = c.getString("twoDigit")
                map["sameFirst"] = c.getString("sameFirst")
                map["second"] = c.getString("second")
                map["third"] = c.getString("third")
                map["forth"] = c.getString("forth")
                map["fifth"] = c.getString("fifth")
                // Every object replaces selectedGroup, so with several objects the last one stays;
                // an empty array leaves the previous set in place.
                MainActivity.selectedGroup = LottoResult(map)
            }
        } catch (e: JSONException) {
        } catch (e: KotlinNullPointerException) {
        }

        // Collects date and id only. These items carry no prize values and serve the spinner and
        // SearchTask's lookup by id.
        val groups = ArrayList<LottoResult>()
        try {
            val dates = array!!.getJSONArray(1)
            for (i in 0 until dates.length()) {
                val c = dates.getJSONObject(i)
                val item = LottoResult()
                item.date = c.getString("date")
                item.id = c.getString("id")
                groups.add(item)
            }
            // Replaced only when the whole array parses; an error partway keeps the previous
            // groupList.
            MainActivity.groupList = groups
        } catch (e: JSONException) {
            Log.e("log_tag", "Error parsing data $e")
        } catch (e: KotlinNullPointerException) {
        }

    }

    // Splits at each space; every item keeps its trailing space
    fun splitWords(txt: String): ArrayList<String> {
        // Walks the string with indexOf and cuts after each space found. Text after the last space
        // is not returned, which is why callers append a space; an empty string or one without
        // spaces gives an empty list.
        val items = ArrayList<String>()
        var count = 0
        var st = 0

        while (count != -1) {
            // For "7 89 ", the space at 1 gives "7 ", the search resumes at 2, the space at 4
            // gives "89 ", and the next indexOf returns -1 and ends the loop.
            count = txt.indexOf(" ", count)
            if (count != -1) {
                // Moving past the found space keeps the next indexOf from finding it again.
                count++
                items.add(txt.substring(st, count))
                st = count
                count = st
            }
        }
        return items
    }

    /**
     * Returns 1 when the input exactly equals first. Otherwise it returns 4 to 8 when the input is
     * found inside sameFirst, second, third, fourth or fifth, checked in that order so the first
     * hit wins. These are substring tests on the whole field text, not per item. It returns 0 for
     * no match and -1 when selectedGroup or any of those fields is null.
     */
    private fun matchPrizeCategory(searchString: String): Int {
        try {
            val firstMatch = MainActivity.selectedGroup!!.first == searchString
            val nearFirstMatch = searchString in MainActivity.selectedGroup!!.sameFirst!!
            val secondMatch = searchString in MainActivity.selectedGroup!!.second!!
            val thirdMatch = searchString in MainActivity.selectedGroup!!.third!!
            val forthMatch = searchString in MainActivity.selectedGroup!!.fourth!!
            val fifthMatch = searchString in MainActivity.selectedGroup!!.fifth!!

            if (firstMatch)
                return 1
            else if (nearFirstMatch)
                return 4
            else if (secondMatch)
                return 5
            else if (thirdMatch)
                return 6
            else if (forthMatch)
                return 7
            else if (fifthMatch)
                return 8
            else
                return 0
        } catch (e: Exception) {
            return -1
        }

    }

    /**
     * Returns 2 when the last two characters equal twoDigit, else 3 when the last three appear in
     * threeDigit, else 0. For input "123456", twoDigit is compared with "56" and threeDigit is
     * searched for "456". Input shorter than three characters, or a null set or field, gives -1.
     */
    private fun matchSuffix(searchString: String): Int {
        try {
            val twoDigitMatch = MainActivity.selectedGroup!!.twoDigit == searchString.substring(searchString.length - 2)

            val threeDigitMatch = searchString.substring(searchString.length - 3) in MainActivity.selectedGroup!!.threeDigit!!

            if (twoDigitMatch)
                return 2
            else if (threeDigitMatch)
                return 3
            else
                return 0
        } catch (e: Exception) {
            return -1
        }

    }

    /**
     * Returns 9 when the first three characters appear in threeDigitBack, 0 when they do not, and
     * -1 for input under three characters or a null set or field.
     */
    private fun matchThreeDigitFront(searchString: String): Int {
        try {
            val threeDigitFrontMatch = searchString.substring(0, 3) in MainActivity.selectedGroup!!.threeDigitBack!!

            if (threeDigitFrontMatch)
                return 9
            else
                return 0
        } catch (e: Exception) {
            return -1
        }

    }

    /**
     * Checks the typed input against the shown set and shows the outcome in a dialog, or a toast
     * when the input is under six characters or matchPrizeCategory reports -1.
     */
    private fun showResultDialog() {
        val prizeCategory = matchPrizeCategory(searchInput?.text.toString())
        val suffix = matchSuffix(searchInput?.text.toString())
        val threeDigitFront = matchThreeDigitFront(searchInput?.text.toString())

        // -1 from matchPrizeCategory means there is no set or a field is missing, so the input is
        // refused with the same toast as for short input.
        if (prizeCategory != -1) {
            // Only the length is checked; longer input is accepted and compared as typed.
            if (searchInput?.text.toString().length >= 6) {
                val dialog = Dialog(activity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_result)
                (dialog.findViewById<View>(R.id.txt_head_dilog) as TextView)
                        .typeface = MainActivity.titleFont
                val resultTextView = dialog.findViewById<View>(R.id.text) as TextView
                resultTextView.typeface = MainActivity.titleFont

                // Starts the message from the prize category; 0 falls to the else branch.
                when (prizeCategory) {
                    1 -> resultMessage = "\"ห๊ะรางวัลที่ 1\nโถ่ๆทำบุญด้วยอะไร\""
                    4 -> resultMessage = "\"ใกล้เคียงรางวัลที่ 1\nเซียนหวยชัดๆ \""
                    5 -> resultMessage = "\"รางวัลที่ 2\nเซียนหวยชัดๆ\""
                    6 -> resultMessage = "\"รางวัลที่ 3\nเซียนหวยชัดๆ\""
                    7 -> resultMessage = "\"รางวัลที่ 4\nเซียนหวยชัดๆ\""
                    8 -> resultMessage = "\"รางวัลที่ 5\nเซียนหวยชัดๆ\""
                    else -> resultMessage = "\"ถูกแดร๊กกกก\nเงียบไว้เถอะอายเพื่อน\""
                }

                // With no prize, a suffix match replaces the message; with a prize, the suffix
                // part is appended after it.
                if (prizeCategory == 0) {
                    if (suffix == 2) {
                        resultMessage = "\"เลขท้าย 2 ตัว\nไม่ถูกแดร๊กก็บุญละ\""
                    } else if (suffix == 3) {
                        resultMessage = "\"เลขท้าย 3 ตัว\nเลี้ยงอะไรเพื่อนๆดี\""
                    }
                } else {
                    if (suffix == 2) {
                        resultMessage = resultMessage + " และ \"เลขท้าย 2 ตัว\""
                    } else if (suffix == 3) {
                        resultMessage = resultMessage + " และ \"เลขท้าย 3 ตัว\""
                    }
                }

                // A front match replaces the message only when neither a prize nor a suffix
                // matched; otherwise it is appended. For category 0, suffix 3 and front 9, the
                // message is the suffix-3 text followed by the front-3 part.
                if (prizeCategory == 0 && suffix == 0) {
                    if (threeDigitFront == 9) {
                        resultMessage = "\"เลขหน้า 3 ตัวเลี้ยงอะไรเพื่อนๆดี\""
                    }
                } else {
                    if (threeDigitFront == 9) {
                        resultMessage = resultMessage + " และ \"เลขหน้า 3 ตัว" + "\""
                    }
                }
                resultTextView.text = resultMessage

                val cancleButton = dialog.findViewById<View>(R.id.cancle_button) as Button
                cancleButton.typeface = MainActivity.titleFont
                // Closing the dialog first asks AppRater whether to show its rating prompt; a null
                // activity skips that step, and the dialog still closes.
                cancleButton.setOnClickListener {
                    try {
                        AppRater.shouldShowRateDialog(activity!!)
                    } catch (e: KotlinNullPointerException) {

                    }
                    dialog.dismiss()
                }
                dialog.show()

            } else {
                Toast.makeText(activity,
                        "กรุณากรองเลข 6 หลักให้ถูกต้อง",
                        Toast.LENGTH_LONG).show()
            }
        } else {
            Toast.makeText(activity,
                    "กรุณากรองเลข 6 หลักให้ถูกต้อง",
                    Toast.LENGTH_LONG).show()
        }

    }

    /**
     * Static state shared by every instance of the fragment and by LoadTask and SearchTask.
     */
    companion object {

        var dateSpinner: Spinner? = null
        /**
         * False until the first selection event after onResume or after a LoadTask refill;
         * onItemSelected runs SearchTask only while it is true.
         */
        var spinnerReady = false
    }
}
