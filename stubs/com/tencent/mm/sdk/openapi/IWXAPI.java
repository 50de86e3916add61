/*
 * Stand-in for the old WeChat SDK's API, which no registry serves: only the members that
 * GuessActivity calls. WXAPIFactory gives the instance.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
