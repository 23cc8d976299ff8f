/*
 * Fetches lottery result data from a configurable API host, sending with each GET a secret_key
 * parameter that md5 builds from a fixed seed. fetchMergeResults returns the raw JSON array, while
 * fetchById copies ten string fields of each entry into a map wrapped by LottoResult. Both methods
 * swallow network errors and log parse errors, returning null when the body is missing or is not a
 * JSON array.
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
import java.util.HashMap;

import pridario.studio.giant.com.pridario.MyApplication;
import pridario.studio.giant.com.pridario.model.LottoResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LottoResultFetcher {
    public static final LottoResultFetcher INSTANCE;

    private LottoResultFetcher() {
    }

    /**
     * Returns the MD5 of the UTF-8 bytes as lowercase hex, or an empty string if the digest is
     * unavailable. Because bytes are not padded, a digest byte of 0x05 becomes "5" rather than
     * "05", so the result is 16 to 32 characters long.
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
                // Masking with 255 turns the signed byte into the range 0 to 255: byte -1 gives
                // "ff" instead of "ffffffff".
                hexString.append(Integer.toHexString(255 & aMessageDigest));
            }

            return hexString.toString();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public final JSONArray fetchMergeResults() {
        String response = "";
        // Falls back to the default API address when no host is configured
        String baseUrl = "https://api.results.example/api/mysql3/android/myanmar/";
        if (MyApplication.Companion.getApiHost() != null && !"".equals(MyApplication.Companion.getApiHost())) {
            // The host is concatenated directly with the script name, so the configured value must
            // include its own path and trailing slash.
            baseUrl = "https://" + MyApplication.Companion.getApiHost();
        }

        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(baseUrl + "merge_api.php?secret_key=" + md5("SECRET_KEY_SEED"));

        try {
            ResponseBody res = client.newCall(builder.build()).execute().body();
            if (res != null) {
                response = res.string();
            }
        } catch (IOException ie) {
            ie.printStackTrace();
        } catch (KotlinNullPointerException ignored) {
        }

        // Stays null when the body is empty or not a JSON array, so callers must check for null.
        JSONArray mainArray = null;

        try {
            mainArray = new JSONArray(response);
        } catch (JSONException ex) {
            Log.e("log_tag", "Error parsing data " + ex);
        }

        return mainArray;
    }

    /**
     * Performs a synchronous GET for a single result; on failure callers get null rather than an
     * exception.
     */
    public final LottoResult fetchById(String id) {
        String baseUrl = "https://api.results.example/api/mysql3/android/myanmar/";
        if (MyApplication.Companion.getApiHost() != null && !"".equals(MyApplication.Companion.getApiHost())) {
            baseUrl = "https://" + MyApplication.Companion.getApiHost();
        }

        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(baseUrl + "apibyid.php?secret_key=" + this.md5("SECRET_KEY_SEED") + "&id=" + id);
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

        // Remains null for an empty array or a body that cannot be parsed.
        LottoResult result = null;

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
                String threeDigit = jo.getString("threeDigit");
                maps.put("threeDigit", threeDigit);
                String threeDigitBack = jo.getString("threeDigitBack");
                maps.put("threeDigitBack", threeDigitBack);
                String twoDigit = jo.getString("twoDigit");
                maps.put("twoDigit", twoDigit);
                String sameFirst = jo.getString("sameFirst");
                maps.put("sameFirst", sameFirst);
                String second = jo.getString("second");
                maps.put("second", second);
                String third = jo.getString("third");
                maps.put("third", third);
                String forth = jo.getString("forth");
                maps.put("forth", forth);
                String fifth = jo.getString("fifth");
                maps.put("fifth", fifth);
                // Assigned only after all ten keys are read, so if a later entry lacks a key the
                // result still holds the last complete entry.
                result = new LottoResult(maps);
            }
        } catch (JSONException ex) {
            Log.e("log_tag", "Error parsing data " + ex);
        }

        return result;
    }

    static {
        INSTANCE = new LottoResultFetcher();
    }
}
