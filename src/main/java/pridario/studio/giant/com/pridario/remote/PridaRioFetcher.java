/*
 * Talks to the configurable API host for device registration and for Myanmar result data.
 * registerDevice gathers the Firebase token, the Android ID, three notification preferences and
 * the app's version code, then posts them as a form; the other two methods send GETs with a
 * secret_key query parameter. Each request builds its secret from md5 of the same fixed seed and
 * runs synchronously. Each method returns null when the body cannot be parsed as a JSON array.
 */
package pridario.studio.giant.com.pridario.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import okhttp3.ResponseBody;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;

import kotlin.KotlinNullPointerException;
import kotlin.text.Charsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import pridario.studio.giant.com.pridario.MyApplication;
import pridario.studio.giant.com.pridario.model.LottoFullResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PridaRioFetcher {
    public static final PridaRioFetcher INSTANCE;

    private PridaRioFetcher() {
    }

    /**
     * Static so it can be called without the instance, yet it reaches md5 through INSTANCE, which
     * the static block sets before any static method can run.
     */
    public static final JSONArray registerDevice(Context mContext) {
        String refreshedToken = "";

        try {
            FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
            String token = instanceId.getToken();
            if (token != null) {
                // A null token from Firebase leaves regId as an empty string in the form.
                refreshedToken = token;
            }
        } catch (KotlinNullPointerException ignored) {
        }

        // ANDROID_ID is read on every call and sent as device_id.
        String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Each preference defaults to true when the user has never changed it, and is sent as the
        // text "true" or "false".
        boolean noti_myanmar = pref.getBoolean("notifications_myanmar_message", true);
        boolean noti_thai = pref.getBoolean("notifications_result_message", true);
        boolean noti_set = pref.getBoolean("notifications_set_message", true);
        int versionCode = 0;

        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // Stays 0 if the package lookup fails, and that 0 is then sent as appversion.
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("secret_key", INSTANCE.md5("SECRET_KEY_SEED"));
        formBuilder.add("regId", refreshedToken);
        formBuilder.add("device_id", deviceId);
        formBuilder.add("noti_myanmar", String.valueOf(noti_myanmar));
        formBuilder.add("noti_thai", String.valueOf(noti_thai));
        formBuilder.add("noti_set", String.valueOf(noti_set));
        formBuilder.add("appversion", String.valueOf(versionCode));
        FormBody formBody = formBuilder.build();
        String baseUrl = "https://api.results.example/api/mysql3/android/myanmar/";
        if (MyApplication.Companion.getApiHost() != null && !"".equals(MyApplication.Companion.getApiHost())) {
            // The host is joined directly to the script name, so it must carry its own path and
            // trailing slash.
            baseUrl = "https://" + MyApplication.Companion.getApiHost();
        }

        // A new client per call means connections are not reused between requests.
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(baseUrl + "merge_apimyanmar_config2.php");
        // Calling post turns the request from a GET into a POST with the form-encoded body.
        builder.post(formBody);
        Request request = builder.build();
        String response = "";

        try {
            // execute() blocks the calling thread until the response arrives; an IOException is
            // printed and leaves the response empty.
            ResponseBody res = client.newCall(request).execute().body();
            if (res != null) {
                response = res.string();
            }
        } catch (IOException ie) {
            ie.printStackTrace();
        } catch (KotlinNullPointerException ignored) {
        }

        // Null is returned when the body is missing or is not a JSON array.
        JSONArray mainArray = null;

        try {
            mainArray = new JSONArray(response);
        } catch (JSONException ex) {
            Log.e("log_tag", "Error parsing data " + ex);
        }

        return mainArray;
    }

    /**
     * Same digest as the other fetchers: hex of the UTF-8 MD5, 16 to 32 characters since bytes are
     * unpadded, or empty if MD5 is unavailable.
     */
    public final String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = s.getBytes(Charsets.UTF_8);
            digest.update(bytes);
            byte[] messageDigest = digest.digest();
            StringBuffer hexString = new StringBuffer();
            // Each byte is appended without zero padding
            for (byte aMessageDigest : messageDigest) {
                // Masking turns a signed byte such as -16 into 240, printed as "f0".
                hexString.append(Integer.toHexString(255 & aMessageDigest));
            }

            return hexString.toString();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the raw JSON array from the config endpoint, or null on an empty or malformed body.
     */
    public final JSONArray fetchMyanmarConfig() {
        String response = "";
        String baseUrl = "https://api.results.example/api/mysql3/android/myanmar/";
        if (MyApplication.Companion.getApiHost() != null && !"".equals(MyApplication.Companion.getApiHost())) {
            baseUrl = "https://" + MyApplication.Companion.getApiHost();
        }

        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(baseUrl + "merge_apimyanmar2.php?secret_key=" + md5("SECRET_KEY_SEED"));

        try {
            ResponseBody res = client.newCall(builder.build()).execute().body();
            if (res != null) {
                response = res.string();
            }
        } catch (IOException ie) {
            ie.printStackTrace();
        } catch (KotlinNullPointerException ignored) {
        }

        JSONArray mainArray = null;

        try {
            mainArray = new JSONArray(response);
        } catch (JSONException ex) {
            Log.e("log_tag", "Error parsing data " + ex);
        }

        return mainArray;
    }

    /**
     * Builds one LottoFullResult from fifteen string fields; returns null if the array is empty or
     * cannot be parsed.
     */
    public final LottoFullResult fetchMyanmarById(String id) {
        String baseUrl = "https://api.results.example/api/mysql3/android/myanmar/";
        if (MyApplication.Companion.getApiHost() != null && !"".equals(MyApplication.Companion.getApiHost())) {
            baseUrl = "https://" + MyApplication.Companion.getApiHost();
        }

        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(baseUrl + "apimyanmarbyid2.php?secret_key=" + this.md5("SECRET_KEY_SEED") + "&id=" + id);
        String response = "";

        try {
            ResponseBody res = client.newCall(builder.build()).execute().body();
            if (res != null) {
                response = res.string();
            }
        } catch (IOException ie) {
            ie.printStackTrace();
        } catch (KotlinNullPointerException ignored) {
        }

        LottoFullResult result = null;

        try {
            JSONArray mainArray = new JSONArray(response);

            // The last entry of the array wins
            for (int i = 0; i < mainArray.length(); ++i) {
                JSONObject jo = mainArray.getJSONObject(i);
                HashMap maps = new HashMap();
                String date = jo.getString("date");
                maps.put("date", date);
                String first = jo.getString("first");
                maps.put("first", first);
                String second = jo.getString("second");
                maps.put("second", second);
                String third = jo.getString("third");
                maps.put("third", third);
                String fourth = jo.getString("fourth");
                maps.put("fourth", fourth);
                String fifth = jo.getString("fifth");
                maps.put("fifth", fifth);
                String sixth = jo.getString("sixth");
                maps.put("sixth", sixth);
                String seventh = jo.getString("seventh");
                maps.put("seventh", seventh);
                String eighth = jo.getString("eighth");
                maps.put("eighth", eighth);
                String ninth = jo.getString("ninth");
                maps.put("ninth", ninth);
                String tenth = jo.getString("tenth");
                maps.put("tenth", tenth);
                // The eleventh value is read from, and stored under, the key "elventh", so code
                // reading the map must use that exact key.
                String eleventh = jo.getString("elventh");
                maps.put("elventh", eleventh);
                String twelfth = jo.getString("twelfth");
                maps.put("twelfth", twelfth);
                String thirteenth = jo.getString("thirteenth");
                maps.put("thirteenth", thirteenth);
                String fourteenth = jo.getString("fourteenth");
                maps.put("fourteenth", fourteenth);
                // Created only after all fifteen keys are read, so an entry missing any key leaves
                // the previous complete entry as the result.
                result = new LottoFullResult(maps);
            }
        } catch (JSONException ex) {
            Log.e("log_tag", "Error parsing data " + ex);
        }

        return result;
    }

    static {
        INSTANCE = new PridaRioFetcher();
    }
}
