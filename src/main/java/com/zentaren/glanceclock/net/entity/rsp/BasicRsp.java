/*
 * Response envelope of status, errors and message wrapped around a data payload limited to DataRsp
 * subtypes.
 */
package com.zentaren.glanceclock.net.entity.rsp;

import java.util.List;

public class BasicRsp<T extends DataRsp> {

    public String status;
    public List<String> errors;
    public String message;
    public T data;
}
