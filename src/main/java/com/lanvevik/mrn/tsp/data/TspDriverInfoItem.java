/*
 * Carries a driver's profile as a TspItem result: name, years driving, photo, service count,
 * satisfaction, id, grade and phone. Each value sits in a package-private field with a getter and
 * setter, so the whole package can also reach the fields directly.
 */
package com.lanvevik.mrn.tsp.data;

/**
 *
 *  查看驾驶人信息
 *
 */
public class TspDriverInfoItem extends TspItem {
	String driverName;
	/**
	 * Kept as a string, like driveCount, so no numeric check happens here; any parsing is up to
	 * the caller.
	 */
	String drivedYears;
	String photoUrl;
	//驾驶服务次数
	String driveCount;
	//满意度
	int satisfactionRate;
	String driverId;
	/**
	 * Unlike satisfactionRate, grade is a double, so fractional scores are kept; an unset grade
	 * reads as 0.0.
	 */
	double grade;
	String driverPhone;

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getDrivedYears() {
		return drivedYears;
	}

	public void setDrivedYears(String drivedYears) {
		this.drivedYears = drivedYears;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getDriveCount() {
		return driveCount;
	}

	public void setDriveCount(String driveCount) {
		this.driveCount = driveCount;
	}

	public int getSatisfactionRate() {
		return satisfactionRate ;
	}

	public void setSatisfactionRate(int satisfactionRate) {
		this.satisfactionRate = satisfactionRate;
	}

	public String getDriverId() {
		return driverId;
	}

	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}

	public double getGrade() {
		return grade;
	}

	public void setGrade(double grade) {
		this.grade = grade;
	}

	public String getDriverPhone() {
		return driverPhone;
	}

	public void setDriverPhone(String driverPhone) {
		this.driverPhone = driverPhone;
	}
}
