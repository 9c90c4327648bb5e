/*
 * Plain holder for a user's id, name, email and phone, fixed at construction; AppConfig.userInfo
 * keeps one instance for the whole app.
 */
package app.quotes.model;

public class UserInfo {

    private String id, name, email, phone;

    public UserInfo(String id, String name, String email, String phone) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.phone = phone;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
