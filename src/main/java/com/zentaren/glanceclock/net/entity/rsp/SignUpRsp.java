/*
 * Response data carrying only an access token string.
 */
package com.zentaren.glanceclock.net.entity.rsp;

public class SignUpRsp extends DataRsp{
    public String accessToken;
}
