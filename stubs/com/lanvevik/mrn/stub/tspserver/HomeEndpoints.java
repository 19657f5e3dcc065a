/*
 * Stand-in for the TSP server's home and car tab (weather, fuel prices, rank and share, health report, violations).
 * Weather is that of the seeded city nearest the position sent (within CITY_RANGE_KM), fuel prices those of the
 * seeded stations within STATION_RANGE_KM of it; health report, rank and violations are the seeded ones of the
 * VIN sent. Seeded from tsp-seed-home.json; shares sent are kept.
 */
package com.lanvevik.mrn.stub.tspserver;

import static com.lanvevik.mrn.stub.tspserver.TspStubServer.obj;
import static com.lanvevik.mrn.stub.tspserver.TspStubServer.route;
import static com.lanvevik.mrn.stub.tspserver.TspStubServer.status;
import static com.lanvevik.mrn.stub.tspserver.TspStubServer.str;
import static com.lanvevik.mrn.stub.tspserver.TspStubServer.wrap;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvevik.mrn.stub.tspserver.TspStubServer.Endpoint;
import com.lanvevik.mrn.stub.tspserver.TspStubServer.Request;
import com.lanvevik.mrn.stub.tspserver.TspStubStore.Vehicle;
import com.lanvevik.mrn.tsp.TspConfig;

import java.util.ArrayList;
import java.util.List;

public final class HomeEndpoints
{
	static final double CITY_RANGE_KM = 100;
	static final double STATION_RANGE_KM = 10;

	private static final class City
	{
		String city;
		double latitude;
		double longitude;
		int temperature;
		String weatherDesc;
		String publishTime;
		int carWashIndex;
	}

	private static final class Station
	{
		String name;
		double latitude;
		double longitude;
		List<JsonObject> prices;
	}

	private static final class Report
	{
		String vin;
		String reportDate;
		String publishDate;
		String totalMileage;
		String totalFuelConsumed;
		String monthMileage;
		String monthFuelConsumed;
		String daysBeforeMaintenance;
		String mileageBeforeMaintenance;
		List<String> alerts;
	}

	private static final class Seed
	{
		List<City> cities;
		List<Station> gasStations;
		List<Report> healthReports;
		List<JsonObject> ranks;
		List<JsonObject> violations;
	}

	/** The shares received since the last reset, as sent (the "ShareInfo" objects). */
	private static final List<JsonObject> sShares = new ArrayList<JsonObject>();

	private HomeEndpoints()
	{
	}

	/** The shares the stand-in received since the last reset, as JSON text. */
	public static synchronized List<String> getShares()
	{
		List<String> shares = new ArrayList<String>();
		for (JsonObject share : sShares)
		{
			shares.add(share.toString());
		}
		return shares;
	}

	static void register(final TspStubStore store)
	{
		final Seed seed = loadSeed();
		synchronized (HomeEndpoints.class)
		{
			sShares.clear();
		}

		// {"WeatherRequest":{"latitude","longitude"}} -> {"ats":{code 1, city, weather}}; -1 when no city is near
		route(TspConfig.getCurWeatherUrl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				JsonObject position = obj(request.body, "WeatherRequest");
				double[] at = position(position);
				City city = null;
				for (City c : seed.cities)
				{
					if (at != null && distanceKm(at[0], at[1], c.latitude, c.longitude) <= CITY_RANGE_KM
							&& (city == null || distanceKm(at[0], at[1], c.latitude, c.longitude)
									< distanceKm(at[0], at[1], city.latitude, city.longitude)))
					{
						city = c;
					}
				}
				JsonObject ats = new JsonObject();
				if (city == null)
				{
					ats.addProperty("code", -1);
					ats.addProperty("message", "该位置无天气信息");
					return wrap("ats", ats);
				}
				JsonObject now = new JsonObject();
				now.addProperty("temperature", city.temperature);
				now.addProperty("weatherDesc", city.weatherDesc);
				now.addProperty("publishTime", city.publishTime);
				JsonObject index = new JsonObject();
				index.addProperty("name", "洗车指数");
				index.addProperty("value", city.carWashIndex);
				JsonObject weather = new JsonObject();
				weather.add("forecast", wrap("day", array(wrap("item", array(now)))));
				weather.add("livingindex", wrap("day", wrap("item", array(index))));
				ats.addProperty("code", 1);
				ats.addProperty("message", "成功");
				ats.addProperty("city", city.city);
				ats.add("weather", weather);
				return wrap("ats", ats);
			}
		});

		// {"GasStationRequest":{"latitude","longitude"}} -> {"ats":{code "1", gaslist.gasStation[] near it}}; "0" no position
		route(TspConfig.getTspNearGasStationsUrl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				double[] at = position(obj(request.body, "GasStationRequest"));
				JsonObject ats = new JsonObject();
				if (at == null)
				{
					ats.addProperty("code", "0");
					ats.addProperty("message", "位置参数错误");
					return wrap("ats", ats);
				}
				JsonArray stations = new JsonArray();
				for (Station s : seed.gasStations)
				{
					if (distanceKm(at[0], at[1], s.latitude, s.longitude) <= STATION_RANGE_KM)
					{
						JsonObject station = new JsonObject();
						station.addProperty("name", s.name);
						JsonArray prices = new JsonArray();
						for (JsonObject price : s.prices)
						{
							prices.add(price.deepCopy());
						}
						station.add("pricelist", wrap("item", prices));
						stations.add(station);
					}
				}
				ats.addProperty("code", "1");
				ats.addProperty("message", "成功");
				ats.add("gaslist", wrap("gasStation", stations));
				return wrap("ats", ats);
			}
		});

		// GET ?vin= -> {"HealthReportData":{report..., status 0}}; status 0 alone when the car has no report; 404 unknown car
		route(TspConfig.getVHLHealthReportUrl(""), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				Vehicle vehicle = store.vehicle(request.param("vin"));
				JsonObject data = new JsonObject();
				if (vehicle == null)
				{
					data.add("status", status(404, "车辆不存在"));
					return wrap("HealthReportData", data);
				}
				for (Report r : seed.healthReports)
				{
					if (r.vin.equalsIgnoreCase(vehicle.vin))
					{
						data = new Gson().toJsonTree(r).getAsJsonObject();
						data.remove("vin");
						data.remove("alerts");
						JsonArray alerts = new JsonArray();
						for (String category : r.alerts)
						{
							JsonObject alert = new JsonObject();
							alert.addProperty("category", category);
							alerts.add(alert);
						}
						data.add("historyVehicleAlertsCategory", alerts);
					}
				}
				data.add("status", status(0, "成功"));
				return wrap("HealthReportData", data);
			}
		});

		// GET ?vin= -> {"Rankinglist":{rankingRptDataWeekList[], rankingRptDataMonthList[]}}; none for an unknown car
		route(TspConfig.getRankDataUrl(""), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				Vehicle vehicle = store.vehicle(request.param("vin"));
				if (vehicle == null)
				{
					return new JsonObject();
				}
				JsonArray week = new JsonArray();
				JsonArray month = new JsonArray();
				for (JsonObject rank : seed.ranks)
				{
					if (vehicle.vin.equalsIgnoreCase(str(rank, "vin")))
					{
						JsonObject info = rank.deepCopy();
						info.remove("vin");
						("1".equals(str(rank, "periodType")) ? week : month).add(info);
					}
				}
				JsonObject list = new JsonObject();
				list.add("rankingRptDataMonthList", month);
				list.add("rankingRptDataWeekList", week);
				return wrap("Rankinglist", list);
			}
		});

		// {"ShareInfo":{vin, rankings, words, titleDateRange, enFlag}} -> {"ShareResult":{intValue 1, strValue share no.}};
		// intValue 0 for an unknown car
		route(TspConfig.getShareUrl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				JsonObject share = obj(request.body, "ShareInfo");
				JsonObject result = new JsonObject();
				if (store.vehicle(str(share, "vin")) == null)
				{
					result.addProperty("intValue", 0);
					return wrap("ShareResult", result);
				}
				synchronized (HomeEndpoints.class)
				{
					sShares.add(share);
					result.addProperty("intValue", 1);
					result.addProperty("strValue", String.valueOf(sShares.size()));
				}
				return wrap("ShareResult", result);
			}
		});

		// {"newViolationRequest":{carno, ecode, vcode, pdsn}} -> {"ViolateVo":{code 0, list[]}};
		// 204 unknown VIN, 202 plate or 203 engine code not that of the car. A car whose plate is kept on the
		// phone only (no plate held here) is answered with the plate sent.
		route(TspConfig.getNewViolationinQuiryUrl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				JsonObject query = obj(request.body, "newViolationRequest");
				Vehicle vehicle = store.vehicle(str(query, "vcode"));
				JsonObject vo = new JsonObject();
				if (vehicle == null)
				{
					vo.addProperty("code", 204);
					vo.addProperty("msg", "车辆识别码错误");
				}
				else if (!vehicle.vhlLisence.isEmpty()
						&& !vehicle.vhlLisence.equalsIgnoreCase(String.valueOf(str(query, "carno"))))
				{
					vo.addProperty("code", 202);
					vo.addProperty("msg", "车牌号错误");
				}
				else if (!vehicle.doptCode.equalsIgnoreCase(String.valueOf(str(query, "ecode"))))
				{
					vo.addProperty("code", 203);
					vo.addProperty("msg", "发动机号错误");
				}
				else
				{
					JsonArray list = new JsonArray();
					for (JsonObject violation : seed.violations)
					{
						if (vehicle.vin.equalsIgnoreCase(str(violation, "vin")))
						{
							JsonObject ele = violation.deepCopy();
							ele.remove("vin");
							list.add(ele);
						}
					}
					vo.addProperty("code", 0);
					vo.addProperty("msg", "查询成功");
					vo.add("list", list);
				}
				return wrap("ViolateVo", vo);
			}
		});
	}

	/** {lat, lng} from the "latitude"/"longitude" strings of o, or null when they are missing or not numbers. */
	private static double[] position(JsonObject o)
	{
		try
		{
			return new double[] { Double.parseDouble(str(o, "latitude")), Double.parseDouble(str(o, "longitude")) };
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}

	/** Great-circle distance in km. */
	static double distanceKm(double lat1, double lng1, double lat2, double lng2)
	{
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static JsonArray array(JsonObject element)
	{
		JsonArray array = new JsonArray();
		array.add(element);
		return array;
	}

	private static Seed loadSeed()
	{
		return TspStubStore.readSeed("tsp-seed-home.json", Seed.class);
	}
}
