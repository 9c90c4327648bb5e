/*
 * Receives a tapped category's position and a type string.
 */
package app.quotes.listener;

public interface CategoryClickListener {
    void onCategoryClick(int position, String type);
}
