/*
 * Shows one swatch per colour integer, painting each item's ImageView background with that colour.
 * The list is held by reference, so later changes appear only after the owner notifies the
 * adapter.
 */
package com.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import hindi.sms.shayari.R;

/**
 * One swatch per colour.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.Holder> {

    private final Context context;
    private final ArrayList<Integer> colors;

    public ColorAdapter(Context context, ArrayList<Integer> colors) {
        this.context = context;
        this.colors = colors;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView color;

        Holder(View view) {
            super(view);
            color = view.findViewById(R.id.iv_item_color);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Values are packed ARGB ints, so 0xFFFF0000 paints opaque red and an alpha of zero gives
        // a transparent swatch.
        holder.color.setBackgroundColor(colors.get(position));
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }
}
