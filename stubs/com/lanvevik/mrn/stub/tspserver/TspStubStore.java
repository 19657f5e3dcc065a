/*
 * Stand-in for the TSP server's database: users, vehicles and SMS codes kept in memory, seeded
 * from tsp-seed.json. Each area's data file lies beside it and is read the same way (readSeed).
 */
package com.lanvevik.mrn.stub.tspserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class TspStubStore
{
	/** Where the data files beside this class lie under the project directory (the working directory under `mvn test`). */
	static final String SEED_DIR = "stubs/com/lanvevik/mrn/stub/tspserver/";
	/** How long an SMS code stays valid. */
	static final long SMS_CODE_LIFETIME_MS = 5 * 60 * 1000;

	static final class User
	{
		String id;
		String loginName;
		String password;
		String mobilePhone;
		String descript;
		String credentialsNum;
		String userType;
		String languageCode;
		String accessToken;
		String userUrl;
		String controlCode;
		String canMapUpgrade;
		boolean isRenew;
		List<String> vins = new ArrayList<String>();
	}

	static final class Vehicle
	{
		String vin;
		String doptCode;
		String vhlLisence;
		String brandName;
		String appExcludeServiceList;
		/** Whether the car has a T-box (a connected-service car). */
		boolean tbox;
		/** Id of the registered user; null while the car is not enrolled. */
		transient String owner;
	}

	private static final class Seed
	{
		List<User> users;
		List<Vehicle> vehicles;
	}

	private static final class SmsCode
	{
		String code;
		long sentAt;
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, Vehicle> vehicles = new LinkedHashMap<String, Vehicle>();
	private final Map<String, SmsCode> smsCodes = new HashMap<String, SmsCode>();
	private final SecureRandom random = new SecureRandom();
	private int nextUserId;

	static TspStubStore load()
	{
		TspStubStore store = new TspStubStore();
		store.reseed();
		return store;
	}

	synchronized void reseed()
	{
		Seed seed = readSeed("tsp-seed.json", Seed.class);
		users.clear();
		vehicles.clear();
		smsCodes.clear();
		nextUserId = 0;
		for (Vehicle vehicle : seed.vehicles)
		{
			vehicles.put(vehicle.vin.toUpperCase(Locale.US), vehicle);
		}
		for (User user : seed.users)
		{
			users.put(user.id, user);
			nextUserId = Math.max(nextUserId, Integer.parseInt(user.id));
			for (String vin : user.vins)
			{
				vehicles.get(vin.toUpperCase(Locale.US)).owner = user.id;
			}
		}
	}

	User userByLoginName(String loginName)
	{
		for (User user : users.values())
		{
			if (user.loginName.equals(loginName))
			{
				return user;
			}
		}
		return null;
	}

	Vehicle vehicle(String vin)
	{
		return vin == null ? null : vehicles.get(vin.toUpperCase(Locale.US));
	}

	User addUser()
	{
		User user = new User();
		user.id = String.valueOf(++nextUserId);
		users.put(user.id, user);
		return user;
	}

	/** A new random 4-digit code for mobile, replacing any earlier one. */
	synchronized String newSmsCode(String mobile)
	{
		SmsCode sms = new SmsCode();
		sms.code = String.format(Locale.US, "%04d", random.nextInt(10000));
		sms.sentAt = System.currentTimeMillis();
		smsCodes.put(mobile, sms);
		return sms.code;
	}

	synchronized String getSmsCode(String mobile)
	{
		SmsCode sms = smsCodes.get(mobile);
		return sms == null ? null : sms.code;
	}

	/** 200 when code is the live code of mobile (then used up), 400 when it has expired, else 300. */
	synchronized int checkSmsCode(String mobile, String code)
	{
		SmsCode sms = smsCodes.get(mobile);
		if (sms == null || !sms.code.equals(code))
		{
			return 300;
		}
		smsCodes.remove(mobile);
		return System.currentTimeMillis() - sms.sentAt > SMS_CODE_LIFETIME_MS ? 400 : 200;
	}

	/** The user whose current access token is token, or null. */
	User userByToken(String token)
	{
		for (User user : users.values())
		{
			if (token != null && token.equals(user.accessToken))
			{
				return user;
			}
		}
		return null;
	}

	/** A data file beside this class: from the class path, else from SEED_DIR under the working directory. */
	static InputStream open(String name) throws IOException
	{
		InputStream in = TspStubStore.class.getResourceAsStream(name);
		return in != null ? in : new FileInputStream(new File(System.getProperty("user.dir"), SEED_DIR + name));
	}

	/** The JSON data file name beside this class, read as type. */
	static <T> T readSeed(String name, Class<T> type)
	{
		try
		{
			InputStreamReader reader = new InputStreamReader(open(name), "UTF-8");
			T seed = new Gson().fromJson(reader, type);
			reader.close();
			return seed;
		}
		catch (IOException e)
		{
			throw new IllegalStateException("TSP stand-in data file not found: " + SEED_DIR + name, e);
		}
	}
}
