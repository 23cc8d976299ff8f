/*
 * Downloads a JSON array of app entries over HTTP, picks the Thai or the default name and detail
 * by the device's country, and keeps only entries whose Android visibility field contains "MYA".
 * Network and parse failures are logged or swallowed, so the caller gets an empty or partial list
 * rather than an exception.
 */
package pridario.studio.giant.com.pridario.remote;

import android.util.Log;

import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;

import kotlin.KotlinNullPointerException;
import java.util.ArrayList;
import java.util.Locale;

import pridario.studio.giant.com.pridario.model.MenuItem2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppListFetcher {
    /**
     * Single shared instance created in the static block; the class holds no state, so every call
     * builds its own client and request.
     */
    public static final AppListFetcher INSTANCE;

    private AppListFetcher() {
    }

    /**
     * Runs the request synchronously on the caller's thread through execute(). An empty or
     * non-array response makes the JSONArray constructor throw, which is caught below, so the
     * result is then an empty list.
     */
    public final ArrayList<MenuItem2> fetchApps() {
        ArrayList<MenuItem2> dataList = new ArrayList();
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url("https://api.results.example/api/mysql3/api_app.php");
        String response = "";

        try {
            ResponseBody res = client.newCall(builder.build()).execute().body();
            // A missing body leaves the response empty
            if (res != null) {
                response = res.string();
            }
        } catch (IOException ie) {
            ie.printStackTrace();
        } catch (KotlinNullPointerException ignored) {
        }

        try {
            JSONArray mainArray = new JSONArray(response);

            for (int i = 0; i < mainArray.length(); ++i) {
                JSONObject jo = mainArray.getJSONObject(i);
                // Fallback used only if reading the default locale throws; the country is read
                // again for every entry.
                String country = "MA";

                try {
                    Locale locale = Locale.getDefault();
                    country = locale.getCountry();
                } catch (Exception ignored) {
                }

                // Devices in Thailand get the Thai name and detail
                MenuItem2 item;
                if (!"TH".equals(country)) {
                    String appId = jo.getString("app_id");
                    String appName = jo.getString("app_name");
                    String appDetail = jo.getString("app_detail");
                    String appIcon = jo.getString("app_icon");
                    String appUrl = jo.getString("app_url");
                    item = new MenuItem2(appId, appName, appDetail, appIcon, appUrl);
                } else {
                    String appId = jo.getString("app_id");
                    String appName = jo.getString("app_name_th");
                    String appDetail = jo.getString("app_detail_th");
                    String appIcon = jo.getString("app_icon");
                    String appUrl = jo.getString("app_url");
                    item = new MenuItem2(appId, appName, appDetail, appIcon, appUrl);
                }

                // A substring test: a value such as "TH,MYA" keeps the entry, while "TH" drops it.
                // A missing key throws and ends the loop, keeping the entries already added.
                String showAndroid = jo.getString("app_show_android");
                if (showAndroid.contains("MYA")) {
                    dataList.add(item);
                }
            }
        } catch (JSONException ex) {
            Log.e("log_tag", "Error parsing data " + ex);
        }

        return dataList;
    }

    static {
        INSTANCE = new AppListFetcher();
    }
}
