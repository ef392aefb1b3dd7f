/*
 * Reports download progress as bytes read against the total content length, together with a done
 * flag.
 */
package com.brabefen.zhiancloud.retrofit;

public interface ProgressResponseListener {
    void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
