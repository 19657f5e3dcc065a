package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.tsp.data.TspItem;

/**
 * "ResultVo" of the combo contract-date reply: the service period a renewal gives.
 */
public class TspComboDateVo extends TspItem {

	private Status status;
	private Contractxf contractxf;

	public Status getStatus() {
		return status;
	}

	public Contractxf getContractxf() {
		return contractxf;
	}

	/**
	 * Contract period before and after the renewal.
	 */
	public static class Contractxf {
		private String oldContractEndTime;
		private String contractBeginTime;
		private String contractEndTime;

		public String getOldContractEndTime() {
			return oldContractEndTime;
		}

		public String getContractBeginTime() {
			return contractBeginTime;
		}

		public String getContractEndTime() {
			return contractEndTime;
		}
	}
}
