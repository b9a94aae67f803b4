/*
 * Request body pairing an email and a new password with its repeat and a verification code.
 */
package com.zentaren.glanceclock.net.entity.rqt;

public class VerificationCodeRqt {

    public String email;
    public String password;
    public String rePassword;
    public String verificationCode;
}
