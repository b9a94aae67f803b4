package strcmp.com.common.domain;

/**
 * Forgotten-password input: the e-mail the reset code goes to.
 */
public class ForgetPasswordInfo {

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
