// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest):
// a share request (its content is never read by the plain stand-in).
package com.sina.weibo.sdk.api.share;

public class SendMultiMessageToWeiboRequest {

	public SendMultiMessageToWeiboRequest() {
	}
}
