/*
 * Stand-in for the old WeChat SDK's share request, which no registry serves: only the members that
 * GuessActivity uses.
 */
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

	public static class Req {
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
