// Stand-in for the maker's fork of Volley.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.RequestQueueConfig;

public class Volley {
    public static RequestQueue newRequestQueue(Context context, RequestQueueConfig config) {
        return new RequestQueue(config);
    }
}
