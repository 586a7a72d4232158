package com.nortevan.btips.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.nortevan.btips.R;
import com.nortevan.btips.login;
import com.nortevan.btips.main;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's session: the account's values, kept in SharedPreferences under the keys of
 * Preferences.
 */
public class AppSession {

    /**
     * These fields are copied from the account answer, in this order. Every key must be in the
     * answer, or the loop throws before apply and nothing is stored.
     */
    private static final String[] ACCOUNT = {Preferences.USER_UID, Preferences.USER_BAN, Preferences.USER_COIN,
            Preferences.USER_ISVIP, Preferences.USER_LIVET, Preferences.USER_ISSURE, Preferences.USER_ISHTFT,
            Preferences.USER_ISOVER, Preferences.USER_ISMULTI, Preferences.USER_ISBASKET, Preferences.USER_ISSUPER,
            Preferences.NOTIFI_TEXT, Preferences.NOTIFI_TEXT_URL, Preferences.INSTE_URI, Preferences.TELA_URI};

    /**
     * One queue shared by all callers, created on first use in getRequestQueue.
     */
    private static RequestQueue requestQueue;

    private final SharedPreferences preferences;

    private AppSession(Context context) {
        // Every instance reads and writes the same "session" file. Tests also edit that file
        // directly.
        preferences = context.getApplicationContext().getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static AppSession getInstance(Context context) {
        // Each call makes a new wrapper. The values live in the shared preferences, not in the
        // instance.
        return new AppSession(context);
    }

    /** The app's one request queue, so its dispatcher threads are started once and not per request. */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // The application context lets the queue outlive the activity that first asked for it.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    // A key that was never stored gives null.
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    /**
     * Asks the server for the account of uid (the server makes a new one on the first sign-in) and
     * stores every field of it. Called from login, it then opens main.
     */
    public static void getUserAccount(AppCompatActivity activity, String uid) {
        String url = activity.getString(R.string.api) + "kullanici.php";
        RequestQueue queue = getRequestQueue(activity);
        Map<String, String> params = new HashMap<>();
        // The body is the JSON object {"id": uid}.
        params.put("id", uid);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), response -> {
            try {
                SharedPreferences.Editor editor = getInstance(activity).preferences.edit();
                for (String key : ACCOUNT) {
                    // getString turns numbers and booleans into text, so a coin count of 50 is
                    // stored as "50". A missing key throws here, so no partial account is ever
                    // applied.
                    editor.putString(key, response.getString(key));
                }
                editor.apply();
                // Only the launcher moves on. Any other caller just gets the new values stored.
                if (activity instanceof login) {
                    activity.startActivity(new Intent(activity, main.class));
                    // Finishing the launcher keeps back in main from returning to it. The tests
                    // wait on isFinishing for this step.
                    activity.finish();
                }
            } catch (JSONException e) {
                Log.d("error", e.getMessage());
                // A malformed answer gets the same toast as a network error, and the caller stays
                // where it is.
                Toast.makeText(activity, activity.getString(R.string.error_text), Toast.LENGTH_SHORT).show();
            }
        }, error -> Toast.makeText(activity, activity.getString(R.string.error_text), Toast.LENGTH_SHORT).show()) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                // The digest is computed again for every request.
                headers.put("Authorization", getAppCert(activity));
                return headers;
            }
        };
        // An initial timeout of 0 reaches HttpURLConnection as no limit, so the request waits on
        // the server. The default retry count still applies.
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * The app's signing certificate as the server sees it in the Authorization header: the Base64
     * SHA-256 of the package's signatures, or an empty text when they can't be read.
     */
    public static String getAppCert(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Several signers go into one combined hash, so the result depends on the order the
            // platform lists them in.
            for (Signature signature : info.signatures) {
                digest.update(signature.toByteArray());
            }
            // NO_WRAP keeps the value on one line, as a header needs. The 32-byte SHA-256 becomes
            // 44 characters ending in one "=".
            return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null signature array, gives an empty header instead of an
            // exception.
            return "";
        }
    }
}
