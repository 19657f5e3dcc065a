/*
 * Stand-in for the instruction-video file server that InstanceActivity and DownloadService name
 * (a fixed address in the code): a JDK HTTP server on 127.0.0.1 at a free port serving the seven
 * DS5_*.mp4 files. The files are small placeholders made in memory (an MP4 "ftyp" box followed
 * by a "free" box of filler), each of its own size. start() points the app at it through the
 * system property "xinzh.video.url".
 */
package com.lanvevik.mrn.stub.videoserver;

import com.lanvevik.mrn.stub.tspserver.TspStubServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

public final class VideoStubServer
{
	static final Logger LOG = Logger.getLogger("VideoStubServer");

	/** The videos the app offers, in the order of its rows. */
	public static final String[] NAMES = { "DS5_key.mp4", "DS5_steering_wheel.mp4", "DS5_instrument_desk.mp4",
			"DS5_central_control_upside.mp4", "DS5_central_control_bottom.mp4", "DS5_front_seat.mp4",
			"DS5_rear_seat.mp4" };

	private static final Map<String, byte[]> sFiles = new LinkedHashMap<String, byte[]>();
	private static HttpServer sServer;
	private static String sBaseUrl;

	private VideoStubServer()
	{
	}

	/** Starts the server once and points "xinzh.video.url" at it; returns that base URL. */
	public static synchronized String start()
	{
		if (sServer == null)
		{
			for (int i = 0; i < NAMES.length; i++)
			{
				sFiles.put(NAMES[i], placeholder(4096 + 1024 * i, i));
			}
			try
			{
				HttpServer server = TspStubServer.startOnLoopback("VideoStubServer", new HttpHandler()
				{
					@Override
					public void handle(HttpExchange exchange) throws IOException
					{
						serve(exchange);
					}
				});
				sServer = server;
				sBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			}
			catch (IOException e)
			{
				throw new IllegalStateException("video stand-in cannot start", e);
			}
		}
		System.setProperty("xinzh.video.url", sBaseUrl);
		return sBaseUrl;
	}

	/** The bytes served for name, or null when there is no such video. */
	public static byte[] content(String name)
	{
		byte[] bytes = sFiles.get(name);
		return bytes == null ? null : bytes.clone();
	}

	private static void serve(HttpExchange exchange) throws IOException
	{
		String name = exchange.getRequestURI().getPath().substring(1);
		byte[] bytes = sFiles.get(name);
		boolean head = "HEAD".equals(exchange.getRequestMethod());
		LOG.info(exchange.getRequestMethod() + " /" + name + " -> " + (bytes == null ? 404 : 200));
		if (bytes == null)
		{
			exchange.sendResponseHeaders(404, -1);
		}
		else
		{
			exchange.getResponseHeaders().set("Content-Type", "video/mp4");
			if (head)
			{
				exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
			}
			exchange.sendResponseHeaders(200, head ? -1 : bytes.length);
			if (!head)
			{
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
			}
		}
		exchange.close();
	}

	/** size bytes: an "ftyp" box, then a "free" box whose filler depends on seed. */
	private static byte[] placeholder(int size, int seed)
	{
		byte[] bytes = new byte[size];
		byte[] head = { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1' };
		System.arraycopy(head, 0, bytes, 0, head.length);
		int free = size - head.length;
		bytes[24] = (byte) (free >>> 24);
		bytes[25] = (byte) (free >>> 16);
		bytes[26] = (byte) (free >>> 8);
		bytes[27] = (byte) free;
		bytes[28] = 'f';
		bytes[29] = 'r';
		bytes[30] = 'e';
		bytes[31] = 'e';
		for (int i = 32; i < size; i++)
		{
			bytes[i] = (byte) (i * 31 + seed);
		}
		return bytes;
	}
}
