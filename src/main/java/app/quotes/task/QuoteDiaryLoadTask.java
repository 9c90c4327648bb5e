/*
 * Posts the given request body to the API on a background thread and reads "success" and "msg"
 * from the entries of the QUOTES_DIARY array in the JSON reply. The callback gets onStart before
 * the request and onResult afterward, both on the main thread, with "1" when the reply parsed and
 * "0" when any exception occurred. An empty array still gives "1", with status "0" and msg "".
 */
package app.quotes.task;

import android.os.AsyncTask;

import app.quotes.listener.LikeCallback;

import okhttp3.RequestBody;

import hindi.sms.utils.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuoteDiaryLoadTask extends AsyncTask<String, String, String> {

    /**
     * These defaults reach the callback when the array is empty or the request fails before any
     * entry is read.
     */
    private String status = "0";
    private String msg = "";
    private LikeCallback callback;
    private RequestBody requestParams;

    public QuoteDiaryLoadTask(LikeCallback callback, RequestBody params) {
        this.callback = callback;
        this.requestParams = params;
    }


    @Override
    protected String doInBackground(String... param) {
        try {
            String result = HttpClient.post("http://quotes.example/apps20/shayari/api.php", requestParams);
            JSONObject jsonResponse = new JSONObject(result);
            JSONArray jsonMainNode = jsonResponse.getJSONArray("QUOTES_DIARY");
            // Each entry overwrites status and msg, so with two entries only the second one's
            // values are reported.
            for (int i = 0; i < jsonMainNode.length(); i++) {
                JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                status = jsonChildNode.getString("success");
                msg = jsonChildNode.getString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any network or JSON error ends here, keeping whatever status and msg an earlier
            // entry had set.
            return "0";
        }
        return "1";
    }


    @Override
    protected void onPostExecute(String result) {
        callback.onResult(result, status, msg);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        super.onPreExecute();
    }
}
