/*
 * Tests the rules behind the Thai section and the fetchers. splitWords cuts a space-separated
 * number list. The ticket check picks prize messages by precedence for a hand-built LottoResult.
 * Each fetcher turns an unknown id, or a reply that is not its JSON, into null or an empty list.
 */
package pridario.studio.giant.com.pridario

import android.content.Intent
import android.os.Looper
import android.support.design.widget.NavigationView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import pridario.studio.giant.com.pridario.fragment.ThaiLottoFragment
import pridario.studio.giant.com.pridario.model.LottoResult
import pridario.studio.giant.com.pridario.remote.LottoResultFetcher
import pridario.studio.giant.com.pridario.remote.PridaRioFetcher
import pridario.studio.giant.com.pridario.remote.SetCloseFetcher
import standin.ResultsServer

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    @Test
    fun splitWordsKeepsEachSpaceAndDropsAnUnfinishedTail() {
        val fragment = ThaiLottoFragment()
        // Each word keeps its trailing space; a last word with no space after it is dropped, and
        // an empty string gives no words.
        assertEquals(listOf("12 ", "34 "), fragment.splitWords("12 34 "))
        assertEquals(listOf("12 "), fragment.splitWords("12 34"))
        assertEquals(emptyList<String>(), fragment.splitWords(""))
    }

    @Test
    fun ticketCheckFollowsThePrizePrecedence() {
        // 111111 is both the first prize and inside the second-prize list, and 22 is the tail of
        // 222222. Those overlaps are what let the precedence rules show.
        MainActivity.selectedGroup = LottoResult(hashMapOf("first" to "111111", "sameFirst" to "111110 111112",
                "second" to "222222 111111", "third" to "444444", "forth" to "555555", "fifth" to "666666",
                "twoDigit" to "22", "threeDigit" to "333 777", "threeDigitBack" to "888 999"))
        // The group is set before MainActivity opens, so the Thai section checks numbers against
        // it.
        val main = open(MainActivity::class.java, Intent())
        (main.findViewById(R.id.nav_view) as NavigationView).menu.performIdentifierAction(R.id.nav_thai, 0)
        shadowOf(Looper.getMainLooper()).idle()
        fun check(number: String): String {
            (main.findViewById(R.id.edt_search) as EditText).setText(number)
            main.findViewById<View>(R.id.btn_search).performClick()
            return (ShadowDialog.getLatestDialog().findViewById(R.id.text) as TextView).text.toString()
        }
        // 111111 also appears in second, but only one message comes back, so first prize takes
        // precedence.
        assertEquals("\"ห๊ะรางวัลที่ 1\nโถ่ๆทำบุญด้วยอะไร\"", check("111111"))
        // 222222 wins second prize and also matches the two-digit tail 22, and both messages are
        // joined into one answer.
        assertEquals("\"รางวัลที่ 2\nเซียนหวยชัดๆ\" และ \"เลขท้าย 2 ตัว\"", check("222222"))
        assertEquals("\"รางวัลที่ 4\nเซียนหวยชัดๆ\"", check("555555"))
        // 000777 matches 777 from threeDigit by its last three digits.
        assertEquals("\"เลขท้าย 3 ตัว\nเลี้ยงอะไรเพื่อนๆดี\"", check("000777"))
        // 888000 matches 888 from threeDigitBack by its first three digits.
        assertEquals("\"เลขหน้า 3 ตัวเลี้ยงอะไรเพื่อนๆดี\"", check("888000"))
        // A number that matches no prize still opens the dialog, with its own message.
        assertEquals("\"ถูกแดร๊กกกก\nเงียบไว้เถอะอายเพื่อน\"", check("123456"))

        // An empty group gives nothing to check against, so the same valid number now gets the
        // toast instead of a dialog.
        MainActivity.selectedGroup = LottoResult()
        (main.findViewById(R.id.edt_search) as EditText).setText("111111")
        main.findViewById<View>(R.id.btn_search).performClick()
        assertEquals("กรุณากรองเลข 6 หลักให้ถูกต้อง", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fetchersGiveNoResultForAnUnknownIdOrAReplyThatIsNotTheirJson() {
        val server = ResultsServer.start(443)
        try {
            // apiHost points the fetchers at the server. Id 999 is not among its draws, so both
            // by-id fetches give null.
            MyApplication.apiHost = "api.results.example/api/mysql3/android/myanmar/"
            assertNull(LottoResultFetcher.INSTANCE.fetchById("999"))
            assertNull(PridaRioFetcher.INSTANCE.fetchMyanmarById("999"))
            // At this path the reply is not the fetchers' JSON: the config and merge fetches give
            // null, and the Set fetch gives an empty list.
            MyApplication.apiHost = "api.results.example/img/"
            assertNull(PridaRioFetcher.INSTANCE.fetchMyanmarConfig())
            assertNull(LottoResultFetcher.INSTANCE.fetchMergeResults())
            assertTrue(SetCloseFetcher.INSTANCE.fetchSetClose().isEmpty())
        } finally {
            // Reset in finally, because apiHost is shared in MyApplication's companion and later
            // tests would otherwise inherit it.
            MyApplication.apiHost = null
            server.stop()
        }
    }
}
