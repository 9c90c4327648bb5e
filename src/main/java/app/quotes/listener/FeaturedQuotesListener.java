/*
 * Two-step callback whose onResult delivers a response and five quote lists: featured, latest,
 * popular, top and text.
 */
package app.quotes.listener;

import app.quotes.model.Quote;

import java.util.ArrayList;

public interface FeaturedQuotesListener {
    void onStart();

    void onResult(String response, ArrayList<Quote> featured, ArrayList<Quote> latest,
                  ArrayList<Quote> popular, ArrayList<Quote> top, ArrayList<Quote> text);
}
