/*
 * Helpers a screen uses with its own Context: network check, API form fields, the stored user's
 * id, dialogs and toasts, image download and sharing, short count text, a banner, window setup and
 * screen size. Only handleImageAction is asynchronous: the download runs in an AsyncTask's
 * background step and its result is handled on the main thread.
 */
package hindi.sms.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import ads.AdBanner;

import app.quotes.listener.CategoryClickListener;

import hindi.sms.shayari.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * The screens' helper: builds API requests, tells of the network and the user, shows dialogs,
 * toasts and the ad, shares images, sizes the window and hands item clicks to the screen's
 * listener.
 */
public class QuoteApi {

    private Context context;
    /**
     * Set only by the two-argument constructor; handleItemClick needs it.
     */
    private CategoryClickListener clickListener;

    public QuoteApi(Context context) {
        this.context = context;
    }

    public QuoteApi(Context context, CategoryClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public boolean isNetworkAvailable() {
        // No active network counts as unavailable, as does one that is present but not connected.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The request's form fields; an attached image is not sent by any screen, so image is unused.
     */
    public RequestBody getApiRequest(String method, int page, String userId, String quoteId, String catId, String like,
                            String searchText, String email, String password, String name, String phone,
                            String reportText, String quote, String type, File image) {
        // Every field is always sent, in this order, under the names the server reads; page goes
        // as its decimal text.
        return new FormBody.Builder().add("method_name", method).add("page", String.valueOf(page))
                .add("user_id", userId).add("quote_id", quoteId).add("cat_id", catId).add("like", like)
                .add("search_text", searchText).add("email", email).add("password", password).add("name", name)
                .add("phone", phone).add("report_text", reportText).add("quote", quote).add("type", type).build();
    }

    public String getUserId() {
        // Gives "" when no user info is stored.
        return AppConfig.userInfo == null ? "" : AppConfig.userInfo.getId();
    }

    public void showErrorDialog(String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void handleItemClick(int position, String type) {
        // Works only when the instance was made with a click listener.
        clickListener.onCategoryClick(position, type);
    }

    /**
     * Fetches the quote's image into the cache and, for "share", offers it to other apps.
     */
    public void handleImageAction(final String action, final String imageUrl, final String id) {
        new AsyncTask<String, String, File>() {
            @Override
            protected File doInBackground(String... args) {
                try {
                    File file = new File(context.getCacheDir(), "images/" + id + ".jpg");
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    // The whole image is held in memory before it is written.
                    out.write(HttpClient.readAll(new URL(imageUrl).openStream()));
                    out.close();
                    return file;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(File file) {
                // Null stands for any failure in the download or write, and the user sees the
                // server error text.
                if (file == null) {
                    showToast(context.getString(R.string.err_server));
                } else if (action.equals("share")) {
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                    Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*")
                            .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
                }
            }
        }.execute();
    }

    /**
     * A count for display: 950 stays "950", 1500 becomes "1.5K", 2000000 becomes "2M".
     */
    public String formatCount(double count) {
        // Fractions below 1000 are cut off: 999.9 gives "999".
        if (count < 1000) return String.valueOf((long) count);
        String[] units = {"K", "M", "B"};
        int unit = -1;
        // Divides by 1000 per unit: 1500 becomes 1.5 with unit K; the largest unit is B, so
        // 2000000000000 stops at 2000 and gives "2000B".
        while (count >= 1000 && unit < units.length - 1) {
            count /= 1000;
            unit++;
        }
        // Locale.US keeps the decimal point a dot, so trimming ".0" works in every locale: 2000000
        // gives "2.0", then "2M".
        String text = String.format(java.util.Locale.US, "%.1f", count);
        return (text.endsWith(".0") ? text.substring(0, text.length() - 2) : text) + units[unit];
    }

    public void showAd(LinearLayout adLayout) {
        // Each call adds another banner to the layout.
        adLayout.addView(new AdBanner(context));
    }

    /**
     * The keyboard does not resize the window; KeyboardHeightProvider measures it instead.
     */
    public void configureWindow(Window window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * Content is drawn under a translucent status bar, over the layout's statusBarView.
     */
    public void configureStatusBar(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public int getScreenWidth() {
        // Pixel sizes for the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
