/*
 * Shows the top-liked quotes page by page, as a two-column grid for contentType 0 and a linear
 * list otherwise; CategoryFragment2 creates one of each as its pager pages. Loading starts in
 * onCreateView and continues from the scroll listener, with each page sent through QuotesListTask
 * and its callback. The callback appends to quotes, advances page and hands off to showQuotes. The
 * fields loading, reachedEnd and page decide whether the adapter is built or refreshed, whether
 * more pages are requested, and which page is asked for next.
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

public class TopLikesFragment extends Fragment {

    /**
     * Grows by one page's results at a time and is given to the adapter that showQuotes creates.
     */
    ArrayList<Quote> quotes;
    CircularProgressBar progressBar;
    RecyclerView recyclerView;
    LinearLayout emptyLayout;
    TextView emptyText;
    AppCompatButton tryButton;

    /**
     * 0 means image quotes in a grid; any other value means text quotes in a list.
     */
    int contentType;
    QuoteApi quoteApi;

    GridQuotesAdapter gridAdapter;
    ListQuotesAdapter listAdapter;
    LinearLayoutManager linearLayoutManager;
    GridLayoutManager gridLayoutManager;
    /**
     * Once a scroll load has set this, showQuotes refreshes the attached adapter instead of
     * creating a new one.
     */
    Boolean loading = false;
    /**
     * Becomes true after an empty page and is never reset, so scrolling afterwards only hides the
     * footer.
     */
    Boolean reachedEnd = false;
    /**
     * Starts at 1 and moves on only when a page brings quotes, so retries repeat the last page
     * that was asked for.
     */
    int page=1;

    public TopLikesFragment() {
    }

    /**
     * Example: if a server error arrives with 15 quotes already listed, noError is false, so the
     * list is hidden and the error text is shown in its place.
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
     * No request is attempted offline; the connection message is shown instead, and the retry
     * button runs this method again.
     */
    private void loadQuotes() {
        if(quoteApi.isNetworkAvailable()){
            // Selects the top-likes endpoint by contentType; every argument except page and
            // quoteApi.getUserId() is passed empty.
            RequestBody request = quoteApi.getApiRequest(contentType==0? "image_quotes_top_likes" : "text_quotes_top_likes",
                    page,quoteApi.getUserId(),"","","","","","","","","","","",null);
            new QuotesListTask(new QuotesCallback() {
                @Override
                public void onStart() {
                    // The spinner covers the screen only when the list is still empty; pages after
                    // the first load behind the visible list.
                    if(quotes.size()==0){
                        quotes.clear();
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onResult(String responseSuccess, String responseMsg, String errorMsg,ArrayList<Quote> quotesL) {
                    // Guards against a response that arrives after the fragment has been detached,
                    // when getString and view updates must not run.
                    if(TopLikesFragment.this.getActivity()!=null){
                        if(responseSuccess.equals("1")){
                            if(responseMsg.equals("-1")){
                                quoteApi.showErrorDialog(getString(R.string.error_unauth_access),errorMsg);
                            }else {
                                // A non-empty page advances page by one and is appended; an empty
                                // one ends paging for this fragment.
                                if(quotesL.size()!=0){
                                    page+=1;
                                    quotes.addAll(quotesL);
                                    showQuotes();
                                }else {
                                    reachedEnd = true;
                                    // hideFooter can fail when no adapter was built, for example
                                    // when the first page is empty, so the exception is caught and
                                    // printed.
                                    try {
                                        if(contentType == 0) gridAdapter.hideFooter();
                                        else listAdapter.hideFooter();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    showState(true, getString(R.string.err_no_quotes_found));
                                }
                            }
                        }else {
                            // A success flag other than "1" replaces the list with the server
                            // error text.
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

        // While loading is false, a new adapter is attached; after that, the existing one is
        // notified of the appended quotes.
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
     * A submitted query starts SearchQuotes with the query and contentType; text changes are left
     * to the SearchView.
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
        // Requires the arguments set by newInstance; without the key, the image grid is used.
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
                    // Footer positions take both columns of the two-span grid, and every quote
                    // takes one.
                    return gridAdapter.isFooter(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            // onLoadMore fires near the end of the list. The page it receives is ignored in favor
            // of the fragment's own page field.
            recyclerView.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    // Load the next page unless the last one was already reached
                    if(!reachedEnd){
                        // The request starts 500 ms later, and is skipped if the fragment has lost
                        // its activity by then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(getActivity()==null) return;
                                // Makes showQuotes notify the attached adapter rather than build
                                // another.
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
            // Same flow as the grid branch, with listAdapter owning the footer.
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

        tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadQuotes();
            }
        });
        // The first request, for page 1; the search menu is enabled right after.
        loadQuotes();
        setHasOptionsMenu(true);
        return fragmentView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items already present before adding the search item, so it is not duplicated
        // across fragments.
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
     * Returns a new fragment whose arguments carry the content type under "someInt"; the instance
     * it is called on is not changed.
     */
    public TopLikesFragment newInstance(int contentType){
        TopLikesFragment fragment = new TopLikesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("someInt",contentType);
        fragment.setArguments(bundle);
        return fragment;
    }
}
