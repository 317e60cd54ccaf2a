/*
 * Declares the Retrofit call that POSTs a form to api.php and expects an AppResponse body.
 */
package com.si.likeevideodownloder.AdsApiClass;

import com.si.likeevideodownloder.model.AppResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiAdInterface {


    @FormUrlEncoded
    @POST("api.php")
    Call<AppResponse> getAll(@Field("package") String action);

}
