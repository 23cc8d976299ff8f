/*
 * Registers the device's current Firebase instance ID token with a backend over HTTP GET when
 * sendTokenToServer is called. The query carries the token, ANDROID_ID, three notification
 * preferences that default to true, and the app's version code; the request runs synchronously on
 * the calling thread.
 */
package pridario.studio.giant.com.pridario.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.firebase.iid.FirebaseInstanceId;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;

public final class TokenRegistrar {
    public TokenRegistrar(Context context) {
        // A null context throws here; the context is kept for the preference, settings and package
        // lookups.
        Intrinsics.checkParameterIsNotNull(context, "mContext");
        this.context = context;
    }

    private Context context;

    public final void sendTokenToServer() {
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instanceId, "FirebaseInstanceId.getInstance()");
        // getToken can return null, which the query then carries as the text "null".
        String refreshedToken = instanceId.getToken();
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean myanmarNoti = pref.getBoolean("notifications_myanmar_message", true);
        boolean thaiNoti = pref.getBoolean("notifications_result_message", true);
        boolean setNoti = pref.getBoolean("notifications_set_message", true);
        // Stays 0 when the package lookup fails, so the server receives appversion=0.
        int versionCode = 0;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // version code stays 0
        }
        if (packageInfo != null) {
            versionCode = packageInfo.versionCode;
        }
        String url = "https://backend.example/api/gcm3/registermyanmar.php?regId=" + refreshedToken + "&device_id=" + deviceId + "&noti_myanmar=" + myanmarNoti + "&noti_thai=" + thaiNoti + "&noti_set=" + setNoti + "&appversion=" + versionCode;

        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        Request request = builder.url(url).build();
        try {
            // Blocks until the response arrives and closes it unread; only I/O failures throw, not
            // HTTP error statuses.
            client.newCall(request).execute().close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
