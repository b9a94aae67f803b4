/*
 * Plain mutable bean with no validation: both fields start null, and nothing here checks that the
 * repeat matches the password.
 */
package strcmp.com.common.domain;

/**
 * Change-password input: the new password and its repeat.
 */
public class ChangePasswordInfo {

    private String password;
    private String rePassword;

    public String getPassword() {
        return password;
    }

    public String getRePassword() {
        return rePassword;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRePassword(String rePassword) {
        this.rePassword = rePassword;
    }
}
