/*
 * Request body carrying a new password and its repeated entry.
 */
package com.zentaren.glanceclock.net.entity.rqt;

public class ChangePasswordRqt {
    public String password;
    public String rePassword;
}
