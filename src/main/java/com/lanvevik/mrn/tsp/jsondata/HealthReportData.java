/*
 * Holds a vehicle health report: report and publish dates, total and monthly mileage and fuel use,
 * days and mileage left before maintenance, a list of alert categories and a status.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.util.List;

public class HealthReportData {
		
	String reportDate;
	String publishDate;
	String totalMileage;
	String totalFuelConsumed;
	String monthMileage;
	String monthFuelConsumed;
	String daysBeforeMaintenance;
	String mileageBeforeMaintenance;
	List<HistoryVehicleAlertsCategory> historyVehicleAlertsCategory;
	Status status;
	
	public String getReportDate() {
		return reportDate;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public String getTotalMileage() {
		return totalMileage;
	}

	public String getTotalFuelConsumed() {
		return totalFuelConsumed;
	}

	public String getMonthMileage() {
		return monthMileage;
	}

	public String getMonthFuelConsumed() {
		return monthFuelConsumed;
	}

	public String getDaysBeforeMaintenance() {
		return daysBeforeMaintenance;
	}

	public String getMileageBeforeMaintenance() {
		return mileageBeforeMaintenance;
	}

	/**
	 * Exposes the historyVehicleAlertsCategory list under a shorter name; it may be null.
	 */
	public List<HistoryVehicleAlertsCategory> getAlerts() {
		return historyVehicleAlertsCategory;
	}
	public Status getStatus() {
		return status;
	}

	public static class HistoryVehicleAlertsCategory {
		
		String category;
		
		public String getCategory() {
			return category;
		}
		public void setCategory(String category) {
			this.category = category;
		}
		
	}
	
	/**
	 * True only when every report field and the alert list are null while status is non-null,
	 * meaning a reply that carries only a status. If status is also null the result is false, and
	 * so is any reply with even one report field set.
	 */
	public boolean isEmpty()
	{
		return  reportDate == null &&
				publishDate == null &&
				totalMileage == null &&
				totalFuelConsumed == null &&
				monthMileage == null &&
				monthFuelConsumed == null &&
				daysBeforeMaintenance == null &&
				mileageBeforeMaintenance == null &&
				historyVehicleAlertsCategory == null &&
				status != null ;
	}

}
