/*
 * Request body carrying only the email address for a password reset.
 */
package com.zentaren.glanceclock.net.entity.rqt;

public class ForgetPasswordRqt {
    public String email;
}
