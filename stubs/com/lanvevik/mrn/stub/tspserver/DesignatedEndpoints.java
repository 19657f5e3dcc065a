/*
 * Stand-in for the TSP server's designated driving (orders, order detail, driver, cancel, city prices).
 * Drivers, city price tables and the orders already placed come from tsp-seed-designated.json;
 * orders added or cancelled are kept until reset().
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
import com.lanvevik.mrn.stub.tspserver.TspStubStore.User;
import com.lanvevik.mrn.stub.tspserver.TspStubStore.Vehicle;
import com.lanvevik.mrn.tsp.TspConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class DesignatedEndpoints
{

	/** Company names the app sends (TspOrderItem.DriveCompany) and the company code orders carry. */
	private static final Map<String, String> COMPANIES = new HashMap<String, String>();

	static
	{
		COMPANIES.put("AIDAIJIA", "2");
	}

	static final class Order
	{
		String orderId;
		String vin;
		String company;
		String customerName;
		String mobilePhone;
		String startAddress;
		String destionAddress;
		String lat;
		String lng;
		String source;
		String status;
		String createTime;
		String assignTime;
		String acceptTime;
		String arriveTime;
		String beginTime;
		String endTime;
		String cancelTime;
		String mileage;
		String mileageMoney;
		String waitTime;
		String waitMoney;
		String allMoney;
		String driverId;
		String remark;
	}

	static final class Driver
	{
		String ucode;
		String driverName;
		String drivedYears;
		String photo;
		String driveCount;
		String newGrade;
		String satisfactionRate;
		String driverPhone;
	}

	static final class City
	{
		String city;
		String firstKm;
		String notice;
		List<Map<String, String>> priceItems;
	}

	private static final class Seed
	{
		List<Order> orders;
		List<Driver> drivers;
		List<City> cities;
	}

	/** Order states a customer can still cancel. */
	private static final List<String> CANCELLABLE = Arrays.asList("NEW", "ASSIGNED", "ACCEPTED", "ARRIVED");

	private static TspStubStore sStore;
	private static Seed sState;

	private DesignatedEndpoints()
	{
	}

	/** Every order the stand-in holds, as stored (for tests). */
	public static JsonArray orders()
	{
		synchronized (sStore)
		{
			return new Gson().toJsonTree(sState.orders).getAsJsonArray();
		}
	}

	static void register(final TspStubStore store)
	{
		final Seed state = loadSeed();
		sStore = store;
		sState = state;

		// {"AddOrderRequest":{vin, mobilePhone, name, startAddress, address_lat, address_lng, driveCompany, source}}
		// -> Status 200 with "orderId,createTime" as description; 400 incomplete, unknown company or not the user's car
		route(TspConfig.getAddOrderUrl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				JsonObject body = obj(request.body, "AddOrderRequest");
				String vin = str(body, "vin");
				String company = COMPANIES.get(String.valueOf(str(body, "driveCompany")));
				String mobile = str(body, "mobilePhone");
				String address = str(body, "startAddress");
				if (!ownsCar(store, request, vin) || company == null || isEmpty(mobile) || isEmpty(address))
				{
					return wrap("Status", status(400, "订单信息不完整"));
				}
				Order order = new Order();
				order.createTime = now();
				order.orderId = "DJ" + order.createTime.replaceAll("[^0-9]", "")
						+ String.format(Locale.US, "%03d", state.orders.size() + 1);
				order.vin = store.vehicle(vin).vin;
				order.company = company;
				order.customerName = str(body, "name");
				order.mobilePhone = mobile;
				order.startAddress = address;
				order.lat = str(body, "address_lat");
				order.lng = str(body, "address_lng");
				order.source = str(body, "source");
				order.status = "NEW";
				state.orders.add(order);
				return wrap("Status", status(200, order.orderId + "," + order.createTime));
			}
		});

		// {"QueryOrderRequest":{vin, companyName, pageNum (from 0), pageSize}}
		// -> GetOrderListResponse with the car's orders of that company, newest first; 400 not the user's car
		route(TspConfig.getQueryOrderListUrl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				JsonObject query = obj(request.body, "QueryOrderRequest");
				String vin = str(query, "vin");
				JsonObject response = new JsonObject();
				if (!ownsCar(store, request, vin))
				{
					response.add("status", status(400, "查询条件错误"));
					return wrap("GetOrderListResponse", response);
				}
				String company = COMPANIES.get(String.valueOf(str(query, "companyName")));
				List<Order> found = new ArrayList<Order>();
				for (Order order : state.orders)
				{
					if (order.vin.equalsIgnoreCase(vin) && (company == null || company.equals(order.company)))
					{
						found.add(order);
					}
				}
				Collections.sort(found, new Comparator<Order>()
				{
					@Override
					public int compare(Order a, Order b)
					{
						return b.createTime.compareTo(a.createTime);
					}
				});
				int size = query.has("pageSize") && query.get("pageSize").getAsInt() > 0 ? query.get("pageSize").getAsInt() : 20;
				int from = (query.has("pageNum") ? Math.max(query.get("pageNum").getAsInt(), 0) : 0) * size;
				JsonArray list = new JsonArray();
				for (int i = from; i < found.size() && i < from + size; i++)
				{
					Order order = found.get(i);
					Driver driver = driver(state, order.driverId);
					JsonObject item = new JsonObject();
					item.addProperty("orderid", order.orderId);
					item.addProperty("customerName", order.customerName);
					item.addProperty("mobilePhone", order.mobilePhone);
					item.addProperty("vin", order.vin);
					item.addProperty("startAddress", order.startAddress);
					item.addProperty("destionAddress", order.destionAddress);
					item.addProperty("orderStatus", order.status);
					item.addProperty("driverName", driver == null ? null : driver.driverName);
					item.addProperty("createTime", order.createTime);
					item.addProperty("driveCompany", order.company);
					item.addProperty("remark", order.remark);
					list.add(item);
				}
				response.add("orders", list);
				response.add("status", status(200, "查询成功"));
				return wrap("GetOrderListResponse", response);
			}
		});

		// GET ?orderId=&company= -> QueryOrderByIdResponse with the order; state 400 no id, 500 no such order of the user
		route(TspConfig.getQueryOrderDetailUrl("", 0), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				JsonObject response = new JsonObject();
				if (isEmpty(request.param("orderId")))
				{
					response.add("state", status(400, "订单号为空"));
					return wrap("QueryOrderByIdResponse", response);
				}
				Order order = userOrder(store, state, request);
				if (order == null)
				{
					response.add("state", status(500, "订单不存在"));
					return wrap("QueryOrderByIdResponse", response);
				}
				Driver driver = driver(state, order.driverId);
				response.add("state", status(200, "查询成功"));
				response.addProperty("orderId", order.orderId);
				response.addProperty("create_time", order.createTime);
				response.addProperty("request_time", order.createTime);
				response.addProperty("sendOrderUser", order.customerName);
				response.addProperty("cellPhone", order.mobilePhone);
				response.addProperty("status", order.status);
				response.addProperty("remark", order.remark);
				response.addProperty("address", order.startAddress);
				response.addProperty("cancel_time", order.cancelTime);
				response.addProperty("orderTime", order.assignTime);
				response.addProperty("appointTime", order.acceptTime);
				response.addProperty("arrivedTime", order.arriveTime);
				response.addProperty("beginDriveTime", order.beginTime);
				response.addProperty("endDriveTime", order.endTime);
				response.addProperty("mileage", order.mileage);
				response.addProperty("mileageMoney", order.mileageMoney);
				response.addProperty("waitTime", order.waitTime);
				response.addProperty("waitMoney", order.waitMoney);
				response.addProperty("allMoney", order.allMoney);
				response.addProperty("ucode", order.driverId);
				response.addProperty("driverPhone", driver == null ? null : driver.driverPhone);
				return wrap("QueryOrderByIdResponse", response);
			}
		});

		// GET ?orderId=&company= -> Status 200, the order is CANCELED; 500 no such order or no longer cancellable
		route(TspConfig.getCancelOrderUrl("", 0), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				Order order = userOrder(store, state, request);
				if (order == null)
				{
					return wrap("Status", status(500, "订单不存在"));
				}
				if (!CANCELLABLE.contains(order.status))
				{
					return wrap("Status", status(500, "订单当前状态不能取消"));
				}
				order.status = "CANCELED";
				order.cancelTime = now();
				return wrap("Status", status(200, "取消成功"));
			}
		});

		// GET ?city= -> CityPriceResponse 200 with the city's prices (none for a city without service)
		route(TspConfig.getCityPriceUrl(""), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				String name = request.param("city");
				JsonObject response = new JsonObject();
				if (isEmpty(name))
				{
					response.addProperty("code", 500);
					response.addProperty("description", "城市为空");
					return wrap("CityPriceResponse", response);
				}
				response.addProperty("code", 200);
				response.addProperty("description", "查询成功");
				for (City city : state.cities)
				{
					if (city.city.equals(name) || city.city.equals(name + "市") || name.equals(city.city + "市"))
					{
						response.addProperty("firstKm", city.firstKm);
						response.addProperty("notice", city.notice);
						response.add("priceItems", new Gson().toJsonTree(city.priceItems));
					}
				}
				return wrap("CityPriceResponse", response);
			}
		});

		// GET ?id= -> DriverInfoResponse 200 with the driver; 500 unknown driver
		route(TspConfig.getDriveByIdUrl(""), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				Driver driver = driver(state, request.param("id"));
				JsonObject response = driver == null ? new JsonObject()
						: new Gson().toJsonTree(driver).getAsJsonObject();
				response.addProperty("code", driver == null ? 500 : 200);
				response.addProperty("description", driver == null ? "司机不存在" : "查询成功");
				return wrap("DriverInfoResponse", response);
			}
		});
	}

	/** Whether the request's token belongs to the user the car vin is registered to. */
	private static boolean ownsCar(TspStubStore store, Request request, String vin)
	{
		User user = store.userByToken(request.accessToken);
		Vehicle vehicle = store.vehicle(vin);
		return user != null && vehicle != null && user.id.equals(vehicle.owner);
	}

	/** The order named by the request's orderId and company, if it is one of the requesting user's cars. */
	private static Order userOrder(TspStubStore store, Seed state, Request request)
	{
		for (Order order : state.orders)
		{
			if (order.orderId.equals(request.param("orderId")) && order.company.equals(request.param("company")))
			{
				return ownsCar(store, request, order.vin) ? order : null;
			}
		}
		return null;
	}

	private static Driver driver(Seed state, String ucode)
	{
		for (Driver driver : state.drivers)
		{
			if (driver.ucode.equals(ucode))
			{
				return driver;
			}
		}
		return null;
	}

	private static boolean isEmpty(String s)
	{
		return s == null || s.trim().length() == 0;
	}

	private static String now()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	private static Seed loadSeed()
	{
		return TspStubStore.readSeed("tsp-seed-designated.json", Seed.class);
	}
}
