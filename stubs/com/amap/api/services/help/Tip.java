// Stand-in for the AMap search SDK (com.amap.api.services.help.Tip): one input suggestion.
package com.amap.api.services.help;

public class Tip {

	private final String mName;

	public Tip(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
}
