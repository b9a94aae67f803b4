/*
 * Request body carrying the email and password for sign-in.
 */
package com.zentaren.glanceclock.net.entity.rqt;

public class SignInRqt {
    public String email;
    public String password;
}
