/*
 * Shows a list of categories, passed in through fragment arguments, as a two-column grid sorted by
 * name, with a search box in the options menu that filters the grid as the user types. newInstance
 * packs a tab position and the list into a Bundle, and onCreateView unpacks them, builds the
 * adapter and grid, and sends row taps to QuoteApi. The click callback given to QuoteApi maps the
 * tapped adapter row back to an index in the categories list and starts QuotesByCategory with that
 * category's id and name and the tab position. An empty list swaps the grid for an empty-state
 * message with its retry button hidden.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.quotes.adapters.CategoryAdapter;

import app.quotes.listener.CategoryClickListener;

import app.quotes.model.Category;

import hindi.sms.shayari.QuotesByCategory;
import hindi.sms.shayari.R;

import hindi.sms.utils.QuoteApi;

import hindi.sms.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CategoryListFragment extends Fragment {

    SearchView searchView;
    ArrayList<Category> categories;
    CategoryAdapter adapter;
    QuoteApi helper;
    RecyclerView recyclerView;
    LinearLayout emptyLayout;
    TextView emptyText;
    AppCompatButton retryButton;
    /**
     * Tab index this list was created for, read from the "someInt" argument and forwarded as the
     * "pos" extra; stays 0 if the argument is absent.
     */
    int position = 0;

    //newInstance constructor for creating fragment with arguments
    public static CategoryListFragment newInstance(int position, ArrayList<Category> categories) {
        CategoryListFragment fr = new CategoryListFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", position);
        // The keys "someInt" and "array" must match the ones read back in onCreateView.
        args.putSerializable("array", categories);
        fr.setArguments(args);
        return fr;
    }

    /**
     * Linear search for the category whose id, parsed as an int, equals needle. For ids "7","3"
     * and needle 3 it returns 1. When nothing matches it returns 0, so the first category is used;
     * a non-numeric id makes parseInt throw NumberFormatException.
     */
    public int indexOfCategory(int needle) {
        for (int i = 0; i < categories.size(); i++) {
            if (needle == Integer.parseInt(categories.get(i).getId())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Sort the data
     */
    private void sortAndBind() {
        //sort categories alphabetically
        Collections.sort(categories, new Comparator<Category>() {
            @Override
            public int compare(Category o1, Category o2) {
                // Case-insensitive name order, so "apple" comes before "Banana"; the list is
                // sorted in place before the adapter is attached.
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });

        // set data adapter to adapter
        recyclerView.setAdapter(adapter);

        // Set empty list states
        updateEmptyState();
    }

    /**
     * Decides on the size of the whole categories list, not on what a search filter leaves
     * visible; it reads the empty-state views, so they must be looked up first.
     */
    private void updateEmptyState() {
        if (categories.size() == 0) {
            retryButton.setVisibility(View.GONE);
            emptyText.setText(getString(R.string.err_no_cat_found));
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_cat_by_type, container, false);
        // getArguments() must have been set, as newInstance does; otherwise this call fails.
        position = getArguments().getInt("someInt", 0);
        categories = (ArrayList<Category>) getArguments().getSerializable("array");
        helper = new QuoteApi(getActivity(), new CategoryClickListener() {

            @Override
            public void onCategoryClick(int position, String category) {

                Intent intent = new Intent(getActivity(), QuotesByCategory.class);
                // After filtering, an adapter row need not match the same index in categories, so
                // the id is taken from the adapter and indexOfCategory finds that category's real
                // index in the list.
                int pos = Integer.parseInt(adapter.getCategoryId(position));
                pos = indexOfCategory(pos);

                intent.putExtra("cid", categories.get(pos).getId());
                intent.putExtra("cname", categories.get(pos).getName());
                // The qualified this picks the fragment's tab position rather than the row
                // parameter of the same name.
                intent.putExtra("pos", CategoryListFragment.this.position);
                startActivity(intent);
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_category);
        adapter = new CategoryAdapter(getActivity(), categories);
        int cols = 2;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), cols);
        recyclerView.setLayoutManager(gridLayoutManager);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setHasFixedSize(true);
        // Stable ids let RecyclerView and DefaultItemAnimator keep track of rows when the filtered
        // set changes.
        adapter.setHasStableIds(true);

        // Initializing empty list layout
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        emptyText = (TextView) view.findViewById(R.id.tv_empty);
        retryButton = (AppCompatButton) view.findViewById(R.id.btn_empty_try);

        // Each touched row goes to helper with an empty category name; helper was given the click
        // listener above.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                //open Quotes List from selected category position
                helper.handleItemClick(position, "");
            }
        }));

        // Runs after the empty-state views are found, because updateEmptyState uses them.
        sortAndBind();

        setHasOptionsMenu(true); // To enable option menus
        return view;
    }

    // SearchView handler
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to the SearchView; filtering happens only as
            // text changes.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Filters only while the search view is expanded, so the collapse of an iconified view
            // does not filter the grid.
            if (!CategoryListFragment.this.searchView.isIconified()) {
                adapter.getFilter().filter(newText);
                adapter.notifyDataSetChanged(); // Refresh list
            }
            return true;
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clearing first stops the search item being added again on top of items already in the
        // menu.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // searchView is set only here, and the query listener reads it, so filtering needs the
        // options menu to have been created.
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
