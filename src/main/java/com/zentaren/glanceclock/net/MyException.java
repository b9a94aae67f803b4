/*
 * Checked exception that carries only a message, passed to Exception.
 */
package com.zentaren.glanceclock.net;

public class MyException extends Exception {
    public MyException(String text) {
        super(text);
    }
}
