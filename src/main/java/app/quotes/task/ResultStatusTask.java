/*
 * Performs a single api call off the main thread and gives a LikeCallback three strings. The first
 * says whether the reply could be read as JSON with a QUOTES_DIARY array; the others are the
 * success and msg values it carried.
 */
package app.quotes.task;

import android.os.AsyncTask;

import app.quotes.listener.LikeCallback;

import okhttp3.RequestBody;

import hindi.sms.utils.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultStatusTask extends AsyncTask<String, String, String> {

    /**
     * Status starts at "0", so a reply without entries is reported with a failed status even
     * though the result is "1".
     */
    private String status = "0", message = "";
    private RequestBody params;
    private LikeCallback listener;

    public ResultStatusTask(LikeCallback listener, RequestBody params) {
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected String doInBackground(String... args) {

        try {
            String response = HttpClient.get("http://quotes-server.example/apps20/shayari/api.php", params);
            JSONObject initObj = new JSONObject(response);
            JSONArray jsonArray = initObj.getJSONArray("QUOTES_DIARY");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // A missing success or msg key throws and turns the result into "0". If only a
                // later entry lacks a key, the earlier entry's values stay set.
                status = jsonObject.getString("success");
                message = jsonObject.getString("msg");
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
        listener.onResult(response, status, message);
        super.onPostExecute(response);
    }
}
