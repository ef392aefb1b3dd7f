/*
 * Plugs Gson into Retrofit. Request bodies are serialized with MyGsonRequestBodyConverter, and
 * response bodies go to one of three converters chosen by the type number given at construction.
 * Each factory instance fixes that choice and the Context the converters keep, so a Retrofit built
 * with one factory handles every endpoint the same way.
 */
package com.brabefen.zhiancloud.retrofit;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class GsonConverterFactory extends Converter.Factory {

    private final Gson gson;
    private Context mContext;
    private int converterType;

    /**
     * This is an instance method, so a factory must already exist before it can be called. It
     * returns a new factory that uses a default Gson.
     */
    public GsonConverterFactory create(Context mContext,int type){
        return create(mContext,new Gson(),type);
    }

    public GsonConverterFactory create(Context mContext, Gson gson, int type) {
        this.mContext = mContext;
        return new GsonConverterFactory(mContext,gson,type);
    }

    public GsonConverterFactory(Context mContext, Gson gson,int type) {
        this.mContext = mContext;
        this.converterType = type;
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    //这里其实就是把Response中ResponseBody转换成自定义的格式，根据type字段
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        // For example, type 1 yields MyGsonResponseBodyConverter and type 2 yields
        // TokenGsonResponseBodyConverter. Any other value, such as 0, falls through to
        // MyGsonCodeResponsBodyConverter.
        if(converterType == 1) {
            return new MyGsonResponseBodyConverter<>(mContext, gson, adapter);
        } else if(converterType == 2) {
            return new TokenGsonResponseBodyConverter<>(mContext,gson,adapter);
        } else {
            return new MyGsonCodeResponsBodyConverter<>(mContext, gson, adapter);
        }
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new MyGsonRequestBodyConverter<>(gson, adapter);
    }
}
