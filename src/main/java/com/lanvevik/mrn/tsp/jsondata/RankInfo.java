/*
 * Holds one fuel and mileage ranking record for a reporting period, as used in the month and week
 * lists of RankinglistVo. Every value is kept as a String, including percentages, ranks and dates,
 * so any parsing or arithmetic falls to the code that reads it. A field that is never set stays
 * null. The class only stores and returns values through paired getters and setters, with no
 * checks or conversions between fields.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.io.Serializable;

public class RankInfo implements Serializable {

	/**
	 * Only the codes 1 and 2 are named in the field comment, but the setter accepts any string
	 * unchanged.
	 */
	private String generatePeriod;                   //周期类别: 1 week,2 month
	private String mileageBm;                        //周期内平均能耗-百分比
	private String periodicAvgFuelConsumed;          //周期内平均能耗-升/百公里
	private String totalMileage;                     //累计通信里程
	private String dayBm;                            //平均通信里程(周)
	private String avgFuelConsumedranking;           //月排名，平均油耗
	private String periodicTotalFuelConsumed;        //周期内累计总油耗
	/**
	 * How this value should be read depends on whether the record covers a month or a week, so a
	 * reader must know the period before labelling it.
	 */
	private String periodicTotalMileage;             //周期内最大里程(月)/周期内累计通信里程(周)
	private String avgFuelConsumedrankingPercentage; //平均油耗排名百分比
	/**
	 * No date format is enforced here; whatever text the source supplies is kept as is.
	 */
	private String generateDate;
	private String avgMileageConsumedRankingPercentage;//平均里程百分比
	private String avgMileageConsumedRanking;        //平均里程排名
	
	/**
	 * These three fields sit apart from generatePeriod and generateDate and are filled only
	 * through their own setters; none of them is derived from the other fields.
	 */
	private String periodType; 
	private String periodBegin;
	private String periodEnd;
	
	
	
	public String getGeneratePeriod() {
		return generatePeriod;
	}
	public void setGeneratePeriod(String generatePeriod) {
		this.generatePeriod = generatePeriod;
	}
	
	public String getMileageBm() {
		return mileageBm;
	}
	public void setMileageBm(String mileageBm) {
		this.mileageBm = mileageBm;
	}
	
	public String getPeriodicAvgFuelConsumed() {
		return periodicAvgFuelConsumed;
	}
	public void setPeriodicAvgFuelConsumed(String periodicAvgFuelConsumed) {
		this.periodicAvgFuelConsumed = periodicAvgFuelConsumed;
	}
	
	public String getTotalMileage() {
		return totalMileage;
	}
	public void setTotalMileage(String totalMileage) {
		this.totalMileage = totalMileage;
	}
	
	public String getDayBm() {
		return dayBm;
	}
	public void setDayBm(String dayBm) {
		this.dayBm = dayBm;
	}
	
	public String getAvgFuelConsumedranking() {
		return avgFuelConsumedranking;
	}
	public void setAvgFuelConsumedranking(String avgFuelConsumedranking) {
		this.avgFuelConsumedranking = avgFuelConsumedranking;
	}
	
	public String getPeriodicTotalFuelConsumed() {
		return periodicTotalFuelConsumed;
	}
	public void setPeriodicTotalFuelConsumed(String periodicTotalFuelConsumed) {
		this.periodicTotalFuelConsumed = periodicTotalFuelConsumed;
	}
	
	public String getPeriodicTotalMileage() {
		return periodicTotalMileage;
	}
	public void setPeriodicTotalMileage(String periodicTotalMileage) {
		this.periodicTotalMileage = periodicTotalMileage;
	}
	
	public String getAvgFuelConsumedrankingPercentage() {
		return avgFuelConsumedrankingPercentage;
	}
	public void setAvgFuelConsumedrankingPercentage(String avgFuelConsumedrankingPercentage) {
		this.avgFuelConsumedrankingPercentage = avgFuelConsumedrankingPercentage;
	}
	
	public String getGenerateDate() {
		return generateDate;
	}
	public void setGenerateDate(String generateDate) {
		this.generateDate = generateDate;
	}
	
	public String getAvgMileageConsumedRankingPercentage() {
		return avgMileageConsumedRankingPercentage;
	}
	public void setAvgMileageConsumedRankingPercentage(String avgMileageConsumedRankingPercentage) {
		this.avgMileageConsumedRankingPercentage = avgMileageConsumedRankingPercentage;
	}
	
	public String getAvgMileageConsumedRanking() {
		return avgMileageConsumedRanking;
	}
	public void setAvgMileageConsumedRanking(String avgMileageConsumedRanking) {
		this.avgMileageConsumedRanking = avgMileageConsumedRanking;
	}
	
	
	public String getPeriodType() {
		return periodType;
	}
	public void setPeriodType(String periodType) {
		this.periodType = periodType;
	}
	public String getPeriodBegin() {
		return periodBegin;
	}
	public void setPeriodBegin(String periodBegin) {
		this.periodBegin = periodBegin;
	}
	public String getPeriodEnd() {
		return periodEnd;
	}
	public void setPeriodEnd(String periodEnd) {
		this.periodEnd = periodEnd;
	}
	
}
