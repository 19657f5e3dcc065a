/*
 * Stand-in for the TSP server's account service: login, user info, SMS verification codes,
 * login-name checks, registration, password reset and change, car enrolment status and the
 * vehicle profile. The SMS "gateway" is the log: each code sent is written there. Which cars have
 * been activated (their T-box switched on for the owner) comes from tsp-seed-account.json.
 */
package com.lanvevik.mrn.stub.tspserver;

import static com.lanvevik.mrn.stub.tspserver.TspStubServer.obj;
import static com.lanvevik.mrn.stub.tspserver.TspStubServer.route;
import static com.lanvevik.mrn.stub.tspserver.TspStubServer.status;
import static com.lanvevik.mrn.stub.tspserver.TspStubServer.str;
import static com.lanvevik.mrn.stub.tspserver.TspStubServer.wrap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvevik.mrn.stub.tspserver.TspStubServer.Endpoint;
import com.lanvevik.mrn.stub.tspserver.TspStubServer.Request;
import com.lanvevik.mrn.stub.tspserver.TspStubStore.User;
import com.lanvevik.mrn.stub.tspserver.TspStubStore.Vehicle;
import com.lanvevik.mrn.tsp.TspConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class AccountEndpoints
{

	private static final class Seed
	{
		List<String> activatedVins;
	}

	/** The state of the last register(), for the read accessor. */
	private static TspStubStore sStore;
	private static Map<String, JsonObject> sLoginPlaces;

	private AccountEndpoints()
	{
	}

	static void register(final TspStubStore store)
	{
		final Set<String> activated = new HashSet<String>();
		for (String vin : loadSeed().activatedVins)
		{
			activated.add(vin.toUpperCase(Locale.US));
		}
		// user id -> {"latitude","longitude","city"} sent with the user's last login
		final Map<String, JsonObject> loginPlaces = new HashMap<String, JsonObject>();
		sStore = store;
		sLoginPlaces = loginPlaces;

		// {"VhlUserVo":{"vhlUserCode","vhlUserPassWord",...}} -> CheckVo 100 with the user and a new token; 200 wrong name or password
		route(TspConfig.getTspLoginUrl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				JsonObject vo = obj(request.body, "VhlUserVo");
				String name = str(vo, "vhlUserCode");
				String password = str(vo, "vhlUserPassWord");
				if (name == null || password == null)
				{
					return checkVo(500, "登录参数错误", null);
				}
				User user = store.userByLoginName(name);
				if (user == null || !user.password.equals(password))
				{
					return checkVo(200, "用户名或密码错误", null);
				}
				user.accessToken = UUID.randomUUID().toString().replace("-", "");
				if (str(vo, "latitude") != null && str(vo, "longitude") != null)
				{
					JsonObject place = new JsonObject();
					place.addProperty("latitude", str(vo, "latitude"));
					place.addProperty("longitude", str(vo, "longitude"));
					place.addProperty("city", str(vo, "city"));
					loginPlaces.put(user.id, place);
				}
				return checkVo(100, "登录成功", userJson(user, true));
			}
		});

		// GET ?mobile= -> CheckVo 200 after "sending" a code
		route(TspConfig.getTspIdentifyingCodeUrl(""), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				String mobile = request.param("mobile");
				if (mobile == null || !mobile.matches("1[0-9]{10}"))
				{
					return checkVo(500, "手机号码错误", null);
				}
				String code = store.newSmsCode(mobile);
				TspStubServer.LOG.info("SMS to " + mobile + ": 您的验证码是" + code + "，5分钟内有效。");
				return checkVo(200, "验证码已发送", null);
			}
		});

		// GET ?mobile=&code= -> CheckVo 200 right, 300 wrong, 400 expired
		route(TspConfig.getTspValidateIdentifyingCodeUrl("", ""), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				int code = store.checkSmsCode(request.param("mobile"), request.param("code"));
				return checkVo(code, code == 200 ? "验证成功" : code == 400 ? "验证码已过期" : "验证码错误", null);
			}
		});

		// {"EnrollmentVo":{"vhlUser":{"loginName"}[,"vhlprofile":{"vin","doptCode"}]}}
		// -> CheckVo 400 with the user when the name exists; else 300 not a T-box car, 600 wrong code, 200 free
		route(TspConfig.getTspValidateUsernameUrl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				JsonObject vo = obj(request.body, "EnrollmentVo");
				String name = str(obj(vo, "vhlUser"), "loginName");
				if (name == null || name.length() == 0)
				{
					return checkVo(500, "用户名为空", null);
				}
				User user = store.userByLoginName(name);
				if (user != null)
				{
					return checkVo(400, "用户名已存在", userJson(user, false));
				}
				JsonObject profile = obj(vo, "vhlprofile");
				if (profile != null)
				{
					Vehicle vehicle = store.vehicle(str(profile, "vin"));
					if (vehicle == null || !vehicle.tbox)
					{
						return checkVo(300, "该车辆不是车联网用户", null);
					}
					if (!vehicle.doptCode.equalsIgnoreCase(String.valueOf(str(profile, "doptCode"))))
					{
						return checkVo(600, "车辆验证码错误", null);
					}
				}
				return checkVo(200, "用户名可用", null);
			}
		});

		// {"EnrollmentVo":{"vhlUser":{...},"vhlprofile":{"vin","doptCode"}}} -> Status 200 registered;
		// 300 incomplete or wrong code, 400 name taken, 401 car already registered
		route(TspConfig.getTspSignInUrl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				JsonObject vo = obj(request.body, "EnrollmentVo");
				JsonObject vhlUser = obj(vo, "vhlUser");
				JsonObject profile = obj(vo, "vhlprofile");
				String name = str(vhlUser, "loginName");
				String password = str(vhlUser, "vhlUserPassWord");
				String vin = str(profile, "vin");
				String doptCode = str(profile, "doptCode");
				if (name == null || password == null || vin == null)
				{
					return wrap("Status", status(300, "注册信息不完整"));
				}
				if (store.userByLoginName(name) != null)
				{
					return wrap("Status", status(400, "用户名已存在"));
				}
				Vehicle vehicle = store.vehicle(vin);
				if (vehicle != null && vehicle.owner != null)
				{
					return wrap("Status", status(401, "该车辆已注册"));
				}
				if (vehicle != null && vehicle.tbox && !vehicle.doptCode.equalsIgnoreCase(String.valueOf(doptCode)))
				{
					return wrap("Status", status(300, "车辆验证码错误"));
				}
				if (vehicle == null)
				{
					vehicle = new Vehicle();
					vehicle.vin = vin.toUpperCase();
					vehicle.doptCode = doptCode;
					vehicle.vhlLisence = "";
					vehicle.brandName = "";
					vehicle.appExcludeServiceList = "";
					store.vehicles.put(vehicle.vin, vehicle);
				}
				User user = store.addUser();
				user.loginName = name;
				user.password = password;
				user.descript = str(vhlUser, "descript");
				user.mobilePhone = str(vhlUser, "mobilePhone");
				user.credentialsNum = str(vhlUser, "credentialsNum");
				user.languageCode = str(vhlUser, "vhllanguagecode");
				user.userType = str(vhlUser, "userType");
				user.controlCode = "0";
				user.canMapUpgrade = "0";
				user.vins.add(vehicle.vin);
				vehicle.owner = user.id;
				return wrap("Status", status(200, "注册成功"));
			}
		});

		// {"VhlCustomerVo":{"vhlCustomer":{"id"},...}} -> ResultVo with the customer and the cars; 500 unknown id
		route(TspConfig.getTspUserInfoUrl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				String id = str(obj(obj(request.body, "VhlCustomerVo"), "vhlCustomer"), "id");
				User user = id == null ? null : store.users.get(id);
				JsonObject result = new JsonObject();
				if (user == null)
				{
					result.add("status", status(500, "用户不存在"));
					return wrap("ResultVo", result);
				}
				JsonArray vhlList = new JsonArray();
				boolean tUser = false;
				for (String vin : user.vins)
				{
					Vehicle vehicle = store.vehicle(vin);
					if (vhlList.size() == 0)
					{
						tUser = vehicle.tbox;
					}
					JsonObject car = new JsonObject();
					car.addProperty("vin", vehicle.vin);
					car.addProperty("vhlLisence", vehicle.vhlLisence);
					car.addProperty("doptCode", vehicle.doptCode);
					car.addProperty("brandName", vehicle.brandName);
					car.addProperty("appExcludeServiceList", vehicle.appExcludeServiceList);
					vhlList.add(car);
				}
				JsonObject customer = new JsonObject();
				customer.addProperty("id", user.id);
				customer.addProperty("loginName", user.loginName);
				customer.addProperty("mobilePhone", user.mobilePhone);
				customer.addProperty("credentialsNum", user.credentialsNum);
				customer.addProperty("accessToken", user.accessToken);
				customer.addProperty("userUrl", user.userUrl);
				customer.addProperty("descript", user.descript);
				customer.addProperty("isTUser", tUser);
				customer.addProperty("isRenew", user.isRenew);
				customer.addProperty("controlCode", user.controlCode);
				customer.addProperty("canMapUpgrade", user.canMapUpgrade);
				JsonArray customers = new JsonArray();
				customers.add(customer);
				result.add("vhlCustomerList", customers);
				result.add("vhlList", vhlList);
				result.add("status", status(200, "成功"));
				return wrap("ResultVo", result);
			}
		});

		// {"userId","password"} (forgotten password) -> Status 100; 400 unknown user or empty password
		route(TspConfig.getTspChangePasswordUrl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				User user = store.users.get(String.valueOf(str(request.body, "userId")));
				String password = str(request.body, "password");
				if (user == null || password == null || password.length() == 0)
				{
					return wrap("Status", status(400, "重置密码失败"));
				}
				user.password = password;
				return wrap("Status", status(100, "重置密码成功"));
			}
		});

		// {"userId","oldPassword","newPassword"} -> Status 200; 400 unknown user or wrong old password
		route(TspConfig.getTspUpdatePasswordUrl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				User user = store.users.get(String.valueOf(str(request.body, "userId")));
				String newPassword = str(request.body, "newPassword");
				if (user == null)
				{
					return wrap("Status", status(400, "用户不存在"));
				}
				if (!user.password.equals(str(request.body, "oldPassword")))
				{
					return wrap("Status", status(400, "原密码错误"));
				}
				if (newPassword == null || newPassword.length() == 0)
				{
					return wrap("Status", status(400, "新密码为空"));
				}
				user.password = newPassword;
				return wrap("Status", status(200, "密码修改成功"));
			}
		});

		// {"VhlProfile":{"vin","vhlLisence"}} -> Status 200; 400 unknown car
		route(TspConfig.getTspUpdateVhlProfileUrl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				JsonObject profile = obj(request.body, "VhlProfile");
				Vehicle vehicle = store.vehicle(str(profile, "vin"));
				if (vehicle == null)
				{
					return wrap("Status", status(400, "车辆不存在"));
				}
				vehicle.vhlLisence = str(profile, "vhlLisence");
				return wrap("Status", status(200, "更新成功"));
			}
		});

		// GET ?vin= -> VehicleEnrollResponse 200 with enrolled = the car is registered to a user and activated; 500 no vin
		route(TspConfig.getCarActiveUrl(""), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				String vin = request.param("vin");
				JsonObject response = new JsonObject();
				if (vin == null || vin.length() == 0)
				{
					response.add("status", status(500, "车架号为空"));
				}
				else
				{
					Vehicle vehicle = store.vehicle(vin);
					response.add("status", status(200, "成功"));
					response.addProperty("enrolled",
							vehicle != null && vehicle.owner != null && activated.contains(vehicle.vin));
				}
				return wrap("VehicleEnrollResponse", response);
			}
		});
	}

	/** {"CheckVo":{"status":{...}[,"vhlUser":{...}]}} */
	private static JsonObject checkVo(int code, String description, JsonObject vhlUser)
	{
		JsonObject checkVo = new JsonObject();
		checkVo.add("status", status(code, description));
		if (vhlUser != null)
		{
			checkVo.add("vhlUser", vhlUser);
		}
		return wrap("CheckVo", checkVo);
	}

	private static JsonObject userJson(User user, boolean withToken)
	{
		JsonObject vhlUser = new JsonObject();
		vhlUser.addProperty("id", user.id);
		vhlUser.addProperty("loginName", user.loginName);
		if (withToken)
		{
			vhlUser.addProperty("accessToken", user.accessToken);
		}
		vhlUser.addProperty("mobilePhone", user.mobilePhone);
		vhlUser.addProperty("descript", user.descript);
		return vhlUser;
	}

	/**
	 * The stored account of loginName (id, loginName, password, mobilePhone, descript,
	 * credentialsNum, vhllanguagecode, userType, accessToken, vins, loginPlace), or null.
	 */
	public static JsonObject account(String loginName)
	{
		synchronized (sStore)
		{
			User user = sStore.userByLoginName(loginName);
			if (user == null)
			{
				return null;
			}
			JsonObject account = userJson(user, true);
			account.addProperty("password", user.password);
			account.addProperty("credentialsNum", user.credentialsNum);
			account.addProperty("vhllanguagecode", user.languageCode);
			account.addProperty("userType", user.userType);
			JsonArray vins = new JsonArray();
			for (String vin : user.vins)
			{
				vins.add(vin);
			}
			account.add("vins", vins);
			account.add("loginPlace", sLoginPlaces.get(user.id));
			return account;
		}
	}

	private static Seed loadSeed()
	{
		return TspStubStore.readSeed("tsp-seed-account.json", Seed.class);
	}
}
