/*
 * Serves cached media to HTTP clients through NanoHTTPD. serve looks the request path up in
 * CastCache and picks a handler from the item's MIME type, its URI scheme and the Range header.
 * Local files and content URIs are streamed directly, either whole or as one byte range. http
 * sources are proxied with the item's stored headers; for ranges the upstream length is fetched
 * first. HLS playlists are rewritten to a local file by M3U8Helper, using the port of the cast
 * URL, and that file is sent. An IOException in any handler, and any path with no cache entry,
 * becomes a 404 text response.
 */
package com.dalnolin.webcastkit.webcast;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.dalnolin.webcastkit.helpers.M3U8Helper;
import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

public class DataTask extends NanoHTTPD {
	private static final Logger LOG = Logger.getLogger(DataTask.class.getName());
	/**
	 * Used to open content URIs and as the context for rewriting playlists.
	 */
	private final Context context;
	
	public DataTask(Context context, int port) {
		// Delegates with a null hostname.
		this(context, null, port);
	}
	
	public DataTask(Context context, String hostname, int port) {
		super(hostname, port);
		this.context = context;
	}
	
	/**
	 * Serves one byte range of a local or content URI as 206 with a Content-Range header, or as
	 * 416 when the start lies past the end.
	 */
	private Response partialContent(Context context, Uri uri, String mime, String range) {
		try {
			InputStream inputStream;
			long available;
			if (uri.toString().startsWith("content://") || uri.toString().startsWith("file:///")) {
				inputStream = context.getContentResolver().openInputStream(uri);
				available = inputStream.available();
			} else {
				File file = new File(uri.getPath());
				inputStream = new FileInputStream(file);
				available = file.length();
			}
			// Drops the leading "bytes=" (six characters) from the header value.
			range = range.trim().substring(6);
			long startFrom;
			long endAt;
			// A suffix range "-N" asks for the last N bytes: with 1000 bytes and "-200", startFrom
			// is 800 and endAt 999.
			if (range.startsWith("-")) {
				endAt = available - 1;
				startFrom = available - Long.parseLong(range.substring(1));
			} else {
				// For "start-end" the end is clamped to the last byte, so "100-5000" on 1000 bytes
				// gives 100 to 999. "100-" splits to a single element, and the end falls back to
				// 999 as well.
				String[] ranges = range.split("-");
				startFrom = Long.parseLong(ranges[0]);
				if (ranges.length > 1) endAt = Math.min(Long.parseLong(ranges[1]), available - 1);
				else endAt = available - 1;
			}
			// A start past the end, such as "1200-" on 1000 bytes (1200 > 999), closes the stream
			// and answers 416 with no body.
			if (startFrom > endAt) {
				inputStream.close();
				return newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, null, null, -1);
			}

			inputStream.skip(startFrom);
			// Both ends are inclusive, so the range 800 to 999 is 200 bytes.
			long newLen = endAt - startFrom + 1;
			Response response =
					newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mime, inputStream, newLen);
			response.addHeader("Content-Length", newLen + "");
			response.addHeader("Content-Range", "bytes " + startFrom + "-" + endAt + "/" + available);
			// Only text types get a utf-8 charset appended to Content-Type.
			if (mime.startsWith("text"))
				response.addHeader("Content-Type", mime + ";charset=utf-8");
			else
				response.addHeader("Content-Type", mime);
			response.addHeader("Access-Control-Allow-Origin", "*");
			return response;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Error 404, file not found.");
		}
	}
	
	/**
	 * Proxies a byte range from an http source. One connection reads the total length, a second
	 * requests the computed range with the item's headers, and the reply is built from what
	 * upstream returns.
	 */
	private Response partialContent(Uri uri, Map<String, String> headers, String mime, String range) {
		try {
			// The stored headers go on the size request too, so it asks the same way as the later
			// data request.
			HttpURLConnection sizeCon = (HttpURLConnection) new URL(uri.toString()).openConnection();
			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					sizeCon.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			// HttpURLConnection gives -1 when the length is unknown. Reading it connects, so the
			// connection is closed after it.
			long available = sizeCon.getContentLength();
			sizeCon.disconnect();
			
			long startFrom;
			long endAt;
			// Same range parsing as the local variant, but the length here is the upstream one and
			// may be -1.
			range = range.trim().substring(6);
			if (range.startsWith("-")) {
				endAt = available - 1;
				startFrom = available - Long.parseLong(range.substring(1));
			} else {
				String[] ranges = range.split("-");
				startFrom = Long.parseLong(ranges[0]);
				if (ranges.length > 1) endAt = Math.min(Long.parseLong(ranges[1]), available - 1);
				else endAt = available - 1;
			}
			HttpURLConnection http = (HttpURLConnection) new URL(uri.toString()).openConnection();
			// With an unknown length (-1), "0-" gives endAt -2, so no Range header is sent and
			// upstream returns the whole body.
			if (startFrom <= endAt) {
				http.setRequestProperty("Range", "bytes=" + startFrom + "-" + endAt);
			}
			http.setRequestMethod("GET");
			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					// Range headers from the item's stored headers are skipped so they cannot
					// overwrite the computed Range.
					if (!entry.getKey().toLowerCase(Locale.ENGLISH).contains("range")) {
						http.setRequestProperty(entry.getKey(), entry.getValue());
					}
				}
			}
			InputStream inputStream = null;
			// Only 200 and 206 give a body stream; any other status leaves inputStream null.
			if (http.getResponseCode() == 200 || http.getResponseCode() == 206) {
				inputStream = http.getInputStream();
			}
			Response response;
			// Text types are answered as 200 with the full upstream length and a null MIME
			// argument; the requested range is not applied to them.
			if (mime != null && mime.startsWith("text/")) {
				response = newFixedLengthResponse(Response.Status.OK, null, inputStream, available);
				if (available >= 0) response.addHeader("Content-Length", available + "");
				response.addHeader("Content-Range", "bytes");
			} else {
				
				// An upstream 200 ignored the Range and sends the whole body, so it is skipped to
				// the requested start; the answer is the requested range, sent as 206.
				if (http.getResponseCode() == 200) inputStream.skip(startFrom);
				// With the end clamped, "500-" on a 2000-byte upstream gives 500 to 1999, so
				// newLen is 1500.
				long newLen = endAt - startFrom + 1;
				response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mime, inputStream, newLen);
				
				response.addHeader("Content-Length", newLen + "");
				response.addHeader("Content-Range", "bytes " + startFrom + "-" + endAt + "/" + available);
			}
			// On this path the utf-8 charset is appended to every MIME type, not only text.
			response.addHeader("Content-Type", mime + ";charset=utf-8");
			response.addHeader("Access-Control-Allow-Origin", "*");
			return response;
		} catch (IOException ioe) {
			// Connection and read failures on either request become a 404.
			ioe.printStackTrace();
			return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain",
					"Error 404, file not found.");
		}
	}
	
	/**
	 * Streams a whole local or content URI as 200, using the stream's available() count as the
	 * length.
	 */
	private Response fullContent(Context context, Uri uri, String mime) {
		try {
			InputStream inputStream;
			long available;
			// Both branches size the stream with available(), unlike the range variant, which uses
			// File.length() for plain paths.
			if (uri.toString().startsWith("content://") || uri.toString().startsWith("file:///")) {
				inputStream = context.getContentResolver().openInputStream(uri);
				available = inputStream.available();
			} else {
				File file = new File(uri.getPath());
				inputStream = new FileInputStream(file);
				available = inputStream.available();
			}
			
			Response response = newFixedLengthResponse(Response.Status.OK, mime, inputStream, available);
			response.addHeader("Proxy-Connection", "Keep-alive");
			response.addHeader("Access-Control-Allow-Origin", "*");
			return response;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Error 404, file not found.");
		}
	}
	
	@Override
	public Response serve(IHTTPSession session) {
		// The request path is used as the CastCache key as it stands; with no matching entry the
		// request gets a 404.
		String url = session.getUri();
		Map<String, String> headers = session.getHeaders();
		Log.e("sssss", "Receive request: " + url + ", headers: " + headers);
		
		if (url != null) {
			MediaItem mediaInfo = CastCache.instance().get(url);
			if (mediaInfo != null) {
				// NanoHTTPD lower-cases header names, so "range" matches a client's Range header.
				String range = headers.get("range");
				// Playlists are always rewritten and served whole, even when a Range header is
				// present.
				if ("application/x-mpegurl".equals(mediaInfo.getMime())) {
					return fullContent(context, mediaInfo.getUri(), mediaInfo.getHeaders(), mediaInfo.getMime(), mediaInfo.getCastUrl());
				} else if (mediaInfo.getUri().toString().startsWith("http")) {
					
					// startsWith("http") also covers https; without a Range header the source is
					// proxied whole.
					if (range == null) {
						return fullContent(context, mediaInfo.getUri(), mediaInfo.getHeaders(), mediaInfo.getMime(), mediaInfo.getCastUrl());
					}
					return partialContent(mediaInfo.getUri(), mediaInfo.getHeaders(), mediaInfo.getMime(), range);
				} else {
					// Any other URI is treated as a local file or content URI.
					if (range == null) {
						return fullContent(context, mediaInfo.getUri(), mediaInfo.getMime());
					}
					return partialContent(context, mediaInfo.getUri(), mediaInfo.getMime(), range);
				}
			}
		}
		return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Error 404, file not found.");
	}
	
	/**
	 * Serves a playlist or a remote item in full. A playlist is rewritten by M3U8Helper into a
	 * local file, using the cast URL's port, and that file is streamed; any other item is proxied
	 * from upstream with the stored headers.
	 */
	private Response fullContent(Context context, Uri uri, Map<String, String> headers, String mime, String castUrl) {
		try {
			InputStream inputStream;
			long available;
			
			if ("application/x-mpegurl".equals(mime)) {
				// Uri.getPort returns -1 when the cast URL has no explicit port.
				int port = Uri.parse(castUrl).getPort();
				
				Uri target = M3U8Helper.writeM3U8ToLocal(context, uri, headers, port);
				
				// The string form of the returned Uri is opened as a file path.
				inputStream = new FileInputStream(target.toString());
				available = inputStream.available();
			} else {
				URLConnection connection = new URL(uri.toString()).openConnection();
				if (headers != null) {
					for (Map.Entry<String, String> entry : headers.entrySet()) {
						connection.setRequestProperty(entry.getKey(), entry.getValue());
					}
				}
				connection.connect();
				inputStream = connection.getInputStream();
				// May be -1 when the server sends no length; the response is then chunked.
				available = connection.getContentLength();
				
			}
			
			Response response;
			// Text types pass null as the MIME argument; the Content-Type header added below then
			// carries the type with a charset.
			if (mime != null && mime.startsWith("text/")) {
				response = newFixedLengthResponse(Response.Status.OK, null, inputStream, available);
			} else {
				response = newFixedLengthResponse(Response.Status.OK, mime, inputStream, available);
			}
			// Content-Length is added only when the length is known, that is, when it is not -1.
			if (available >= 0) response.addHeader("Content-Length", available + "");
			response.addHeader("Content-Range", "bytes");
			
			response.addHeader("Content-Type", mime + ";charset=utf-8");
			response.addHeader("Access-Control-Allow-Origin", "*");
			return response;
		} catch (IOException ioe) {
			// An IOException from opening, fetching or reading becomes a 404.
			ioe.printStackTrace();
			return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Error 404, file not found.");
		}
	}
}
