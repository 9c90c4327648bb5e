/*
 * Runs task classes from app.quotes.task against the quotes server in the inherited server field
 * and checks what reaches the listener. Request bodies come from QuoteApi.getApiRequest through
 * three small builders. run gives a fresh Reply to the task factory, executes the task and idles
 * so its callbacks fire. Reply records each onResult call as a list whose length depends on the
 * overload the task calls. Some checks also read state left behind: AppConfig.userInfo after the
 * profile call, and the reports the server received.
 */
package hindi.sms.shayari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import app.quotes.listener.LikeCallback;
import app.quotes.listener.LoginListener;
import app.quotes.listener.QuotesCallback;
import app.quotes.model.Quote;
import app.quotes.model.UserInfo;
import app.quotes.task.ActionResultTask;
import app.quotes.task.LoginTask;
import app.quotes.task.PlainStatusTask;
import app.quotes.task.QuoteDiaryLoadTask;
import app.quotes.task.QuotesListTask;
import app.quotes.task.QuotesLoadTask;
import app.quotes.task.ReportStatusTask;
import app.quotes.task.ResultStatusTask;
import app.quotes.task.UserProfileTask;

import hindi.sms.utils.AppConfig;
import hindi.sms.utils.QuoteApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TasksTest extends AppTest {

    /**
     * Used by the request builders below; its getUserId is also read after AppConfig.userInfo has
     * been set.
     */
    private final QuoteApi api = new QuoteApi(RuntimeEnvironment.getApplication());

    @Test
    public void loginAndProfileGiveTheUser() {
        // Login reports response, status, message, user id and name through the five-value
        // overload.
        assertEquals(Arrays.asList("1", "1", "", "1", "Rahul Sharma"),
                run(r -> new LoginTask(r, login("rahul@example.com", "rahul123"))).result);

        // The profile call answers through the three-value overload and fills AppConfig.userInfo,
        // which the next lines read.
        Reply profile = run(r -> new UserProfileTask(r, request("user_profile", "1", "", "")));
        assertEquals(Arrays.asList("1", "1", ""), profile.result);
        assertEquals(Arrays.asList("1", "Rahul Sharma", "rahul@example.com", "9876500001"), Arrays.asList(AppConfig.userInfo.getId(),
                AppConfig.userInfo.getName(), AppConfig.userInfo.getEmail(), AppConfig.userInfo.getPhone()));
        assertEquals("1", api.getUserId());
    }

    @Test
    public void quotesListTaskHandsOnTheServersPage() {
        Reply reply = run(r -> new QuotesListTask(r, request("image_quotes_by_cat", "1", "", "1")));
        // Only the response and the id list are compared. The page's quote ids come back as 13,
        // 10, 7, 3, 1 in that order.
        assertEquals(Arrays.asList("1", Arrays.asList("13", "10", "7", "3", "1")), Arrays.asList(reply.result.get(0), reply.result.get(3)));
        // Index 3 holds quote 3, which is in Love, liked by user 1 and has 49 likes.
        Quote liked = reply.quotes.get(3);
        assertEquals(Arrays.asList("Love", true, "49"), Arrays.asList(liked.getCategoryName(), liked.isLiked(), liked.getLikeCount()));
        assertTrue(liked.getImage().endsWith("/images/love.png"));
    }

    @Test
    public void getStatusTasksReportTheServersAnswer() {
        // The like call toggles. User 1 on quote 1 first gets Liked, the same request again gets
        // Unliked, and user 2 is counted separately and gets Liked.
        assertEquals(Arrays.asList("1", "1", "Liked"), run(r -> new PlainStatusTask(r, request("get_image_like", "1", "1", ""))).result);
        assertEquals(Arrays.asList("1", "0", "Unliked"), run(r -> new ActionResultTask(r, request("get_image_like", "1", "1", ""))).result);
        assertEquals(Arrays.asList("1", "1", "Liked"), run(r -> new ResultStatusTask(r, request("get_image_like", "2", "1", ""))).result);
        assertEquals(Arrays.asList("1", "1", "Thanks for the report"), run(r -> new ReportStatusTask(r, report("7", "Copied"))).result);
        // The server records each report as the quote id, a colon and the text.
        assertEquals(Collections.singletonList("7: Copied"), server.reports());
    }

    @Test
    public void postStatusTasksReportTheServersAnswer() {
        // Quote 3 starts liked by user 1, as the list test shows, so this toggle gives Unliked.
        assertEquals(Arrays.asList("1", "0", "Unliked"), run(r -> new QuotesLoadTask(r, request("get_image_like", "1", "3", ""))).result);
        assertEquals(Arrays.asList("1", "1", "Thanks for the report"), run(r -> new QuoteDiaryLoadTask(r, report("15", "Spam"))).result);
        assertEquals(Collections.singletonList("15: Spam"), server.reports());
    }

    @Test
    public void refusalsReachTheListener() {
        assertEquals(Arrays.asList("1", "0", "Invalid email or password", "", ""),
                run(r -> new LoginTask(r, login("rahul@example.com", "wrong"))).result);

        AppConfig.userInfo = new UserInfo("99", "Ghost", "ghost@example.com", "");
        // For user id 99 the server answers with status -1. The list task still calls the
        // four-value overload, with an empty list.
        assertEquals(Arrays.asList("1", "-1", "Unauthorised access"),
                run(r -> new PlainStatusTask(r, request("get_image_like", api.getUserId(), "1", ""))).result);
        assertEquals(Arrays.asList("1", "-1", "Unauthorised access", Collections.emptyList()),
                run(r -> new QuotesListTask(r, request("image_quotes_latest", api.getUserId(), "", ""))).result);

        // With the server stopped, the response is "0" and the other values are not checked.
        server.stop();
        assertEquals("0", run(r -> new QuotesListTask(r, request("image_quotes_latest", "", "", ""))).result.get(0));
        assertEquals("0", run(r -> new QuotesLoadTask(r, request("get_image_like", "1", "1", ""))).result.get(0));
    }

    private RequestBody request(String method, String userId, String quoteId, String catId) {
        // Puts the method and the user, quote and category ids in their argument places and leaves
        // the rest empty.
        return api.getApiRequest(method, 1, userId, quoteId, catId, "", "", "", "", "", "", "", "", "", null);
    }

    private RequestBody login(String email, String password) {
        // Login sends the email and password in their own places, with no ids.
        return api.getApiRequest("user_login", 0, "", "", "", "", "", email, password, "", "", "", "", "", null);
    }

    private RequestBody report(String quoteId, String text) {
        // A report from user 1 puts the quote id and the report text in their places.
        return api.getApiRequest("quote_report", 0, "1", quoteId, "", "", "", "", "", "", "", text, "", "", null);
    }

    /**
     * The factory gets the Reply first so the task can be built with it as the callback. idle runs
     * the background work and the result delivery, and started being true shows that onStart
     * fired.
     */
    private static Reply run(Function<Reply, AsyncTask<String, String, String>> task) {
        Reply reply = new Reply();
        task.apply(reply).execute();
        idle();
        assertTrue(reply.started);
        return reply;
    }

    /**
     * One object serves as all three callback types. result holds only the last onResult values,
     * so each run uses a new Reply.
     */
    private static class Reply implements LikeCallback, LoginListener, QuotesCallback {
        boolean started;
        List<Object> result;
        List<Quote> quotes;

        public void onStart() {
            started = true;
        }

        public void onResult(String response, String status, String message) {
            result = Arrays.asList(response, status, message);
        }

        public void onResult(String response, String status, String message, String userId, String userName) {
            result = Arrays.asList(response, status, message, userId, userName);
        }

        /**
         * The quotes are kept whole for field checks and reduced to ids in result, so the list
         * compares by value.
         */
        public void onResult(String response, String status, String message, ArrayList<Quote> quotes) {
            List<String> ids = new ArrayList<>();
            for (Quote quote : quotes) ids.add(quote.getId());
            this.quotes = quotes;
            result = Arrays.asList(response, status, message, ids);
        }
    }
}
