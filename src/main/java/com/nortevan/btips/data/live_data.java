/*
 * Uses the same RecyclerView pattern as the match list, but for live_layout rows. The
 * get_live_match holder caches the row views once. onBindViewHolder then writes team and league
 * text, a minute label and a combined score line, and loads three images through Glide from the
 * common_schema at each position.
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

public class live_data extends RecyclerView.Adapter<live_data.get_live_match> {

    private Context context;
    private List<common_schema> livelist;

    public live_data(Context context, List<common_schema> livelist) {
        this.context = context;
        this.livelist = livelist;
    }

    @NonNull
    @Override
    public get_live_match onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.live_layout, null);
        return new get_live_match(view);
    }

    @Override
    public void onBindViewHolder(@NonNull get_live_match holder, int position) {
        common_schema schema = livelist.get(position);
        holder.ev.setText(schema.getEv());
        holder.dep.setText(schema.getKonuk());
        // The minute gets an apostrophe appended, so a getDk() value of 67 shows as 67'.
        holder.dk.setText(schema.getDk() + "'");
        // Joins three values into one line: a getIy() of "1-0" with getHgoal() 2 and getAgoal() 1
        // gives "1-0 / 2-1".
        holder.iyms.setText(schema.getIy() + " / " + schema.getHgoal() + "-" + schema.getAgoal());
        holder.liga.setText(schema.getLig());
        // Each load runs asynchronously. Calling into() again on a recycled view cancels the
        // earlier Glide request for that view, so a reused row does not show stale images.
        Glide.with(context).load(schema.getEvl()).into(holder.homet);
        Glide.with(context).load(schema.getKonukl()).into(holder.awayt);
        Glide.with(context).load(schema.getLigf()).into(holder.ligres);
    }

    @Override
    public int getItemCount() {
        return livelist.size();
    }

    class get_live_match extends RecyclerView.ViewHolder {
        TextView ev, dep, dk, iyms, liga;
        ImageView homet, awayt, ligres;

        public get_live_match(@NonNull View itemView) {
            super(itemView);
            ev = itemView.findViewById(R.id.ev);
            dep = itemView.findViewById(R.id.deplasman);
            dk = itemView.findViewById(R.id.dk);
            iyms = itemView.findViewById(R.id.iyms);
            liga = itemView.findViewById(R.id.ligad);
            homet = itemView.findViewById(R.id.evres);
            awayt = itemView.findViewById(R.id.depres);
            ligres = itemView.findViewById(R.id.ligres);
        }
    }
}
