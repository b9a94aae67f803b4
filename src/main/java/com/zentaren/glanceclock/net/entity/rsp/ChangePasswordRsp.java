/*
 * Response data returning the user record and an access token.
 */
package com.zentaren.glanceclock.net.entity.rsp;

public class ChangePasswordRsp extends DataRsp {
    public UserRsp user;
    public String accessToken;
}
