/*
 * Request body carrying only an access token.
 */
package com.zentaren.glanceclock.net.entity.rqt;

public class LogoutRequest {
    public String accessToken;
}
