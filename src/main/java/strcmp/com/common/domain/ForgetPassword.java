package strcmp.com.common.domain;

/**
 * Result of a forgotten-password request: the server's message.
 */
public class ForgetPassword {

    private String message;

    public void setMessage(String message) {
        this.message = message;
    }
}
