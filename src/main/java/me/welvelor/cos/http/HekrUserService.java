/*
 * Retrofit API whose one call GETs "update" relative to the base URL.
 */
package me.welvelor.cos.http;

import io.reactivex.Observable;

import me.welvelor.cos.entity.UpdateBean;

import retrofit2.http.GET;

public interface HekrUserService {
    @GET("update")
    Observable<UpdateBean> update();
}
