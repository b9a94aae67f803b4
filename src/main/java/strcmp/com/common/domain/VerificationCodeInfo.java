/*
 * Mutable bean holding four strings, all null until set; it does no checking, so a matching repeat
 * and a non-empty code must be ensured by whoever fills it.
 */
package strcmp.com.common.domain;

/**
 * Password-reset input: e-mail, new password, its repeat and the code from the server.
 */
public class VerificationCodeInfo {

    private String email;
    private String password;
    /**
     * Kept apart from password; nothing here compares the two.
     */
    private String rePassword;
    /**
     * Stored as text, so any leading zeros in the code are kept.
     */
    private String verificationCode;

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getRePassword() {
        return rePassword;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRePassword(String rePassword) {
        this.rePassword = rePassword;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
