// Stand-in for the Umeng social SDK (com.umeng.socialize.bean.SHARE_MEDIA): share platforms;
// toString() is the lower-case platform name ("weixin", "weixin_circle", "qq", "qzone").
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE;

	@Override
	public String toString() {
		return name().toLowerCase(Locale.US);
	}
}
