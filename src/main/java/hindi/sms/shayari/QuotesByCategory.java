package hindi.sms.shayari;

import okhttp3.RequestBody;

/**
 * The quotes of one category ("cid", titled "cname"): image quotes for "pos" 0, text quotes for 1.
 */
public class QuotesByCategory extends SearchQuotes {

    @Override
    String getScreenTitle() {
        return getIntent().getStringExtra("cname");
    }

    @Override
    RequestBody getRequest() {
        // The category id fills a slot the search leaves blank, and the search text stays blank.
        // page and pos are read on each call.
        return quoteApi.getApiRequest(pos == 0 ? "image_quotes_by_cat" : "text_quotes_by_cat", page, quoteApi.getUserId(),
                "", getIntent().getStringExtra("cid"), "", "", "", "", "", "", "", "", "", null);
    }
}
