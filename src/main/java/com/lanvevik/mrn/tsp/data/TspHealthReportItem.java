/*
 * Wraps a HealthReportData and turns its fields into display values. Dates pass through as
 * strings, mileage and maintenance figures are parsed into ints, and alert categories are gathered
 * into an ordered set. Missing or unparsable data falls back to null, 0 or an empty set instead of
 * throwing.
 */
package com.lanvevik.mrn.tsp.data;

import com.lanvevik.mrn.tsp.jsondata.HealthReportData;

import java.util.LinkedHashSet;

/**
 * 
 * 车况报告查询接口
 * 
 */
public class TspHealthReportItem extends TspItem {

	HealthReportData healthReportData;

	public TspHealthReportItem(HealthReportData healthReportData) {
		super();
		this.healthReportData = healthReportData;
	}

	public String getUpdateDate() {
		return healthReportData != null ? healthReportData.getReportDate() : null;
	}

	public int getTotalDistance() {
		int i = 0;
		// Parses the value as a double and truncates it toward zero, so "1234.9" gives 1234. A
		// null report, a null mileage or non-numeric text is caught, and the method returns 0.
		try {
			i = (int)Double.valueOf(healthReportData.getTotalMileage())
					.doubleValue();
		} catch (Exception e) {
			
		}
		return i;
	}

	public int getCycleDistance() {
		int i = 0;
		try {
			i =(int) Double.valueOf(healthReportData.getMonthMileage())
					.doubleValue();
		} catch (Exception e) {
			
		}
		return i;
	}

	public String getCycleDateFrom() {
		return healthReportData != null ? healthReportData.getPublishDate()
				: null;
	}

	public String getCycleDateTo() {
		return healthReportData != null ? healthReportData.getReportDate()
				: null;
	}

	public int getNextDay() {
		int i = 0;
		try {
			// Integer.valueOf accepts whole numbers only, so "12.5" fails and returns 0, unlike
			// the mileage getters.
			i = Integer.valueOf(healthReportData.getDaysBeforeMaintenance())
					.intValue();
		} catch (Exception e) {
		}

		return i;
	}

	public int getNextDistance() {
		int i = 0;
		try {
			i = Integer.valueOf(healthReportData.getMileageBeforeMaintenance())
					.intValue();
		} catch (Exception e) {
		}
		return i;
	}

	public LinkedHashSet<String> getAlertItems() {
		LinkedHashSet<String> alertItems = new LinkedHashSet<String>();

		if (healthReportData == null || healthReportData.getAlerts() == null
				|| healthReportData.getAlerts().isEmpty()) {
			// do nothing
		} else {
			// Repeated categories collapse to one entry, kept in order of first appearance.
			for (HealthReportData.HistoryVehicleAlertsCategory historyVehicleAlertsCategory : healthReportData
					.getAlerts()) {
                alertItems.add(historyVehicleAlertsCategory.getCategory());
			}
		}
		return alertItems;
	}

}
