/*
 * Checks sign-up input: emails against Android's Patterns.EMAIL_ADDRESS, and passwords by length
 * only, so "abcd" passes and "abc" fails.
 */
package com.zentaren.glanceclock.net.utils;

import android.util.Patterns;

public class UserInfoChecker {

    public boolean isValidEmail(CharSequence target) {
        if (Patterns.EMAIL_ADDRESS.matcher(target).matches()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean checkPassword(String password) {
        if (password.length()>=4){
            return true;
        }else {return false;}
    }
}
