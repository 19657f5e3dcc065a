package com.lanvevik.mrn.tsp.jsondata;

/**
 * Paging block, sent with list requests and read back from BillVo.page.
 */
public class Page {

	private int pageNum;
	private int pageSize;
	private int totalCount;

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
