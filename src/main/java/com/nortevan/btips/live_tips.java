/*
 * Loads the server's tips once when the view is created and shows only those whose "tip" field is
 * "livet" in a vertical list. onCreateView sets up the RecyclerView and calls getLiveTips, which
 * posts the device time zone and language and rebuilds liveTSchemaList and a common_data adapter
 * from the response. Nothing here refreshes periodically: a new load only happens when the view is
 * created again or getLiveTips is called from elsewhere.
 */
package com.nortevan.btips;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nortevan.btips.data.common_data;
import com.nortevan.btips.schema.common_schema;
import com.nortevan.btips.utils.AppSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class live_tips extends Fragment {

    RecyclerView livet_grid;
    /**
     * Owned by this fragment and handed to each adapter built in getLiveTips; cleared on every
     * successful response before being refilled.
     */
    List<common_schema> liveTSchemaList;

    public live_tips() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_tips, container, false);

        livet_grid = view.findViewById(R.id.livet_grid);
        livet_grid.setHasFixedSize(true);
        livet_grid.setLayoutManager(new LinearLayoutManager(requireContext()));
        liveTSchemaList = new ArrayList<>();

        // One load per view creation.
        getLiveTips();
        return view;
    }

    public void getLiveTips() {
        final String url = getString(R.string.api) + "maclar.php";
        // Every call shares the app's one request queue.
        RequestQueue queue = AppSession.getRequestQueue(requireContext());
        Map<String, String> params = new HashMap<>();
        params.put("tz", TimeZone.getDefault().getID());
        // The language is the locale's language code, for example "en" for an English locale, sent
        // alongside the zone ID under "dlang".
        params.put("dlang", Locale.getDefault().getLanguage());

        JSONObject postObj = new JSONObject(params);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, postObj,
                response -> {
                    try {
                        Log.d("yeni", response.toString());
                        // A sentinel string under "maclar" means no tips; an array there has a
                        // different text form, so it falls through to the else branch, which also
                        // clears before refilling.
                        if (response.getString("maclar").equals("bulunamadi")) {
                            liveTSchemaList.clear();
                            livet_grid.setAdapter(null);
                        } else {
                            liveTSchemaList.clear();
                            livet_grid.setAdapter(null);
                            JSONArray data = response.getJSONArray("maclar");

                            // Every item needs a "tip" key even if it will be skipped; with four
                            // items of which two have tip "livet", two rows appear, but a missing
                            // key in the first item throws and leaves the list empty.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject = data.getJSONObject(i);
                                common_schema schema = new common_schema();
                                // Items with any other tip value are dropped without being added,
                                // so they never reach the adapter.
                                if (jsonObject.getString("tip").equals("livet")) {
                                    schema.setId(jsonObject.getString("id"));
                                    schema.setEv(jsonObject.getString("ev"));
                                    schema.setEvl(jsonObject.getString("evl"));
                                    schema.setKonuk(jsonObject.getString("konuk"));
                                    schema.setKonukl(jsonObject.getString("konukl"));
                                    schema.setLigf(jsonObject.getString("ligf"));
                                    schema.setLig(jsonObject.getString("lig"));
                                    schema.setTahmin(jsonObject.getString("tahmin"));
                                    schema.setOran(jsonObject.getString("oran"));
                                    schema.setIy(jsonObject.getString("iy"));
                                    schema.setTip(jsonObject.getString("tip"));
                                    schema.setMs(jsonObject.getString("ms"));
                                    schema.setDurum(jsonObject.getString("durum"));
                                    schema.setTarih(jsonObject.getString("tarih"));
                                    schema.setSaat(jsonObject.getString("saat"));
                                    schema.setCoin(jsonObject.getString("coin"));
                                    // Adding only while attached keeps requireContext from
                                    // throwing; the adapter is rebuilt and set after each matching
                                    // item, so the final one holds every matched tip.
                                    if (isAdded()) {
                                        liveTSchemaList.add(schema);
                                        common_data adapter = new common_data(requireContext(), liveTSchemaList);
                                        livet_grid.setAdapter(adapter);
                                        livet_grid.setItemViewCacheSize(liveTSchemaList.size());
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Parse failures are only logged, and whatever rows were already added
                        // remain on screen.
                        Log.d("error", e.getMessage());
                    }
                }, error -> {
                    // Shows the error toast only while attached, since requireContext throws after
                    // the fragment is detached.
                    if (isAdded()) {
                        Toast.makeText(requireContext(), getString(R.string.error_text), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", AppSession.getAppCert(requireContext()));
                return headers;
            }
        };
        // Zero initial timeout, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

}
