package strcmp.com.common.domain;

/**
 * Mutable bean for user account fields: an int id, push notification token, email, hash and device
 * platform string. The id defaults to 0 and the strings to null, and the setters store whatever
 * they are given with no checks. ChangePassword and VerificationCode each hold one of these next
 * to an access token.
 */
public class UserInfo {

    private int id;
    private String pushNotificationToken;
    private String email;
    private String hash;
    private String devicePlatform;

    public int getId() {
        return id;
    }

    public String getPushNotificationToken() {
        return pushNotificationToken;
    }

    public String getEmail() {
        return email;
    }

    public String getHash() {
        return hash;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPushNotificationToken(String pushNotificationToken) {
        this.pushNotificationToken = pushNotificationToken;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }


}
