/*
 * Shows device image files, one per path, each loaded by Picasso from a File into the same
 * quote-image layout that ImageQuoteAdapter uses, with a placeholder until decoding finishes. The
 * path list is held by reference, so whoever changes it must notify this adapter.
 */
package app.quotes.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import hindi.sms.shayari.R;

/**
 * Image files on the device, given by their paths.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<String> imagePaths;

    public ImageAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image_quote, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Picasso cancels any earlier request aimed at the same ImageView, so a recycled row does
        // not end up showing the previous path's image.
        Picasso.get().load(new File(imagePaths.get(position))).placeholder(R.drawable.placeholder).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_item_quote);
        }
    }
}
