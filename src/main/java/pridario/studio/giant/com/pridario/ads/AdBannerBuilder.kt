package pridario.studio.giant.com.pridario.ads

import android.content.Context
import com.google.android.gms.ads.AdView
import pridario.studio.giant.com.pridario.MyApplication

/**
 * Builds the banner that the fragments add to their adMobView and load, with remote config's
 * banner unit. Type 1, the only one the callers use, is the plain banner.
 */
class AdBannerBuilder(private val context: Context, private val type: Int) {

    fun build(): AdView {
        val adView = AdView(context)
        adView.setAdUnitId(MyApplication.adsBannerKey)
        return adView
    }
}
