/*
 * Posts the given request body to the API in the background and, as QuoteDiaryLoadTask does,
 * parses the QUOTES_DIARY array of the JSON reply for "success" and "msg". onStart runs before the
 * request; onResult then gets "1" when the reply parsed or "0" on any exception, along with the
 * last entry's status and message. An empty array still gives "1", with the defaults "0" and "".
 */
package app.quotes.task;

import android.os.AsyncTask;

import app.quotes.listener.LikeCallback;

import okhttp3.RequestBody;

import hindi.sms.utils.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuotesLoadTask extends AsyncTask<String, String, String> {

    /**
     * These defaults are reported when the array has no entries or the request fails before the
     * first entry.
     */
    private String status = "0";
    private String msg = "";
    private LikeCallback callback;
    private RequestBody requestParams;

    public QuotesLoadTask(LikeCallback callback, RequestBody params) {
        this.callback = callback;
        this.requestParams = params;
    }

    @Override
    protected String doInBackground(String... param) {
        try {
            String result = HttpClient.post("http://quotes.example/apps20/shayari/api.php", requestParams);
            JSONObject jsonResponse = new JSONObject(result);
            JSONArray jsonMainNode = jsonResponse.getJSONArray("QUOTES_DIARY");
            // Later entries overwrite earlier ones, so only the last entry's success and msg
            // values are passed on.
            for (int i = 0; i < jsonMainNode.length(); i++) {
                JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                status = jsonChildNode.getString("success");
                msg = jsonChildNode.getString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Network and JSON errors alike end here and are reported only as "0".
            return "0";
        }
        return "1";
    }


    @Override
    protected void onPostExecute(String result) {
        // onResult runs on the main thread, so the callback may touch views.
        callback.onResult(result, status, msg);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
