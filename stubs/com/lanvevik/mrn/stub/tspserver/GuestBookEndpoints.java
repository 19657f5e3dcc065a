/*
 * Stand-in for the TSP server's guest book (message with attachments, picture upload).
 * Uploaded pictures and the messages sent are kept in memory until reset().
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
import com.lanvevik.mrn.tsp.TspConfig;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class GuestBookEndpoints
{
	private static TspStubStore sStore;
	private static JsonArray sMessages;
	private static Map<String, byte[]> sPictures;

	private GuestBookEndpoints()
	{
	}

	/** The messages received so far, each the CcCase as sent (for tests). */
	public static JsonArray messages()
	{
		synchronized (sStore)
		{
			return sMessages.deepCopy();
		}
	}

	/** The bytes of the picture uploaded under url, or null (for tests). */
	public static byte[] picture(String url)
	{
		synchronized (sStore)
		{
			return sPictures.get(url);
		}
	}

	static void register(final TspStubStore store)
	{
		final JsonArray messages = new JsonArray();
		final Map<String, byte[]> pictures = new LinkedHashMap<String, byte[]>();
		sStore = store;
		sMessages = messages;
		sPictures = pictures;

		// multipart/form-data with a "file" part -> {"url"} naming the stored picture; HTTP 500 without a file
		route(TspConfig.getFeedBackUploadPicUrl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request) throws Exception
			{
				byte[] body = request.rawBody;
				int lineEnd = indexOf(body, "\r\n".getBytes("UTF-8"), 0);
				if (lineEnd < 0)
				{
					throw new IllegalArgumentException("not a multipart upload");
				}
				byte[] boundary = ("\r\n" + new String(body, 0, lineEnd, "UTF-8")).getBytes("UTF-8");
				int partStart = lineEnd + 2;
				while (partStart < body.length)
				{
					int headEnd = indexOf(body, "\r\n\r\n".getBytes("UTF-8"), partStart);
					int partEnd = indexOf(body, boundary, headEnd);
					if (headEnd < 0 || partEnd < 0)
					{
						break;
					}
					String head = new String(body, partStart, headEnd - partStart, "UTF-8");
					int nameAt = head.indexOf("filename=\"");
					if (head.contains("name=\"file\"") && nameAt >= 0)
					{
						String fileName = head.substring(nameAt + 10, head.indexOf('"', nameAt + 10));
						String url = TspConfig.getFeedBackUploadPicUrl().replace("/uploadPic",
								"/pic/" + (pictures.size() + 1) + "-" + fileName);
						pictures.put(url, Arrays.copyOfRange(body, headEnd + 4, partEnd));
						JsonObject answer = new JsonObject();
						answer.addProperty("url", url);
						return answer;
					}
					partStart = partEnd + boundary.length + 2;
				}
				throw new IllegalArgumentException("no file in the upload");
			}
		});

		// {"CcCase":{content, customername, vin, phone, customerid, dealerName, imageNames}}
		// -> Status 200, message stored; 400 not the signed-in user or nothing to send
		route(TspConfig.getGuestBookUrl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				JsonObject ccCase = obj(request.body, "CcCase");
				User user = store.userByToken(request.accessToken);
				if (ccCase == null || user == null || !user.id.equals(str(ccCase, "customerid")))
				{
					return wrap("Status", status(400, "用户信息错误"));
				}
				if (isEmpty(str(ccCase, "content")) && isEmpty(str(ccCase, "imageNames")))
				{
					return wrap("Status", status(400, "留言内容为空"));
				}
				messages.add(ccCase.deepCopy());
				return wrap("Status", status(200, "留言成功"));
			}
		});
	}

	private static boolean isEmpty(String s)
	{
		return s == null || s.trim().length() == 0;
	}

	/** First index of pattern in data at or after from, or -1. */
	private static int indexOf(byte[] data, byte[] pattern, int from)
	{
		if (from < 0)
		{
			return -1;
		}
		for (int i = from; i <= data.length - pattern.length; i++)
		{
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j])
			{
				j++;
			}
			if (j == pattern.length)
			{
				return i;
			}
		}
		return -1;
	}
}
