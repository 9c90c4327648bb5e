/*
 * Loads search results a page at a time into a two-column grid of image quotes or a list of text
 * quotes, chosen by "pos". Every load goes through loadQuotes: it checks the network, sends
 * getRequest for the current page through QuotesListTask, and on a non-empty result appends to
 * quotes, advances page and refreshes the adapter. Scrolling triggers the next load after a short
 * delay until an empty page sets reachedEnd and hides the footer. QuotesByCategory overrides
 * getScreenTitle and getRequest to list one category instead.
 */
package hindi.sms.shayari;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.quotes.adapters.GridQuotesAdapter;
import app.quotes.adapters.ListQuotesAdapter;
import app.quotes.listener.QuotesCallback;
import app.quotes.model.Quote;
import app.quotes.task.QuotesListTask;

import hindi.sms.utils.EndlessScrollListener;
import hindi.sms.utils.QuoteApi;

import java.util.ArrayList;

import okhttp3.RequestBody;

/**
 * The quotes found for "search", image quotes in a grid ("pos" 0) or text quotes in a list
 * ("pos" 1), a page at a time as the user scrolls.
 */
public class SearchQuotes extends AppCompatActivity {

    QuoteApi quoteApi;
    RecyclerView recyclerView;
    View progressBar, emptyLayout;
    TextView emptyText;
    ArrayList<Quote> quotes = new ArrayList<>();
    /**
     * Created only on the first non-empty page, so neither list nor footer shows before results
     * arrive; it wraps the same quotes list that later pages are appended to.
     */
    RecyclerView.Adapter adapter;
    /**
     * page is the next page to request: it starts at 1 and grows by one after each non-empty
     * result.
     */
    int pos, page = 1;
    /**
     * Set by an empty page; from then on scrolling loads nothing more, though the try button still
     * calls loadQuotes.
     */
    boolean reachedEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_latest);
        quoteApi = new QuoteApi(this);
        pos = getIntent().getIntExtra("pos", 0);
        getSupportActionBar().setTitle(getScreenTitle());
        recyclerView = findViewById(R.id.rv_latest);
        progressBar = findViewById(R.id.pb_latest);
        emptyLayout = findViewById(R.id.ll_empty);
        emptyText = findViewById(R.id.tv_empty);
        final LinearLayoutManager layoutManager;
        if (pos == 0) {
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer row spans both columns, and each quote takes one of the two.
                    return ((GridQuotesAdapter) adapter).isFooter(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
            layoutManager = gridLayoutManager;
        } else {
            layoutManager = new LinearLayoutManager(this);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!reachedEnd) {
                    // The Handler is made on the main thread, so loadQuotes runs there 500 ms
                    // later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadQuotes();
                        }
                    }, 500);
                }
            }
        });
        findViewById(R.id.btn_empty_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadQuotes();
            }
        });
        loadQuotes();
    }

    String getScreenTitle() {
        return getIntent().getStringExtra("search");
    }

    RequestBody getRequest() {
        return quoteApi.getApiRequest(pos == 0 ? "image_quotes_search" : "text_quotes_search", page, quoteApi.getUserId(),
                "", "", "", getIntent().getStringExtra("search"), "", "", "", "", "", "", "", null);
    }

    private void showState(boolean noError, String message) {
        // The list shows only with no error and at least one quote, so a network failure after two
        // pages hides those pages behind the message.
        boolean listed = noError && quotes.size() > 0;
        emptyText.setText(message);
        emptyLayout.setVisibility(listed ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(listed ? View.VISIBLE : View.GONE);
    }

    private void loadQuotes() {
        if (!quoteApi.isNetworkAvailable()) {
            showState(false, getString(R.string.err_internet_not_conn));
            return;
        }
        new QuotesListTask(new QuotesCallback() {
            @Override
            public void onStart() {
                // Only the first load shows the full-screen progress bar; later pages rely on the
                // footer row.
                if (quotes.size() == 0) {
                    emptyLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResult(String response, String status, String message, ArrayList<Quote> result) {
                progressBar.setVisibility(View.GONE);
                // Any response but "1" shows the server error; status "-1" opens a dialog with the
                // server message and leaves the screen as it was.
                if (!response.equals("1")) {
                    showState(false, getString(R.string.err_server));
                } else if (status.equals("-1")) {
                    quoteApi.showErrorDialog(getString(R.string.error_unauth_access), message);
                } else if (result.size() > 0) {
                    page++;
                    quotes.addAll(result);
                    if (adapter == null) {
                        adapter = pos == 0 ? new GridQuotesAdapter(SearchQuotes.this, quotes)
                                : new ListQuotesAdapter(SearchQuotes.this, quotes);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    showState(true, "");
                } else {
                    // An empty page after 40 quotes keeps the list visible, because showState
                    // still sees quotes; an empty first page shows the empty layout with the
                    // no-quotes message.
                    reachedEnd = true;
                    // Two checks are needed because FooterAdapter is package-private in
                    // app.quotes.adapters, so hideFooter is reachable from here only through its
                    // public subclasses.
                    if (adapter instanceof GridQuotesAdapter) ((GridQuotesAdapter) adapter).hideFooter();
                    if (adapter instanceof ListQuotesAdapter) ((ListQuotesAdapter) adapter).hideFooter();
                    showState(true, getString(R.string.err_no_quotes_found));
                }
            }
        }, getRequest()).execute();
    }
}
