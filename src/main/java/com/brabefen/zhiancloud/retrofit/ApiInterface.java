/*
 * Declares the app's HTTP endpoints for Retrofit. Each method maps to a path relative to the
 * client's base URL and returns a Call that the caller executes or enqueues. The endpoints cover
 * registration, password recovery with verification codes, login for a token, file and image
 * uploads, and resource listing, details, comments, likes and download-record deletion. Most
 * responses are wrapped in BaseModel, BaseCodeIntModel or BaseListDataModel, which the configured
 * converter builds from the body.
 */
package com.brabefen.zhiancloud.retrofit;

import com.brabefen.zhiancloud.model.BaseCodeIntModel;
import com.brabefen.zhiancloud.model.BaseListDataModel;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.FindPsdBody;
import com.brabefen.zhiancloud.model.GradClassModel;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.model.RegisterBody;
import com.brabefen.zhiancloud.model.ResourceCourseModel;
import com.brabefen.zhiancloud.model.ResourceGradationModel;
import com.brabefen.zhiancloud.model.ResourceType;
import com.brabefen.zhiancloud.model.ResourceWorkModel;
import com.brabefen.zhiancloud.model.SimpleCommentModel;
import com.brabefen.zhiancloud.model.SimplePageModel;
import com.brabefen.zhiancloud.model.Token;
import com.brabefen.zhiancloud.model.UploadModel;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiInterface {

    @POST("platform/thirdLogin/register")
    Call<BaseModel> register(@Body RegisterBody registerBody);

    @POST("platform/getBackPwd/overlayPwd")
    Call<BaseModel> overlayPwd(@Body FindPsdBody findPsdBody);

    /**
     * The prebuilt MultipartBody is sent as the body unchanged, so the caller assembles the parts
     * and the boundary.
     */
    @POST("file/upload")
    Call<UploadModel> chunkUpLoad(@Body MultipartBody body);

    @POST("qz-process/approved/upload/{taskId}")
    @Multipart
    Call<BaseModel<String>> uploadImage(
            @Path("taskId") String taskId,
            @Part MultipartBody.Part body
    );

    /**
     * The result is the raw body as a String. Which converter produces it depends on the factory
     * the Retrofit instance was built with.
     */
    @GET("file/convertresult/{id}")
    Call<String> ConvertResult(@Path("id") String id);

    //登录
    @Headers("Content-Encoding: gzip")
    @FormUrlEncoded
    @POST("auth/oauth/token")
    Call<Token> login(@Field("username") String user, @Field("password") String psw,
                      @Field("grant_type") String grantType);

    /**
     * 根据用户名或者手机号获取验证码
     */
    @GET("platform/getBackPwd/random/check")
    Call<BaseModel> getVerify(@QueryMap HashMap<String, String> map);

    /**
     * The map's entries each become a name=value query parameter. A HashMap gives the parameters
     * no fixed order.
     */
    @GET("platform/getBackPwd/text")
    Call<BaseModel> getBackCode(@QueryMap HashMap<String, String> map);

    /**
     * page and size select the slice of comments, and filter and order are sent verbatim. Retrofit
     * leaves a null String argument out of the URL.
     */
    @GET("resource/mobile/resources/comments")
    Call<BaseModel<SimpleCommentModel>> findComments(@Query("page") int page,
                                                     @Query("size") int size,
                                                     @Query("filter") String filter,
                                                     @Query("order") String order);

    /**
     * Although this is a POST, the comment text, creator id and resource id travel in the URL
     * query, not the body, so Retrofit URL-encodes the comment text.
     */
    @POST("resource/mobile/resources/comments")
    Call<BaseCodeIntModel<SimpleCommentModel>> saveComments(@Query("commentContent") String commentContent,
                                                            @Query("creatorId") String creatorId,
                                                            @Query("resId") String resId);

    /**
     * The id is substituted into the path. getDetail and getPackageDetail differ only by the
     * details segment and return the same MobileResourceInfoModel wrapper.
     */
    @GET("resource/mobile/resources/{ID}")
    Call<BaseModel<MobileResourceInfoModel>> getDetail(@Path("ID") String id);

    @GET("resource/mobile/resources/details/{ID}")
    Call<BaseModel<MobileResourceInfoModel>> getPackageDetail(@Path("ID") String id);

    /**
     * Uses the same path as resources below. This form takes any query parameters as a map,
     * whereas resources fixes them to page, size, filter and order.
     */
    @GET("thirdParty/solr/query")
    Call<BaseModel<SimplePageModel>> queryResources (@QueryMap HashMap<String,String> map);

    //获取资源类型
    @GET("resource/ReskeyValueList")
    Call<BaseListDataModel<ResourceType>> getResourceTypeList(@Query("userId") String userId);

    //获取资源类型
    @GET("resource/mobile/resources/types/{userId}")
    Call<BaseModel<List<ResourceType>>> getResourceTypes(@Path("userId") String userId);

    //获取资源列表
    @GET("thirdParty/solr/query")
    Call<BaseModel<SimplePageModel>> resources(@Query("page") int page,
                                               @Query("size") int size,
                                               @Query("filter") String filter,
                                               @Query("order") String order);

    //获取个人的资源列表
    @GET("resource/mobile/resources/personals")
    Call<BaseModel<SimplePageModel>> queryPersonalResources(@Query("page") int page,
                                                            @Query("size") int size,
                                                            @Query("filter") String filter,
                                                            @Query("order") String order);

    @GET("resource/resourceInfos/{id}")
    Call<BaseModel<ResourceWorkModel>> resourceDeteal(@Path("id") String id);

    //获取年级
    @GET("platform/mobile/gradation")
    Call<BaseListDataModel<ResourceGradationModel>> findGradation(@Query("status") String status);

    //获取年级班级树
    @GET("resource/gradation/list")
    Call<BaseListDataModel<GradClassModel>> getGradationList(@QueryMap HashMap<String, String> map);

    //根据年级的id获取资源库列表信息
    @GET("platform/mobile/courseDist/course")
    Call<BaseListDataModel<ResourceCourseModel>> getResourceCourse(@Query("status") String status,
                                                                   @Query("gradeId") String gradeId);


    /**
     * 点赞
     *
     * @param res_id
     * @param type
     */
    @GET("resource/mobile/resources/operate/{resId}/{operate}")
    Call<BaseModel<SimplePageModel>> operate(@Path("resId") String res_id,
                                             @Path("operate") int type);

    /**
     * 批量删除下载记录
     *
     * @param id
     */
    @DELETE("resource/mobile/resources/download/batch")
    Call<BaseModel<SimplePageModel>> deleteBatchDownloadById(@Query("ids") String id);

    /**
     * The phone number becomes a path segment, so Retrofit percent-encodes it. A null phone makes
     * Retrofit throw when the request is built.
     */
    @GET("platform/thirdLogin/captcha/{phone}/register")
    Call<BaseModel> getCode(@Path("phone") String phone);
}
