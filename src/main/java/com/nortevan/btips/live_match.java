/*
 * Shows the matches the server reports as live in a vertical list and reloads them about once a
 * minute while the screen is in the foreground. onCreateView builds the list, prepares a receiver
 * for the system's per-minute time tick and starts the first load. onResume registers that
 * receiver and onPause unregisters it, so reloads from ticks only happen between the two.
 * getLiveMatch posts the device time zone and rebuilds livelist and the adapter from each
 * response.
 */
package com.nortevan.btips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.nortevan.btips.data.live_data;
import com.nortevan.btips.schema.common_schema;
import com.nortevan.btips.utils.AppSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class live_match extends Fragment {

    RecyclerView live_m_rv;
    /**
     * Read once in onCreateView, so every later reload sends the zone that was current when the
     * view was created.
     */
    TimeZone tz;
    /**
     * Owned by this fragment and handed to each adapter built in getLiveMatch; cleared at the
     * start of every successful response before being refilled.
     */
    List<common_schema> livelist;
    IntentFilter filter;
    BroadcastReceiver receiver;

    public live_match() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_match, container, false);

        tz = TimeZone.getDefault();
        livelist = new ArrayList<>();
        live_m_rv = view.findViewById(R.id.live_m_rv);
        live_m_rv.setHasFixedSize(true);
        live_m_rv.setLayoutManager(new LinearLayoutManager(requireContext()));

        // The system sends ACTION_TIME_TICK once a minute and delivers it only to receivers
        // registered in code, which is why the filter is built here and registered in onResume.
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getLiveMatch();
            }
        };

        // The first load happens right away; later ones wait for a tick after onResume.
        getLiveMatch();
        return view;
    }

    public void getLiveMatch() {
        final String url = getString(R.string.api) + "cmaclar.php";
        // Every minute's reload shares the app's one request queue.
        RequestQueue queue = AppSession.getRequestQueue(requireContext());
        Map<String, String> params = new HashMap<>();
        // The request body is a single JSON object holding the default zone's ID under "tz".
        params.put("tz", tz.getID());
        JSONObject postObj = new JSONObject(params);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, postObj,
                response -> {
                    try {
                        Log.d("yeni", response.toString());
                        // A sentinel string under "maclar" means no rows; an array there has a
                        // different text form, so it falls through to the else branch.
                        if (response.getString("maclar").equals("bulunamadi")) {
                            livelist.clear();
                            // Removing the adapter empties the visible list as well as the backing
                            // list.
                            live_m_rv.setAdapter(null);
                        } else {
                            livelist.clear();
                            live_m_rv.setAdapter(null);
                            JSONArray data = response.getJSONArray("maclar");

                            // A missing key in any item throws JSONException and ends the loop,
                            // while items added before it stay shown; for example, if the third of
                            // five items lacks "dk", two rows are displayed.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject = data.getJSONObject(i);
                                common_schema schema = new common_schema();
                                schema.setEv(jsonObject.getString("ev"));
                                schema.setKonuk(jsonObject.getString("konuk"));
                                schema.setEvl(jsonObject.getString("evl"));
                                schema.setKonukl(jsonObject.getString("konukl"));
                                schema.setLigf(jsonObject.getString("ligf"));
                                schema.setLig(jsonObject.getString("lig"));
                                schema.setDk(jsonObject.getString("dk"));
                                schema.setIy(jsonObject.getString("iy"));
                                schema.setMs(jsonObject.getString("ms"));
                                schema.setHgoal(jsonObject.getString("evgol"));
                                schema.setAgoal(jsonObject.getString("konukgol"));
                                // Rows are only added while the fragment is attached, because
                                // requireContext throws once it is detached; the adapter is
                                // recreated and set for every item, so after n items it has been
                                // replaced n times and the last one holds all n.
                                if (isAdded()) {
                                    livelist.add(schema);
                                    live_data adapter = new live_data(requireContext(), livelist);
                                    live_m_rv.setAdapter(adapter);
                                    // Caching as many views as there are rows keeps every row's
                                    // view alive instead of recycling it.
                                    live_m_rv.setItemViewCacheSize(livelist.size());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Log.d("error", e.getMessage());
                    }
                }, error -> {
                    // The same attachment check keeps requireContext from throwing when a request
                    // fails after the user has left the screen.
                    if (isAdded()) {
                        Toast.makeText(requireContext(), getString(R.string.error_text), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                // The Authorization value is read from AppSession each time the headers are built.
                headers.put("Authorization", AppSession.getAppCert(requireContext()));
                return headers;
            }
        };
        // Zero initial timeout, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must stay paired with the unregister in onPause, since unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        requireActivity().registerReceiver(receiver,filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        requireActivity().unregisterReceiver(receiver);
    }
}
