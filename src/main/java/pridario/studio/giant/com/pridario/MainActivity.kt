/*
 * MainActivity shows the app's sections one at a time in the R.id.flContent frame and switches
 * between them from a NavigationView menu. onCreate reads the portrait_only boolean resource to
 * lock orientation and pick a setup path: setupDrawer adds a drawer toggle to the toolbar, while
 * setupNavigation does not, and both install PridaRioFragment first. Choosing a menu item swaps
 * the fragment and stores its section number in the companion state. The toolbar reload action
 * reads that number to decide which fragment's loading task to run.
 */
package pridario.studio.giant.com.pridario

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.google.firebase.analytics.FirebaseAnalytics

import com.facebook.appevents.AppEventsLogger

import pridario.studio.giant.com.pridario.analytics.TrackerApplication
import pridario.studio.giant.com.pridario.firebase.FirebaseEventLogger
import pridario.studio.giant.com.pridario.fragment.AppSuggestFragment
import pridario.studio.giant.com.pridario.fragment.LuckyDrawFragment
import pridario.studio.giant.com.pridario.fragment.PridaRioFragment
import pridario.studio.giant.com.pridario.fragment.SetLottoFragment
import pridario.studio.giant.com.pridario.fragment.ThaiLottoFragment
import pridario.studio.giant.com.pridario.model.ContentInfo
import pridario.studio.giant.com.pridario.model.LottoFullResult
import pridario.studio.giant.com.pridario.model.LottoResult
import pridario.studio.giant.com.pridario.model.MenuItem2
import pridario.studio.giant.com.pridario.rating.AppRater

/**
 * The activity handles its own drawer clicks, so both setup paths register it as the
 * NavigationView listener.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Companion values belong to the class rather than to any instance, so they outlive a
     * recreated activity and are shared by all code in the process. Within this class,
     * currentSection is written by onCreate and onNavigationItemSelected and read by
     * onOptionsItemSelected, adShown is only read, and analytics is only assigned.
     */
    companion object {
        var prefs: SharedPreferences? = null;
        /**
         * Section codes are 0 for nav_myanmar, 1 for nav_thai, 2 for nav_set, 3 for nav_luck and 4
         * for nav_app. For example, picking nav_set stores 2, so a later reload casts the current
         * fragment to SetLottoFragment.
         */
        var currentSection: Int = 0;
        var adShown: Boolean = false;
        var analytics: FirebaseAnalytics? = null;
        var titleFont: Typeface? = null;
        var bodyFont: Typeface? = null;
        var selectedResult: LottoFullResult? = null;
        var resultsList: ArrayList<LottoFullResult>? = null;
        var count: Int = 0;
        var selectedGroup: LottoResult? = null;
        var groupIndex: Int = 0;
        var groupList: ArrayList<LottoResult>? = null;
        var entryList: ArrayList<ContentInfo>? = null;
        var itemList: ArrayList<MenuItem2>? = null;
    }

    /**
     * Stays null until one of the setup methods runs, which is why onNavigationItemSelected
     * reaches it only through safe calls.
     */
    private var toolbar: Toolbar? = null;

    /**
     * Landscape setup, the same as setupDrawer but without the ActionBarDrawerToggle. The !! uses
     * sit inside catches for KotlinNullPointerException, so a missing toolbar or fragment stops
     * that step without crashing onCreate.
     */
    private fun setupNavigation() {
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar

        setSupportActionBar(toolbar)
        toolbar?.setTitleTextColor(Color.WHITE)

        try {
            // Toolbar gives no direct handle to its title view, so the loop looks for the child
            // TextView whose text equals the title. It restyles that view and stops at the first
            // match.
            for(i in 0 until toolbar!!.getChildCount()) {
                val view = toolbar!!.getChildAt(i)
                if (view is TextView) {
                    if(view.getText() == toolbar!!.getTitle()) {
                        view.setTypeface(titleFont)
                        view.setTextSize(24f);
                        break
                    }
                }
            }
        } catch (ex: KotlinNullPointerException) {
        }

        // Find our drawer view
        val nvDrawer = findViewById<View>(R.id.nav_view) as NavigationView

        nvDrawer.setNavigationItemSelectedListener(this)
        // Marks the first menu entry as checked to go with the PridaRioFragment installed below,
        // because nothing is selected at startup.
        val item = nvDrawer.menu.getItem(0)
        item.setChecked(true)

        var fragment: Fragment? = null;
        try {
            // The fragment is created by reflection, which needs a public no-argument constructor.
            // If creation fails, fragment stays null, and the !! in the transaction then throws
            // into the catch below, leaving the frame empty.
            fragment = PridaRioFragment::class.java.newInstance();
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val fragmentManager = supportFragmentManager;
            val fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.flContent, fragment!!);
            fragmentTransaction.commit();
        } catch (ex: KotlinNullPointerException) {

        }
    }

    /**
     * Portrait setup. The toolbar title gets the same restyling, and an ActionBarDrawerToggle
     * links the toolbar's navigation button to drawer_layout.
     */
    fun setupDrawer(savedInstanceState: Bundle?) {
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar

        setSupportActionBar(toolbar)
        toolbar?.setTitleTextColor(Color.WHITE)

        try {
            for(i in 0 until toolbar!!.getChildCount()) {
                val view = toolbar?.getChildAt(i)
                if (view is TextView) {
                    if(view.getText() == toolbar!!.getTitle()) {
                        view.setTypeface(titleFont)
                        view.setTextSize(24f);
                        break
                    }
                }
            }
        } catch (ex: KotlinNullPointerException) {
        }

        val drawerLayout: DrawerLayout =  findViewById<View>(R.id.drawer_layout) as DrawerLayout
        val toggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        // The toggle listens for drawer slides, and syncState then matches its indicator to
        // whether the drawer is currently open.
        drawerLayout.setDrawerListener(toggle)
        toggle.syncState()
        // Set after syncState, so the custom drawer drawable is the icon left showing.
        toolbar?.setNavigationIcon(R.drawable.drawer)

        // Find our drawer view
        val nvDrawer = findViewById<View>(R.id.nav_view) as NavigationView

        nvDrawer.setNavigationItemSelectedListener(this)
        val item = nvDrawer.menu.getItem(0)
        item.setChecked(true);

        var fragment: Fragment? = null;
        try {
            fragment = PridaRioFragment::class.java.newInstance();
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Insert the fragment
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // Unlike setupNavigation, this transaction is not wrapped in a catch, so a null fragment
        // here is thrown out of onCreate.
        fragmentTransaction.replace(R.id.flContent, fragment!!)
        fragmentTransaction.commit()
    }

    /**
     * Each section id sets currentSection, the toolbar title and a fragment class, and the shared
     * code at the end swaps that fragment in and closes the drawer. Settings and rate start
     * another activity and return early, so the fragment, the title and the drawer are left as
     * they were. An unknown id loads PridaRioFragment without changing currentSection or the
     * title.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Highlight the selected item has been done by NavigationView
        // Set action bar title
        var fragmentClass: Class<out Fragment>;
        if (item.itemId == R.id.nav_myanmar) {
            currentSection = 0;
            toolbar?.title = this.getString(R.string.menu1)
            fragmentClass = PridaRioFragment::class.java;
        } else if (item.itemId == R.id.nav_thai) {
            currentSection = 1;
            toolbar?.title = this.getString(R.string.menu2)
            fragmentClass = ThaiLottoFragment::class.java;
        } else if (item.itemId == R.id.nav_set) {
            currentSection = 2;
            toolbar?.title = this.getString(R.string.menu3)
            fragmentClass = SetLottoFragment::class.java;
        } else if (item.itemId == R.id.nav_luck) {
            currentSection = 3;
            toolbar?.title = this.getString(R.string.menu4)
            fragmentClass = LuckyDrawFragment::class.java;
        } else if (item.itemId == R.id.nav_app) {
            currentSection = 4;
            toolbar?.title = this.getString(R.string.menu5)
            fragmentClass = AppSuggestFragment::class.java;
        } else if (item.itemId == R.id.nav_setting) {
            startActivity(Intent(this, SettingsActivity::class.java));
            return (true);
        } else if (item.itemId == R.id.nav_rate) {
            // The event is logged before the launch attempt, so it is recorded even when no store
            // app is installed.
            FirebaseEventLogger.logEvent("menu_click_rate", "");

            // Rate app
            try {
                // A market: URI opens the store app. If nothing on the device handles it,
                // ActivityNotFoundException is caught and a short toast is shown.
                startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=YOUR_APP_PACKAGE")))
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(this, "ไม่พบ Google Play ในเครื่องของคุณ", Toast.LENGTH_SHORT).show()
            }
            return (true);
        } else {
            fragmentClass = PridaRioFragment::class.java;
        }

        // Insert the fragment
        var fragment: Fragment? = null;
        try {
            // Same reflective creation as the setup methods. A failure leaves fragment null, which
            // the caught !! below turns into no change of content.
            fragment = fragmentClass.newInstance();
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val fragmentManager = supportFragmentManager;
            val fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.flContent, fragment!!);
            fragmentTransaction.commit();
        } catch (ex: KotlinNullPointerException) {

        }

        // Close drawer
        try {
            val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
            // findViewById returns null when the current layout has no drawer_layout, and the null
            // check then skips closing the drawer.
            if (drawer != null) drawer.closeDrawer(Gravity.START)
        } catch (ex: NullPointerException) {

        }
        // Returning true tells NavigationView to show the item as selected.
        return true;
    }

    /**
     * super.onBackPressed is not called, so Back never finishes this activity. It opens the home
     * screen in a new task, and this activity stays in its task with its fragments intact.
     */
    override fun onBackPressed() {
        val i = Intent(Intent.ACTION_MAIN)
        i.addCategory(Intent.CATEGORY_HOME)
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(i)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isPortrait = resources.getBoolean(R.bool.portrait_only)
        // The orientation is requested before setContentView, and setContentView must run before
        // the setup methods because they look up views in activity_main.
        requestedOrientation = if (isPortrait) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        setContentView(R.layout.activity_main)
        // Both setups below show the Myanmar section, whichever one an earlier instance showed.
        currentSection = 0
        if (isPortrait) {
            setupDrawer(savedInstanceState)
        } else {
            setupNavigation()
        }

        // AppRater decides for itself whether to show the rating dialog during this creation.
        AppRater.shouldShowRateDialog(this)

        if (!adShown) {
            try {
                // If SlashActivity has no interstitial, !! throws a NullPointerException that is
                // caught, and the ad is skipped. An ad that exists but has not finished loading is
                // also skipped.
                if (SlashActivity.interstitialAd!!.isLoaded) {
                    SlashActivity.interstitialAd?.show()
                }
            } catch (ex: NullPointerException) {
            }
        }

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        // Returning true makes the inflated menu_main visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Each reload click is reported both to the TrackerApplication sender and to Firebase.
            TrackerApplication.sender.send(this, "Click", "Click : Reload");
            FirebaseEventLogger.logEvent("click_reload", "");

            val fm: FragmentManager = supportFragmentManager
            // Every non-null fragment in the manager is cast to the class that matches
            // currentSection, and its task is started with an empty string. Sections 3 and 4 show
            // a toast for each fragment instead. A fragment of another class raises
            // ClassCastException, which is logged and shown as a toast, and any fragments after it
            // in the loop are skipped.
            val fragments = fm.fragments;
            if (fragments != null) {
                try {
                    for (c in fragments) {
                        if (c != null) {
                            if (currentSection == 0) {
                                val frag = c as PridaRioFragment;
                                frag.FetchDataTask().execute("")
                            } else if (currentSection == 1) {
                                val frag = c as ThaiLottoFragment;
                                frag.LoadTask().execute("")
                            } else if(currentSection == 2) {
                                val frag = c as SetLottoFragment;
                                frag.LoadDataTask().execute("");
                            } else {
                                Toast.makeText(this, "หน้านี้ไม่สามารถรีเฟรชได้", Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                } catch(ex: ClassCastException) {
                    Log.e("Item Select", ex.message);
                    Toast.makeText(this, "พบข้อผิดพลาดไปสามารถรีดเฟรชได้ในตอนนี้", Toast.LENGTH_LONG).show()
                } catch(ex: NullPointerException) {
                    Log.e("Item Select", ex.message);
                    Toast.makeText(this, "พบข้อผิดพลาดไปสามารถรีดเฟรชได้ในตอนนี้", Toast.LENGTH_LONG).show()
                }
            }
        }

        // The result from super is returned even after a reload, so other handlers can still see
        // the item.
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Paired with activateApp in onResume, this marks the stretch of time the activity is in
        // the foreground for the Facebook AppEventsLogger.
        AppEventsLogger.deactivateApp(this)
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, including the first one after onCreate, so each foreground
        // period is counted.
        AppEventsLogger.activateApp(this)
    }

}
