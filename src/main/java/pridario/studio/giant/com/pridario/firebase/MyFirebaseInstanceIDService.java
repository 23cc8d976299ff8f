/*
 * Reacts to a Firebase instance ID token refresh by registering the new token with a backend over
 * HTTP GET. onTokenRefresh reads the token and passes it to sendRegistrationToServer, which adds
 * the device's ANDROID_ID and three notification preferences to the query and sends the request
 * synchronously.
 */
package pridario.studio.giant.com.pridario.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;

public final class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private void sendRegistrationToServer(String refreshedToken) {
        Context networkContext = getBaseContext();
        Intrinsics.checkExpressionValueIsNotNull(networkContext, "baseContext");
        String deviceId = Settings.Secure.getString(networkContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Each preference reads as true until the user has stored a value, and is appended to the
        // query as "true" or "false".
        boolean myanmarNoti = pref.getBoolean("notifications_myanmar_message", true);
        boolean thaiNoti = pref.getBoolean("notifications_result_message", true);
        boolean setNoti = pref.getBoolean("notifications_set_message", true);
        // A null token from getToken is written into the query as the text "null".
        String s = "https://backend.example/api/gcm3/registermyanmar.php?regId=" + refreshedToken + "&device_id=" + deviceId + "&noti_myanmar=" + myanmarNoti + "&noti_thai=" + thaiNoti + "&noti_set=" + setNoti;
        // Only the endpoint is logged; the query carries the token and the device id
        Log.e("URL", s.substring(0, s.indexOf('?')));
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(s);
        Request request = builder.build();
        try {
            // execute blocks this thread until a response arrives and close releases it; an HTTP
            // error status raises no exception, so only I/O failures reach the catch.
            client.newCall(request).execute().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instanceId, "FirebaseInstanceId.getInstance()");
        String refreshedToken = instanceId.getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token received");
        sendRegistrationToServer(refreshedToken);
    }
}
