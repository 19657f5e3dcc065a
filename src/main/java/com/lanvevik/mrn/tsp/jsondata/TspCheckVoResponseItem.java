/*
 * Base for responses whose code and description both come from the status inside a CheckVo;
 * subclasses supply the rest.
 */
package com.lanvevik.mrn.tsp.jsondata;

public abstract class TspCheckVoResponseItem extends TspResponseItem {
	protected CheckVo CheckVo;
	public CheckVo getCheckVo() {
		return CheckVo;
	}
	public void setCheckVo(CheckVo CheckVo) {
		this.CheckVo = CheckVo;
	}
	@Override
	public int getResponseCode() {
		return CheckVo.getStatus().getCode();
	}
	@Override
	public String getDescription() {
		return CheckVo.getStatus().getDescription();
	}
	
}
