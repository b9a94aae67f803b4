/*
 * Mutable bean whose fields start null; the setters store values as given, with no trimming or
 * format check on the e-mail.
 */
package strcmp.com.common.domain;

/**
 * Sign-in input: e-mail and password.
 */
public class SignInInfo {

    private String email;
    private String password;

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
