/*
 * Shows each quote by its thumbnail URL, loaded by Picasso with a placeholder. GridQuotesAdapter
 * wraps this adapter to add the loading footer, and the quote list is the one SearchQuotes appends
 * each page to, so only the wrapper is notified when it grows.
 */
package app.quotes.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.quotes.model.Quote;
import hindi.sms.shayari.R;

/**
 * Image quotes, each shown by its thumbnail.
 */
public class ImageQuoteAdapter extends RecyclerView.Adapter<ImageQuoteAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<Quote> quotes;

    public ImageQuoteAdapter(Context context, ArrayList<Quote> quotes) {
        this.context = context;
        this.quotes = quotes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image_quote, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the thumb URL is read here; QuoteDetailsImage loads the full image. Picasso
        // replaces any pending load on a recycled view.
        Picasso.get().load(quotes.get(position).getThumb()).placeholder(R.drawable.placeholder).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return quotes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_item_quote);
        }
    }
}
