/*
 * Response data with the same shape as ChangePasswordRsp: a user record and an access token.
 */
package com.zentaren.glanceclock.net.entity.rsp;

public class VerificationCodeRsp extends DataRsp {
    public UserRsp user;
    public String accessToken;
}
