/*
 * Summarizes a walking route for display. It is built from a route's steps: it sums their lengths
 * into a total, keeps each step's instruction text, and estimates time by dividing distance by 70.
 * As the walker moves, an update call finds the nearest step from the current position. It then
 * either recomputes remaining distance and time from that step onward or takes remaining and total
 * figures supplied by the caller.
 */
package com.lanvevik.mrn.ui.navigation;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.lanvevik.mrn.util.CapsaTool;

import java.util.LinkedList;
import java.util.List;

public class CapsaWalkInfoItem {
	
	private final String TAG = "CAPSA_NAVIGATION";
	
	private double totalDistance;
	private double totalTime;
	private double remainderDistance;
	private double remainderTime;
	private LatLng myLatLng;
	private String destination;
	private LinkedList<String> walkInfoList;
	private int currentStepIndex = 0;
	private List<WalkStep> walkSteps;
	
	private static final int WALK_STEP_LENGTH_MIN = 70;
	
	public CapsaWalkInfoItem(LatLng myLatLngInfo, String destinationInfo, WalkPath walkPath) {
		this.myLatLng = myLatLngInfo;
		this.destination = destinationInfo;
		this.walkSteps = walkPath.getSteps();
		walkInfoList = new LinkedList<String>();
		// Null or empty steps leave the total at 0 and the instruction list empty; instructions
		// keep the step order.
		if (!(this.walkSteps == null || this.walkSteps.isEmpty())) {
			for (WalkStep walkStep : walkSteps) {
				totalDistance += walkStep.getDistance();
				walkInfoList.add(walkStep.getInstruction());
			}
		}
		// Example: steps of 600 and 800 give totalDistance 1400 and totalTime 20.
		totalTime = totalDistance / WALK_STEP_LENGTH_MIN;
		// Fills currentStepIndex and the remainder fields, so remaining figures are available as
		// soon as the item is built.
		updateRemainderInfo(myLatLng);
	}
	
	public void updateRemainderInfo(LatLng myLatLngInfo) {
		if (walkSteps != null) {
			this.myLatLng = myLatLngInfo;
			currentStepIndex = calcCurrentStepIndex();
			
			CapsaTool.Logd(TAG, "currentStepIndex = " + currentStepIndex);
			
			remainderDistance = 0;
			// The step the walker is on counts in full, so remaining distance drops only in whole
			// steps.
			for (int i = currentStepIndex; i < walkSteps.size(); i++) {
				WalkStep walkStep = walkSteps.get(i);
				remainderDistance += walkStep.getDistance();
			}
			remainderTime = remainderDistance / WALK_STEP_LENGTH_MIN;
		}
	}
	
	public void updateRemainderInfo(LatLng myLatLngInfo, double totalTimeInfo, double totalDistanceInfo,
			double remainTimeInfo, double remainDistanceInfo) {
		if (walkSteps != null) {
			this.myLatLng = myLatLngInfo;
			currentStepIndex = calcCurrentStepIndex();
			
			// Only the step index is derived here; distance and time come from the caller
			// unchanged and replace the estimates made in the constructor.
			this.remainderDistance = remainDistanceInfo;
			this.remainderTime = remainTimeInfo;
			this.totalDistance = totalDistanceInfo;
			this.totalTime = totalTimeInfo;
		}
	}
	
	public int calcCurrentStepIndex() {
		if (walkSteps != null) {
			double [] distanceArray = new double[walkSteps.size()];
			for (int i = 0; i < walkSteps.size(); i++) {
				WalkStep walkStep = walkSteps.get(i);
				List<LatLonPoint> latLonPoints = walkStep.getPolyline();
				// Each step is scored by the farther of its two endpoints from the current
				// position; a step with fewer than two points keeps the array default of 0.
				if (latLonPoints.size() >= 2) {
					float lineDistance1 = AMapUtils.calculateLineDistance(myLatLng, CapsaMapUtils.SearchPointConvert(latLonPoints.get(0)));
					float lineDistance2 = AMapUtils.calculateLineDistance(myLatLng, CapsaMapUtils.SearchPointConvert(latLonPoints.get(latLonPoints.size() - 1)));
					float lineDistance;
					if (lineDistance1 > lineDistance2) {
						lineDistance = lineDistance1;
					} else {
						lineDistance = lineDistance2;
					}
					distanceArray[i] = lineDistance;
				} else {
					CapsaTool.Loge(TAG, "points size is incorrect!");
				}
			}
			
			double minLineDistance = Double.MAX_VALUE;
			int minIndex = 0;
			// Strict < keeps the earliest step on ties. Example: step 0 with endpoints at 30 and
			// 200 scores 200, and step 1 with endpoints at 10 and 80 scores 80, so index 1 wins;
			// no steps gives 0.
			for (int i = 0; i < distanceArray.length; i++) {
				if (distanceArray[i] < minLineDistance) {
					minLineDistance = distanceArray[i];
					minIndex = i;
				}
			}
			return minIndex;
		}
		return 0;
	}

	public LatLng getMyLatLng() {
		return myLatLng;
	}

	public String getDestination() {
		return destination;
	}
	
	public List<String> getWalkInfoList() {
		return walkInfoList;
	}

	public double getTotalTime() {
		return totalTime;
	}

	public double getRemainderTime() {
		return remainderTime;
	}

	public double getTotalDistance() {
		return totalDistance;
	}

	public double getRemainderDistance() {
		return remainderDistance;
	}

	public int getCurrentStepIndex() {
		return currentStepIndex;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("totalDistance : " + totalDistance)
				.append(" ")
				.append("totalTime : " + totalTime)
				.append(" ")
				.append("remainderDistance : " + remainderDistance)
				.append(" ")
				.append("remainderTime : " + remainderTime)
				.append(" ")
				.append("walkInfoList : " + walkInfoList)
				.append(" ")
				.append("myLatLng : " + myLatLng)
				.append(" ")
				.append("currentStepIndex : " + currentStepIndex)
				.append(" ");
		return builder.toString();
	}
}
