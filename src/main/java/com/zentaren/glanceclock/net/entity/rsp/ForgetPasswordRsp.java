/*
 * Response data holding its own message string, separate from BasicRsp's message.
 */
package com.zentaren.glanceclock.net.entity.rsp;

public class ForgetPasswordRsp extends DataRsp{
    public String message;
}
