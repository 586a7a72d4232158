/*
 * Retrofit interface for the VIP purchase report: a multipart POST to vipodeme.php under the api
 * base address, answered as a shopResp.
 */
package com.nortevan.btips.utils;

import com.nortevan.btips.schema.shopResp;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Reports a bought VIP subscription, in the order vip_detail passes the parts.
 */
public interface setvipPayment {

    /**
     * Unlike the coin report, this sends a vipad part and has no coin or tip parts; each
     * RequestBody is one named form part.
     */
    @Multipart
    @POST("vipodeme.php")
    Call<shopResp> getsPayment(@Part("id") RequestBody id, @Part("urun") RequestBody product, @Part("vipad") RequestBody vip,
                               @Part("imza") RequestBody signature, @Part("satin") RequestBody purchase,
                               @Part("fiyat") RequestBody price);
}
