package pridario.studio.giant.com.pridario.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import e.t.d.g_2;
import e.t.d.i;

import f.w;
import f.z;

import java.io.IOException;

public final class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    static {
        new ServiceUtil(null);
    }

    /**
     * Builds the same registration query as TokenRegistrar, but without appversion. Preferences
     * default to true when unset.
     */
    private void sendRegistrationToServer(String refreshedToken) {
        Context networkContext = getBaseContext();
        i.a(networkContext, "baseContext");
        String deviceId = Settings.Secure.getString(networkContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean myanmarNoti = pref.getBoolean("notifications_myanmar_message", true);
        boolean thaiNoti = pref.getBoolean("notifications_result_message", true);
        boolean setNoti = pref.getBoolean("notifications_set_message", true);
        // The literal always contains '?', so indexOf in the log call never returns -1 and the
        // substring cannot throw.
        String s = "https://backend.example/api/gcm3/registermyanmar.php?regId=" + refreshedToken + "&device_id=" + deviceId + "&noti_myanmar=" + myanmarNoti + "&noti_thai=" + thaiNoti + "&noti_set=" + setNoti;
        // Only the endpoint is logged; the query carries the token and the device id
        Log.e("URL", s.substring(0, s.indexOf('?')));
        w client = new w();
        z.a_2 builder = new z.a_2();
        builder.b(s);
        z request = builder.a();
        try {
            // Failures are only printed, and this method does not retry.
            client.a(request).r();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        i.a(instanceId, "FirebaseInstanceId.getInstance()");
        String refreshedToken = instanceId.getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token received");
        // The token is forwarded even when getToken returns null. It then appears as "null" in the
        // query.
        sendRegistrationToServer(refreshedToken);
    }

    public static final class ServiceUtil {
        private ServiceUtil() {}

        public ServiceUtil(g_2 marker) {
            this();
        }
    }
}
