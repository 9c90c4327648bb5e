/*
 * Loads several groups of quotes in one request and delivers five lists to a
 * FeaturedQuotesListener. Unlike the list tasks, QUOTES_DIARY here is a single object holding five
 * named arrays. Each array is read in turn into its own list: four image-quote groups built the
 * same way and one text-quote group. onStart runs on the UI thread before the request, and
 * onResult gets "1" or "0" plus all five lists once doInBackground returns.
 */
package app.quotes.task;

import android.os.AsyncTask;

import app.quotes.listener.FeaturedQuotesListener;
import app.quotes.model.Quote;

import okhttp3.RequestBody;

import hindi.sms.utils.HttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeaturedQuotesTask extends AsyncTask<String, String, String> {

    /**
     * All five lists are filled on the background thread and read only in onPostExecute, after
     * AsyncTask has finished doInBackground.
     */
    private ArrayList<Quote> featured, latestImage, popularImage, topLikedImage, latestText;
    private FeaturedQuotesListener listener;
    private RequestBody params;

    public FeaturedQuotesTask(FeaturedQuotesListener listener, RequestBody params) {
        this.listener = listener;
        this.params = params;
        // Allocated up front so every list handed to onResult is non-null, possibly empty.
        featured = new ArrayList<Quote>();
        popularImage = new ArrayList<Quote>();
        latestImage = new ArrayList<Quote>();
        topLikedImage = new ArrayList<Quote>();
        latestText = new ArrayList<Quote>();
    }

    @Override
    protected String doInBackground(String... args) {

        // This call sits outside the try block, so only failures from parsing onward are caught
        // and reported as "0".
        String response = HttpClient.get("http://quotes-server.example/apps20/shayari/api.php", params);

        try {

            JSONObject initObj = new JSONObject(response);
            // This uses getJSONObject, not getJSONArray, because this reply nests the groups under
            // one object. A reply with an array here throws and yields "0" with all lists empty.
            JSONObject jsonObject = initObj.getJSONObject("QUOTES_DIARY");

            // Each of the five keys is required. If one is missing, getJSONArray throws and the
            // remaining groups are skipped, while onResult still gets the groups filled before it
            // with result "0".
            JSONArray jsonArrayFeatured = jsonObject.getJSONArray("featured_image_quotes");

            for (int a = 0; a < jsonArrayFeatured.length(); a++) {
                JSONObject jsonObject1 = jsonArrayFeatured.getJSONObject(a);

                String id = jsonObject1.getString("id");
                String cat_id = jsonObject1.getString("cat_id");
                // Spaces in image paths are escaped, e.g. "sad quote.png" becomes
                // "sad%20quote.png".
                String quote_image_b = jsonObject1.getString("quote_image_b").replace(" ", "%20");
                String quote_image_s = jsonObject1.getString("quote_image_s").replace(" ", "%20");
                // parseBoolean is true only for "true" in any letter case, so a server value of
                // "1" yields false.
                Boolean already_like = Boolean.parseBoolean(jsonObject1.getString("already_like"));
                String total_views = jsonObject1.getString("total_views");
                String quotes_likes = jsonObject1.getString("quotes_likes");
                String total_download = jsonObject1.getString("total_download");

                // Image quotes pass an empty category name and empty text, and the counts stay
                // strings as received.
                Quote quote = new Quote(id, cat_id, "", quote_image_b, quote_image_s, "", quotes_likes, already_like, total_views, total_download);
                featured.add(quote);
            }

            // Same field set and Quote shape as the featured group, collected into latestImage.
            JSONArray jsonArrayLatestImage = jsonObject.getJSONArray("latest_image_quotes");

            for (int a = 0; a < jsonArrayLatestImage.length(); a++) {
                JSONObject jsonObject1 = jsonArrayLatestImage.getJSONObject(a);

                String id = jsonObject1.getString("id");
                String cat_id = jsonObject1.getString("cat_id");
                String quote_image_b = jsonObject1.getString("quote_image_b").replace(" ", "%20");
                String quote_image_s = jsonObject1.getString("quote_image_s").replace(" ", "%20");
                Boolean already_like = Boolean.parseBoolean(jsonObject1.getString("already_like"));
                String total_views = jsonObject1.getString("total_views");
                String quotes_likes = jsonObject1.getString("quotes_likes");
                String total_download = jsonObject1.getString("total_download");

                Quote quote = new Quote(id, cat_id, "", quote_image_b, quote_image_s, "", quotes_likes, already_like, total_views, total_download);
                latestImage.add(quote);
            }

            // Same parsing as the featured group, collected into popularImage.
            JSONArray jsonArrayPopularImage = jsonObject.getJSONArray("popular_image_quotes");

            for (int a = 0; a < jsonArrayPopularImage.length(); a++) {
                JSONObject jsonObject1 = jsonArrayPopularImage.getJSONObject(a);

                String id = jsonObject1.getString("id");
                String cat_id = jsonObject1.getString("cat_id");
                String quote_image_b = jsonObject1.getString("quote_image_b").replace(" ", "%20");
                String quote_image_s = jsonObject1.getString("quote_image_s").replace(" ", "%20");
                Boolean already_like = Boolean.parseBoolean(jsonObject1.getString("already_like"));
                String total_views = jsonObject1.getString("total_views");
                String quotes_likes = jsonObject1.getString("quotes_likes");
                String total_download = jsonObject1.getString("total_download");

                Quote quote = new Quote(id, cat_id, "", quote_image_b, quote_image_s, "", quotes_likes, already_like, total_views, total_download);
                popularImage.add(quote);
            }

            // Same parsing as the featured group, collected into topLikedImage.
            JSONArray jsonArrayTopLikedImage = jsonObject.getJSONArray("top_liked_image_quotes");

            for (int a = 0; a < jsonArrayTopLikedImage.length(); a++) {
                JSONObject jsonObject1 = jsonArrayTopLikedImage.getJSONObject(a);

                String id = jsonObject1.getString("id");
                String cat_id = jsonObject1.getString("cat_id");
                String quote_image_b = jsonObject1.getString("quote_image_b").replace(" ", "%20");
                String quote_image_s = jsonObject1.getString("quote_image_s").replace(" ", "%20");
                Boolean already_like = Boolean.parseBoolean(jsonObject1.getString("already_like"));
                String total_views = jsonObject1.getString("total_views");
                String quotes_likes = jsonObject1.getString("quotes_likes");
                String total_download = jsonObject1.getString("total_download");

                Quote quote = new Quote(id, cat_id, "", quote_image_b, quote_image_s, "", quotes_likes, already_like, total_views, total_download);
                topLikedImage.add(quote);
            }

            JSONArray jsonArrayLatestText = jsonObject.getJSONArray("latest_text_quotes");

            // Text quotes read a quote field instead of image paths and leave both image arguments
            // empty.
            for (int a = 0; a < jsonArrayLatestText.length(); a++) {
                JSONObject jsonObject1 = jsonArrayLatestText.getJSONObject(a);

                String id = jsonObject1.getString("id");
                String cat_id = jsonObject1.getString("cat_id");
                String quote = jsonObject1.getString("quote");
                Boolean already_like = Boolean.parseBoolean(jsonObject1.getString("already_like"));
                String total_views = jsonObject1.getString("total_views");
                String quotes_likes = jsonObject1.getString("quotes_likes");
                String total_download = jsonObject1.getString("total_download");

                // Named quote1 because quote already holds the text string in this scope.
                Quote quote1 = new Quote(id, cat_id, "", "", "", quote, quotes_likes, already_like, total_views, total_download);
                latestText.add(quote1);
            }

            // Reached only when all five arrays parsed; an empty array still counts as success.
            return "1";

        } catch (Exception ex) {
            ex.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String response) {
        // The lists are passed as they are, so the listener receives the same instances this task
        // filled.
        listener.onResult(response, featured, latestImage, popularImage, topLikedImage, latestText);
        super.onPostExecute(response);
    }
}
