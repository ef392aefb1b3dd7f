/*
 * Turns a response body into the target type by reading it fully into a string and parsing that
 * string with the Gson adapter. It does not inspect any code field in the payload. A read error is
 * printed, and whatever text was read up to that point is parsed.
 */
package com.brabefen.zhiancloud.retrofit;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.brabefen.zhiancloud.utils.StreamTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class MyGsonCodeResponsBodyConverter<T> implements Converter<ResponseBody,T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private Context mContext;

    MyGsonCodeResponsBodyConverter(Context mContext, Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
        this.mContext = mContext;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String tempData = getStringFromInputStream(value.byteStream());
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        jsonReader.setLenient(true);
        return adapter.fromJson(tempData);
    }

    /**
     * Reads line by line and appends the lines without separators, so line breaks are dropped. For
     * JSON this only removes whitespace between tokens.
     */
    private static  String getStringFromInputStream(InputStream inputStream){
        BufferedReader in = null;
        StringBuilder response = new StringBuilder();
        try {
            in = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while((line = in.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            StreamTools.closeStream(in);
        }
        return response.toString();
    }
}
