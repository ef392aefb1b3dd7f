/*
 * Parses a response only when the server's envelope reports success. The body is read into a
 * string and its code field is checked, and only code "0" is handed to the Gson adapter. Any other
 * code shows the message field as a toast and yields null, so callers get null for a business
 * error as well as for malformed JSON.
 */
package com.brabefen.zhiancloud.retrofit;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.brabefen.zhiancloud.utils.StreamTools;
import com.brabefen.zhiancloud.utils.StringUtils;
import com.brabefen.zhiancloud.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

/**
 * 自定义转换格式
 */
public final class MyGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private Context mContext;

    MyGsonResponseBodyConverter(Context mContext, Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
        this.mContext = mContext;
    }

    /**
     * Returns null on every failure but a failed read, which throws, so callers must check for it.
     */
    @Override public T convert(ResponseBody value) throws IOException {
        String tempData = getStringFromInputStream(value.byteStream());
        try {
            JSONObject jsonObject = new JSONObject(tempData);
            // getString throws JSONException when code is absent, and the catch turns that into
            // null. A numeric code comes back as its text, so 0 becomes "0" and passes the check
            // below.
            String code = jsonObject.getString("code");
            if (StringUtils.isEmpty(code)){
                return null;
            }else if (!code.equals(String.valueOf(0))){
                // getString also throws here when message is missing, so a non-zero code without a
                // message ends in the catch and still returns null.
                ToastUtil.showShortMessage(mContext, jsonObject.getString("message"));
                return null;
            }else{
                JsonReader jsonReader = gson.newJsonReader(value.charStream());
                jsonReader.setLenient(true);
                return adapter.fromJson(tempData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }finally {
            // Closing in finally releases the body on every path, including the early null
            // returns.
            value.close();
        }
    }

    private static  String getStringFromInputStream(InputStream inputStream) throws IOException {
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
            throw e;
        } finally{
            StreamTools.closeStream(in);
        }
        return response.toString();
    }
}
