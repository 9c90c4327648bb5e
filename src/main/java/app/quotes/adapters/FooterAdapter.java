/*
 * Wraps another adapter and appends one footer row after its rows until hideFooter is called, the
 * footer sitting at the position equal to the inner count. Item rows are created and bound by the
 * inner adapter, whose count is read live, so callers notify this wrapper when the shared data
 * grows.
 */
package app.quotes.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import hindi.sms.shayari.R;

/**
 * Shows the rows of another adapter followed by a progress footer while more rows may come.
 */
class FooterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = 1;

    private final RecyclerView.Adapter<VH> items;
    /**
     * Starts true and only ever goes false, so once hidden the footer does not return.
     */
    private boolean footerShown = true;

    FooterAdapter(RecyclerView.Adapter<VH> items) {
        this.items = items;
    }

    /**
     * With 20 inner rows the count is 21 and only position 20 is the footer; after hideFooter no
     * position is.
     */
    public boolean isFooter(int position) {
        return footerShown && position == items.getItemCount();
    }

    public void hideFooter() {
        footerShown = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every inner row reports type 0, so the inner adapter always receives 0 in
        // onCreateViewHolder.
        return isFooter(position) ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_footer, parent, false)) {
            };
        }
        return items.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isFooter(position)) {
            items.onBindViewHolder((VH) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.getItemCount() + (footerShown ? 1 : 0);
    }
}
