/*
 * Binds a list of common_schema matches to RecyclerView rows and lets the user unlock a row by
 * spending coins. onBindViewHolder fills each row's text and images, then asks the local database
 * whether the match id is already bought, and picks either the unlocked layout or the locked one
 * with a price dialog. Confirming the dialog compares the price with the coin balance held in
 * AppSession. Too little opens yetersiz; enough stores the id locally, sets the shared coin field
 * and calls postPurchase, which sends the deduction to the server. The dlg, coin and uid fields
 * are shared by all rows and are overwritten on each use.
 */
package com.nortevan.btips.data;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.nortevan.btips.R;
import com.nortevan.btips.schema.common_schema;
import com.nortevan.btips.shop_navi;
import com.nortevan.btips.utils.AppSession;
import com.nortevan.btips.utils.Preferences;
import com.nortevan.btips.utils.database;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context must be an AppCompatActivity whenever yetersiz or a successful postPurchase runs,
 * since both cast it.
 */
public class paid_data extends RecyclerView.Adapter<paid_data.getPaid> {

    private Context context;
    /**
     * Rows are read from this list by position, and getItemCount returns its size.
     */
    private List<common_schema> paidList;
    /**
     * Holds the purchase dialog of the most recently clicked locked row; its yes and no listeners
     * dismiss whatever this field holds at click time.
     */
    Dialog dlg;
    /**
     * uid is refilled from AppSession on every postPurchase call and read again in its success
     * branch.
     */
    String uid, veri_string;
    /**
     * Holds the price of the pending purchase, set just before postPurchase, which reads this
     * field instead of taking a parameter.
     */
    String coin;

    public paid_data(Context context, List<common_schema> paidList) {
        this.context = context;
        this.paidList = paidList;
    }


    @Override
    public getPaid onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.paid_match_layout, null);
        return new getPaid(v);

    }

    @Override
    public void onBindViewHolder(@NonNull getPaid holder, int position) {

        final common_schema paidM = paidList.get(position);

        holder.ev.setText(paidM.getEv());
        holder.dep.setText(paidM.getKonuk());
        holder.tahmin.setText(paidM.getTahmin());
        // Date and time are shown together, joined by a single space.
        holder.saat.setText(paidM.getTarih()+" "+paidM.getSaat());
        holder.oran.setText(paidM.getOran());
        holder.liga.setText(paidM.getLig());
        holder.drm.setText(paidM.getDurum());
        // Shows the same value as oran, followed by a space and the R.string.ods text.
        holder.p_odds.setText(paidM.getOran() + " " +context.getString(R.string.ods));

        Glide.with(context).load(paidM.getEvl()).into(holder.homet);
        Glide.with(context).load(paidM.getKonukl()).into(holder.awayt);
        Glide.with(context).load(paidM.getLigf()).into(holder.ligres);

        // durum must be non-null here. Each outcome accepts two fixed spellings, and any other
        // value falls back to the waiting icon.
        if (paidM.getDurum().equals("Won")|| paidM.getDurum().equals("Kazandı")){
            holder.snc.setImageDrawable(context.getResources().getDrawable(R.drawable.mwin));
        } else if (paidM.getDurum().equals("Lose")|| paidM.getDurum().equals("Kaybetti")) {
            holder.snc.setImageDrawable(context.getResources().getDrawable(R.drawable.mlose));
        } else {
            holder.snc.setImageDrawable(context.getResources().getDrawable(R.drawable.mwait));
        }

        // A new database helper is created per bind; the yes listener below captures it to record
        // the purchase.
        final database database = new database(context);

        // Both branches set all four visibilities and replace the click listener, because a
        // recycled holder keeps whatever state the row it last showed left behind.
        if (database.checkPaid(paidM.getId())){
            holder.paidac.setVisibility(View.GONE);
            holder.th.setVisibility(View.VISIBLE);
            holder.p_teams.setVisibility(View.VISIBLE);
            holder.p_ods.setVisibility(View.GONE);

            holder.open_match.setOnClickListener(v -> Toast.makeText(context, context.getResources().getString(R.string.alinan_mac), Toast.LENGTH_SHORT).show());

        }else{
            holder.paidac.setVisibility(View.VISIBLE);
            holder.th.setVisibility(View.GONE);
            holder.p_teams.setVisibility(View.GONE);
            holder.p_ods.setVisibility(View.VISIBLE);

            holder.open_match.setOnClickListener(v -> {


                // Each click builds a fresh light-themed dialog with no title, and its window
                // background is made transparent so only the dialog_paid layout shows.
                dlg = new Dialog(context, android.R.style.Theme_Light);
                dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dlg.setContentView(R.layout.dialog_paid);
                Objects.requireNonNull(dlg.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                TextView txt = dlg.findViewById(R.id.txt);
                txt.setText( paidM.getEv()+ "-" +  paidM.getKonuk() + "\n\n" + context.getResources().getString(R.string.price) + " : " + paidM.getCoin() + " Coin\n\n" + context.getResources().getString(R.string.ths));

                TextView no = dlg.findViewById(R.id.txt_cancel);
                no.setText(context.getResources().getString(R.string.cancel));

                TextView yes =dlg.findViewById(R.id.txt_ok);
                yes.setText(context.getResources().getString(R.string.ok));

                no.setOnClickListener(v1 -> dlg.dismiss());

                yes.setOnClickListener(view -> {
                    // Both the price and the stored balance are parsed as ints, so non-numeric
                    // text throws NumberFormatException. The test is strictly greater: price 50
                    // with balance 30 opens yetersiz, while price 50 with balance 50 goes ahead.
                    if (Integer.parseInt(paidM.getCoin()) > Integer.parseInt(AppSession.getInstance(context).getString(Preferences.USER_COIN))){
                        yetersiz();
                        dlg.dismiss();
                    }else {

                            // This must be assigned before postPurchase, which sends this field as
                            // the amount.
                            coin = paidM.getCoin();

                            // The id is recorded locally before the server call is made, and the
                            // row switches layout without waiting for the server's response.
                            database.addValue(paidM.getId());


                            postPurchase();

                            // This mirrors the bought branch of the bind so the row updates at
                            // once. The open_match listener stays the purchase one until the row
                            // is bound again.
                            holder.paidac.setVisibility(View.GONE);
                            holder.p_ods.setVisibility(View.GONE);
                            holder.th.setVisibility(View.VISIBLE);
                            holder.p_teams.setVisibility(View.VISIBLE);
                            dlg.dismiss();

                        }

                });
                dlg.show();

            });


        }

    }


    @Override
    public int getItemCount() {
        return paidList.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row so that binding does no lookups.
     */
    class getPaid extends RecyclerView.ViewHolder{

        TextView ev, dep, tahmin, saat, oran, p_odds, liga, drm;
        ImageView homet, awayt, ligres, snc;
        LinearLayout paidac, th, p_ods, p_teams;
        RelativeLayout open_match;

        public getPaid(View itemView) {
            super(itemView);

            ev = itemView.findViewById(R.id.ev);
            dep = itemView.findViewById(R.id.deplasman);
            tahmin = itemView.findViewById(R.id.tahmin);
            saat = itemView.findViewById(R.id.saat);
            oran = itemView.findViewById(R.id.oran);
            p_odds = itemView.findViewById(R.id.p_odds);
            liga = itemView.findViewById(R.id.ligad);
            drm = itemView.findViewById(R.id.drm);

            homet = itemView.findViewById(R.id.evres);
            awayt = itemView.findViewById(R.id.depres);
            ligres = itemView.findViewById(R.id.ligres);
            snc = itemView.findViewById(R.id.drm_res);

            // These are the four containers toggled by onBindViewHolder: paidac and p_ods for the
            // locked state, th and p_teams for the unlocked state.
            paidac = itemView.findViewById(R.id.paidac);
            th = itemView.findViewById(R.id.th);
            p_ods = itemView.findViewById(R.id.p_ods);
            p_teams = itemView.findViewById(R.id.p_teams);
            open_match = itemView.findViewById(R.id.open_match);

        }
    }

    /**
     * Shows the not-enough-coins dialog in the same dialog_paid layout. OK swaps shop_navi into
     * R.id.mainframe through the activity's fragment manager, so the context must be an
     * AppCompatActivity hosting that container.
     */
    public void yetersiz(){
        Dialog dlg1 = new Dialog(context, android.R.style.Theme_Light);
        dlg1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg1.setContentView(R.layout.dialog_paid);
        Objects.requireNonNull(dlg1.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView warn = dlg1.findViewById(R.id.txt);
        warn.setText(context.getResources().getString(R.string.prices));
        TextView no = dlg1.findViewById(R.id.txt_cancel);
        no.setText(context.getResources().getString(R.string.cancel));

        TextView yes =dlg1.findViewById(R.id.txt_ok);
        yes.setText(context.getResources().getString(R.string.ok));

        no.setOnClickListener(v1 -> dlg1.dismiss());

        yes.setOnClickListener(view -> {
            ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.mainframe, new shop_navi()).commit();
            dlg1.dismiss();
        });

        dlg1.show();
    }

    /**
     * POSTs id, coin and tip (set to eksi) to the api base string plus ucoin.php, taking uid and
     * coin from the fields. A status containing Preferences.SERVER_OK calls
     * AppSession.getUserAccount. Any other status, a missing status key or a network error all
     * show the same network_offline alert.
     */
    public void postPurchase(){
        String URL = context.getString(R.string.api) + "ucoin.php";

        RequestQueue requestQueue = AppSession.getRequestQueue(context);
        Map<String, String> params = new HashMap<String, String>();
        uid =  AppSession.getInstance(context).getString(Preferences.USER_UID);
        params.put("id", uid);
        params.put("coin", coin);
        params.put("tip", "eksi");

        // The map becomes the JSON body, so every value, coin included, is sent as a string.
        JSONObject parameters = new JSONObject(params);
        JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, URL, parameters,
                response -> {
                    try {
                        Log.d("yeni", response.toString());

                        String status = response.getString("status");
                        // The check uses contains rather than equals, so any status text that
                        // includes SERVER_OK counts as success.
                        if (status.contains(Preferences.SERVER_OK)){
                            AppSession.getUserAccount((AppCompatActivity)context, uid);
                        }else{

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                            alertDialogBuilder.setTitle(context.getString(R.string.app_name));

                            alertDialogBuilder.setMessage(context.getString(R.string.network_offline));

                            alertDialogBuilder.setPositiveButton(context.getString(R.string.ok),(arg0, arg1) -> {

                                arg0.dismiss();

                            });

                            alertDialogBuilder.show();

                        }

                    } catch (JSONException e) {
                        // getString throws when status is absent, which lands here and shows the
                        // same alert as a bad status.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                        alertDialogBuilder.setTitle(context.getString(R.string.app_name));

                        alertDialogBuilder.setMessage(context.getString(R.string.network_offline));

                        alertDialogBuilder.setPositiveButton(context.getString(R.string.ok),(arg0, arg1) -> {

                            arg0.dismiss();

                        });

                        alertDialogBuilder.show();
                    }
                }, error -> {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

            alertDialogBuilder.setTitle(context.getString(R.string.app_name));

            alertDialogBuilder.setMessage(context.getString(R.string.network_offline));

            alertDialogBuilder.setPositiveButton(context.getString(R.string.ok),(arg0, arg1) -> {

                arg0.dismiss();

            });

            alertDialogBuilder.show();
        }) {
            // Sends a JSON content type and the AppSession.getAppCert value as Authorization with
            // the request.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", AppSession.getAppCert(context));
                return headers;
            }
        };

        // The initial timeout argument is 0 ms; the retry count and backoff multiplier are
        // Volley's defaults.
        request_json.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request joins the shared AppSession queue, and the method returns before any
        // response arrives.
        requestQueue.add(request_json);

    }

}
