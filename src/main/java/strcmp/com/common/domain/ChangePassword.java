/*
 * Mutable holder pairing an access token string with a UserInfo; both start null and each setter
 * stores the given reference as is.
 */
package strcmp.com.common.domain;

public class ChangePassword {

    private String accessToken;
    private UserInfo user;


    public String getAccessToken() {
        return accessToken;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }
}
