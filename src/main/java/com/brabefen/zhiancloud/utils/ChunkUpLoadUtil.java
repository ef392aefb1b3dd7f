/*
 * Uploads a file to the server in 1 MiB pieces, one request per piece, and reports a single result
 * at the end. uploadFile(OnReturn, File) stores the callback, then uploadFile(File) counts the
 * pieces and starts uplade at piece 0 with a random session id. Each successful reply makes uplade
 * send the next piece, so pieces go strictly in order with one request in flight at a time. After
 * the last piece, or on any failure, the result or null is handed to onReturn.
 */
package com.brabefen.zhiancloud.utils;

import android.app.Activity;

import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.config.IConfig;
import com.brabefen.zhiancloud.model.UploadModel;
import com.brabefen.zhiancloud.retrofit.ResponseCallBack;
import com.brabefen.zhiancloud.retrofit.RetrofitClient;

import java.io.File;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class ChunkUpLoadUtil {
    private Activity mActivity;
    private IConfig config;
    private int blockLength = 1024 * 1024;// 每次读取 block的长度
    private int chunk = 0;
    private int chuncks = 0;

    public ChunkUpLoadUtil(Activity activity){
        mActivity = activity;
        config = ((CustomApplication)activity.getApplication()).getPreferenceConfig();
    }

    public void uploadFile(File file) {
        chunk = 0;
        chuncks = 0;
        // Rounds up: a 2621440-byte file gives 2 full blocks plus a remainder, so 3 chunks; an
        // empty file gives 0, yet one request for chunk 0 is still sent below.
        if (file.length() % blockLength == 0) {
            chuncks = (int) file.length() / blockLength;
        } else {
            chuncks = (int) file.length() / blockLength + 1;
        }
        String id = String.valueOf(UUID.randomUUID());
        uplade(chuncks,chunk,file,String.valueOf(UUID.randomUUID()));


    }
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
    public void uplade(int chuncks,int chunk,File file,String id){

        // Reads the slice starting at blockLength*chunk, so chunk 2 starts at byte 2097152.
        byte[] bytes = cwj.androidfilemanage.utils.FileUtil.getBlock(blockLength*chunk,file,blockLength);
        RequestBody requestBody = RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), bytes);
        // Every request repeats the same sessionId along with this chunk's index and the total
        // count; userId comes from stored preferences and is empty if unset.
        MultipartBody multipartBody = new MultipartBody.Builder("AaB03x")
                .setType(MultipartBody.FORM)
                .addFormDataPart("file",file.getName(),requestBody)
                .addFormDataPart("sessionId",id)
                .addFormDataPart("userId",config.getString("userId",""))
                .addFormDataPart("chunks",""+chuncks)
                .addFormDataPart("chunk",""+chunk)
                .build();
        RetrofitClient.getFileSystemInerFace(mActivity)
        .chunkUpLoad(multipartBody)
        .enqueue(new ResponseCallBack<UploadModel>(mActivity,false,"正在上传") {
            @Override
            public void onSuccess(Response<UploadModel> response) {
                // chunk here is the captured parameter of this uplade call, not the field; the
                // next piece is sent only while its index stays below the total.
                int c = chunk+1;
                if(c<chuncks){
                    ChunkUpLoadUtil.this.uplade(chuncks,c,file,id);
                }else{
                    if(response!= null) {
                        ChunkUpLoadUtil.this.uploadResult = response.body().getResult();
                        ChunkUpLoadUtil.this.onReturn.onReturn(ChunkUpLoadUtil.this.uploadResult);
                    }else{
                        ChunkUpLoadUtil.this.uploadResult = null;
                        ChunkUpLoadUtil.this.onReturn.onReturn(ChunkUpLoadUtil.this.uploadResult);
                    }
                }
            }

            @Override
            public void onField() {
                // A failed piece ends the whole upload: onReturn gets null and no later pieces are
                // sent.
                ChunkUpLoadUtil.this.uploadResult = null;
                ChunkUpLoadUtil.this.onReturn.onReturn(ChunkUpLoadUtil.this.uploadResult);
            }
        });
    }

    /**
     * Set just before onReturn is called, to the last reply's result or to null.
     */
    private UploadModel.ResultBean uploadResult;
    /**
     * The callback has to be stored before the first request goes out, since every completion path
     * calls onReturn.
     */
    public void uploadFile(OnReturn onReturn,File file){
        this.onReturn = onReturn;
        uploadFile(file);
    }

    private RequestBody createPartFromString(String paramString)
    {
        return RequestBody.create(MediaType.parse("multipart/form-data"), paramString);
    }

    public OnReturn onReturn;

    public interface OnReturn{
        void onReturn(UploadModel.ResultBean resultBean);
    }
}
