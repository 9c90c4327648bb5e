/*
 * Two-step callback: onStart, then onResult with response, status and message.
 */
package app.quotes.listener;

public interface LikeCallback {
    void onStart();

    void onResult(String response, String status, String message);
}
