package pridario.studio.giant.com.pridario

import android.app.Application
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The application. Its companion holds what SlashActivity reads from analytics and remote config,
 * for the other screens and the fetchers. It lives as long as the process.
 */
class MyApplication : Application() {

    companion object {
        var firebaseAnalytics: FirebaseAnalytics? = null
        var remoteConfig: FirebaseRemoteConfig? = null
        var adsBannerKey: String? = null
        var adsInterKey: String? = null
        /**
         * Host and path of the results API (remote config's api_path). Null or empty keeps the
         * fetchers' default address.
         */
        var apiHost: String? = null
        var emergencyStatus: String? = null
        var emergencyUrl: String? = null
        var emergencyText: String? = null
    }
}
