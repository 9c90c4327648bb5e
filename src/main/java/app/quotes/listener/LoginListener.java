/*
 * Two-step callback; onResult carries response, status, message, user id and name.
 */
package app.quotes.listener;

public interface LoginListener {
    void onStart();

    void onResult(String response, String status, String message, String userId, String userName);
}
