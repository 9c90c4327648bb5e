package app.quotes.adapters;

import android.content.Context;

import java.util.ArrayList;

import app.quotes.model.Quote;

/**
 * A page-by-page list of text quotes with a loading footer.
 */
public class ListQuotesAdapter extends FooterAdapter<TextQuoteAdapter.ViewHolder> {

    public ListQuotesAdapter(Context context, ArrayList<Quote> quotes) {
        super(new TextQuoteAdapter(context, quotes));
    }
}
