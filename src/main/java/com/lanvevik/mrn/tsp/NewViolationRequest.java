/*
 * Holds the four vehicle identifiers a new violation query is built from, as public fields that
 * also have plain getters and setters; nothing here validates or formats them.
 */
package com.lanvevik.mrn.tsp;

/**
 * 新增违章
 */
public class NewViolationRequest {
	public String carno;						//车牌号码
	public String ecode;						//发动机号
	public String vcode;						//车架号（车辆识别码）
	public String pdsn;						//发动机大小号
	
	public String getCarno() {
		return carno;
	}
	public void setCarno(String carno) {
		this.carno = carno;
	}
	public String getEcode() {
		return ecode;
	}
	public void setEcode(String ecode) {
		this.ecode = ecode;
	}
	public String getVcode() {
		return vcode;
	}
	public void setVcode(String vcode) {
		this.vcode = vcode;
	}
	public String getPdsn() {
		return pdsn;
	}
	public void setPdsn(String pdsn) {
		this.pdsn = pdsn;
	}
}
