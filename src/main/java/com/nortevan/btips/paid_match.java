/*
 * Shows paid match entries in a vertical list. onCreateView sets up the RecyclerView and at once
 * posts the device time zone and language to the maclar.php endpoint. The response handler
 * rebuilds paidList from the returned array, keeping only entries whose tip field is paid, and
 * attaches a paid_data adapter. Failures are logged, or shown as a toast while the fragment is
 * attached.
 */
package com.nortevan.btips;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nortevan.btips.data.paid_data;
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

public class paid_match  extends Fragment {

    RecyclerView paid_m_rv;
    /**
     * Created for each view and shared with the response handler, which clears and refills it on
     * every reply.
     */
    List<common_schema> paidList;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paid_match,container, false);
        paid_m_rv = view.findViewById(R.id.paid_m_rv);
        paid_m_rv.setHasFixedSize(true);
        paid_m_rv.setLayoutManager(new LinearLayoutManager(requireContext()));
        paidList = new ArrayList<>();
        getPaidMatch();
        return view;

    }

    public void getPaidMatch(){

        String url = getString(R.string.api)+"maclar.php";
        // Every call shares the app's one request queue.
        RequestQueue requestQueue = AppSession.getRequestQueue(requireContext());

        // The body comes from this map, e.g. time zone Europe/Istanbul and language tr give
        // {"tz":"Europe/Istanbul","dlang":"tr"}, with keys in any order.
        Map<String, String> postParam= new HashMap<String, String>();
        postParam.put("tz", TimeZone.getDefault().getID());
        postParam.put("dlang", Locale.getDefault().getLanguage());

        JSONObject jsonObject = new JSONObject(postParam);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, response -> {
            try {

                Log.d("yeni",response.toString());

                // maclar is either the string bulunamadi, meaning no matches, or an array.
                // getString on an array returns its JSON text, which never equals that string, so
                // arrays reach the else branch.
                if (response.getString("maclar").equals("bulunamadi")){
                    paidList.clear();
                    paid_m_rv.setAdapter(null);
                } else {

                    // Both branches clear the list and detach the adapter first, so a reply never
                    // appends to rows left from an earlier one.
                    paidList.clear();
                    paid_m_rv.setAdapter(null);
                    JSONArray jsArray = response.getJSONArray("maclar");
                    // A missing field in any entry throws JSONException, which ends the loop;
                    // entries added before it stay on screen.
                    for (int i = 0; i < jsArray.length(); i++) {
                        JSONObject object = jsArray.getJSONObject(i);
                        common_schema paidMatch = new common_schema();
                        // Entries whose tip is not exactly paid are skipped; for example, of three
                        // entries tipped free, paid and vip, only the second is listed.
                        if (object.getString("tip").equals("paid")) {
                            paidMatch.setId(object.getString("id"));
                            paidMatch.setEv(object.getString("ev"));
                            paidMatch.setEvl(object.getString("evl"));
                            paidMatch.setKonuk(object.getString("konuk"));
                            paidMatch.setKonukl(object.getString("konukl"));
                            paidMatch.setLigf(object.getString("ligf"));
                            paidMatch.setLig(object.getString("lig"));
                            paidMatch.setTahmin(object.getString("tahmin"));
                            paidMatch.setOran(object.getString("oran"));
                            paidMatch.setIy(object.getString("iy"));
                            paidMatch.setMs(object.getString("ms"));
                            paidMatch.setDurum(object.getString("durum"));
                            paidMatch.setTarih(object.getString("tarih"));
                            paidMatch.setSaat(object.getString("saat"));
                            paidMatch.setCoin(object.getString("coin"));

                            // isAdded guards requireContext, which throws once the fragment is
                            // detached, so a late reply adds nothing. Each kept entry builds a new
                            // paid_data over the whole list so far, so after n entries the last
                            // adapter shows all n rows, with the view cache sized to hold every
                            // row.
                            if (isAdded()){

                                paidList.add(paidMatch);
                                paid_data paid_mdata = new paid_data(requireContext(), paidList);
                                paid_m_rv.setAdapter(paid_mdata);
                                paid_m_rv.setItemViewCacheSize(paidList.size());
                                paid_mdata.notifyDataSetChanged();

                            }



                        }
                    }
                }
            } catch (JSONException e){

                Log.d("error",e.getMessage());

            }

        },error ->{

            if (isAdded()){ Toast.makeText(requireContext(), getString(R.string.error_text), Toast.LENGTH_SHORT).show();}
       }){

            // Volley builds these headers when it sends the request; Authorization carries the
            // value from AppSession.getAppCert.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", AppSession.getAppCert(requireContext()));
                return headers;
            }
        };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                0 ,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);


    }
}
