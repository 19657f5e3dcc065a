// Stand-in for the Umeng social SDK (com.umeng.socialize.bean.SocializeEntity): the shared
// entity, identified by the service descriptor.
package com.umeng.socialize.bean;

public class SocializeEntity {

	private final String mDescriptor;

	public SocializeEntity(String descriptor) {
		mDescriptor = descriptor;
	}
}
