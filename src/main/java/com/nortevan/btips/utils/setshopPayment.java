/*
 * Retrofit interface for the coin-pack purchase report: a multipart POST to odeme.php under the
 * api base address, answered as a shopResp.
 */
package com.nortevan.btips.utils;

import com.nortevan.btips.schema.shopResp;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Reports a bought coin pack, in the order shop passes the parts.
 */
public interface setshopPayment {

    @Multipart
    @POST("odeme.php")
    Call<shopResp> getsPayment(@Part("id") RequestBody id, @Part("urun") RequestBody product, @Part("coin") RequestBody coin,
                               @Part("tip") RequestBody tip, @Part("imza") RequestBody signature,
                               @Part("satin") RequestBody purchase, @Part("fiyat") RequestBody price);
}
