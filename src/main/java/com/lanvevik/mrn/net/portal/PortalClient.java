/*
 * Runs each request on a shared pool of daemon threads, created on first use, and reports back on
 * the main looper. send queues execute, which opens the connection and registers it in
 * sConnections. It then writes a JSON, multipart or empty POST body, reads the status, headers and
 * body, and passes them to deliver. A 2xx status goes to onSuccess, while any other status or
 * exception goes to onFailure. shutdown drops the pool, and the next send builds a new one.
 */
package com.lanvevik.mrn.net.portal;

import android.os.Handler;
import android.os.Looper;

import com.lanvevik.mrn.net.asyncclient.AsyncHttpResponseHandler;
import com.lanvevik.mrn.net.asyncclient.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Sends HTTP requests with HttpURLConnection on background threads and hands each answer to its
 * AsyncHttpResponseHandler on the main looper.
 */
public class PortalClient
{
	/**
	 * Both connect and read time out after 30 seconds; a timeout surfaces as an exception and so
	 * as onFailure.
	 */
	private static final int TIMEOUT = 30 * 1000;

	private static ExecutorService sExecutor;
	/**
	 * Connections in flight, kept so shutdown can disconnect them from another thread; they are
	 * guarded by their own lock, separate from the class lock that guards sExecutor.
	 */
	private static final Set<HttpURLConnection> sConnections = new HashSet<HttpURLConnection>();

	/**
	 * Multipart POST of params (file uploads).
	 */
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler)
	{
		send("POST", url, null, params, null, handler);
	}

	/**
	 * Cancels every request in progress; their handlers get onFailure.
	 */
	public static void shutdown()
	{
		synchronized (PortalClient.class)
		{
			if (sExecutor != null)
			{
				sExecutor.shutdownNow();
				sExecutor = null;
			}
		}
		synchronized (sConnections)
		{
			for (HttpURLConnection connection : sConnections)
			{
				connection.disconnect();
			}
			sConnections.clear();
		}
	}

	/**
	 * json, when not null, is the body (application/json); otherwise params, when not null, a
	 * multipart body. headers may be null or hold null entries.
	 */
	static void send(final String method, final String url, final Header[] headers, final RequestParams params,
			final String json, final AsyncHttpResponseHandler handler)
	{
		ExecutorService executor;
		synchronized (PortalClient.class)
		{
			if (sExecutor == null)
			{
				sExecutor = Executors.newCachedThreadPool(new ThreadFactory()
				{
					@Override
					public Thread newThread(Runnable r)
					{
						Thread thread = new Thread(r, "PortalClient");
						thread.setDaemon(true);
						return thread;
					}
				});
			}
			// The executor is copied while the lock is held, so a shutdown that later sets
			// sExecutor to null cannot leave execute called on null.
			executor = sExecutor;
		}
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				execute(method, url, headers, params, json, handler);
			}
		});
	}

	private static void execute(String method, String url, Header[] headers, RequestParams params, String json,
			AsyncHttpResponseHandler handler)
	{
		HttpURLConnection connection = null;
		// status stays 0 when no HTTP answer arrived, as with a refused connection. If the status
		// was read but reading the body then failed, the real status reaches onFailure.
		int status = 0;
		Header[] responseHeaders = null;
		byte[] body = null;
		try
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			synchronized (sConnections)
			{
				sConnections.add(connection);
			}
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setUseCaches(false);
			connection.setRequestMethod(method);
			if (headers != null)
			{
				for (Header header : headers)
				{
					// Entries with a null header or a null value are skipped, so callers may leave
					// optional headers unset.
					if (header != null && header.getValue() != null)
					{
						connection.setRequestProperty(header.getName(), header.getValue());
					}
				}
			}
			if ("POST".equals(method))
			{
				byte[] content;
				if (json != null)
				{
					connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
					content = json.getBytes("UTF-8");
				}
				else if (params != null)
				{
					// The boundary is "----PortalClient" plus the 32 hex digits of a random UUID
					// without dashes.
					String boundary = "----PortalClient" + UUID.randomUUID().toString().replace("-", "");
					connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					params.writeMultipart(buffer, boundary);
					content = buffer.toByteArray();
				}
				else
				{
					content = new byte[0];
				}
				connection.setDoOutput(true);
				// The whole body is built in memory first so its exact length is known.
				// Fixed-length mode then sends Content-Length instead of chunking, and a POST with
				// neither json nor params sends length 0.
				connection.setFixedLengthStreamingMode(content.length);
				OutputStream out = connection.getOutputStream();
				out.write(content);
				out.close();
			}
			status = connection.getResponseCode();
			responseHeaders = readHeaders(connection);
			// A status of 400 or above reads the error stream, which may be null and then gives an
			// empty body.
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			body = in == null ? new byte[0] : readAll(in);
			if (status >= 200 && status < 300)
			{
				deliver(handler, status, responseHeaders, body, null);
			}
			else
			{
				deliver(handler, status, responseHeaders, body,
						new IOException("HTTP " + status + " " + connection.getResponseMessage()));
			}
		}
		catch (Exception e)
		{
			deliver(handler, status, responseHeaders, body, e);
		}
		finally
		{
			if (connection != null)
			{
				synchronized (sConnections)
				{
					sConnections.remove(connection);
				}
				connection.disconnect();
			}
		}
	}

	private static Header[] readHeaders(HttpURLConnection connection)
	{
		List<Header> list = new ArrayList<Header>();
		for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet())
		{
			// The header map's null key is skipped, and a header with several values becomes one
			// Header per value.
			if (entry.getKey() == null)
			{
				continue;
			}
			for (String value : entry.getValue())
			{
				list.add(new BasicHeader(entry.getKey(), value));
			}
		}
		return list.toArray(new Header[list.size()]);
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * error == null means success.
	 */
	private static void deliver(final AsyncHttpResponseHandler handler, final int status, final Header[] headers,
			final byte[] body, final Throwable error)
	{
		if (handler == null)
		{
			return;
		}
		// The Handler is bound to the main looper, so both callbacks run on the main thread
		// whatever thread finished the request; with no handler the answer is dropped.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (error == null)
				{
					handler.onSuccess(status, headers, body);
				}
				else
				{
					handler.onFailure(status, headers, body, error);
				}
			}
		});
	}
}
