/*
 * Empty base type that marks classes usable as BasicRsp's data payload.
 */
package com.zentaren.glanceclock.net.entity.rsp;

public class DataRsp {
}
