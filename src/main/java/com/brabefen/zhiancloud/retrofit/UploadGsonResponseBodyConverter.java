/*
 * Converts Retrofit response bodies by reading the whole body into a string and handing it
 * straight to the Gson TypeAdapter. Unlike the token converter, it does no error-envelope check,
 * so any body that is not valid JSON for T surfaces as an exception from the adapter.
 */
package com.brabefen.zhiancloud.retrofit;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.brabefen.zhiancloud.utils.StreamTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class UploadGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private Context mContext;

    UploadGsonResponseBodyConverter(Context context, Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
        mContext = context;
    }


    @Override
    public T convert(ResponseBody value) throws IOException {

        String reponse = getStringFromInputStream(value.byteStream());
        // An empty or truncated string from the read step reaches the adapter as is.
        return adapter.fromJson(reponse);

    }
    /**
     * Lines are joined with no separator using the default charset. A read error is printed and
     * the partial text is returned rather than thrown.
     */
    private static String getStringFromInputStream(InputStream in) {
        StringBuilder result = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamTools.closeStream(reader);
        }
        return result.toString();
    }
}
