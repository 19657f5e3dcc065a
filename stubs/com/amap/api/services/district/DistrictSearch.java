// Stand-in for the AMap search SDK (com.amap.api.services.district.DistrictSearch):
// administrative area search. The search takes the query set at the call and answers on the
// main looper. The areas come from districts.json next to this file (a country with a few
// provinces, their cities and districts); a query finds the area of that name and level with its
// direct sub-areas, as the SDK does with one sub-district level.
package com.amap.api.services.district;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DistrictSearch {

	private final Context mContext;
	private DistrictSearchQuery mQuery;
	private OnDistrictSearchListener mListener;

	public DistrictSearch(Context context) {
		mContext = context;
	}

	public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
		mListener = listener;
	}

	public void setQuery(DistrictSearchQuery query) {
		mQuery = query;
	}

	public void searchDistrictAnsy() {
		final DistrictSearchQuery query = mQuery;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onDistrictSearched(new DistrictResult(query, findDistricts(query),
							new AMapException()));
				}
			}
		});
	}

	static final String DATA_PATH = "stubs/com/amap/api/services/district/districts.json";
	private static Area sCountry;

	// One area of districts.json.
	private static final class Area {
		String name;
		String level;
		List<Area> districts;
	}

	// The area named keywords at keywordsLevel (any level when that is null), with its direct
	// sub-areas; empty when there is none.
	private ArrayList<DistrictItem> findDistricts(DistrictSearchQuery query) {
		ArrayList<DistrictItem> result = new ArrayList<DistrictItem>();
		Area area = query == null ? null : find(country(), query.mKeywords, query.mKeywordsLevel);
		if (area != null) {
			DistrictItem item = item(area);
			if (area.districts != null) {
				for (Area sub : area.districts) {
					item.getSubDistrict().add(item(sub));
				}
			}
			result.add(item);
		}
		return result;
	}

	private static Area find(Area area, String name, String level) {
		if (area.name.equals(name) && (level == null || level.equals(area.level))) {
			return area;
		}
		if (area.districts != null) {
			for (Area sub : area.districts) {
				Area found = find(sub, name, level);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static DistrictItem item(Area area) {
		DistrictItem item = new DistrictItem();
		item.setName(area.name);
		item.setLevel(area.level);
		return item;
	}

	private static synchronized Area country() {
		if (sCountry == null) {
			try {
				InputStream in = DistrictSearch.class.getResourceAsStream("districts.json");
				if (in == null) {
					in = new FileInputStream(new File(System.getProperty("user.dir"), DATA_PATH));
				}
				InputStreamReader reader = new InputStreamReader(in, "UTF-8");
				sCountry = new Gson().fromJson(reader, Area.class);
				reader.close();
			} catch (IOException e) {
				throw new IllegalStateException("district data not found: " + DATA_PATH, e);
			}
		}
		return sCountry;
	}

	public interface OnDistrictSearchListener {
		void onDistrictSearched(DistrictResult result);
	}
}
