/*
 * Stand-in for the old WeChat SDK's factory, which no registry serves. The WeChat app is not here:
 * registerApp and sendReq answer false, and sendReq logs what it would hand to WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

	private static final String TAG = "WXAPI";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				Log.i(TAG, "sendReq transaction=" + req.transaction + " scene=" + req.scene
						+ " imagePath=" + req.message.mediaObject.imagePath
						+ " thumbBytes=" + req.message.thumbData.length);
				return false;
			}
		};
	}
}
