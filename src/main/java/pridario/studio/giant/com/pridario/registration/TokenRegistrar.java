package pridario.studio.giant.com.pridario.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.firebase.iid.FirebaseInstanceId;

import e.t.d.i;

import f.w;
import f.z;

import java.io.IOException;

public final class TokenRegistrar {
    public TokenRegistrar(Context context) {
        i.b(context, "mContext");
        this.context = context;
    }

    private Context context;

    public final void sendTokenToServer() {
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        i.a(instanceId, "FirebaseInstanceId.getInstance()");
        String refreshedToken = instanceId.getToken();
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Unset preferences count as enabled, so a fresh install registers for all three message
        // types.
        boolean myanmarNoti = pref.getBoolean("notifications_myanmar_message", true);
        boolean thaiNoti = pref.getBoolean("notifications_result_message", true);
        boolean setNoti = pref.getBoolean("notifications_set_message", true);
        // Stays 0 when the package lookup fails, and the server then receives appversion=0.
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
        // Values are concatenated as strings, so booleans appear as "true" or "false" and a null
        // token appears as "null".
        String url = "https://backend.example/api/gcm3/registermyanmar.php?regId=" + refreshedToken + "&device_id=" + deviceId + "&noti_myanmar=" + myanmarNoti + "&noti_thai=" + thaiNoti + "&noti_set=" + setNoti + "&appversion=" + versionCode;

        w client = new w();
        z.a_2 builder = new z.a_2();
        z request = builder.b(url).a();
        try {
            // The response is not inspected. An IOException is only printed, and the registration
            // is not retried.
            client.a(request).r();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
