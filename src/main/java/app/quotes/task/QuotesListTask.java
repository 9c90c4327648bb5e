/*
 * Fetches a list of quotes from the api endpoint in the background and passes it to a
 * QuotesCallback. Elements of QUOTES_DIARY without a success key become Quote objects, while
 * elements with one set the status and message. onResult then receives the parse result "1" or
 * "0", that status, the message and the list.
 */
package app.quotes.task;

import android.os.AsyncTask;

import app.quotes.listener.QuotesCallback;
import app.quotes.model.Quote;

import okhttp3.RequestBody;

import hindi.sms.utils.HttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuotesListTask extends AsyncTask<String, String, String> {

    private String status = "0", message = "0";
    private ArrayList<Quote> quotes;
    private QuotesCallback listener;
    private RequestBody params;

    public QuotesListTask(QuotesCallback listener, RequestBody params) {
        this.listener = listener;
        this.params = params;
        // Created in the constructor so the callback always gets a list, empty when nothing
        // parsed.
        quotes = new ArrayList<Quote>();
    }

    @Override
    protected String doInBackground(String... args) {

        // Called outside the try block, so only exceptions from parsing onward become "0".
        String response = HttpClient.get("http://quotes-server.example/apps20/shayari/api.php", params);

        try {
            JSONObject initObj = new JSONObject(response);
            JSONArray jsonArray = initObj.getJSONArray("QUOTES_DIARY");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // A single reply can mix quotes and a status entry, and the status entry's
                // position in the array does not matter.
                if (!jsonObject.has("success")) {

                    String id = jsonObject.getString("id");
                    String cat_id = jsonObject.getString("cat_id");

                    // Category name, both image paths and the text are optional, so one parser
                    // serves both image and text quotes. An absent key leaves an empty string.
                    String category_name = "";
                    if (jsonObject.has("category_name"))
                        category_name = jsonObject.getString("category_name");

                    String quote_image_b = "";
                    if (jsonObject.has("quote_image_b"))
                        quote_image_b = jsonObject.getString("quote_image_b").replace(" ", "%20");

                    String quote_image_s = "";
                    if (jsonObject.has("quote_image_s"))
                        quote_image_s = jsonObject.getString("quote_image_s").replace(" ", "%20");

                    String quote = "";
                    if (jsonObject.has("quote"))
                        quote = jsonObject.getString("quote");

                    // Unlike the optional fields, already_like and the three counters are
                    // required: a missing one throws and ends parsing with "0", keeping the quotes
                    // added before it. parseBoolean gives true only for "true", ignoring case.
                    Boolean already_like = Boolean.parseBoolean(jsonObject.getString("already_like"));
                    String total_views = jsonObject.getString("total_views");
                    String quotes_likes = jsonObject.getString("quotes_likes");
                    String total_download = jsonObject.getString("total_download");

                    Quote q = new Quote(id, cat_id, category_name, quote_image_b, quote_image_s,
                            quote, quotes_likes,
                            already_like, total_views, total_download);

                    quotes.add(q);
                } else {
                    status = jsonObject.getString("success");
                    message = jsonObject.getString("msg");
                }
            }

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
        listener.onResult(response, status, message, quotes);
        super.onPostExecute(response);
    }
}
