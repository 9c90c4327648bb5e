/*
 * Shows an endlessly scrolling, paged feed of popular quotes: a two-column grid when contentType
 * is 0 and a single-column list otherwise. onCreateView reads contentType from the arguments, sets
 * up the layout manager and scroll listener, then calls loadQuotes for the first page. loadQuotes
 * sends a request through QuotesListTask, and its callback appends results to quotes, advances
 * page and calls showQuotes, which either builds the adapter or refreshes it. The loading,
 * reachedEnd and page fields carry paging state between the scroll listener and that callback.
 * Submitting a search opens SearchQuotes.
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

public class PopularQuotesFragment extends Fragment {

    /**
     * Each successful page is appended here, and showQuotes hands this list to the adapter it
     * builds.
     */
    ArrayList<Quote> quotes;
    CircularProgressBar progressBar;
    RecyclerView recyclerView;
    LinearLayout emptyLayout;
    TextView emptyText;
    AppCompatButton tryButton;

    /**
     * 0 selects the image endpoint and the grid; any other value selects the text endpoint and the
     * linear list. It is also passed to SearchQuotes as "pos".
     */
    int contentType;
    QuoteApi quoteApi;

    GridQuotesAdapter gridAdapter;
    ListQuotesAdapter listAdapter;
    LinearLayoutManager linearLayoutManager;
    GridLayoutManager gridLayoutManager;
    /**
     * Stays false until the first scroll-triggered load. While it is false, showQuotes builds a
     * fresh adapter; after that it only notifies the existing one.
     */
    Boolean loading = false;
    /**
     * Set once a page comes back empty. From then on, onLoadMore only hides the footer and
     * requests nothing.
     */
    Boolean reachedEnd = false;
    /**
     * The next page to request. It rises only after a non-empty page arrives, so a failed or empty
     * response leaves the same page to be asked for again.
     */
    int page=1;

    public PopularQuotesFragment() {
    }

    /**
     * The list is shown only when there is no error and at least one quote is held; otherwise msg
     * goes into the empty view. For example, noError true with zero quotes still shows msg, which
     * is how an empty first page shows the no-quotes text.
     */
    private void showState(Boolean noError, String msg) {
        if (noError && quotes.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyText.setText(msg);
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * With no connection, no request is sent. The empty view shows the connection message, and
     * tryButton can call this again.
     */
    private void loadQuotes() {
        if(quoteApi.isNetworkAvailable()){
            // The endpoint name depends on contentType. Only the page number and quoteApi.getUserId()
            // vary; every other argument is passed empty.
            RequestBody request = quoteApi.getApiRequest(contentType==0?"image_quotes_popular" : "text_quotes_popular",
                    page,quoteApi.getUserId(),"","","","","","","","","","","",null);
            new QuotesListTask(new QuotesCallback() {
                @Override
                public void onStart() {
                    // The full-screen spinner appears only on a first load, when nothing is listed
                    // yet. Later pages keep the list visible.
                    if(quotes.size()==0){
                        quotes.clear();
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onResult(String responseSuccess, String responseMsg, String errorMsg,ArrayList<Quote> quotesL) {
                    // The result can arrive after the fragment has left its activity. The check
                    // keeps getString and the view updates from running in that case.
                    if(PopularQuotesFragment.this.getActivity()!=null){
                        if(responseSuccess.equals("1")){
                            // A success flag of "1" with message "-1" is handled separately:
                            // quotes are left unchanged, page does not advance, and errorMsg is
                            // passed to quoteApi.showErrorDialog.
                            if(responseMsg.equals("-1")){
                                quoteApi.showErrorDialog(getString(R.string.error_unauth_access),errorMsg);
                            }else {
                                // Example: page 1 returns 20 quotes, so page becomes 2 and the
                                // list holds 20. If page 2 then returns none, reachedEnd is set
                                // and no further page is requested.
                                if(quotesL.size()!=0){
                                    page+=1;
                                    quotes.addAll(quotesL);
                                    showQuotes();
                                }else {
                                    reachedEnd = true;
                                    // When the very first page is empty, showQuotes has never
                                    // built an adapter, so an exception from hideFooter is caught
                                    // and printed.
                                    try {
                                        if(contentType == 0) gridAdapter.hideFooter();
                                        else listAdapter.hideFooter();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // If quotes are already listed, this keeps the list visible;
                                    // if none are, it shows the no-quotes message.
                                    showState(true, getString(R.string.err_no_quotes_found));
                                }
                            }
                        }else {
                            // Any success flag other than "1" shows the server error text in the
                            // empty view.
                            showState(false,getString(R.string.err_server));
                        }

                        progressBar.setVisibility(View.GONE);
                    }
                }
            }, request).execute();
        }else {
            showState(false, getString(R.string.err_internet_not_conn));
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showQuotes() {

        // The first display creates and attaches the adapter for the current contentType. Once
        // loading is true, later pages only refresh the adapter that is already attached.
        if(!loading){
            if(contentType == 0){
                gridAdapter = new GridQuotesAdapter(getActivity(),quotes);
                recyclerView.setAdapter(gridAdapter);
            }else {
                listAdapter = new ListQuotesAdapter(getActivity(),quotes);
                recyclerView.setAdapter(listAdapter);
            }
        }else {
            if(contentType == 0) gridAdapter.notifyDataSetChanged();
            else listAdapter.notifyDataSetChanged();
        }
        showState(true, getString(R.string.err_no_quotes_found));
    }

    /**
     * Submitting a query opens SearchQuotes with the text and contentType, and returning true
     * marks the submit as handled. Returning false on text changes leaves the SearchView's default
     * handling in place.
     */
    SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String s) {
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String s) {
            Intent q = new Intent(getActivity(), SearchQuotes.class);
            q.putExtra("search",s);
            q.putExtra("pos",contentType);
            startActivity(q);
            return true;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,final ViewGroup container,Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_latest, container, false);
        quoteApi = new QuoteApi(getActivity());
        Bundle args = getArguments();
        // Arguments must be set, as newInstance does. A missing key falls back to 0, the image
        // grid.
        contentType = args.getInt("someInt", 0);
        quotes = new ArrayList<>();
        progressBar = (CircularProgressBar) fragmentView.findViewById(R.id.pb_latest);
        emptyLayout = (LinearLayout)fragmentView.findViewById(R.id.ll_empty);
        emptyText = (TextView) fragmentView.findViewById(R.id.tv_empty);
        tryButton = (AppCompatButton) fragmentView.findViewById(R.id.btn_empty_try);
        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.rv_latest);
        recyclerView.setHasFixedSize(true);
        if(contentType == 0){
            gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Footer items (gridAdapter.isFooter) take the full span, which is 2 as
                    // set above, and all others take one column. This runs before gridAdapter
                    // exists if layout happens early, so an empty adapter must never be asked for
                    // a span.
                    return gridAdapter.isFooter(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            // EndlessScrollListener calls onLoadMore as the list nears its end. Its page parameter
            // hides the field of the same name and is not used; loadQuotes reads the fragment's
            // own page.
            recyclerView.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    // Load the next page unless the last one was already reached
                    if(!reachedEnd){
                        // The load is posted 500 ms later on this thread's Handler. run() returns
                        // early if the fragment was detached in the meantime.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(getActivity()==null) return;
                                // Marks the coming results as an append, so showQuotes notifies
                                // the adapter instead of replacing it.
                                loading = true;
                                loadQuotes();
                            }
                        },500);
                    }else {
                        gridAdapter.hideFooter();
                    }
                }
            });
        }else {
            linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
            // Same paging flow as the grid branch, except the footer belongs to listAdapter.
            recyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    // Load the next page unless the last one was already reached
                    if(!reachedEnd){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(getActivity()==null) return;
                                loading = true;
                                loadQuotes();
                            }
                        }, 500);
                    }else {
                        listAdapter.hideFooter();
                    }
                }
            });
        }

        // A retry after an error requests the same page number, because page only advances on
        // success.
        tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadQuotes();
            }
        });
        loadQuotes();
        // Lets this fragment add the search item through onCreateOptionsMenu.
        setHasOptionsMenu(true);
        return fragmentView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes any items already in the menu, so the search item appears only
        // once even when several fragments supply options.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        SearchView searchView =
                (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(searchListener);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds a separate fragment; the content type goes into its arguments under "someInt", which
     * onCreateView reads back.
     */
    public PopularQuotesFragment newInstance(int contentType){
        PopularQuotesFragment fragment = new PopularQuotesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("someInt",contentType);
        fragment.setArguments(bundle);
        return fragment;
    }
}
