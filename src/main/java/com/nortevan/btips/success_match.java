/*
 * Shows the match rows the server returns for a day chosen on a horizontal date picker. Each pick
 * formats the date and calls getSuccessMatch, which POSTs it together with the device time zone
 * and language to smaclar.php and rebuilds the RecyclerView from the reply. selectedDate ties each
 * reply to the latest pick, and the stored VIP flag decides which rows are shown.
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
import com.nortevan.btips.utils.Preferences;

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

public class success_match extends Fragment {

    HorizontalPicker horizontalPicker;

    /**
     * Shared list that every adapter built here reads; it is cleared at the start of each reply.
     */
    List<common_schema> matchList;

    RecyclerView free_match_rv;

    SimpleDateFormat simpleDateFormat;

    /**
     * Set by getSuccessMatch before the request is queued, so the reply handler can tell whether
     * its date is still the current one.
     */
    String selectedDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.free_match, container, false);

        matchList = new ArrayList<>();

        free_match_rv = rootView.findViewById(R.id.free_match_rv);

        free_match_rv.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
        free_match_rv.setLayoutManager(linearLayoutManager);
        // Gives dates like 05.03.2024 for the "tarih" field, in ASCII digits whatever the device
        // locale.
        simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.US);

        horizontalPicker = rootView.findViewById(R.id.h_picker);

        // Every pick sends a new request, even while an earlier one is unanswered.
        horizontalPicker.setListener(new DatePickerListener() {
            @Override
            public void onDateSelected(DateTime dateSelected) {

                Log.d("date",simpleDateFormat.format(dateSelected.toDate()));
                // getSuccessMatch calls getString and requireContext, which need the fragment
                // attached.
                if(isAdded())
                getSuccessMatch(simpleDateFormat.format(dateSelected.toDate()));

            }
        }).
                showTodayButton(false).setDateSelectedColor(Color.parseColor("#64DD17")).init();
        // The picker starts on the day two days before the current device date.
        horizontalPicker.setDate( new DateTime().plusDays(-2));

        return rootView;

    }

    /**
     * POSTs tz (a time zone id such as Europe/London), dlang (a language code such as en) and
     * tarih; the reply's maclar field is either a sentinel string that empties the list or an
     * array of row objects.
     */
    public void getSuccessMatch(String date) {

        String url = getString(R.string.api) + "smaclar.php";

        RequestQueue requestQueue = AppSession.getRequestQueue(requireContext());

        Map<String, String> params = new HashMap<>();

        params.put("tz", TimeZone.getDefault().getID());
        params.put("dlang",Locale.getDefault().getLanguage());
        params.put("tarih", date);
        selectedDate = date;

        JSONObject json = new JSONObject(params);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url,
                json,
                response -> {
                    // An answer for a date picked before the last one is dropped.
                    if (!date.equals(selectedDate)) return;
                    try {
                        Log.d("yeni", response.toString());
                        // getString renders an array as text, so only the bare sentinel matches
                        // here.
                        if (response.getString("maclar").equals("bulunamadi")) {

                            matchList.clear();
                            free_match_rv.setAdapter(null);

                        } else {

                            // Both branches clear the list and detach the adapter first, so an
                            // empty array, or a reply with no rows that pass the filter, leaves an
                            // empty list.
                            matchList.clear();
                            free_match_rv.setAdapter(null);
                            JSONArray array = response.getJSONArray("maclar");
                            for (int i = 0; i < array.length(); i++) {

                                // The VIP flag is read again for each row; when it is exactly
                                // "false" every row is shown, and any other value keeps only rows
                                // whose vis is "1". For rows with vis "1", "0", "1", the first
                                // branch shows three rows and the second shows two.
                                if (AppSession.getInstance(getContext()).getString(Preferences.USER_ISVIP).equals("false")) {


                                    JSONObject object = array.getJSONObject(i);
                                    common_schema modelMatch = new common_schema();

                                    modelMatch.setEv(object.getString("ev"));
                                    modelMatch.setKonuk(object.getString("konuk"));
                                    modelMatch.setEvl(object.getString("evl"));
                                    modelMatch.setKonukl(object.getString("konukl"));
                                    modelMatch.setLigf(object.getString("ligf"));
                                    modelMatch.setLig(object.getString("lig"));
                                    modelMatch.setTahmin(object.getString("tahmin"));
                                    modelMatch.setOran(object.getString("oran"));
                                    modelMatch.setIy(object.getString("iy"));
                                    modelMatch.setTip(object.getString("tip"));
                                    modelMatch.setMs(object.getString("ms"));
                                    modelMatch.setDurum(object.getString("durum"));
                                    modelMatch.setSaat(object.getString("saat"));


                                    // A new adapter is attached after each added row, with the
                                    // view cache sized to the list, so after the loop the last
                                    // adapter covers all rows; the isAdded check keeps
                                    // requireContext from throwing after detach.
                                    if(isAdded()) {
                                        matchList.add(modelMatch);

                                        common_data matchAdapter = new common_data(requireContext(), matchList);

                                        free_match_rv.setAdapter(matchAdapter);
                                        free_match_rv.setItemViewCacheSize(matchList.size());


                                        matchAdapter.notifyDataSetChanged();
                                    }


                                } else {

                                    JSONObject object = array.getJSONObject(i);
                                    common_schema modelMatch = new common_schema();

                                    if (object.getString("vis").equals("1")) {

                                        modelMatch.setEv(object.getString("ev"));
                                        modelMatch.setKonuk(object.getString("konuk"));
                                        modelMatch.setEvl(object.getString("evl"));
                                        modelMatch.setKonukl(object.getString("konukl"));
                                        modelMatch.setLigf(object.getString("ligf"));
                                        modelMatch.setLig(object.getString("lig"));
                                        modelMatch.setTahmin(object.getString("tahmin"));
                                        modelMatch.setOran(object.getString("oran"));
                                        modelMatch.setTip(object.getString("tip"));
                                        modelMatch.setIy(object.getString("iy"));
                                        modelMatch.setMs(object.getString("ms"));
                                        modelMatch.setDurum(object.getString("durum"));
                                        modelMatch.setSaat(object.getString("saat"));


                                        if(isAdded()) {
                                            matchList.add(modelMatch);

                                            common_data matchAdapter = new common_data(requireContext(), matchList);

                                            free_match_rv.setAdapter(matchAdapter);
                                            free_match_rv.setItemViewCacheSize(matchList.size());

                                            matchAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }

                        }

                    } catch (JSONException e) {
                        // A missing field stops parsing; rows added before it stay on screen.
                        Log.d("error", e.getMessage());
                    }
                }, error -> {

            // The error toast is skipped once the fragment is detached, since requireContext would
            // throw.
            if(isAdded())
                    Toast.makeText(requireContext(), getString(R.string.error_text), Toast.LENGTH_SHORT).show();
        }
        ) {

            // Each request carries a JSON content type and the Authorization value from
            // AppSession, as in the shop screen.
            @Override
            public Map<String, String> getHeaders() {

                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", AppSession.getAppCert(requireContext()));
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);

    }

}
