/*
 * Reports whether any network listed by ConnectivityManager is in the CONNECTED state. It scans
 * allNetworkInfo and stops at the first match, returning false when the array is null or nothing
 * is connected.
 */
package pridario.studio.giant.com.pridario.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

/**
 * NetworkChecker is the network connection checker.
 * @param context
 */
class NetworkChecker(private val context: Context) {
    /**
     * isConnected checks network connectivity.
     * @return boolean
     */
    fun isConnected(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfoArray = cm.allNetworkInfo
        if (netInfoArray != null) {
            for (netInfo in netInfoArray) {
                if (netInfo.state == NetworkInfo.State.CONNECTED) {
                    return true
                }
            }
        }
        return false
    }
}
