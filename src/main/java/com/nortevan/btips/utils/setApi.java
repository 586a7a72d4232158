package com.nortevan.btips.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.nortevan.btips.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on the api address, its answers read with Gson and handed back on the main thread.
 */
public class setApi {

    /**
     * Every call builds a new Retrofit.
     */
    public static Retrofit getApi(Activity activity) {
        // Callbacks are posted to the main looper, so they may touch views.
        Handler handler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(activity.getString(R.string.api))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(handler::post)
                .build();
    }
}
