/*
 * Runs one category request off the main thread, parses the JSON reply into two category lists and
 * reports them on the main thread. AsyncTask orders the calls: onPreExecute triggers onStart,
 * doInBackground fills the fields, and onPostExecute hands response, status, message and both
 * lists to onEnd. Each instance can execute only once, as AsyncTask requires.
 */
package app.quotes.task;

import android.os.AsyncTask;

import app.quotes.interfaces.CategoriesCallback;
import app.quotes.model.Category;

import hindi.sms.utils.HttpClient;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One category request, whose categories are handed on split by their "cat_type": text
 * categories, and image categories for every other type.
 */
public class CategoryLoadTask extends AsyncTask<String, String, String> {

    /**
     * These defaults reach the callback unchanged when the reply holds no "success" entry or
     * parsing fails before one.
     */
    private String status = "0", message = "";
    private ArrayList<Category> imageCategories = new ArrayList<>(), textCategories = new ArrayList<>();
    private CategoriesCallback callback;
    private RequestBody params;

    public CategoryLoadTask(CategoriesCallback callback, RequestBody params) {
        this.callback = callback;
        this.params = params;
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            String response = HttpClient.get("http://quotes-server.example/apps20/shayari/api.php", params);
            // Each element of the "QUOTES_DIARY" array is either a status entry or one category.
            JSONArray jsonArray = new JSONObject(response).getJSONArray("QUOTES_DIARY");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                if (jsonObject.has("success")) {
                    status = jsonObject.getString("success");
                    message = jsonObject.getString("msg");
                } else {
                    // Spaces in image URLs become %20, so "a b.jpg" is loaded as "a%20b.jpg"; a
                    // "cat_type" other than "text" files the category as an image category.
                    Category category = new Category(jsonObject.getString("cid"), jsonObject.getString("category_name"),
                            jsonObject.getString("category_image").replace(" ", "%20"),
                            jsonObject.getString("category_image_thumb").replace(" ", "%20"));
                    (jsonObject.getString("cat_type").equals("text") ? textCategories : imageCategories).add(category);
                }
            }
            // "1" means the whole reply parsed; any exception gives "0", and categories added
            // before the failure stay in the lists.
            return "1";
        } catch (Exception ex) {
            ex.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String response) {
        callback.onEnd(response, status, message, imageCategories, textCategories);
        super.onPostExecute(response);
    }
}
