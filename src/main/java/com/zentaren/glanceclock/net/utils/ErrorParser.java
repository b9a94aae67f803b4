/*
 * Turns a BasicRsp error response into a MyException. When the errors list is non-empty, each
 * entry is followed by "\r" and joined, so ["a","b"] gives "a\rb\r". Otherwise the message field
 * is used, or null when the response is null.
 */
package com.zentaren.glanceclock.net.utils;

import com.zentaren.glanceclock.net.MyException;
import com.zentaren.glanceclock.net.entity.rsp.BasicRsp;

import java.util.List;

public class ErrorParser {

    private MyException parseStringList(List<String> list) {
        StringBuilder result = new StringBuilder();

        for (String string : list) {
            result.append(string);
            result.append("\r");
        }

        return new MyException(result.toString());
    }

    public MyException parseStringList(BasicRsp errorRsp) {
        if (errorRsp != null && errorRsp.errors != null && errorRsp.errors.size() > 0) {
            return parseStringList(errorRsp.errors);
        }

        return new MyException(errorRsp != null ? errorRsp.message : null);
    }
}
