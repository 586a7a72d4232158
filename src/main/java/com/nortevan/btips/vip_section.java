/*
 * Shows seven VIP categories and sends a tap on each one either to its content or to its
 * subscription detail page. onCreateView reads one subscription flag per category from AppSession
 * and hides that category's icon when the flag is anything other than "false". It then attaches
 * click listeners that test the same flag again. Every navigation replaces the fragment in
 * R.id.mainframe and passes the category key under "vipad", except the live-tips content, which
 * gets no arguments. After wiring the views, getSubs fetches per-category counts from the server
 * and writes them into the count labels when the reply arrives.
 */
package com.nortevan.btips;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nortevan.btips.utils.AppSession;
import com.nortevan.btips.utils.Preferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class vip_section extends Fragment {

    LinearLayout sure_ln, ht_ln, over_ln, multi_ln, basket_ln, all_ln, livet_ln;
    /**
     * The *_subs_res icons are hidden for subscribed categories. The *_subs_number labels show the
     * counts that getSubs fills in.
     */
    ImageView sure_subs_res, ht_subs_res, over_subs_res, multi_subs_res, basket_subs_res, all_subs_res, livet_subs_res;
    TextView sure_subs_number, ht_subs_number, over_subs_number, multi_subs_number, basket_subs_number, all_subs_number, livet_subs_number;
    Fragment fragment;
    FragmentManager manager;
    /**
     * The subscription flags are read once in onCreateView, and the click listeners use these
     * stored values. A flag changed elsewhere takes effect only when the view is created again.
     * Each flag must be non-null, since equals is called on it.
     */
    String usure, uht, uover, umulti, ubasket, uall, ulivet;
    /**
     * One Bundle instance serves every click. Each click overwrites its "vipad" entry and hands
     * that same object to the new fragment.
     */
    Bundle bundle = new Bundle();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vip, container, false);
        sure_ln = view.findViewById(R.id.sure_ln);
        ht_ln = view.findViewById(R.id.ht_ln);
        over_ln = view.findViewById(R.id.over_ln);
        multi_ln = view.findViewById(R.id.multi_ln);
        basket_ln = view.findViewById(R.id.basket_ln);
        all_ln = view.findViewById(R.id.all_ln);
        livet_ln = view.findViewById(R.id.livet_ln);
        sure_subs_res = view.findViewById(R.id.sure_subs_res);
        ht_subs_res = view.findViewById(R.id.ht_subs_res);
        over_subs_res = view.findViewById(R.id.over_subs_res);
        multi_subs_res = view.findViewById(R.id.multi_subs_res);
        basket_subs_res = view.findViewById(R.id.basket_subs_res);
        all_subs_res = view.findViewById(R.id.all_subs_res);
        livet_subs_res = view.findViewById(R.id.livet_subs_res);
        sure_subs_number = view.findViewById(R.id.sure_subs_number);
        ht_subs_number = view.findViewById(R.id.ht_subs_number);
        over_subs_number = view.findViewById(R.id.over_subs_number);
        multi_subs_number = view.findViewById(R.id.multi_subs_number);
        basket_subs_number = view.findViewById(R.id.basket_subs_number);
        all_subs_number = view.findViewById(R.id.all_subs_number);
        livet_subs_number = view.findViewById(R.id.livet_subs_number);
        usure = AppSession.getInstance(getContext()).getString(Preferences.USER_ISSURE);
        uht = AppSession.getInstance(getContext()).getString(Preferences.USER_ISHTFT);
        uover = AppSession.getInstance(getContext()).getString(Preferences.USER_ISOVER);
        umulti = AppSession.getInstance(getContext()).getString(Preferences.USER_ISMULTI);
        ubasket = AppSession.getInstance(getContext()).getString(Preferences.USER_ISBASKET);
        uall = AppSession.getInstance(getContext()).getString(Preferences.USER_ISSUPER);
        ulivet = AppSession.getInstance(getContext()).getString(Preferences.USER_LIVET);

        // Only the exact string "false" counts as not subscribed: "true" hides the icon, and so
        // does any other text.
        if (!usure.equals("false")) {
            sure_subs_res.setVisibility(View.GONE);
        }
        if (!uht.equals("false")) {
            ht_subs_res.setVisibility(View.GONE);
        }
        if (!uover.equals("false")) {
            over_subs_res.setVisibility(View.GONE);
        }
        if (!umulti.equals("false")) {
            multi_subs_res.setVisibility(View.GONE);
        }
        if (!ubasket.equals("false")) {
            basket_subs_res.setVisibility(View.GONE);
        }
        if (!uall.equals("false")) {
            all_subs_res.setVisibility(View.GONE);
        }
        if (!ulivet.equals("false")) {
            livet_subs_res.setVisibility(View.GONE);
        }

        // A subscribed tap opens vip_match and an unsubscribed tap opens vip_detail; both receive
        // "sure" under "vipad". The rows that follow repeat this pattern with their own key and
        // flag.
        sure_ln.setOnClickListener(v -> {
            if (!usure.equals("false")) {
                fragment = new vip_match();
                bundle.putString("vipad", "sure");
                fragment.setArguments(bundle);
                manager = requireActivity().getSupportFragmentManager();
                // replace removes whatever fragment sits in mainframe, including this one. commit
                // schedules the change instead of running it at once.
                manager.beginTransaction().replace(R.id.mainframe, fragment).commit();
            } else {
                fragment = new vip_detail();
                bundle.putString("vipad", "sure");
                fragment.setArguments(bundle);
                FragmentManager manager = requireActivity().getSupportFragmentManager();
                manager.beginTransaction().replace(R.id.mainframe, fragment).commit();
            }
        });

        ht_ln.setOnClickListener(v -> {
            if (!uht.equals("false")) {
                fragment = new vip_match();
                bundle.putString("vipad", "ht");
                fragment.setArguments(bundle);
                manager = requireActivity().getSupportFragmentManager();
                manager.beginTransaction().replace(R.id.mainframe, fragment).commit();
            } else {
                fragment = new vip_detail();
                bundle.putString("vipad", "ht");
                fragment.setArguments(bundle);
                FragmentManager manager = requireActivity().getSupportFragmentManager();
                manager.beginTransaction().replace(R.id.mainframe, fragment).commit();
            }
        });

        over_ln.setOnClickListener(v -> {
            if (!uover.equals("false")) {
                fragment = new vip_match();
                bundle.putString("vipad", "over");
                fragment.setArguments(bundle);
                manager = requireActivity().getSupportFragmentManager();
                manager.beginTransaction().replace(R.id.mainframe, fragment).commit();
            } else {
                fragment = new vip_detail();
                bundle.putString("vipad", "over");
                fragment.setArguments(bundle);
                FragmentManager manager = requireActivity().getSupportFragmentManager();
                manager.beginTransaction().replace(R.id.mainframe, fragment).commit();
            }
        });

        multi_ln.setOnClickListener(v -> {
            if (!umulti.equals("false")) {
                fragment = new vip_match();
                bundle.putString("vipad", "multi");
                fragment.setArguments(bundle);
                manager = requireActivity().getSupportFragmentManager();
                manager.beginTransaction().replace(R.id.mainframe, fragment).commit();
            } else {
                fragment = new vip_detail();
                bundle.putString("vipad", "multi");
                fragment.setArguments(bundle);
                FragmentManager manager = requireActivity().getSupportFragmentManager();
                manager.beginTransaction().replace(R.id.mainframe, fragment).commit();
            }
        });

        basket_ln.setOnClickListener(v -> {
            if (!ubasket.equals("false")) {
                fragment = new vip_match();
                bundle.putString("vipad", "basket");
                fragment.setArguments(bundle);
                manager = requireActivity().getSupportFragmentManager();
                manager.beginTransaction().replace(R.id.mainframe, fragment).commit();
            } else {
                fragment = new vip_detail();
                bundle.putString("vipad", "basket");
                fragment.setArguments(bundle);
                FragmentManager manager = requireActivity().getSupportFragmentManager();
                manager.beginTransaction().replace(R.id.mainframe, fragment).commit();
            }
        });

        // This row uses the key "super", matching the USER_ISSUPER flag read for it, and getSubs
        // reads its count from the "super" field.
        all_ln.setOnClickListener(v -> {
            if (!uall.equals("false")) {
                fragment = new vip_match();
                bundle.putString("vipad", "super");
                fragment.setArguments(bundle);
                manager = requireActivity().getSupportFragmentManager();
                manager.beginTransaction().replace(R.id.mainframe, fragment).commit();
            } else {
                fragment = new vip_detail();
                bundle.putString("vipad", "super");
                fragment.setArguments(bundle);
                FragmentManager manager = requireActivity().getSupportFragmentManager();
                manager.beginTransaction().replace(R.id.mainframe, fragment).commit();
            }
        });

        // Unlike the other rows, a subscribed tap here opens live_tips with no arguments. Only the
        // unsubscribed path sets "vipad", to "livet".
        livet_ln.setOnClickListener(v -> {
            if (!ulivet.equals("false")) {
                fragment = new live_tips();
                manager = requireActivity().getSupportFragmentManager();
                manager.beginTransaction().replace(R.id.mainframe, fragment).commit();
            } else {
                fragment = new vip_detail();
                bundle.putString("vipad", "livet");
                fragment.setArguments(bundle);
                FragmentManager manager = requireActivity().getSupportFragmentManager();
                manager.beginTransaction().replace(R.id.mainframe, fragment).commit();
            }
        });
        // Called after all views and listeners are set up, so the screen can be used at once while
        // the counts load in the background.
        getSubs();
        return view;
    }

    /**
     * Sends one GET request for the subscriber counts and fills the seven count labels from the
     * JSON reply. It must run while the fragment is attached, since it calls getString and
     * requireContext before sending.
     */
    public void getSubs() {
        String server = getString(R.string.api) + "vip_subs_number.php";
        // Every call shares the app's one request queue.
        RequestQueue queue = AppSession.getRequestQueue(requireContext());

        // No request body is sent. Volley parses the reply into a JSONObject and delivers both
        // callbacks on the main thread.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, server, null, response -> {
            try {
                Log.d("yeni", response.toString());
                // The reply may arrive after the fragment has been detached. getString needs an
                // attached context, so the labels are touched only while isAdded() is true.
                if (isAdded()) {
                    // Each label reads "(" + count + " " + vip_sub_text: a "sure" value of 12
                    // gives "(12 " followed by that string.
                    sure_subs_number.setText("(" + response.getString("sure") + " " + getString(R.string.vip_sub_text));
                    ht_subs_number.setText("(" + response.getString("ht") + " " + getString(R.string.vip_sub_text));
                    over_subs_number.setText("(" + response.getString("over") + " " + getString(R.string.vip_sub_text));
                    multi_subs_number.setText("(" + response.getString("multi") + " " + getString(R.string.vip_sub_text));
                    all_subs_number.setText("(" + response.getString("super") + " " + getString(R.string.vip_sub_text));
                    basket_subs_number.setText("(" + response.getString("basket") + " " + getString(R.string.vip_sub_text));
                    livet_subs_number.setText("(" + response.getString("livet") + " " + getString(R.string.vip_sub_text));
                }

            } catch (JSONException e) {
                // getString throws when a key is missing. Labels set before the failing key keep
                // their new text and the rest keep their old text; the error is only logged.
                Log.d("error", e.getMessage());
            }
        }, error -> {
            // Network or server failures show a toast, again only while the fragment is attached,
            // since requireContext() would otherwise throw.
            if (isAdded()){
                Toast.makeText(requireContext(), getString(R.string.error_text), Toast.LENGTH_SHORT).show();
            }
        }) {

            // Headers are built when Volley sends the request, so requireContext() here also needs
            // the fragment to be attached. The Authorization value comes from
            // AppSession.getAppCert.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", AppSession.getAppCert(requireContext()));
                return headers;
            }
        };

        // The initial timeout is 0 ms. The retry count and backoff multiplier keep Volley's
        // defaults.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding the request to the queue only schedules it; getSubs returns before any reply
        // arrives.
        queue.add(jsonObjectRequest);
    }
}
