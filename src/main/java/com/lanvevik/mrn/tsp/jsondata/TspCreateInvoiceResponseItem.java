/*
 * Response for invoice creation that reads nothing from the body: the code is always 200, equal to
 * the success code, the description is empty, no TspItem is returned and no code pairs are
 * defined.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.tsp.data.TspItem;

public class TspCreateInvoiceResponseItem extends TspResponseItem {
	public static final int SUCCESS = 200;


	@Override
	String getDescription() {
		return "";
	}

	@Override
	public String getDescriptionByPairs() {
		return super.getDescriptionByPairs();
	}

	@Override
	public TspItem getTspItem() {
		return null;
	}

	@Override
	public int getSuccessCode() {
		return SUCCESS;
	}

	@Override
	public TspResponsePair[] getTspResponsePairs() {
		return new TspResponsePair[]{
		};
	}

	@Override
	public int getResponseCode() {
		return SUCCESS;
	}
}
