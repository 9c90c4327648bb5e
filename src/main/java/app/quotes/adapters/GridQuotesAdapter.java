package app.quotes.adapters;

import android.content.Context;

import java.util.ArrayList;

import app.quotes.model.Quote;

/**
 * A page-by-page grid of image quotes with a loading footer.
 */
public class GridQuotesAdapter extends FooterAdapter<ImageQuoteAdapter.ViewHolder> {

    /**
     * Wraps the caller's own list, so quotes added to it appear after a notify.
     */
    public GridQuotesAdapter(Context context, ArrayList<Quote> quotes) {
        super(new ImageQuoteAdapter(context, quotes));
    }
}
