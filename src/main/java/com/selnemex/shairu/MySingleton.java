package com.selnemex.shairu;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the app. It is built on the application context, so it
 * outlives the screen that first asked for it.
 */
public class MySingleton {
	private static MySingleton instance;
	private RequestQueue requestQueue;

	private MySingleton(Context context) {
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	static synchronized MySingleton getInstance(Context context) {
		if (instance == null)
			instance = new MySingleton(context);
		return instance;
	}

	<T> void addToRequestQueue(Request<T> request) {
		requestQueue.add(request);
	}
}
