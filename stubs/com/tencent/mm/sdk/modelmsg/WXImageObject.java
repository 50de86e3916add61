/*
 * Stand-in for the old WeChat SDK's image object, which no registry serves: only the members that
 * GuessActivity uses.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject {

	public String imagePath;

	public void setImagePath(String path) {
		imagePath = path;
	}
}
