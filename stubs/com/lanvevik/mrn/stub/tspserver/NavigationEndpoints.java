/*
 * Stand-in for the TSP server's navigation (favourite places, send a place to the car, the car's position).
 * Seeded from tsp-seed-nav.json (class path next to this class, else the project directory). Every request
 * must come with the access token of the user the car (vin) belongs to.
 */
package com.lanvevik.mrn.stub.tspserver;

import static com.lanvevik.mrn.stub.tspserver.TspStubServer.obj;
import static com.lanvevik.mrn.stub.tspserver.TspStubServer.route;
import static com.lanvevik.mrn.stub.tspserver.TspStubServer.status;
import static com.lanvevik.mrn.stub.tspserver.TspStubServer.str;
import static com.lanvevik.mrn.stub.tspserver.TspStubServer.wrap;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvevik.mrn.stub.tspserver.TspStubServer.Endpoint;
import com.lanvevik.mrn.stub.tspserver.TspStubServer.Request;
import com.lanvevik.mrn.stub.tspserver.TspStubStore.User;
import com.lanvevik.mrn.stub.tspserver.TspStubStore.Vehicle;
import com.lanvevik.mrn.tsp.TspConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class NavigationEndpoints
{

	private static final int NOT_YOURS = 401;
	private static final int BAD_PARAMS = 1000001;
	private static final int NO_RESULT = 1000002;
	private static final int NO_SUCH_FAVORITE = 1000003;
	private static final int ADD_REPEATED = 1000004;

	static final class Favorite
	{
		String poiid;
		String vin;
		String uid;
		String name;
		String latitude;
		String longitude;
		String address;
	}

	static final class CarPosition
	{
		String vin;
		String vhlLatitude;
		String vhlLontitude;
	}

	private static final class Seed
	{
		List<Favorite> favorites;
		List<CarPosition> carPositions;
	}

	/** The places sent to each car (by VIN, upper case), oldest first: "name,latitude,longitude". */
	private static Map<String, List<String>> sSent;
	private static List<Favorite> sFavorites;

	private NavigationEndpoints()
	{
	}

	/** The places sent to the car vin so far, oldest first, each as "name,latitude,longitude". */
	public static synchronized List<String> placesSentTo(String vin)
	{
		List<String> sent = sSent == null ? null : sSent.get(vin.toUpperCase());
		return sent == null ? new ArrayList<String>() : new ArrayList<String>(sent);
	}

	/** The names of the car vin's favourite places on the server. */
	public static synchronized List<String> favoriteNames(String vin)
	{
		List<String> names = new ArrayList<String>();
		for (Favorite favorite : sFavorites)
		{
			if (favorite.vin.equalsIgnoreCase(vin))
			{
				names.add(favorite.name);
			}
		}
		return names;
	}

	static void register(final TspStubStore store)
	{
		final Seed seed = loadSeed();
		final List<Favorite> favorites = seed.favorites;
		final Map<String, CarPosition> positions = new HashMap<String, CarPosition>();
		for (CarPosition position : seed.carPositions)
		{
			positions.put(position.vin.toUpperCase(), position);
		}
		final Map<String, List<String>> sent = new HashMap<String, List<String>>();
		int maxId = 0;
		for (Favorite favorite : favorites)
		{
			maxId = Math.max(maxId, Integer.parseInt(favorite.poiid));
		}
		final int[] nextId = {maxId + 1};
		synchronized (NavigationEndpoints.class)
		{
			sSent = sent;
			sFavorites = favorites;
		}

		// GET ?vin=&pageSize=&pageNo= (from 1) -> Favorties 0 with the page; 1000002 none
		route(TspConfig.getFavoriteListUrl("", 0, 0), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				String vin = request.param("vin");
				JsonObject result = new JsonObject();
				JsonArray list = new JsonArray();
				result.add("favoriteList", list);
				if (owner(store, request, vin) == null)
				{
					result.add("status", status(NOT_YOURS, "车辆不属于该用户"));
					return wrap("Favorties", result);
				}
				int pageSize = Integer.parseInt(request.param("pageSize"));
				int first = (Integer.parseInt(request.param("pageNo")) - 1) * pageSize;
				int index = 0;
				for (Favorite favorite : favorites)
				{
					if (favorite.vin.equalsIgnoreCase(vin) && index++ >= first && list.size() < pageSize)
					{
						list.add(new Gson().toJsonTree(favorite));
					}
				}
				result.add("status", list.size() == 0 ? status(NO_RESULT, "没有结果") : status(0, "查询成功"));
				return wrap("Favorties", result);
			}
		});

		// {"AddPOIRequest":{"name","latitude","longitude","address","vin"}} -> Status 0 with the new id as
		// description; 1000004 the car has it already (same name and address)
		route(TspConfig.getAddFavoriteUrl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				JsonObject add = obj(request.body, "AddPOIRequest");
				String vin = str(add, "vin");
				User user = owner(store, request, vin);
				if (user == null)
				{
					return wrap("Status", status(NOT_YOURS, "车辆不属于该用户"));
				}
				Favorite favorite = new Favorite();
				favorite.vin = vin;
				favorite.uid = user.id;
				favorite.name = str(add, "name");
				favorite.latitude = str(add, "latitude");
				favorite.longitude = str(add, "longitude");
				favorite.address = str(add, "address");
				if (favorite.name == null || !isNumber(favorite.latitude) || !isNumber(favorite.longitude))
				{
					return wrap("Status", status(BAD_PARAMS, "参数错误"));
				}
				for (Favorite f : favorites)
				{
					if (f.vin.equalsIgnoreCase(vin) && f.name.equals(favorite.name) && f.address.equals(favorite.address))
					{
						return wrap("Status", status(ADD_REPEATED, "收藏点已存在"));
					}
				}
				favorite.poiid = String.valueOf(nextId[0]++);
				favorites.add(favorite);
				return wrap("Status", status(0, favorite.poiid));
			}
		});

		// POST ?vin=&poiId= -> Status 0; 1000003 no such favourite
		route(TspConfig.getDeleteFavoriteUrl("", ""), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				String vin = request.param("vin");
				if (owner(store, request, vin) == null)
				{
					return wrap("Status", status(NOT_YOURS, "车辆不属于该用户"));
				}
				List<String> ids = new ArrayList<String>();
				ids.add(request.param("poiId"));
				return wrap("Status", remove(favorites, vin, ids) == 0 ? status(NO_SUCH_FAVORITE, "收藏点不存在")
						: status(0, "删除成功"));
			}
		});

		// {"BatchPoiPointListRequest":{"vin","poiids":[{"poiid"}]}} -> Status 1; 1000003 none of them found
		route(TspConfig.getBatchDeleteFavoriteUrl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				JsonObject batch = obj(request.body, "BatchPoiPointListRequest");
				String vin = str(batch, "vin");
				if (owner(store, request, vin) == null)
				{
					return wrap("Status", status(NOT_YOURS, "车辆不属于该用户"));
				}
				List<String> ids = new ArrayList<String>();
				if (batch.has("poiids") && batch.get("poiids").isJsonArray())
				{
					for (JsonElement id : batch.getAsJsonArray("poiids"))
					{
						ids.add(str(id.getAsJsonObject(), "poiid"));
					}
				}
				return wrap("Status", remove(favorites, vin, ids) == 0 ? status(NO_SUCH_FAVORITE, "收藏点不存在")
						: status(1, "批量删除成功"));
			}
		});

		// {"SendPOIRequest":{"vin","poiName","poiLontitude","poiLatitude","tel"}} -> Status 0, kept for the car
		route(TspConfig.getTspSendPoiToCarUrl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				JsonObject send = obj(request.body, "SendPOIRequest");
				String vin = str(send, "vin");
				if (owner(store, request, vin) == null)
				{
					return wrap("Status", status(NOT_YOURS, "车辆不属于该用户"));
				}
				String name = str(send, "poiName");
				String lat = str(send, "poiLatitude");
				String lon = str(send, "poiLontitude");
				if (name == null || !isNumber(lat) || !isNumber(lon))
				{
					return wrap("Status", status(BAD_PARAMS, "参数错误"));
				}
				List<String> places = sent.get(vin.toUpperCase());
				if (places == null)
				{
					places = new ArrayList<String>();
					sent.put(vin.toUpperCase(), places);
				}
				places.add(name + "," + lat + "," + lon);
				return wrap("Status", status(0, "发送成功"));
			}
		});

		// GET ?vin= -> VhlPositionData 0 with the car's last position (none when the car never reported one)
		route(TspConfig.getTspCarLocationUrl(""), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				String vin = request.param("vin");
				JsonObject data = new JsonObject();
				if (owner(store, request, vin) == null)
				{
					data.add("status", status(NOT_YOURS, "车辆不属于该用户"));
					return wrap("VhlPositionData", data);
				}
				CarPosition position = positions.get(vin.toUpperCase());
				data.add("status", status(0, "成功"));
				data.addProperty("vin", vin);
				if (position != null)
				{
					data.addProperty("vhlLatitude", position.vhlLatitude);
					data.addProperty("vhlLontitude", position.vhlLontitude);
				}
				return wrap("VhlPositionData", data);
			}
		});
	}

	/** The user whose token came with request when the car vin is theirs, else null. */
	private static User owner(TspStubStore store, Request request, String vin)
	{
		User user = store.userByToken(request.accessToken);
		Vehicle vehicle = store.vehicle(vin);
		return user != null && vehicle != null && user.id.equals(vehicle.owner) ? user : null;
	}

	/** Removes the car vin's favourites with the given ids; returns how many were removed. */
	private static int remove(List<Favorite> favorites, String vin, List<String> ids)
	{
		int removed = 0;
		for (Iterator<Favorite> it = favorites.iterator(); it.hasNext();)
		{
			Favorite favorite = it.next();
			if (favorite.vin.equalsIgnoreCase(vin) && ids.contains(favorite.poiid))
			{
				it.remove();
				removed++;
			}
		}
		return removed;
	}

	private static boolean isNumber(String s)
	{
		try
		{
			Double.parseDouble(s);
			return true;
		}
		catch (RuntimeException e)
		{
			return false;
		}
	}

	private static Seed loadSeed()
	{
		return TspStubStore.readSeed("tsp-seed-nav.json", Seed.class);
	}
}
