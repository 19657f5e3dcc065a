/*
 * Groups ranking records into a monthly list, a weekly list and a single entry for the current
 * week. The fields are public and also exposed through accessors. Each setter stores the given
 * reference as is, so callers and this object share the same list.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.util.List;

public class RankinglistVo {
	public List<RankInfo> rankingRptDataMonthList;
	public List<RankInfo> rankingRptDataWeekList;
	public RankInfo currentWeekRankingRptData;

	public RankInfo getCurrentWeekRankingRptData() {
		return currentWeekRankingRptData;
	}

	public void setCurrentWeekRankingRptData(
			RankInfo currentWeekRankingRptData) {
		this.currentWeekRankingRptData = currentWeekRankingRptData;
	}

	public List<RankInfo> getRankingRptDataMonthList() {
		return rankingRptDataMonthList;
	}

	public void setRankingRptDataMonthList(
			List<RankInfo> rankingRptDataMonthList) {
		this.rankingRptDataMonthList = rankingRptDataMonthList;
	}

	public void setRankingRptDataWeekList(List<RankInfo> rankingRptDataWeekList){
		this.rankingRptDataWeekList = rankingRptDataWeekList;
	}

	public List<RankInfo> getRankingRptDataWeekList(){
		return  rankingRptDataWeekList;
	}


}
