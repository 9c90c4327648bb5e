/*
 * Shows each quote's text in a single TextView row. ListQuotesAdapter wraps it with a loading
 * footer, and the quote list is shared with SearchQuotes, which appends each page and notifies the
 * wrapper.
 */
package app.quotes.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import app.quotes.model.Quote;
import hindi.sms.shayari.R;

/**
 * Text quotes, each shown by its text.
 */
public class TextQuoteAdapter extends RecyclerView.Adapter<TextQuoteAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<Quote> quotes;

    public TextQuoteAdapter(Context context, ArrayList<Quote> quotes) {
        this.context = context;
        this.quotes = quotes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_text_quote, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null quote text shows as an empty row, since TextView.setText treats null as empty
        // text.
        holder.text.setText(quotes.get(position).getQuote());
    }

    @Override
    public int getItemCount() {
        return quotes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.tv_item_quote);
        }
    }
}
