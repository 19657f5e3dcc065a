/*
 * Collects named form fields and writes them as a multipart/form-data body. Strings become text
 * parts, while files and streams become binary parts with a filename. The map keeps insertion
 * order, so parts appear in the order they were put; putting a key again replaces its value but
 * keeps its first position.
 */
package com.lanvevik.mrn.net.asyncclient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of a multipart upload: plain strings, streams and files, sent in the order put.
 */
public class RequestParams
{
	private static final String CRLF = "\r\n";

	/** Values are String, InputStream or File. */
	private final Map<String, Object> mParams = new LinkedHashMap<String, Object>();

	public RequestParams()
	{
	}

	public void put(String key, String value)
	{
		mParams.put(key, value);
	}

	public void put(String key, InputStream stream)
	{
		mParams.put(key, stream);
	}

	public void put(String key, File file) throws FileNotFoundException
	{
		if (file == null || !file.exists())
		{
			// A missing file fails here, when it is put, rather than later while the body is being
			// written.
			throw new FileNotFoundException(String.valueOf(file));
		}
		mParams.put(key, file);
	}

	/**
	 * Writes the fields as a multipart/form-data body with the given boundary (used by PortalClient).
	 */
	public void writeMultipart(OutputStream out, String boundary) throws IOException
	{
		for (Map.Entry<String, Object> entry : mParams.entrySet())
		{
			Object value = entry.getValue();
			StringBuilder head = new StringBuilder("--").append(boundary).append(CRLF)
					.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append('"');
			if (value instanceof String || value == null)
			{
				head.append(CRLF).append("Content-Type: text/plain; charset=UTF-8").append(CRLF).append(CRLF);
				out.write(head.toString().getBytes("UTF-8"));
				// A null value, possible through put(String, String), is sent as an empty text
				// part.
				out.write(value == null ? new byte[0] : ((String) value).getBytes("UTF-8"));
			}
			else
			{
				String fileName = value instanceof File ? ((File) value).getName() : "nofilename";
				head.append("; filename=\"").append(fileName).append('"').append(CRLF)
						.append("Content-Type: application/octet-stream").append(CRLF).append(CRLF);
				out.write(head.toString().getBytes("UTF-8"));
				// A file is opened anew on each write, but a stream is read to its end and closed,
				// so params holding a stream can be written only once.
				InputStream in = value instanceof File ? new FileInputStream((File) value) : (InputStream) value;
				try
				{
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1)
					{
						out.write(buffer, 0, n);
					}
				}
				finally
				{
					in.close();
				}
			}
			out.write(CRLF.getBytes("UTF-8"));
		}
		// One part "k"="v" with boundary B gives "--B", the disposition and content-type lines, a
		// blank line, "v" and CRLF, then "--B--".
		out.write(("--" + boundary + "--" + CRLF).getBytes("UTF-8"));
	}
}
