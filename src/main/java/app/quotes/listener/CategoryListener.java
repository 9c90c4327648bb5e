/*
 * Two-step callback: onStart, then onResult with response, status, message and categories.
 */
package app.quotes.listener;

import app.quotes.model.Category;

import java.util.ArrayList;

public interface CategoryListener {
    void onStart();

    void onResult(String response, String status, String message, ArrayList<Category> categories);
}
