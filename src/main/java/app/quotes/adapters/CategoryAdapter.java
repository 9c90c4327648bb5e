/*
 * Binds categories to rows of name and thumbnail, and narrows the rows by a name query. The list
 * given at construction is never changed here; shown starts as that same list and is swapped for a
 * new filtered list each time the filter publishes. Every index-based method (getItemCount,
 * onBindViewHolder, getCategoryId) therefore reads the filtered view. Filtering always searches
 * the full list, so a shorter query can widen the rows again.
 */
package app.quotes.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import app.quotes.model.Category;
import hindi.sms.shayari.R;

/**
 * Categories with their pictures, narrowed by name through {@link #getFilter()}.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> implements Filterable {

    private final Context context;
    private final ArrayList<Category> categories;
    /**
     * Same list object as categories until the first filter result; afterwards it is a separate
     * list built by performFiltering.
     */
    private List<Category> shown;

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
        shown = categories;
    }

    /**
     * Position indexes the filtered rows, so it maps to the category now on screen, not to its
     * place in the full list.
     */
    public String getCategoryId(int position) {
        return shown.get(position).getId();
    }

    @Override
    public long getItemId(int position) {
        // Category ids must be decimal numbers within long range, since Long.parseLong throws
        // NumberFormatException on anything else.
        return Long.parseLong(getCategoryId(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Category category = shown.get(position);
        holder.name.setText(category.getName());
        Picasso.get().load(category.getThumb()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                // Runs on the Filter's worker thread. Both sides are lowered before a substring
                // test, so "rose" keeps "Red Rose", and an empty query matches every category and
                // restores the full list.
                String query = text.toString().toLowerCase();
                ArrayList<Category> found = new ArrayList<>();
                for (Category category : categories) {
                    if (category.getName().toLowerCase().contains(query)) {
                        found.add(category);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence text, FilterResults results) {
                // Runs on the main thread; swapping the list and then notifying keeps the item
                // count and the bound rows in step.
                shown = (List<Category>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_item_category);
            name = view.findViewById(R.id.tv_item_category);
        }
    }
}
