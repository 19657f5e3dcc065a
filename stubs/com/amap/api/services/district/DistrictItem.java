// Stand-in for the AMap search SDK (com.amap.api.services.district.DistrictItem): one
// administrative area (name, level such as "province"/"city"/"district", sub-areas).
package com.amap.api.services.district;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DistrictItem implements Parcelable {

	private String mName;
	private String mLevel;
	private ArrayList<DistrictItem> mSubDistrict = new ArrayList<DistrictItem>();

	public DistrictItem() {
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getLevel() {
		return mLevel;
	}

	public void setLevel(String level) {
		mLevel = level;
	}

	public ArrayList<DistrictItem> getSubDistrict() {
		return mSubDistrict;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the name, the level and the sub-areas go into the parcel; the SDK's DistrictItem
		// also carries area codes and a centre point.
		dest.writeString(mName);
		dest.writeString(mLevel);
		dest.writeTypedList(mSubDistrict);
	}

	public static final Creator<DistrictItem> CREATOR = new Creator<DistrictItem>() {
		@Override
		public DistrictItem createFromParcel(Parcel source) {
			DistrictItem item = new DistrictItem();
			item.mName = source.readString();
			item.mLevel = source.readString();
			source.readTypedList(item.mSubDistrict, CREATOR);
			return item;
		}

		@Override
		public DistrictItem[] newArray(int size) {
			return new DistrictItem[size];
		}
	};
}
