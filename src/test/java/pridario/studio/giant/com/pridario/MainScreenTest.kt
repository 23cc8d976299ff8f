/*
 * Robolectric tests of MainActivity, most of them after an online launch against ResultsServer.
 * They cover drawer navigation, leaving the screen and the reload menu item in each section. They
 * also cover each section's own behaviour: changing the Myanmar date, checking a Thai ticket, the
 * Set close values, the lucky-draw roll and the app list. MainActivity keeps its lists and
 * selection in companion fields that outlive a single activity. @Before therefore clears the Thai
 * and Set ones, so each test starts without cached data. Waits pass waitFor a block that yields
 * null until the screen shows the expected state.
 */
package pridario.studio.giant.com.pridario

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import java.time.Duration
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pridario.studio.giant.com.pridario.fragment.AppSuggestFragment
import pridario.studio.giant.com.pridario.fragment.LuckyDrawFragment
import pridario.studio.giant.com.pridario.fragment.PridaRioFragment
import pridario.studio.giant.com.pridario.fragment.SetLottoFragment
import pridario.studio.giant.com.pridario.fragment.ThaiLottoFragment
import pridario.studio.giant.com.pridario.model.LottoFullResult
import pridario.studio.giant.com.pridario.model.LottoResult
import pridario.studio.giant.com.pridario.remote.AppListFetcher
import standin.ResultsServer

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    private lateinit var server: ResultsServer

    @Before
    fun startServer() {
        server = ResultsServer.start(443)
        // These fields survive from test to test in one process; clearing them means no test
        // starts with a group, list or Set entries left by another.
        MainActivity.selectedGroup = null
        MainActivity.groupList = null
        MainActivity.entryList = null
        MainActivity.itemList = null
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun main() = open(MainActivity::class.java, nextScreen(launch()))

    /**
     * performIdentifierAction runs the navigation item's handler. Idling the main looper lets the
     * posted fragment transaction finish before anything is asserted.
     */
    private fun select(main: MainActivity, item: Int) {
        (main.findViewById(R.id.nav_view) as NavigationView).menu.performIdentifierAction(item, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun text(screen: Activity, id: Int) = (screen.findViewById(id) as TextView).text.toString()

    /**
     * The takeIf yields null until the view's text equals value, so the wait ends only on that
     * exact text.
     */
    private fun shows(screen: Activity, id: Int, value: String) = waitFor { text(screen, id).takeIf { it == value } }

    @Test
    fun drawerOpensEachSectionUnderItsTitle() {
        val main = main()
        val sections = listOf(PridaRioFragment::class.java, ThaiLottoFragment::class.java,
                SetLottoFragment::class.java, LuckyDrawFragment::class.java, AppSuggestFragment::class.java)
        val items = listOf(R.id.nav_myanmar, R.id.nav_thai, R.id.nav_set, R.id.nav_luck, R.id.nav_app)
        val titles = listOf(R.string.menu1, R.string.menu2, R.string.menu3, R.string.menu4, R.string.menu5)
        // Going from the last item to the first makes each selection replace a different fragment,
        // ending on Myanmar. currentSection must equal the item's index.
        for (i in 4 downTo 0) {
            select(main, items[i])
            assertEquals(sections[i], main.supportFragmentManager.findFragmentById(R.id.flContent)!!.javaClass)
            assertEquals(main.getString(titles[i]), (main.findViewById(R.id.toolbar) as Toolbar).title)
            assertEquals(i, MainActivity.currentSection)
        }
    }

    @Test
    fun settingsRateAndBackLeaveTheMainScreen() {
        val main = main()
        select(main, R.id.nav_setting)
        // Settings opens SettingsActivity, back sends the user to the home screen rather than an
        // earlier screen, and rate opens a market link.
        assertEquals(SettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.onBackPressed()
        assertTrue(shadowOf(main).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
        select(main, R.id.nav_rate)
        assertEquals("market", shadowOf(main).nextStartedActivity.data!!.scheme)
        // checkActivities(true) makes startActivity fail when no activity matches, so the second
        // rate tap falls back to its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        select(main, R.id.nav_rate)
        assertEquals("ไม่พบ Google Play ในเครื่องของคุณ", ShadowToast.getTextOfLatestToast())
    }

    @Test
    @Config(qualifiers = "large-land")
    fun largeScreenNavigatesWithoutADrawer() {
        // An empty Intent opens MainActivity directly. The large-land layout has no drawer_layout,
        // yet the navigation view still switches the content.
        val main = open(MainActivity::class.java, Intent())
        assertNull(main.findViewById(R.id.drawer_layout))
        select(main, R.id.nav_luck)
        assertEquals(LuckyDrawFragment::class.java, main.supportFragmentManager.findFragmentById(R.id.flContent)!!.javaClass)
    }

    @Test
    fun reloadLoadsTheMyanmarThaiAndSetSectionsAgain() {
        val main = main()
        // An empty draw replaces the loaded one, so the expected date reappears only if the reload
        // really fetched it again.
        MainActivity.selectedResult = LottoFullResult()
        // action_settings is the toolbar item that reloads the current section.
        shadowOf(main).clickMenuItem(R.id.action_settings)
        shows(main, R.id.txt_date, "16-12-2026")

        select(main, R.id.nav_thai)
        shows(main, R.id.txt_First, "091700")
        // Emptying the group and waiting until its first field is non-null shows that the reload
        // fetched the group again.
        MainActivity.selectedGroup = LottoResult()
        shadowOf(main).clickMenuItem(R.id.action_settings)
        waitFor { MainActivity.selectedGroup!!.first }
        shows(main, R.id.txt_First, "091700")
        assertEquals(3, (main.findViewById(R.id.spin_date) as Spinner).count)

        select(main, R.id.nav_set)
        shows(main, R.id.txt_resultsetmor, "1,402.17")
        MainActivity.entryList = null
        shadowOf(main).clickMenuItem(R.id.action_settings)
        waitFor { MainActivity.entryList }

        // Reloading from a second MainActivity must not raise any toast.
        val again = open(MainActivity::class.java, Intent())
        shadowOf(again).clickMenuItem(R.id.action_settings)
        assertNull(ShadowToast.getLatestToast())

        select(main, R.id.nav_luck)
        // The lucky-draw section answers a reload with a toast instead of fetching.
        shadowOf(main).clickMenuItem(R.id.action_settings)
        assertEquals("หน้านี้ไม่สามารถรีเฟรชได้", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun myanmarSectionLoadsTheChosenDate() {
        val main = main()
        (main.findViewById(R.id.spin_date) as Spinner).setSelection(2)
        // Selecting position 2 picks the third date; its date differs from the shown draw, so
        // PridaRioFragment starts FetchDataTask and the date changes once the fetch ends.
        shows(main, R.id.txt_date, "14-12-2026")
        // The grid's first item is the first of the fourteen values of the newly loaded draw.
        assertEquals("32", (main.findViewById(R.id.gridview_result) as GridView).adapter.getItem(0))
    }

    @Test
    fun thaiSectionLoadsAnotherDateAndChecksATicket() {
        val main = main()
        select(main, R.id.nav_thai)
        shows(main, R.id.txt_First, "091700")
        val spinner = main.findViewById(R.id.spin_date) as Spinner
        assertEquals("งวดวันที่ 16 ธันวาคม 2569", spinner.adapter.getItem(0))
        // The third-prize grid holds ten numbers for the latest Thai draw.
        assertEquals(10, (main.findViewById(R.id.gridview_Third) as GridView).adapter.count)
        spinner.setSelection(1)
        shows(main, R.id.txt_First, "598490")

        (main.findViewById(R.id.edt_search) as EditText).setText("598490")
        // A six-digit number equal to the shown first prize opens the result dialog, while a
        // four-digit entry gets a toast instead.
        main.findViewById<View>(R.id.btn_search).performClick()
        assertTrue((ShadowDialog.getLatestDialog().findViewById(R.id.text) as TextView).text.contains("รางวัลที่ 1"))
        (main.findViewById(R.id.edt_search) as EditText).setText("5984")
        main.findViewById<View>(R.id.btn_search).performClick()
        assertEquals("กรุณากรองเลข 6 หลักให้ถูกต้อง", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun setSectionShowsTheMorningAndNoonClose() {
        val main = main()
        select(main, R.id.nav_set)
        shows(main, R.id.txt_resultsetmor, "1,402.17")
        assertEquals("+4.32", text(main, R.id.txt_resultchangemor))
        assertEquals("24,518.06", text(main, R.id.txt_resultvalummor))
        assertEquals("1,398.55", text(main, R.id.txt_resultsetnoon))
    }

    @Test
    fun luckyDrawRollsUntilStopped() {
        val main = main()
        select(main, R.id.nav_luck)
        main.findViewById<View>(R.id.btn_start).performClick()
        val rolled = HashSet<String>()
        repeat(10) {
            // Each 100 ms of looper time can change the number; seeing more than one distinct
            // value over ten steps shows it is rolling.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            rolled.add(text(main, R.id.txt_rand1))
        }
        assertTrue(rolled.size > 1)
        main.findViewById<View>(R.id.btn_stop).performClick()
        val held = text(main, R.id.txt_rand1)
        // After stop, another second of looper time must leave the number as it was.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(held, text(main, R.id.txt_rand1))

        val number = main.findViewById(R.id.txt_rand1) as TextView
        main.findViewById<View>(R.id.btn_start).performClick()
        // The section is left while the roll runs. number keeps the old TextView, which must stop
        // changing once its fragment is replaced.
        select(main, R.id.nav_myanmar)
        val left = number.text.toString()
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            assertEquals(left, number.text.toString())
        }
    }

    @Test
    fun appSuggestionsListTheMyaAppsInTheirLocaleAndOpenTheListing() {
        // Called directly first: the app list has two entries, and these are their names in the
        // default locale.
        assertEquals(listOf("Myanmar 2D Live", "Lucky Numbers"), AppListFetcher.INSTANCE.fetchApps().map { it.name })
        val locale = Locale.getDefault()
        // The Thai locale switches the list to its localized names. The old locale is restored in
        // finally so that later tests keep it.
        Locale.setDefault(Locale("th", "TH"))
        try {
            val main = main()
            select(main, R.id.nav_app)
            val list = main.findViewById(R.id.listView_app) as ListView
            waitFor { list.adapter }
            assertEquals("เลขเด็ด", (list.adapter.getItem(1) as pridario.studio.giant.com.pridario.model.MenuItem2).name)
            // Tapping the second entry opens its market listing.
            list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
            assertEquals("market://details?id=example.results.lucky", shadowOf(main).nextStartedActivity.dataString)
        } finally {
            Locale.setDefault(locale)
        }
    }
}
