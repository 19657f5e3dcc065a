/*
 * Stand-in for the TSP server's map update (the car's map authorities and activation codes).
 * The authorities each car holds are seeded from tsp-seed-mapupdate.json (read like
 * TspStubStore reads tsp-seed.json). Activation codes come from the map supplier's licence
 * server, which this stand-in plays too: it always refuses, so no code is ever issued, and
 * each refused request is kept.
 */
package com.lanvevik.mrn.stub.tspserver;

import static com.lanvevik.mrn.stub.tspserver.TspStubServer.obj;
import static com.lanvevik.mrn.stub.tspserver.TspStubServer.route;
import static com.lanvevik.mrn.stub.tspserver.TspStubServer.str;
import static com.lanvevik.mrn.stub.tspserver.TspStubServer.wrap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanvevik.mrn.stub.tspserver.TspStubServer.Endpoint;
import com.lanvevik.mrn.stub.tspserver.TspStubServer.Request;
import com.lanvevik.mrn.tsp.TspConfig;

import java.util.ArrayList;
import java.util.List;

public final class MapUpdateEndpoints
{

	private static final class Seed
	{
		List<JsonObject> authorities;
	}

	/** The MapUpgradeVo of each activation-code request the licence server refused. */
	private static List<JsonObject> sRefused = new ArrayList<JsonObject>();

	private MapUpdateEndpoints()
	{
	}

	static void register(final TspStubStore store)
	{
		final Seed seed = loadSeed();
		final List<JsonObject> refused = new ArrayList<JsonObject>();
		sRefused = refused;

		// GET ?vin= -> BillVo 200 with the car's authorities (activationCodeState "0" unused, "1"/"2" code issued); 500 unknown car
		route(TspConfig.getTspMapUpdateUrl(""), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				String vin = request.param("vin");
				JsonObject billVo = new JsonObject();
				if (store.vehicle(vin) == null)
				{
					billVo.addProperty("code", 500);
					billVo.addProperty("message", "车辆不存在");
					return wrap("BillVo", billVo);
				}
				JsonArray list = new JsonArray();
				for (JsonObject authority : seed.authorities)
				{
					if (vin.equalsIgnoreCase(str(authority, "vin")))
					{
						list.add(authority.deepCopy());
					}
				}
				billVo.addProperty("code", 200);
				billVo.addProperty("message", "成功");
				billVo.add("mapUpgradeList", list);
				return wrap("BillVo", billVo);
			}
		});

		// {"MapUpgradeVo":{userName, mobile, billListID, uuid, validCode, dataVersion}} -> BillVo with a refusal:
		// 400 incomplete, 404 no unused authority with that billListID, else 403 (the licence server issues no code)
		route(TspConfig.getTspMapActivationCodeUrl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				JsonObject vo = obj(request.body, "MapUpgradeVo");
				JsonObject billVo = new JsonObject();
				JsonObject authority = null;
				for (JsonObject a : seed.authorities)
				{
					if (a.get("billListId").getAsString().equals(str(vo, "billListID")))
					{
						authority = a;
					}
				}
				if (empty(vo, "uuid") || empty(vo, "validCode") || empty(vo, "dataVersion") || empty(vo, "billListID"))
				{
					billVo.addProperty("code", 400);
					billVo.addProperty("message", "激活码申请信息不完整");
				}
				else if (authority == null || !"0".equals(str(authority, "activationCodeState")))
				{
					billVo.addProperty("code", 404);
					billVo.addProperty("message", "没有可用的地图升级权限");
				}
				else
				{
					billVo.addProperty("code", 403);
					billVo.addProperty("message", "激活服务器拒绝了硬件码" + str(vo, "uuid") + "的激活申请");
				}
				refused.add(vo == null ? new JsonObject() : vo.deepCopy());
				return wrap("BillVo", billVo);
			}
		});
	}

	/** The refused activation-code requests (their MapUpgradeVo), oldest first. */
	public static synchronized List<String> refusedRequests()
	{
		List<String> list = new ArrayList<String>();
		for (JsonElement vo : sRefused)
		{
			list.add(vo.toString());
		}
		return list;
	}

	private static boolean empty(JsonObject o, String key)
	{
		String value = str(o, key);
		return value == null || value.trim().length() == 0;
	}

	private static Seed loadSeed()
	{
		return TspStubStore.readSeed("tsp-seed-mapupdate.json", Seed.class);
	}
}
