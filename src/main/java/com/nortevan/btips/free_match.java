/*
 * Shows a strip of dates and, for the picked day, a list of matches fetched from the server.
 * onCreateView builds the list and the picker; each pick formats the day and passes it to
 * getFreeMatch, which posts it with the device time zone and language and rebuilds the list from
 * the JSON answer. matchList and selectedDate are shared between the request and its asynchronous
 * callback, which may run after the fragment has been detached, hence the isAdded checks.
 */
package com.nortevan.btips;

import android.graphics.Color;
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
import com.github.jhonnyx2012.horizontalpicker.DatePickerListener;
import com.github.jhonnyx2012.horizontalpicker.HorizontalPicker;
import com.nortevan.btips.data.common_data;
import com.nortevan.btips.schema.common_schema;
import com.nortevan.btips.utils.AppSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class free_match extends Fragment {
    HorizontalPicker horizontalPicker;
    RecyclerView free_match_rv;
    /**
     * Rows backing the adapter; emptied at the start of every accepted answer and refilled from
     * it.
     */
    List<common_schema> matchList;
    SimpleDateFormat simpleDateFormat;
    /**
     * Date of the latest request; callbacks compare their own date against it to discard older
     * answers.
     */
    String selectedDate;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =inflater.inflate(R.layout.free_match, container, false);
        matchList = new ArrayList<>();
        free_match_rv = v.findViewById(R.id.free_match_rv);
        free_match_rv.setHasFixedSize(true);
        free_match_rv.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Dates go to the server as day.month.year with two-digit day and month, so the 5th of
        // March gives "05.03" and a four-digit year, in ASCII digits whatever the device locale.
        simpleDateFormat=new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        horizontalPicker = v.findViewById(R.id.h_picker);
        horizontalPicker
                .setListener(new DatePickerListener() {
                    @Override
                    public void onDateSelected(DateTime dateSelected) {
                        Log.d("date",simpleDateFormat.format(dateSelected.toDate()));
                        getFreeMatch(simpleDateFormat.format(dateSelected.toDate()));
                    }
                })
                .showTodayButton(false)
                .setDateSelectedColor(Color.parseColor("#64DD17"))
                .init();
        // Marks today in the picker; requests are made only from the listener above, never
        // directly here.
        horizontalPicker.setDate(new DateTime());

                    return v;
    }

    /**
     * Needs the fragment attached when called, since getString and requireContext run
     * synchronously here. Posts a JSON body with keys tz, dlang and tarih, the last being the
     * formatted day.
     */
    public void getFreeMatch(String date){
        String url=getString(R.string.api)+"fmaclar.php";
        RequestQueue queue= AppSession.getRequestQueue(requireContext());
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("tz", TimeZone.getDefault().getID());
        jsonParams.put("dlang", Locale.getDefault().getLanguage());
        jsonParams.put("tarih",date);
        // Set before the request is queued, so a later pick overwrites it and makes this request's
        // answer stale; picking the same day twice lets both answers through.
        selectedDate = date;
        JSONObject parameters = new JSONObject(jsonParams);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, parameters,
                response -> {
                    // An answer for a date picked before the last one is dropped.
                    if (!date.equals(selectedDate)) return;
                    try {
                        Log.d("yeni", response.toString());

                        // The server reports an empty day with the string "bulunamadi" in place of
                        // the array; the list and adapter are then cleared and nothing is shown.
                        if (response.getString("maclar").equals("bulunamadi")) {
                           matchList.clear();
                           free_match_rv.setAdapter(null);
                        } else {
                                matchList.clear();
                                free_match_rv.setAdapter(null);
                                // A missing field in any entry makes getString throw; the catch
                                // below only logs, so entries parsed before it stay on screen.
                                JSONArray jsonArray=response.getJSONArray("maclar");
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                                    common_schema schema=new common_schema();
                                    schema.setEv(jsonObject.getString("ev"));
                                    schema.setKonuk(jsonObject.getString("konuk"));
                                    schema.setEvl(jsonObject.getString("evl"));
                                    schema.setKonukl(jsonObject.getString("konukl"));
                                    schema.setLigf(jsonObject.getString("ligf"));
                                    schema.setTip(jsonObject.getString("tip"));
                                    schema.setLig(jsonObject.getString("lig"));
                                    schema.setTahmin(jsonObject.getString("tahmin"));
                                    schema.setOran(jsonObject.getString("oran"));
                                    schema.setIy(jsonObject.getString("iy"));
                                    schema.setMs(jsonObject.getString("ms"));
                                    schema.setDurum(jsonObject.getString("durum"));
                                    schema.setSaat(jsonObject.getString("saat"));
                                    // Each parsed entry is appended and a fresh adapter over the
                                    // whole list is attached, so after the last pass the view
                                    // holds every entry; the view cache is sized to the row count
                                    // so all rows keep their views. Entries parsed after the
                                    // fragment detaches are not added.
                                    if (isAdded()) {
                                        matchList.add(schema);
                                        common_data adapter = new common_data( requireContext(), matchList);
                                        free_match_rv.setAdapter(adapter);
                                        free_match_rv.setItemViewCacheSize(matchList.size());
                                        adapter.notifyDataSetChanged();
                                    }
                                }


                        }
                    } catch (JSONException e) {
                        Log.d("error", e.getMessage());
                    }
                }, error -> {
            // The toast is shown only while attached, since requireContext would throw otherwise.
            if (isAdded()) {
                Toast.makeText(requireContext(), getString(R.string.error_text), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", AppSession.getAppCert(requireContext()));
                return headers;
            }
        };

        // Initial timeout of 0 milliseconds, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
