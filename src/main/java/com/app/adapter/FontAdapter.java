/*
 * Lists font files from the app's assets, each row showing the file name without extension, drawn
 * in that very font. Only names are stored; the Typeface is built from assets fonts/ each time a
 * row binds.
 */
package com.app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import hindi.sms.shayari.R;

/**
 * One row per font file under assets fonts/, its name shown in that font.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.Holder> {

    private final Context context;
    private final ArrayList<String> fontFiles;

    public FontAdapter(Context context, ArrayList<String> fontFiles) {
        this.context = context;
        this.fontFiles = fontFiles;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_text_font);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.layout_font, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String file = fontFiles.get(position);
        // replace drops every ".ttf" or ".otf" anywhere in the name, so "Kalam.ttf" shows as
        // "Kalam".
        holder.name.setText(file.replace(".ttf", "").replace(".otf", ""));
        // Each name must be a file under assets fonts/, since createFromAsset throws when the
        // asset is absent; a new Typeface is created on every bind.
        holder.name.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + file));
    }

    @Override
    public int getItemCount() {
        return fontFiles.size();
    }
}
