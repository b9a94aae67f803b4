package strcmp.com.common.domain;

/**
 * Mutable holder with the same shape as ChangePassword: an access token string and a UserInfo
 * reference, both null until set.
 */
public class VerificationCode {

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
