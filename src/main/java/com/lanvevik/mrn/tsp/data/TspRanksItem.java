/*
 * Holds two ranking result lists, one weekly and one monthly, as a TspItem. Both lists start null
 * and are only stored and returned by reference. Nothing here sorts or merges them.
 */
package com.lanvevik.mrn.tsp.data;

import com.lanvevik.mrn.tsp.jsondata.RankInfo;

import java.util.List;

/**
 * 查询月度周度报告车辆排名接口
 * 
 */
public class TspRanksItem extends TspItem {

	private List<RankInfo> rankingRptDataWeekList;
	private List<RankInfo> rankingRptDataMonthList;

	public List<RankInfo> getRankingRptDataWeekList() {
		return rankingRptDataWeekList;
	}

	public void setRankingRptDataWeekList(List<RankInfo> rankingRptDataWeekList) {
		this.rankingRptDataWeekList = rankingRptDataWeekList;
	}

	public List<RankInfo> getRankingRptDataMonthList() {
		return rankingRptDataMonthList;
	}

	public void setRankingRptDataMonthList(
			List<RankInfo> rankingRptDataMonthList) {
		this.rankingRptDataMonthList = rankingRptDataMonthList;
	}

}
