/*
 * Shows quotes read from LocalDataStore for one mode: mode 0 lists image quotes in a two-column
 * grid, and any other mode lists text quotes in a single column. The mode comes from the "someInt"
 * argument set by newInstance. onCreateView picks the layout manager, then loadQuotes reads the
 * store on an AsyncTask and, when it finishes, builds the adapter for the mode and shows either
 * the list or a no-quotes message. Submitting a search query opens SearchQuotes with the query and
 * the mode; typing alone does nothing.
 */
package app.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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

import app.quotes.adapters.ImageQuoteAdapter;

import app.quotes.adapters.TextQuoteAdapter;

import app.quotes.model.Quote;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import hindi.sms.shayari.R;
import hindi.sms.shayari.SearchQuotes;

import hindi.sms.utils.LocalDataStore;

import hindi.sms.utils.QuoteApi;

import java.util.ArrayList;

public class LatestQuotesFragment extends Fragment {

    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    LinearLayoutManager linearLayoutManager;
    ImageQuoteAdapter imageAdapter;
    TextQuoteAdapter textAdapter;
    LocalDataStore dataStore;
    ArrayList<Quote> quotes;
    /**
     * 0 means image quotes in a grid; any other value means text quotes in a linear list. It also
     * chooses the store key read in loadQuotes.
     */
    int mode;
    CircularProgressBar progressBar;
    LinearLayout emptyLayout;
    TextView emptyText;
    AppCompatButton retryButton;

    public LatestQuotesFragment() {
    }

    //newInstance constructor for creating fragment with arguments
    public LatestQuotesFragment newInstance(int mode) {
        LatestQuotesFragment fr = new LatestQuotesFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", mode);
        fr.setArguments(args);
        return fr;
    }

    /**
     * showListOrEmpty displays empty view and list view based on empty quotes list
     */
    private void showListOrEmpty(Boolean listed, String emptyMessage) {
        // Shows the message when the caller passes false or the list is empty, for example an
        // empty store result with listed true.
        if (!listed || quotes.size() <= 0) {
            emptyText.setText(emptyMessage);
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void loadQuotes() {
        AsyncTask<String, String, String> asyncLoader = new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                // Runs in the background; the activity check skips the read when the fragment has
                // been detached.
                if (getActivity() != null) {
                    // Replaces quotes with the store's list for the mode's key; if the fragment
                    // was detached, quotes keeps the empty list from onCreateView.
                    quotes = mode == 0 ? dataStore.getQuotes(getString(R.string.image)) : dataStore.getQuotes(getString(R.string.text));
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // Views are touched only while the fragment is attached, since the read may end
                // after it is gone.
                if (getActivity() != null) {
                    bindAdapter();
                    showListOrEmpty(true, getString(R.string.err_no_quotes_found));
                    progressBar.setVisibility(View.GONE);
                    super.onPostExecute(result);
                }
            }
        };
        asyncLoader.execute();
    }

    /**
     * A new adapter is built on each load, with the list the background read produced.
     */
    private void bindAdapter() {
        if (mode == 0) {
            imageAdapter = new ImageQuoteAdapter(getActivity(), quotes);
            recyclerView.setAdapter(imageAdapter);
        } else {
            textAdapter = new TextQuoteAdapter(getActivity(), quotes);
            recyclerView.setAdapter(textAdapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_latest, container, false);

        dataStore  = new LocalDataStore(getActivity());
        QuoteApi helper = new QuoteApi(getActivity());
        mode = getArguments().getInt("someInt", 0);
        // Starts empty so the empty check has a list even when the background read is skipped.
        quotes = new ArrayList<>();
        progressBar = (CircularProgressBar) view.findViewById(R.id.pb_latest);

        // Initializing empty list layout
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        emptyText = (TextView) view.findViewById(R.id.tv_empty);
        retryButton = (AppCompatButton) view.findViewById(R.id.btn_empty_try);
        // No retry action exists for local data, so the button stays hidden.
        retryButton.setVisibility(View.GONE);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_latest);
        recyclerView.setHasFixedSize(true);
        int spans = 2;
        // The layout manager must match the adapter bindAdapter will choose for the same mode.
        if (mode == 0) {
            gridLayoutManager = new GridLayoutManager(getActivity(), spans);
            recyclerView.setLayoutManager(gridLayoutManager);
            } else {
            linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        // Runs after the views and layout manager are set, because onPostExecute binds to them.
        loadQuotes();
        // initiate for fragment options menu
        setHasOptionsMenu(true); // To enable option menus

        return view;
    }

    // SearchView handler
    SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            Intent intent = new Intent(getActivity(), SearchQuotes.class);
            intent.putExtra("search", query);
            // The mode goes along as "pos" so the search can use the same quote type.
            intent.putExtra("pos", mode);
            startActivity(intent);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false leaves text changes to the SearchView; search runs only on submit.
            return false;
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
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(searchListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

}
