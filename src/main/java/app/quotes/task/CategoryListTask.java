/*
 * Fetches the category list from the api endpoint in the background and hands it to a
 * CategoryListener on the UI thread. doInBackground sorts each QUOTES_DIARY element into either a
 * Category or a status message. onPostExecute then passes those fields on, together with "1" for a
 * parsed reply or "0" otherwise.
 */
package app.quotes.task;

import android.os.AsyncTask;

import app.quotes.listener.CategoryListener;
import app.quotes.model.Category;

import okhttp3.RequestBody;

import hindi.sms.utils.HttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryListTask extends AsyncTask<String, String, String> {

    private String status = "0", message = "0";
    private ArrayList<Category> categories;
    private RequestBody params;
    private CategoryListener listener;

    public CategoryListTask(CategoryListener listener, RequestBody params) {
        this.listener = listener;
        this.params = params;
        // Created here so onResult never gets a null list, even when parsing fails.
        categories = new ArrayList<>();
    }

    @Override
    protected String doInBackground(String... args) {
        // The request runs before the try block, so only failures from parsing onward are turned
        // into "0".
        String response = HttpClient.get("http://quotes-server.example/apps20/shayari/api.php", params);

        try {
            JSONObject initObj = new JSONObject(response);
            JSONArray jsonArray = initObj.getJSONArray("QUOTES_DIARY");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // An element carrying a success key is a status entry rather than a category. A
                // later status entry overwrites an earlier one.
                if (!jsonObject.has("success")) {
                    String cid = jsonObject.getString("cid");
                    String categoryName = jsonObject.getString("category_name");
                    // Spaces in image paths become %20, e.g. "love pic.jpg" gives
                    // "love%20pic.jpg".
                    String categoryImage = jsonObject.getString("category_image").replace(" ", "%20");
                    String categoryImageThumb = jsonObject.getString("category_image_thumb").replace(" ", "%20");

                    Category category = new Category(cid, categoryName, categoryImage, categoryImageThumb);
                    categories.add(category);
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
        listener.onResult(response, status, message, categories);
        super.onPostExecute(response);
    }
}
