/*
 * SearchQuotes treats response "1" as success and status "-1" as unauthorised.
 */
package app.quotes.listener;

import app.quotes.model.Quote;

import java.util.ArrayList;

public interface QuotesCallback {
    void onStart();

    void onResult(String response, String status, String message, ArrayList<Quote> quotes);
}
