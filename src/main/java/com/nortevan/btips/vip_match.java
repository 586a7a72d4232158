/*
 * Lists the tips available to one VIP category, using the "vipad" key passed in the fragment
 * arguments. onCreateView prepares a vertical RecyclerView and calls getMatch. getMatch posts the
 * device time zone and language to the server and receives every match, then keeps only those for
 * the category in commonSchemaList and shows them through common_data.
 */
package com.nortevan.btips;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

public class vip_match extends Fragment {

    RecyclerView vip_match_rv;
    /**
     * Replaced in onCreateView by the arguments, which must carry "vipad"; vip_detail passes it
     * after a verified purchase.
     */
    Bundle bundle=new Bundle();
    private List<common_schema> commonSchemaList;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vip_match, container, false);
        vip_match_rv = view.findViewById(R.id.vip_match_rv);
        // Tells the RecyclerView that its own size does not change when the adapter contents
        // change.
        vip_match_rv.setHasFixedSize(true);
        vip_match_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        commonSchemaList = new ArrayList<>();
        bundle=this.getArguments();
        getMatch();
        return view;
    }
    /**
     * Sends the default time zone id as "tz" and the locale language code as "dlang" in a JSON
     * POST body. The response either carries the sentinel string "bulunamadi" under "maclar" or an
     * array of matches.
     */
    public void getMatch(){
        String url = getString(R.string.api)+"maclar.php";
        RequestQueue queue = AppSession.getRequestQueue(requireContext());
        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("tz", TimeZone.getDefault().getID());
        jsonParams.put("dlang",Locale.getDefault().getLanguage());
        JSONObject params = new JSONObject(jsonParams);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, response -> {
            try {
                Log.d("yeni", response.toString());
                if (response.getString("maclar").equals("bulunamadi")) {
                    // With no matches, the list and the adapter are both cleared, so an earlier
                    // result does not stay on screen.
                    commonSchemaList.clear();
                    vip_match_rv.setAdapter(null);
                } else {
                    // Clearing first keeps each response from stacking onto the rows of an earlier
                    // one.
                    commonSchemaList.clear();
                    vip_match_rv.setAdapter(null);
                    JSONArray matches = response.getJSONArray("maclar");
                    for (int i = 0; i < matches.length(); i++) {
                        JSONObject object = matches.getJSONObject(i);
                        common_schema schema = new common_schema();
                        // the super deal lists every tip that is not a paid one
                        if(bundle.getString("vipad").equals("super")){
                            if (!object.getString("tip").equals("paid")) {
                                schema.setEv(object.getString("ev"));
                                schema.setKonuk(object.getString("konuk"));
                                schema.setEvl(object.getString("evl"));
                                schema.setKonukl(object.getString("konukl"));
                                schema.setLigf(object.getString("ligf"));
                                schema.setLig(object.getString("lig"));
                                schema.setTahmin(object.getString("tahmin"));
                                schema.setOran(object.getString("oran"));
                                schema.setTip(object.getString("tip"));
                                schema.setIy(object.getString("iy"));
                                schema.setMs(object.getString("ms"));
                                schema.setDurum(object.getString("durum"));
                                schema.setSaat(object.getString("saat"));
                                // requireContext throws once the fragment is detached, so rows are
                                // added only while it is attached. After each accepted match a new
                                // adapter is set over the whole list, and the view cache is sized
                                // to hold every row.
                                if(isAdded()) {
                                    commonSchemaList.add(schema);
                                    common_data adapter = new common_data(requireContext(), commonSchemaList);
                                    vip_match_rv.setAdapter(adapter);
                                    vip_match_rv.setItemViewCacheSize(commonSchemaList.size());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        else {
                            // Other categories keep only matches whose "tip" equals the key. For
                            // "ht" with tips "ht", "sure" and "ht", two rows are shown.
                            if (object.getString("tip").equals(bundle.getString("vipad"))) {
                                schema.setEv(object.getString("ev"));
                                schema.setKonuk(object.getString("konuk"));
                                schema.setEvl(object.getString("evl"));
                                schema.setKonukl(object.getString("konukl"));
                                schema.setLigf(object.getString("ligf"));
                                schema.setLig(object.getString("lig"));
                                schema.setTahmin(object.getString("tahmin"));
                                schema.setOran(object.getString("oran"));
                                schema.setIy(object.getString("iy"));
                                schema.setTip(object.getString("tip"));
                                schema.setMs(object.getString("ms"));
                                schema.setDurum(object.getString("durum"));
                                schema.setSaat(object.getString("saat"));
                                if (isAdded()) {
                                    commonSchemaList.add(schema);
                                    common_data adapter = new common_data(requireContext(), commonSchemaList);
                                    vip_match_rv.setAdapter(adapter);
                                    vip_match_rv.setItemViewCacheSize(commonSchemaList.size());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A missing key stops the loop; rows added before it stay listed.
                Log.d("error",e.getMessage());
            }
        }, error -> {
            // The toast is shown only while the fragment is still attached, since requireContext
            // would otherwise throw.
            if (isAdded())
                Toast.makeText(requireContext(), getString(R.string.error_text), Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                // Same headers as the plan request in vip_detail: a JSON content type and the
                // AppSession Authorization value.
                params.put("Authorization", AppSession.getAppCert(requireContext()));
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
