package com.brabefen.zhiancloud.retrofit;

public abstract class ProgressDialogCallBack {

    /**
     * Called with download progress; done and failed are reported as separate flags.
     */
    public abstract void downloadProgress(long progress, boolean done, boolean failed);


}
