package me.welvelor.cos.http;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import me.welvelor.cos.utils.Constants;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitFactory {
    /**
     * The base url is read from Constants each time, so a run can point it elsewhere first.
     */
    public static HekrUserService getHekrUserService() {
        return new Retrofit.Builder()
                .baseUrl(Constants.BASE_USER_URL_FORMAL)
                .addConverterFactory(new Retrofit2ConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(HekrUserService.class);
    }
}
