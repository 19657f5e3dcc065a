/*
 * Builds login request bodies and reads the login reply. Each of the three createPostItem
 * overloads creates a new VhlUserVo, sets the user code and password, and wraps it in a PostItem.
 * The longer forms also set the app version and then the latitude, longitude and city. Values not
 * passed keep whatever VhlUserVo starts with. ResponseItem treats 100 as success and builds a
 * TspUserInfoItem from the id and access token of CheckVo's user.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;

public class TspLogin {
	public static class PostItem {

		private VhlUserVo VhlUserVo;

		public VhlUserVo getVhlUserVo() {
			return VhlUserVo;
		}

		public void setVhlUserVo(VhlUserVo vhlUserVo) {
			VhlUserVo = vhlUserVo;
		}
	}

	/**
	 * Shortest form: only the login name, as the user code, and the password are set.
	 */
	public static PostItem createPostItem(String loginName, String password) {

		PostItem item = new PostItem();

		VhlUserVo vhlUserVo = new VhlUserVo();

		vhlUserVo.setVhlUserCode(loginName);

		vhlUserVo.setVhlUserPassWord(password);

		item.setVhlUserVo(vhlUserVo);

		return item;
	}

	/**
	 * Same as the two-argument form, plus the app version.
	 */
	public static PostItem createPostItem(String loginName, String password,String appVersion) {

		PostItem item = new PostItem();

		VhlUserVo vhlUserVo = new VhlUserVo();

		vhlUserVo.setVhlUserCode(loginName);

		vhlUserVo.setVhlUserPassWord(password);

		vhlUserVo.setAppVersion(appVersion);

		item.setVhlUserVo(vhlUserVo);

		return item;
	}


	/**
	 * 生成请求
	 * @param loginName
	 * @param password
	 * @param appVersion
	 * @param latitude
	 * @param longitude
	 * @param city
	 * @return
	 */
	public static PostItem createPostItem(String loginName, String password,String appVersion,String latitude, String longitude,String city) {

		PostItem item = new PostItem();

		VhlUserVo vhlUserVo = new VhlUserVo();

		// The same login name and password mapping as the shorter overloads, extended with
		// location fields that are passed through as strings unchanged.
		vhlUserVo.setVhlUserCode(loginName);

		vhlUserVo.setVhlUserPassWord(password);

		vhlUserVo.setAppVersion(appVersion);

		vhlUserVo.setLatitude(latitude);

		vhlUserVo.setLongitude(longitude);

		vhlUserVo.setCity(city);

		item.setVhlUserVo(vhlUserVo);

		return item;
	}


	public static class ResponseItem extends TspCheckVoResponseItem {

		/** 登录占有效 */
		public static final int SUCCESS = 100;

		/** 密码错误 */
		public static final int FAIL = 200;

		/** 登录异常 */
		public static final int EXCEPTION = 500;

		@Override
		public int getSuccessCode() {
			return SUCCESS;
		}

		@Override
		public TspItem getTspItem() {

            // CheckVo is not declared in this class, so it comes from TspCheckVoResponseItem. Only
            // the user's id and access token are copied into the result.
            TspUserInfoItem item = new TspUserInfoItem();
            item.setId(CheckVo.getVhlUser().getId());
            item.setAccessToken(CheckVo.getVhlUser().getAccessToken());

            return item;
		}

		@Override
		public TspResponsePair[] getTspResponsePairs() {
			// Maps the three login outcomes to their message strings.
			return new TspResponsePair[] {
					new TspResponsePair(SUCCESS, R.string.tsp_login_ok),
					new TspResponsePair(FAIL, R.string.tsp_login_fail),
					new TspResponsePair(EXCEPTION,
							R.string.tsp_login_exception) };
		}
	}
}
