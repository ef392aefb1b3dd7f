/*
 * Converts Retrofit response bodies by first reading the whole body into a string. A JSON object
 * that has both "code" and "message" is treated as a server error: its message is toasted and null
 * is returned. Any other JSON object is parsed by the Gson TypeAdapter. Text that cannot be parsed
 * as a JSON object also yields null.
 */
package com.brabefen.zhiancloud.retrofit;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.brabefen.zhiancloud.utils.StreamTools;
import com.brabefen.zhiancloud.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public final class TokenGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private Context mContext;

    TokenGsonResponseBodyConverter(Context context, Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
        mContext = context;
    }


    @Override
    public T convert(ResponseBody value) throws IOException {

        // The byte stream is fully consumed here, so all later parsing works on this string.
        String reponse = getStringFromInputStream(value.byteStream());
        try {
            JSONObject jsonObject = new JSONObject(reponse);
            // 含有 code 和 message 的响应视为错误信息，提示后返回 null
            if (jsonObject.has("code") && jsonObject.has("message")) {
                ToastUtil.showShortMessage(mContext, jsonObject.getString("message"));
            } else {
                JsonReader jsonReader = gson.newJsonReader(value.charStream());
                jsonReader.setLenient(true);
                // The adapter parses the saved string, not the reader above.
                return adapter.fromJson(reponse);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return from adapter parsing.
            value.close();
        }
        return null;

    }
    /**
     * readLine drops line terminators, so lines are joined with no separator. The platform default
     * charset is used, and an IOException leaves the text read so far.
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
