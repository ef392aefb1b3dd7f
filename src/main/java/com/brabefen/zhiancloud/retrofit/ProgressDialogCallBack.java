package com.brabefen.zhiancloud.retrofit;

public abstract class ProgressDialogCallBack {

    /**
     * Called with download progress; done and loaded are reported as separate flags.
     */
    public abstract void downloadProgress(long progress, boolean done, boolean loaded);


}
