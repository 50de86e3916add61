/*
 * Stand-in for the old WeChat SDK's message, which no registry serves: only the members that
 * GuessActivity uses.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	public WXImageObject mediaObject;
	public byte[] thumbData;
}
