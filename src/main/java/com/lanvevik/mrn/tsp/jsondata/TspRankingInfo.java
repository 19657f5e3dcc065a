/*
 * Maps the ranking report reply into a TspRanksItem. The reply is treated as successful without
 * reading any server code. getTspItem copies each non-null monthly and weekly RankInfo entry into
 * new lists on the item, or returns null when the Rankinglist payload is absent.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspRanksItem;

import java.util.LinkedList;
import java.util.List;

public class TspRankingInfo {
    
    /**
     * Reply whose only payload is Rankinglist; getResponseCode and getSuccessCode both return
     * SUCCESS, so a caller comparing them always sees a match.
     */
    public static class RankingInfoResponseItem extends TspResponseItem {
        
    	public static final int SUCCESS = 200;
        /**
         * Public field read by getTspItem; it is null when the reply carried no ranking list.
         */
        public RankinglistVo       Rankinglist;
		
        

        /**
         * Returns null, and because getTspResponsePairs is empty, getDescriptionByPairs also
         * yields null for this reply.
         */
        @Override
        String getDescription() {
        	return null;
        }

        @Override
        public int getResponseCode() {
            return SUCCESS;
        }

        @Override
        public int getSuccessCode() {
        	return SUCCESS;
        }

        @Override
        public TspResponsePair[] getTspResponsePairs() {
        	return new TspResponsePair[] {};
        }
        
        /**
         * Both lists are created up front, so when Rankinglist exists the item never holds a null
         * list, even if the source lists are null or empty. Null entries are skipped, and each
         * kept entry is rebuilt as a new RankInfo with its fifteen properties copied. Example: a
         * month list [a, null, b] and a null week list give two copies in the month list and an
         * empty week list.
         */
        @Override
        public TspItem getTspItem() {
        	TspRanksItem item = new TspRanksItem();
        	item.setRankingRptDataMonthList(new LinkedList<RankInfo>());
        	item.setRankingRptDataWeekList(new LinkedList<RankInfo>());
        	// An absent payload gives null rather than an item with empty lists, so callers must
        	// null-check the result.
        	if(null == Rankinglist){
        		item = null;
        	}
        	else{
	        	List<RankInfo> month = Rankinglist.getRankingRptDataMonthList();
	        	List<RankInfo> week = Rankinglist.getRankingRptDataWeekList();
	        	if(null != month && !month.isEmpty()){
	        		for(RankInfo tmp : month){
	        			if(null == tmp){
	        				continue;
	        			}
	        			RankInfo rankInfo = new RankInfo();
	        			rankInfo.setAvgFuelConsumedranking(tmp.getAvgFuelConsumedranking());
	        			rankInfo.setAvgFuelConsumedrankingPercentage(tmp.getAvgFuelConsumedrankingPercentage());
	        			rankInfo.setAvgMileageConsumedRanking(tmp.getAvgMileageConsumedRanking());
	        			rankInfo.setAvgMileageConsumedRankingPercentage(tmp.getAvgMileageConsumedRankingPercentage());
	        			rankInfo.setDayBm(tmp.getDayBm());
	        			rankInfo.setGenerateDate(tmp.getGenerateDate());
	        			rankInfo.setGeneratePeriod(tmp.getGeneratePeriod());
	        			rankInfo.setMileageBm(tmp.getMileageBm());
	        			rankInfo.setPeriodBegin(tmp.getPeriodBegin());
	        			rankInfo.setPeriodEnd(tmp.getPeriodEnd());
	        			rankInfo.setPeriodType(tmp.getPeriodType());
	        			rankInfo.setPeriodicAvgFuelConsumed(tmp.getPeriodicAvgFuelConsumed());
	        			rankInfo.setPeriodicTotalFuelConsumed(tmp.getPeriodicTotalFuelConsumed());
	        			rankInfo.setPeriodicTotalMileage(tmp.getPeriodicTotalMileage());
	        			rankInfo.setTotalMileage(tmp.getTotalMileage());
	        			item.getRankingRptDataMonthList().add(rankInfo);
	        		}
	        	}
	        	// Same skip-and-copy as the month loop, filling the week list.
	        	if(null != week && !week.isEmpty()){
	        		for(RankInfo tmp : week){
	        			if(null == tmp){
	        				continue;
	        			}
	        			RankInfo rankInfo = new RankInfo();
	        			rankInfo.setAvgFuelConsumedranking(tmp.getAvgFuelConsumedranking());
	        			rankInfo.setAvgFuelConsumedrankingPercentage(tmp.getAvgFuelConsumedrankingPercentage());
	        			rankInfo.setAvgMileageConsumedRanking(tmp.getAvgMileageConsumedRanking());
	        			rankInfo.setAvgMileageConsumedRankingPercentage(tmp.getAvgMileageConsumedRankingPercentage());
	        			rankInfo.setDayBm(tmp.getDayBm());
	        			rankInfo.setGenerateDate(tmp.getGenerateDate());
	        			rankInfo.setGeneratePeriod(tmp.getGeneratePeriod());
	        			rankInfo.setMileageBm(tmp.getMileageBm());
	        			rankInfo.setPeriodBegin(tmp.getPeriodBegin());
	        			rankInfo.setPeriodEnd(tmp.getPeriodEnd());
	        			rankInfo.setPeriodType(tmp.getPeriodType());
	        			rankInfo.setPeriodicAvgFuelConsumed(tmp.getPeriodicAvgFuelConsumed());
	        			rankInfo.setPeriodicTotalFuelConsumed(tmp.getPeriodicTotalFuelConsumed());
	        			rankInfo.setPeriodicTotalMileage(tmp.getPeriodicTotalMileage());
	        			rankInfo.setTotalMileage(tmp.getTotalMileage());
	        			item.getRankingRptDataWeekList().add(rankInfo);
	        		}
	        	}
        	}
        	return item;
        }
    }
    
}
