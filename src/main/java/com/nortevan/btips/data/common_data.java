/*
 * Turns a list of common_schema records into RecyclerView rows built from the match_layout layout,
 * one row per element. onCreateViewHolder inflates a row, and the getMatch holder looks up its
 * child views once. onBindViewHolder then fills those cached views from the record at the given
 * position, loads three images through Glide and picks a status icon from the getDurum() text.
 * getItemCount reads the size of the same list the constructor received, which is stored by
 * reference, not copied.
 */
package com.nortevan.btips.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortevan.btips.R;
import com.nortevan.btips.schema.common_schema;

import java.util.List;

public class common_data extends RecyclerView.Adapter<common_data.getMatch> {

    /**
     * Used to inflate rows, to start Glide loads and to fetch drawables.
     */
    private Context context;
    private List<common_schema> matchList;

    public common_data(Context context, List<common_schema> matchList) {
        this.context = context;
        this.matchList = matchList;
    }

    @NonNull
    @Override
    public getMatch onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.match_layout, null);
        return new getMatch(view);
    }

    @Override
    public void onBindViewHolder(@NonNull getMatch holder, int position) {
        common_schema schema = matchList.get(position);
        holder.ev.setText(schema.getEv());
        holder.dep.setText(schema.getKonuk());
        holder.tahmin.setText(schema.getTahmin());
        holder.saat.setText(schema.getSaat());
        holder.oran.setText(schema.getOran());
        holder.drm.setText(schema.getDurum());
        holder.liga.setText(schema.getLig());
        // Both branches set visibility because holders are recycled: without the GONE branch, a
        // row reused from a "livet" item would keep the view shown. getTip() must not be null,
        // since equals is called on it.
        if (schema.getTip().equals("livet")) {
            holder.live_res_view.setVisibility(View.VISIBLE);
        } else {
            holder.live_res_view.setVisibility(View.GONE);
        }

        Glide.with(context).load(schema.getEvl()).into(holder.homet);
        Glide.with(context).load(schema.getKonukl()).into(holder.awayt);
        Glide.with(context).load(schema.getLigf()).into(holder.ligres);
        // "Won" or "Kazandı" selects mwin, and "Lose" or "Kaybetti" selects mlose. Any other text
        // falls back to mwait. Matching is exact and case-sensitive, so "won" also gives mwait.
        // getDurum() must not be null.
        if (schema.getDurum().equals("Won") || schema.getDurum().equals("Kazandı")) {
            holder.snc.setImageDrawable(context.getResources().getDrawable(R.drawable.mwin));
        } else if (schema.getDurum().equals("Lose") || schema.getDurum().equals("Kaybetti")) {
            holder.snc.setImageDrawable(context.getResources().getDrawable(R.drawable.mlose));
        } else {
            holder.snc.setImageDrawable(context.getResources().getDrawable(R.drawable.mwait));
        }

    }

    @Override
    public int getItemCount() {
        return matchList.size();
    }

    /**
     * Holds the row's views, found once when the row is created, so binding does no findViewById
     * lookups.
     */
    class getMatch extends RecyclerView.ViewHolder {

        TextView ev, dep, tahmin, saat, oran, drm, liga;
        ImageView homet, awayt, snc, ligres, live_res_view;

        public getMatch(@NonNull View itemView) {
            super(itemView);
            ev = itemView.findViewById(R.id.ev);
            dep = itemView.findViewById(R.id.deplasman);
            tahmin = itemView.findViewById(R.id.tahmin);
            saat = itemView.findViewById(R.id.saat);
            oran = itemView.findViewById(R.id.oran);
            drm = itemView.findViewById(R.id.drm);
            liga = itemView.findViewById(R.id.ligad);
            homet = itemView.findViewById(R.id.evres);
            awayt = itemView.findViewById(R.id.depres);
            ligres = itemView.findViewById(R.id.ligres);
            snc = itemView.findViewById(R.id.drm_res);
            live_res_view = itemView.findViewById(R.id.live_res_view);

        }
    }
}
