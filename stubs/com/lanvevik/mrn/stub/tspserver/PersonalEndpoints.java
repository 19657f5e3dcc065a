/*
 * Stand-in for the TSP server's personal center (user info and avatar, password, messages, vehicles, contract, data traffic, versions).
 * Its data (a second account with two cars without T-box, the inbox, contracts, traffic packages and the
 * app release, the seeded avatar) comes from tsp-seed-personal.json, read like TspStubStore reads tsp-seed.json;
 * avatars uploaded are kept in memory and served under /mig/, the release file under /tsp/app/download/.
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
import com.lanvevik.mrn.stub.tspserver.TspStubServer.FileSource;
import com.lanvevik.mrn.stub.tspserver.TspStubServer.Request;
import com.lanvevik.mrn.stub.tspserver.TspStubStore.User;
import com.lanvevik.mrn.stub.tspserver.TspStubStore.Vehicle;
import com.lanvevik.mrn.tsp.TspConfig;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PersonalEndpoints
{
	static final String AVATAR_PREFIX = "/mig/";
	static final String DOWNLOAD_PREFIX = "/tsp/app/download/";

	private static final class Message
	{
		String vin;
		String messageId;
		String cateId;
		String isread;
		String messageTitle;
		String messageContent;
		String createtime;
		String latitude;
		String longitude;
	}

	private static final class Release
	{
		String clientType;
		String version;
		String description;
		String publishTime;
		String file;
		int size;
	}

	private static final class Seed
	{
		List<User> users;
		List<Vehicle> vehicles;
		List<Message> messages;
		List<JsonObject> contracts;
		List<JsonObject> traffic;
		Release appRelease;
		/** userUrl -> picture file next to this class */
		Map<String, String> avatars;
	}

	/** The state of the last register(): what the tests may read. */
	private static List<Message> sMessages;
	private static Map<String, byte[]> sAvatars;
	private static TspStubStore sStore;

	private PersonalEndpoints()
	{
	}

	static void register(final TspStubStore store)
	{
		final Seed seed = loadSeed();
		for (Vehicle vehicle : seed.vehicles)
		{
			store.vehicles.put(vehicle.vin.toUpperCase(Locale.US), vehicle);
		}
		for (User user : seed.users)
		{
			// addUser gives the next free id, so registrations after this one get their own.
			user.id = store.addUser().id;
			store.users.put(user.id, user);
			for (String vin : user.vins)
			{
				store.vehicle(vin).owner = user.id;
			}
		}
		final List<Message> messages = new ArrayList<Message>(seed.messages);
		final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
		for (Map.Entry<String, String> avatar : seed.avatars.entrySet())
		{
			avatars.put("/" + avatar.getKey(), readFile(avatar.getValue()));
		}
		final int[] uploads = {0};
		sMessages = messages;
		sAvatars = avatars;
		sStore = store;

		// {"InboxMessagesRequest":{"vin"}} -> {"Messages":{"status","messageList":[...]}}, the car's messages, newest first
		route(TspConfig.getTspInboxMessagesUrl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				String vin = str(obj(request.body, "InboxMessagesRequest"), "vin");
				JsonObject result = new JsonObject();
				if (store.vehicle(vin) == null)
				{
					result.add("status", status(400, "车辆不存在"));
					return wrap("Messages", result);
				}
				List<Message> list = new ArrayList<Message>();
				for (Message message : messages)
				{
					if (message.vin.equalsIgnoreCase(vin))
					{
						list.add(message);
					}
				}
				Collections.sort(list, new Comparator<Message>()
				{
					@Override
					public int compare(Message a, Message b)
					{
						return b.createtime.compareTo(a.createtime);
					}
				});
				JsonArray messageList = new JsonArray();
				for (Message message : list)
				{
					JsonObject json = new Gson().toJsonTree(message).getAsJsonObject();
					json.remove("vin");
					messageList.add(json);
				}
				result.add("status", status(0, "成功"));
				result.add("messageList", messageList);
				return wrap("Messages", result);
			}
		});

		// GET ?vin=&messageId= -> Status 0 after marking the message read; 400 no such message
		route(TspConfig.getTspReadInboxMessageUrl("", ""), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				Message message = find(messages, request.param("vin"), request.param("messageId"));
				if (message == null)
				{
					return wrap("Status", status(400, "消息不存在"));
				}
				message.isread = "1";
				return wrap("Status", status(0, "成功"));
			}
		});

		// GET ?vin= -> {"status","unreadCount"}: how many of the car's messages are unread
		route(TspConfig.getUnreadMessagesCountUrl(""), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				String vin = request.param("vin");
				int count = 0;
				for (Message message : messages)
				{
					if (message.vin.equalsIgnoreCase(String.valueOf(vin)) && "0".equals(message.isread))
					{
						count++;
					}
				}
				JsonObject result = new JsonObject();
				result.add("status", status(0, "成功"));
				result.addProperty("unreadCount", count);
				return result;
			}
		});

		// {"InboxNewListRequest":{"VIN","messageIdList":[{"messageId"}]}} -> Status 200 after deleting them;
		// 400 (nothing deleted) when an id is not one of the car's messages
		route(TspConfig.getBatchDeleteMessageUrl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				JsonObject vo = obj(request.body, "InboxNewListRequest");
				String vin = str(vo, "VIN");
				List<Message> chosen = new ArrayList<Message>();
				if (vo != null && vo.has("messageIdList"))
				{
					for (JsonElement id : vo.getAsJsonArray("messageIdList"))
					{
						Message message = find(messages, vin, str(id.getAsJsonObject(), "messageId"));
						if (message == null)
						{
							return wrap("Status", status(400, "消息不存在"));
						}
						chosen.add(message);
					}
				}
				if (chosen.isEmpty())
				{
					return wrap("Status", status(400, "未选择消息"));
				}
				messages.removeAll(chosen);
				return wrap("Status", status(200, "删除成功"));
			}
		});

		// GET ?vin= -> {"ResultVo":{"status":100,"contract":{...}}}; 400 no contract for the car
		route(TspConfig.getTspGetContractInfoUrl(""), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				JsonObject contract = byVin(seed.contracts, request.param("vin"));
				JsonObject result = new JsonObject();
				if (contract == null)
				{
					result.add("status", status(400, "无合同信息"));
					return wrap("ResultVo", result);
				}
				contract = contract.deepCopy();
				contract.remove("vin");
				result.add("status", status(100, "查询成功"));
				result.add("contract", contract);
				return wrap("ResultVo", result);
			}
		});

		// GET ?vin= -> {"BillVo":{"packageVo":{default3g,remain3g,stackTotal,remainStack}}}; no packageVo for a car without one
		route(TspConfig.getPackageDetailUrl(""), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				JsonObject traffic = byVin(seed.traffic, request.param("vin"));
				JsonObject billVo = new JsonObject();
				if (traffic != null)
				{
					traffic = traffic.deepCopy();
					traffic.remove("vin");
					billVo.add("packageVo", traffic);
				}
				return wrap("BillVo", billVo);
			}
		});

		// GET ?version= -> {"ResultVo":{"status":{"code":"200"},"appVersion":{...,"isLatest","url"}}}; "500" without a version
		route(TspConfig.getTspVersionInfo(""), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				String version = request.param("version");
				JsonObject status = new JsonObject();
				JsonObject result = new JsonObject();
				result.add("status", status);
				if (version == null || !version.matches("[0-9]+(\\.[0-9]+)*"))
				{
					status.addProperty("code", "500");
					status.addProperty("description", "版本号错误");
					return wrap("ResultVo", result);
				}
				Release release = seed.appRelease;
				JsonObject appVersion = new JsonObject();
				appVersion.addProperty("clientType", release.clientType);
				appVersion.addProperty("version", version);
				appVersion.addProperty("latestVersion", release.version);
				appVersion.addProperty("isLatest", compareVersions(version, release.version) >= 0 ? "1" : "0");
				appVersion.addProperty("description", release.description);
				appVersion.addProperty("url", DOWNLOAD_PREFIX + release.file);
				appVersion.addProperty("publishTime", release.publishTime);
				status.addProperty("code", "200");
				status.addProperty("description", "成功");
				result.add("appVersion", appVersion);
				return wrap("ResultVo", result);
			}
		});

		// The release file named by the version reply.
		TspStubServer.files(DOWNLOAD_PREFIX, new FileSource()
		{
			@Override
			public byte[] get(String path)
			{
				Release release = seed.appRelease;
				if (!path.equals(DOWNLOAD_PREFIX + release.file))
				{
					return null;
				}
				byte[] apk = new byte[release.size];
				byte[] name = release.file.getBytes();
				for (int i = 0; i < apk.length; i++)
				{
					apk[i] = name[i % name.length];
				}
				return apk;
			}
		});

		// multipart userId, file -> {"status","url"}: the picture becomes the user's avatar (userUrl); 400 no user or no file
		route(TspConfig.getUploadAvatarUrl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request) throws IOException
			{
				Map<String, byte[]> parts = multipart(request.rawBody);
				User user = parts.containsKey("userId") ? store.users.get(new String(parts.get("userId"), "UTF-8")) : null;
				byte[] file = parts.get("file");
				JsonObject result = new JsonObject();
				if (user == null || file == null || file.length == 0)
				{
					result.add("status", status(400, "上传失败"));
					return result;
				}
				// A new name for every upload, so a cached old picture is never taken for the new one.
				user.userUrl = "mig/avatar/" + user.id + "-" + (++uploads[0]) + ".jpg";
				avatars.put("/" + user.userUrl, file);
				result.add("status", status(200, "上传成功"));
				result.addProperty("url", user.userUrl);
				return result;
			}
		});

		// Stored avatars, at TspConfig.getAvatarUrl() + the part of userUrl after "mig".
		TspStubServer.files(AVATAR_PREFIX, new FileSource()
		{
			@Override
			public byte[] get(String path)
			{
				return avatars.get(path);
			}
		});
	}

	/** The stored message's isread ("0" unread, "1" read), or null when it is not (or no longer) stored. */
	public static String messageIsRead(String vin, String messageId)
	{
		Message message = find(sMessages, vin, messageId);
		return message == null ? null : message.isread;
	}

	/** The avatar picture stored at url (a full avatar URL), or null. */
	public static byte[] avatar(String url)
	{
		return sAvatars.get(URI.create(url).getPath());
	}

	/** The plate the stand-in holds for the car, or null for an unknown car. */
	public static String plate(String vin)
	{
		Vehicle vehicle = sStore.vehicle(vin);
		return vehicle == null ? null : vehicle.vhlLisence;
	}

	private static Message find(List<Message> messages, String vin, String messageId)
	{
		for (Message message : messages)
		{
			if (message.vin.equalsIgnoreCase(String.valueOf(vin)) && message.messageId.equals(messageId))
			{
				return message;
			}
		}
		return null;
	}

	private static JsonObject byVin(List<JsonObject> list, String vin)
	{
		for (JsonObject item : list)
		{
			if (item.get("vin").getAsString().equalsIgnoreCase(String.valueOf(vin)))
			{
				return item;
			}
		}
		return null;
	}

	/** Compares dotted version numbers part by part: "1.0" < "1.1" < "1.10". */
	static int compareVersions(String a, String b)
	{
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++)
		{
			int p = i < x.length ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q)
			{
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	/** The parts of a multipart/form-data body by name; the boundary is the body's first line. */
	static Map<String, byte[]> multipart(byte[] body) throws IOException
	{
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		// ISO-8859-1 keeps one char per byte, so positions in text are positions in body.
		String text = new String(body, "ISO-8859-1");
		int eol = text.indexOf("\r\n");
		if (!text.startsWith("--") || eol < 0)
		{
			return parts;
		}
		String boundary = text.substring(0, eol);
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		int start = 0;
		while (true)
		{
			int head = start + boundary.length() + 2;
			int headEnd = text.indexOf("\r\n\r\n", head);
			int next = text.indexOf("\r\n" + boundary, headEnd);
			if (text.startsWith("--", start + boundary.length()) || headEnd < 0 || next < 0)
			{
				return parts;
			}
			Matcher matcher = name.matcher(text.substring(head, headEnd));
			if (matcher.find())
			{
				parts.put(matcher.group(1), Arrays.copyOfRange(body, headEnd + 4, next));
			}
			start = next + 2;
		}
	}

	private static Seed loadSeed()
	{
		return TspStubStore.readSeed("tsp-seed-personal.json", Seed.class);
	}

	private static byte[] readFile(String name)
	{
		try
		{
			return TspStubServer.readAll(TspStubStore.open(name));
		}
		catch (IOException e)
		{
			throw new IllegalStateException("TSP stand-in file not found: " + name, e);
		}
	}
}
