package hindi.sms.utils;

import app.quotes.model.UserInfo;

/**
 * App-wide state: the signed-in user, filled by UserProfileTask; null for a guest.
 */
public class AppConfig {
    /**
     * Static, so it lasts only as long as the app's process.
     */
    public static UserInfo userInfo;
}
