package com.brabefen.zhiancloud.retrofit;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Registry of in-flight Retrofit calls, so that a screen going away can cancel them.
 */
public class RequestManager {

    private static final List<Call<?>> calls = new ArrayList<>();

    /**
     * Starts with an empty registry.
     */
    public static synchronized void init() {
        calls.clear();
    }

    public static synchronized void addCall(Call<?> call) {
        calls.add(call);
    }

    /**
     * Cancels every registered call and forgets them. Cancelling a call that has already finished
     * does nothing.
     */
    public static synchronized void cancelAll() {
        for (Call<?> call : calls) {
            call.cancel();
        }
        calls.clear();
    }
}
