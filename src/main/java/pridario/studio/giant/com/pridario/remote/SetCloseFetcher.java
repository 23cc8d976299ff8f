/*
 * Fetches SET close records from the configurable API host and turns each JSON entry into a
 * ContentInfo for display. The GET request carries a secret_key built by md5 from a fixed seed and
 * runs synchronously. Network and parse failures are swallowed, so the caller always receives a
 * list, possibly empty or partial.
 */
package pridario.studio.giant.com.pridario.remote;

import android.util.Log;

import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;

import kotlin.KotlinNullPointerException;
import kotlin.text.Charsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import pridario.studio.giant.com.pridario.MyApplication;
import pridario.studio.giant.com.pridario.model.ContentInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SetCloseFetcher {
    public static final SetCloseFetcher INSTANCE;

    private SetCloseFetcher() {
    }

    /**
     * Hex of the UTF-8 MD5 digest with unpadded bytes, giving 16 to 32 characters; empty if MD5 is
     * unavailable.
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
                // The 255 mask keeps signed bytes positive: -128 becomes 128, printed as "80".
                hexString.append(Integer.toHexString(255 & aMessageDigest));
            }

            return hexString.toString();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Runs on the caller's thread because execute() is synchronous; returns a new ArrayList for
     * each call.
     */
    public final ArrayList<ContentInfo> fetchSetClose() {
        ArrayList<ContentInfo> dataList = new ArrayList();
        String response = "";
        String baseUrl = "https://api.results.example/api/mysql3/android/myanmar/";
        if (MyApplication.Companion.getApiHost() != null && !"".equals(MyApplication.Companion.getApiHost())) {
            // The configured host is joined straight to the script name, so it must include its
            // own path and trailing slash.
            baseUrl = "https://" + MyApplication.Companion.getApiHost();
        }

        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(baseUrl + "apisetclose.php?secret_key=" + this.md5("SECRET_KEY_SEED"));

        try {
            // An IOException is printed and leaves the response empty, which then fails parsing
            // and yields an empty list.
            ResponseBody res = client.newCall(builder.build()).execute().body();
            if (res != null) {
                response = res.string();
            }
        } catch (IOException ie) {
            ie.printStackTrace();
        } catch (KotlinNullPointerException ignored) {
        }

        try {
            // An empty body makes this throw JSONException, leaving the list empty.
            JSONArray mainArray = new JSONArray(response);

            for (int i = 0; i < mainArray.length(); ++i) {
                JSONObject jo = mainArray.getJSONObject(i);
                // A fresh ContentInfo for each entry, so no field values carry over from the
                // previous record.
                ContentInfo data = new ContentInfo();
                // Keys must match the server's field names exactly, including their spelling. A
                // missing key stops the loop but keeps entries already added.
                // The SET index is the title, the change the body, the value the link, and the
                // close type ("0" the morning close) the footer; the id, date and change percent
                // have no field.
                String Setlotto_id = jo.getString("Setlotto_id");
                String Setlotto_date = jo.getString("Setlotto_date");
                String Setlotto_lastest = jo.getString("Setlotto_lastest");
                data.setTitle(Setlotto_lastest);
                String Setlotto_change = jo.getString("Setlotto_change");
                data.setBody(Setlotto_change);
                String Setlotto_change_per = jo.getString("Setlotto_change_per");
                String Setlotto_closetype = jo.getString("Setlotto_closetype");
                data.setFooter(Setlotto_closetype);
                String Setlotto_valum = jo.getString("Setlotto_valum");
                data.setLink(Setlotto_valum);
                dataList.add(data);
            }
        } catch (JSONException ex) {
            Log.e("log_tag", "Error parsing data " + ex);
        }

        // Returned in server order and never null.
        return dataList;
    }

    static {
        INSTANCE = new SetCloseFetcher();
    }
}
