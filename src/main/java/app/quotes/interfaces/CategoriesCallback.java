/*
 * Reports a category load: onStart first, then onEnd with outcome and categories split into image
 * and text.
 */
package app.quotes.interfaces;

import app.quotes.model.Category;

import java.util.ArrayList;

public interface CategoriesCallback {
    void onStart();

    void onEnd(String result, String errorCode, String errorMessage, ArrayList<Category> imageCategories,
               ArrayList<Category> textCategories);
}
