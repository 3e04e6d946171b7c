/*
 * Sends a POST whose body is a JSON string and hands the parsed answer to the listener. Parsing
 * goes through GsonRequest.parse, so this request and GsonRequest turn answers and bad JSON into
 * results in the same way. Volley calls getHeaders, getBodyContentType and getBody while sending.
 * It then calls parseNetworkResponse off the main thread and finally deliverResponse with the
 * parsed object.
 */
package com.prisario.livsports.io;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.prisario.livsports.utils.CustomHeader;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * POSTs a JSON body and parses the JSON answer into the given class, as GsonRequest does.
 */
public class GsonPostRequest<T> extends Request<T> {

	private final Gson mGson = new Gson();
	private final String mJsonBody;
	private final Class<T> mClazz;
	private final Response.Listener<T> mListener;
	/**
	 * True for an outside service (the TAPPP card service): it is not the app's server, so the
	 * app's own headers are not sent to it.
	 */
	private final boolean mIsOutsideService;

	public GsonPostRequest(String url, String jsonBody, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		// Defaults to the app's own server, so CustomHeader's headers are sent.
		this(url, jsonBody, clazz, listener, errorListener, false);
	}

	public GsonPostRequest(String url, String jsonBody, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener, boolean isOutsideService) {
		super(Method.POST, url, errorListener);
		this.mJsonBody = jsonBody;
		this.mClazz = clazz;
		this.mListener = listener;
		this.mIsOutsideService = isOutsideService;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		if (mIsOutsideService) {
			// No app headers go out; the content type still comes from getBodyContentType.
			return Collections.emptyMap();
		}
		return CustomHeader.getHeaders();
	}

	@Override
	public String getBodyContentType() {
		// Matches getBody, which always encodes the string as UTF-8.
		return "application/json; charset=utf-8";
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// A null body sends an empty one.
		return mJsonBody == null ? new byte[0] : mJsonBody.getBytes(StandardCharsets.UTF_8);
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		return GsonRequest.parse(mGson, response, mClazz);
	}
}
