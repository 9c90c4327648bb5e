/*
 * Loads the latest quotes from the server one page at a time. They show as a two-column grid when
 * quoteType is 0, or as a list otherwise. loadQuotes sends a QuotesListTask for the current page.
 * Its callback either appends a non-empty result, advances page and calls updateAdapter, or sets
 * endReached on an empty page. Scrolling near the end calls onLoadMore, which waits 500 ms, sets
 * loadingMore and calls loadQuotes again, until endReached is set. The search action opens
 * SearchQuotes with the submitted text.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import app.quotes.adapters.GridQuotesAdapter;
import app.quotes.adapters.ListQuotesAdapter;
import app.quotes.listener.QuotesCallback;
import app.quotes.model.Quote;

import app.quotes.task.QuotesListTask;

import okhttp3.RequestBody;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import hindi.sms.shayari.R;
import hindi.sms.shayari.SearchQuotes;

import hindi.sms.utils.EndlessScrollListener;
import hindi.sms.utils.QuoteApi;

import java.util.ArrayList;

public class LatestQuotesFragment2 extends Fragment {
     RecyclerView recyclerView;
     CircularProgressBar progressBar;
     LinearLayout emptyLayout;
     TextView emptyText;
     AppCompatButton retryButton;
    /**
     * 0 selects image quotes, the grid and the image request name; any other value selects text
     * quotes and the list.
     */
    int quoteType;
    ArrayList<Quote> quotes;
    /**
     * Set once a page comes back empty. After that the scroll listeners hide the footer instead of
     * loading.
     */
    Boolean endReached = false;
    /**
     * Set to true by the scroll listeners before each follow-up load and read by updateAdapter. No
     * code in this class sets it back to false.
     */
    Boolean loadingMore = false;
    QuoteApi quoteApi;
    /**
     * Page number sent with the next request. It starts at 1 and rises by one for each non-empty
     * reply, so an empty or failed reply leaves the same page to be asked for again.
     */
    int page = 1;
    GridLayoutManager gridLayoutManager;
    LinearLayoutManager linearLayoutManager;
    ListQuotesAdapter listQuotesAdapter;
    GridQuotesAdapter gridQuotesAdapter;

    /**
     * The list is shown only when value is true and at least one quote is held; otherwise
     * emptyErrorText goes into the empty view. For example, an empty first page calls this with
     * true, but quotes.size() is 0, so the no-quotes message appears.
     */
    private void showContent(Boolean value, String emptyErrorText) {
        if (value && (quotes.size() > 0)) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyText.setText(emptyErrorText);
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void loadQuotes() {
        // When offline, no task starts: the empty view shows the no-internet message and the
        // spinner is hidden.
        if (quoteApi.isNetworkAvailable()) {
            RequestBody quoteRequest = quoteApi.getApiRequest((quoteType == 0) ? "image_quotes_latest" : "text_quotes_latest", page, quoteApi.getUserId(), "", "", "", "", "", "", "", "", "", "", "", null);
            new QuotesListTask(new QuotesCallback() {
                @Override
                public void onResult(String response, String status, String message, ArrayList<Quote> result) {
                    // The reply can arrive after the fragment has left its activity, so nothing is
                    // touched when getActivity() is null.
                    if (LatestQuotesFragment2.this.getActivity() != null) {
                        // A response of "1" is the success path; anything else shows the server
                        // error message. Within success, status "-1" only shows the unauthorized
                        // dialog with the server message and leaves the list as it is.
                        if (response.equals("1")) {
                            if (status.equals("-1")) {
                                LatestQuotesFragment2.this.quoteApi.showErrorDialog(LatestQuotesFragment2.this.getString(R.string.error_unauth_access), message);
                            } else if (result.size() != 0) {
                                LatestQuotesFragment2.this.page++;
                                LatestQuotesFragment2.this.quotes.addAll(result);
                                LatestQuotesFragment2.this.updateAdapter();
                            } else {
                                LatestQuotesFragment2.this.endReached = true;
                                // When the very first page is empty, updateAdapter has not run yet
                                // and the adapter field is still null, so hideFooter throws. The
                                // catch stops that from ending the callback before the empty view
                                // is shown.
                                try {
                                    if (LatestQuotesFragment2.this.quoteType == 0) {
                                        LatestQuotesFragment2.this.gridQuotesAdapter.hideFooter();
                                    } else {
                                        LatestQuotesFragment2.this.listQuotesAdapter.hideFooter();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                LatestQuotesFragment2.this.showContent(true, LatestQuotesFragment2.this.getString(R.string.err_no_quotes_found));
                            }
                        } else {
                            LatestQuotesFragment2.this.showContent(false, LatestQuotesFragment2.this.getString(R.string.err_server));
                        }
                        // Reached on every branch once the activity is present, so the spinner is
                        // hidden after each reply.
                        LatestQuotesFragment2.this.progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onStart() {
                    // Only a load made while nothing is shown yet swaps the view for the spinner.
                    // Load-more calls keep the current items on screen.
                    if (LatestQuotesFragment2.this.quotes.size() == 0) {
                        LatestQuotesFragment2.this.quotes.clear();
                        LatestQuotesFragment2.this.recyclerView.setVisibility(View.GONE);
                        LatestQuotesFragment2.this.emptyLayout.setVisibility(View.GONE);
                        LatestQuotesFragment2.this.progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }, quoteRequest).execute(new String[0]);
        } else {
            showContent(false, getString(R.string.err_internet_not_conn));
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The first load builds a fresh adapter; once loadingMore is set, later loads only notify the
     * existing one through notifyDataSetChanged about the grown list.
     */
    private void updateAdapter() {
        ListQuotesAdapter listQuotesAdapter2;
        if (!loadingMore) {
            if (quoteType == 0) {
                gridQuotesAdapter = new GridQuotesAdapter(getActivity(), quotes);
                recyclerView.setAdapter(gridQuotesAdapter);
            } else {
                listQuotesAdapter2 = new ListQuotesAdapter(getActivity(), quotes);
                listQuotesAdapter = listQuotesAdapter2;
                recyclerView.setAdapter(listQuotesAdapter);
            }
        } else if (quoteType == 0) {
            gridQuotesAdapter.notifyDataSetChanged();
        } else {
            listQuotesAdapter2 = listQuotesAdapter;
            listQuotesAdapter2.notifyDataSetChanged();
        }
        // Only called after a non-empty page was added, so quotes holds items and the list is made
        // visible.
        showContent(true, getString(R.string.err_no_quotes_found));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_latest, viewGroup, false);
        quoteApi = new QuoteApi(getActivity());
        // Needs arguments such as newInstance sets. A fragment created without them has null from
        // getArguments() and fails here.
        quoteType = getArguments().getInt("someInt", 0);
        quotes = new ArrayList<>();
        progressBar =  inflate.findViewById(R.id.pb_latest);
        emptyLayout =  inflate.findViewById(R.id.ll_empty);
        emptyText = inflate.findViewById(R.id.tv_empty);
        retryButton = inflate.findViewById(R.id.btn_empty_try);
        recyclerView =  inflate.findViewById(R.id.rv_latest);
        recyclerView.setHasFixedSize(true);
        if (quoteType == 0) {
            gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // footer items stretch across every column of the grid
                    return LatestQuotesFragment2.this.gridQuotesAdapter.isFooter(i) ? LatestQuotesFragment2.this.gridLayoutManager.getSpanCount() : 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
                @Override
                public void onLoadMore(int i, int i2) {
                    // After endReached the footer is hidden instead. The 500 ms delay is posted
                    // through a Handler on this thread, and the runnable returns early if the
                    // fragment has lost its activity in the meantime.
                    if (!LatestQuotesFragment2.this.endReached) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (LatestQuotesFragment2.this.getActivity() == null) return;
                                LatestQuotesFragment2.this.loadingMore = true;
                                LatestQuotesFragment2.this.loadQuotes();
                            }
                        }, 500);
                    } else {
                        LatestQuotesFragment2.this.gridQuotesAdapter.hideFooter();
                    }
                }
            });
        } else {
            linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
                @Override
                public void onLoadMore(int i, int i2) {
                    // Same flow as the grid listener, using the list adapter's footer.
                    if (!LatestQuotesFragment2.this.endReached) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (LatestQuotesFragment2.this.getActivity() == null) return;
                                LatestQuotesFragment2.this.loadingMore = true;
                                LatestQuotesFragment2.this.loadQuotes();
                            }
                        }, 500);
                    } else {
                        LatestQuotesFragment2.this.listQuotesAdapter.hideFooter();
                    }
                }
            });
        }
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the current page. Page only moves on a non-empty reply, so a failed
                // request is asked for again.
                LatestQuotesFragment2.this.loadQuotes();
            }
        });
        // Starts the first request, for page 1, once all views and listeners are wired.
        loadQuotes();
        setHasOptionsMenu(true);
        return inflate;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clears items already in the menu before inflating the search menu, so the search action
        // is the only item this fragment adds.
        menu.clear();
        menuInflater.inflate(R.menu.menu_search, menu);
        // The search view collapses into its action bar icon and expands when tapped.
        menu.findItem(R.id.search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        ((SearchView) menu.findItem(R.id.search).getActionView()).setOnQueryTextListener(searchListener);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String str) {
            return false;
        }

        // Submitting a query opens SearchQuotes with the text and the current quote type. Typing
        // alone does nothing, since onQueryTextChange returns false.
        @Override
        public boolean onQueryTextSubmit(String str) {
            Intent intent = new Intent(LatestQuotesFragment2.this.getActivity(), SearchQuotes.class);
            intent.putExtra("search", str);
            intent.putExtra("pos", LatestQuotesFragment2.this.quoteType);
            LatestQuotesFragment2.this.startActivity(intent);
            return true;
        }
    };

    /**
     * Works on a new fragment, not the receiver. The int is stored under "someInt", which
     * onCreateView reads back as quoteType.
     */
    public LatestQuotesFragment2 newInstance(int i) {
        LatestQuotesFragment2 latestQuotesFragment2 = new LatestQuotesFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("someInt", i);
        latestQuotesFragment2.setArguments(bundle);
        return latestQuotesFragment2;
    }
}
