/*
 * Streams an OkHttp download into destFileDir/destFileName and reports through
 * downloadProgress(bytes, finished, failed). A successful response is copied in 2048-byte chunks,
 * with progress throttled to about one report per 200 ms. A final report with finished=true
 * follows once the copy ends. Any request failure, non-2xx status or exception during the copy
 * reports 0 bytes with failed=true.
 */
package com.brabefen.zhiancloud.retrofit;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class StreamProgressDialogCallback extends ProgressDialogCallBack implements Callback {


    /**
     * 目标文件存储的文件夹路径
     */
    private String destFileDir;

    /**
     * 目标文件存储的文件名
     */
    private String destFileName;

    public StreamProgressDialogCallback(@NonNull String destFileDir, @NonNull String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        e.printStackTrace();
        downloadProgress(0, false,true);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            saveFile(response);
        } else {
            // The unread body is closed so the connection is released before the failure is
            // reported.
            response.body().close();
            downloadProgress(0, false, true);
        }
    }

    /**
     * 保存数据流为文件
     */
    private void saveFile(Response response) {
        File file = new File(destFileDir);
        if (!file.exists())
        {
            // Missing parent folders are created. The file itself is created or truncated by
            // FileOutputStream below.
            file.mkdirs();
        }
        File mFile = new File(file, destFileName);
        int len;
        byte[] buf = new byte[2048];
        InputStream fin = null;
        FileOutputStream fout = null;
        try {
            fin = response.body().byteStream();
            fout = new FileOutputStream(mFile);
            long sum = 0;
            // Starting at 0 makes the first interval huge, so the first chunk is reported at once.
            long time = 0;
            long filesize=0;
            while ((len = fin.read(buf)) != -1) {
                sum += len;
                fout.write(buf, 0, len);
                long intervalTime = System.currentTimeMillis() - time;
                if (intervalTime >= 200) { // 每200毫秒刷新一次数据
                    // The interval is rounded down to whole seconds with a minimum of 1. For
                    // example, 300 ms gives 0 s, which becomes 1, so speed equals the bytes
                    // written since the last report.
                    long seconds = intervalTime / 1000;
                    if (seconds == 0) {
                        seconds += 1;
                    }
                    long speed = ((sum - filesize) / seconds);
                    downloadProgress(sum,false,false);
                    time = System.currentTimeMillis();
                    filesize = sum;
                }
            }
            //下载完成
            downloadProgress(sum,true, false);
            fout.flush();
            response.body().close();
        } catch (Exception e) {
            e.printStackTrace();
            downloadProgress(0,false,true);
        } finally {
            // Each stream is closed in its own try, so an error closing one still lets the other
            // close.
            if (fin != null){
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fout != null){
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
