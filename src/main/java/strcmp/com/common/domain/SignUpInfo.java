/*
 * Mutable bean with no validation: every field starts null and each setter stores the value
 * exactly as given.
 */
package strcmp.com.common.domain;

/**
 * Sign-up input: e-mail, password and the platform sent as device_platform.
 */
public class SignUpInfo {

    private String email;
    private String password;
    /**
     * A free-form string; nothing here limits it to a known set of platform names.
     */
    private String platform;

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getPlatform() {
        return platform;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
