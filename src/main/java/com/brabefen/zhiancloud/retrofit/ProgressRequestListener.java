/*
 * Reports upload progress as bytes written against the total content length, together with a done
 * flag.
 */
package com.brabefen.zhiancloud.retrofit;

public interface ProgressRequestListener {
    void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
