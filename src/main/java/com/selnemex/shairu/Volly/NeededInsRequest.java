package com.selnemex.shairu.Volly;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * A Volley request whose reply body is handed to the listener as raw bytes. Callers override
 * getHeaders, getParams and getBodyContentType as they need.
 */
public class NeededInsRequest extends Request<byte[]> {
	private final Response.Listener<byte[]> listener;

	public NeededInsRequest(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(byte[] response) {
		listener.onResponse(response);
	}
}
