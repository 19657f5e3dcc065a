/*
 * Stand-in for the TSP server (the car-service back end behind TspConfig's URLs): an in-process
 * HTTP server on 127.0.0.1 that answers the app's JSON requests from an in-memory store seeded
 * from tsp-seed.json. Endpoints are registered per path (see AccountEndpoints); every answer is
 * computed from the store and the request.
 */
package com.lanvevik.mrn.stub.tspserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class TspStubServer
{
	static final Logger LOG = Logger.getLogger("TspStubServer");

	/** Answers one request; the JSON returned is sent with HTTP 200. */
	interface Endpoint
	{
		JsonObject handle(Request request) throws Exception;
	}

	/** What an endpoint sees of a request. */
	static final class Request
	{
		String method;
		String path;
		Map<String, String> query = new HashMap<String, String>();
		/** The JSON body; empty when there is none. */
		JsonObject body = new JsonObject();
		byte[] rawBody;
		String accessToken;

		String param(String key)
		{
			return query.get(key);
		}
	}

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Map<String, Endpoint> sRoutes = new HashMap<String, Endpoint>();
	private static final Map<String, FileSource> sFiles = new HashMap<String, FileSource>();
	private static HttpServer sServer;
	private static String sBaseUrl;
	private static TspStubStore sStore;

	private TspStubServer()
	{
	}

	/**
	 * Starts the server once (a free port on 127.0.0.1), points TspConfig at it through the
	 * "tsp.base.url" system property, and returns that base URL.
	 */
	public static synchronized String start()
	{
		if (sServer == null)
		{
			try
			{
				sStore = TspStubStore.load();
				registerAll();
				HttpServer server = startOnLoopback("TspStubServer", new HttpHandler()
				{
					@Override
					public void handle(HttpExchange exchange) throws IOException
					{
						dispatch(exchange);
					}
				});
				sServer = server;
				sBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
				LOG.info("TSP stand-in listening on " + sBaseUrl);
			}
			catch (IOException e)
			{
				throw new IllegalStateException("TSP stand-in cannot start", e);
			}
		}
		System.setProperty("tsp.base.url", sBaseUrl);
		return sBaseUrl;
	}

	/**
	 * An HTTP server on a free port of 127.0.0.1 answering every path with handler; its threads are
	 * daemons (it is started from a daemon thread), so it never keeps the JVM alive.
	 */
	public static HttpServer startOnLoopback(final String name, HttpHandler handler) throws IOException
	{
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", handler);
		server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory()
		{
			@Override
			public Thread newThread(Runnable r)
			{
				Thread thread = new Thread(r, name);
				thread.setDaemon(true);
				return thread;
			}
		}));
		Thread starter = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				server.start();
			}
		});
		starter.setDaemon(true);
		starter.start();
		try
		{
			starter.join();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		return server;
	}

	/** Puts the store back to the seed data. */
	public static synchronized void reset()
	{
		if (sStore != null)
		{
			sStore.reseed();
			registerAll();
		}
	}

	/** Registers every area's endpoints; each area starts again from its seed state. */
	private static void registerAll()
	{
		AccountEndpoints.register(sStore);
		PersonalEndpoints.register(sStore);
		HomeEndpoints.register(sStore);
		NavigationEndpoints.register(sStore);
		DesignatedEndpoints.register(sStore);
		GuestBookEndpoints.register(sStore);
		MallCatalogEndpoints.register(sStore);
		MallOrderEndpoints.register(sStore);
		MapUpdateEndpoints.register(sStore);
	}

	/** The last SMS code sent to mobile and not yet used, or null. */
	public static String getSmsCode(String mobile)
	{
		return sStore == null ? null : sStore.getSmsCode(mobile);
	}

	/** Registers endpoint for the path of url (a TspConfig URL; host and query do not matter). */
	static void route(String url, Endpoint endpoint)
	{
		sRoutes.put(URI.create(url).getPath(), endpoint);
	}

	static JsonObject status(int code, String description)
	{
		JsonObject status = new JsonObject();
		status.addProperty("code", code);
		status.addProperty("description", description);
		return status;
	}

	static JsonObject wrap(String key, JsonElement value)
	{
		JsonObject object = new JsonObject();
		object.add(key, value);
		return object;
	}

	/** The string at key, or null when o or the value is missing. */
	static String str(JsonObject o, String key)
	{
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
	}

	static JsonObject obj(JsonObject o, String key)
	{
		return o == null || !o.has(key) || !o.get(key).isJsonObject() ? null : o.getAsJsonObject(key);
	}

	private static void dispatch(HttpExchange exchange) throws IOException
	{
		if (serveFile(exchange))
		{
			return;
		}
		int httpStatus = 200;
		String answer;
		try
		{
			Request request = new Request();
			request.method = exchange.getRequestMethod();
			request.path = exchange.getRequestURI().getPath();
			request.accessToken = exchange.getRequestHeaders().getFirst("accessToken");
			parseQuery(exchange.getRequestURI().getRawQuery(), request.query);
			request.rawBody = readAll(exchange.getRequestBody());
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			if (request.rawBody.length > 0 && contentType != null && contentType.startsWith("application/json"))
			{
				request.body = JsonParser.parseString(new String(request.rawBody, "UTF-8")).getAsJsonObject();
			}
			Endpoint endpoint = sRoutes.get(request.path);
			if (endpoint == null)
			{
				httpStatus = 404;
				answer = "no such endpoint: " + request.path;
			}
			else
			{
				JsonObject json;
				synchronized (sStore)
				{
					json = endpoint.handle(request);
				}
				answer = asciiJson(GSON.toJson(json));
			}
			LOG.info(request.method + " " + exchange.getRequestURI() + " -> " + httpStatus + " " + answer);
		}
		catch (Exception e)
		{
			LOG.log(Level.WARNING, "TSP stand-in failed on " + exchange.getRequestURI(), e);
			httpStatus = 500;
			answer = String.valueOf(e);
		}
		byte[] bytes = answer.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type",
				httpStatus == 200 ? "application/json;charset=UTF-8" : "text/plain;charset=UTF-8");
		exchange.sendResponseHeaders(httpStatus, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Escapes non-ASCII as \\uXXXX, so the client's default-charset decoding cannot garble text. */
	private static String asciiJson(String json)
	{
		StringBuilder sb = new StringBuilder(json.length());
		for (int i = 0; i < json.length(); i++)
		{
			char c = json.charAt(i);
			if (c < 0x80)
			{
				sb.append(c);
			}
			else
			{
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	private static void parseQuery(String rawQuery, Map<String, String> into) throws UnsupportedEncodingException
	{
		if (rawQuery == null)
		{
			return;
		}
		for (String pair : rawQuery.split("&"))
		{
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * Product comments written through the mall's comment endpoint (MallOrderEndpoints), each in
	 * ProductCommentInfo's JSON shape (commodityId, appraisalName, iconUrl, createTimeStr, score,
	 * content); the product comment list (MallCatalogEndpoints) reads them from here, newest first. Emptied on reset().
	 */
	public static final List<JsonObject> writtenComments = new ArrayList<JsonObject>();

	/** The mall orders the stand-in holds now (JSON as the order list sends them). */
	public static List<JsonObject> getMallOrders()
	{
		return MallOrderEndpoints.sOrders;
	}

	/** The receiver addresses the stand-in holds now. */
	public static List<JsonObject> getMallAddresses()
	{
		return MallOrderEndpoints.sAddresses;
	}

	/** The invoices created on the stand-in. */
	public static List<JsonObject> getMallInvoices()
	{
		return MallOrderEndpoints.sInvoices;
	}

	/** Answers requests under a path prefix with a stored file's bytes; null when there is no such file. */
	interface FileSource
	{
		byte[] get(String path) throws Exception;
	}

	/** Serves the files of source under prefix (a path such as "/mig/"). */
	static void files(String prefix, FileSource source)
	{
		sFiles.put(prefix, source);
	}

	/** Sends the file at the request's path when it lies under a files() prefix (404 when missing); false otherwise. */
	private static boolean serveFile(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		for (Map.Entry<String, FileSource> entry : sFiles.entrySet())
		{
			if (path.startsWith(entry.getKey()))
			{
				byte[] data = null;
				try
				{
					readAll(exchange.getRequestBody());
					synchronized (sStore)
					{
						data = entry.getValue().get(path);
					}
				}
				catch (Exception e)
				{
					LOG.log(Level.WARNING, "TSP stand-in failed on " + path, e);
				}
				LOG.info(exchange.getRequestMethod() + " " + path + " -> " + (data == null ? "404" : "200, " + data.length + " bytes"));
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
				exchange.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
				if (data != null)
				{
					exchange.getResponseBody().write(data);
				}
				exchange.close();
				return true;
			}
		}
		return false;
	}
}
