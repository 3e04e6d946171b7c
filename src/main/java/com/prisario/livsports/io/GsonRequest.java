/*
 * Wraps a Volley request so the caller gets a typed object instead of raw bytes.
 * parseNetworkResponse runs off the main thread, decodes the body and maps it with Gson.
 * deliverResponse then passes the result to the listener. The static parse method is the shared
 * decoding step that GsonPostRequest also calls with its own Gson instance.
 */
package com.prisario.livsports.io;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.prisario.livsports.utils.CustomHeader;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A request whose JSON answer Gson turns into the given class. An answer that is not valid JSON
 * for that class reaches the error listener as a ParseError. CustomHeader's values go out as
 * request headers.
 */
public class GsonRequest<T> extends Request<T> {

	private final Gson mGson = new Gson();
	private final Class<T> mClazz;
	private final Response.Listener<T> mListener;

	public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.mClazz = clazz;
		this.mListener = listener;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return CustomHeader.getHeaders();
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		return parse(mGson, response, mClazz);
	}

	/**
	 * Shared with GsonPostRequest. The body is read in the charset the answer names, UTF-8 when
	 * it names none.
	 */
	static <T> Response<T> parse(Gson gson, NetworkResponse response, Class<T> clazz) {
		try {
			// For example, a Content-Type of application/json; charset=ISO-8859-1 decodes the
			// bytes as ISO-8859-1, while a Content-Type with no charset parameter falls back to
			// UTF-8.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			// Malformed JSON throws JsonSyntaxException, a kind of JsonParseException, which is
			// caught below. An empty body makes fromJson return null, and that null is delivered
			// as a success. The cache entry comes from the answer's caching headers.
			return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException | JsonParseException e) {
			return Response.error(new ParseError(e));
		}
	}
}
