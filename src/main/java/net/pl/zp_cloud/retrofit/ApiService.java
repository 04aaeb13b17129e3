/*
 * Declares the server's endpoints as a Retrofit interface: Retrofit builds the implementation, and
 * each method only returns a Call, so nothing is sent until the caller executes or enqueues it.
 * Paths come from ApiConstant, except downloadFile, which takes a full address. Most replies are a
 * BaseBean around a typed payload or a SimpleBean, while getScore, uploadFilesVideo and the two
 * review calls return their own bean types. Login, login code, token refresh and the two download
 * calls send no token; every other call takes it as its first parameter.
 */
package net.pl.zp_cloud.retrofit;

import java.util.List;
import java.util.Map;

import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.CommentBean;
import net.pl.zp_cloud.bean.DownLoadBean;
import net.pl.zp_cloud.bean.EntrustmentBean;
import net.pl.zp_cloud.bean.FileBean;
import net.pl.zp_cloud.bean.FileVideoBean;
import net.pl.zp_cloud.bean.FlowMsgBean;
import net.pl.zp_cloud.bean.GrgjBean2;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.bean.LiveImageTextBean;
import net.pl.zp_cloud.bean.LoginBean;
import net.pl.zp_cloud.bean.OrgBean;
import net.pl.zp_cloud.bean.OrgRootBean;
import net.pl.zp_cloud.bean.OrgUserBean;
import net.pl.zp_cloud.bean.OrgUserMsgBean;
import net.pl.zp_cloud.bean.PersonScBean;
import net.pl.zp_cloud.bean.PhotoBean;
import net.pl.zp_cloud.bean.PushSettingBean;
import net.pl.zp_cloud.bean.ReportMaterial;
import net.pl.zp_cloud.bean.ReviewReview;
import net.pl.zp_cloud.bean.ScoreBean;
import net.pl.zp_cloud.bean.SearchResultBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.bean.UserInforBean;
import net.pl.zp_cloud.bean.VideoAliToken;
import net.pl.zp_cloud.bean.VideoChat;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The newsroom server's calls. The token rides in the header "token"; lists page with page (from 1)
 * and limit.
 */
public interface ApiService {

    // 登录、账号
    @FormUrlEncoded
    @POST(ApiConstant.LOGIN)
    Call<BaseBean<LoginBean>> login(@Field("username") String username, @Field("password") String password);

    /**
     * Sends only the phone number as a form field and gets back a SimpleBean with no typed
     * payload.
     */
    @FormUrlEncoded
    @POST(ApiConstant.GET_LOGIN_CODE)
    Call<SimpleBean> getLoginCode(@Field("phone") String phone);

    /**
     * Sends no token header; the only credential in the request is the refreshToken form field.
     */
    @FormUrlEncoded
    @POST(ApiConstant.REFRESH_TOKEN)
    Call<BaseBean<LoginBean>> refreshToken(@Field("refreshToken") String refreshToken);

    /**
     * Looks the user up by userName, while getUserMsg takes a userId.
     */
    @GET(ApiConstant.GET_USER_INFOR)
    Call<BaseBean<UserInforBean>> getUserInfor(@Header("token") String token, @Query("userName") String userName);

    @GET(ApiConstant.Get_User_Msg)
    Call<BaseBean<OrgUserMsgBean>> getUserMsg(@Header("token") String token, @Query("userId") String userId);

    @GET(ApiConstant.GET_PUSH_SETTINGS)
    Call<BaseBean<List<PushSettingBean>>> getPushSettings(@Header("token") String token, @Query("userId") String userId);

    @FormUrlEncoded
    @POST(ApiConstant.POST_PUSH_SETTINGS)
    Call<SimpleBean> postPushSettings(@Header("token") String token, @FieldMap Map<String, String> params);

    /**
     * The double coordinates are written as form text in their Java string form, so 116.4 is sent
     * as "116.4".
     */
    @FormUrlEncoded
    @POST(ApiConstant.POST_UPLOAD_LOCATION)
    Call<SimpleBean> postUploadLocation(@Header("token") String token, @Field("userId") String userId,
                                        @Field("longitude") double longitude, @Field("latitude") double latitude,
                                        @Field("address") String address, @Field("type") String type);

    @GET(ApiConstant.Post_Download_Info)
    Call<BaseBean<List<DownLoadBean>>> getDownloadInfo(@Query("type") String type);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    // 稿件列表
    @GET(ApiConstant.GET_GRGJ_LIST)
    Call<BaseBean<List<GrgjBean2>>> getGrgjList(@Header("token") String token, @Query("page") int page, @Query("limit") int limit);

    @GET(ApiConstant.GET_REVIEW_LIST)
    Call<BaseBean<List<GrgjBean2>>> getReviewNewsList(@Header("token") String token, @Query("page") int page,
                                                      @Query("limit") int limit, @Query("state") String state,
                                                      @Query("systemId") String systemId, @Query("priority") String priority);

    /**
     * Same endpoint as getReviewNewsList, sending a done flag instead of systemId and priority.
     */
    @GET(ApiConstant.GET_REVIEW_LIST)
    Call<BaseBean<List<GrgjBean2>>> getDoneList(@Header("token") String token, @Query("page") int page,
                                                @Query("limit") int limit, @Query("done") String done,
                                                @Query("state") String state);

    @GET(ApiConstant.Get_Public_Manuscript)
    Call<BaseBean<List<GrgjBean2>>> getPublicManuscript(@Header("token") String token, @Query("page") int page,
                                                        @Query("limit") int limit, @Query("priority") String priority,
                                                        @Query("systemId") String systemId);

    // 稿件详情与流程
    @GET(ApiConstant.GET_NEWS_CONTENT_WORK)
    Call<BaseBean<GrgjBean2>> getNewsContentWork(@Header("token") String token, @Query("id") String id);

    @GET(ApiConstant.GET_NEWS_CONTENT_APP)
    Call<BaseBean<GrgjBean2>> getNewsContentAPP(@Header("token") String token, @Query("id") String id);

    /**
     * Returns only the flow log entries of the manuscript with the given id, not the whole
     * GrgjBean2.
     */
    @GET(ApiConstant.Get_Paper_Medium)
    Call<BaseBean<List<GrgjBean2.FlowLogListBean>>> getPaperMedium(@Header("token") String token, @Query("id") String id);

    /**
     * The reply is a list of FlowMsgBean, the same shape that audit and reject return.
     */
    @FormUrlEncoded
    @POST(ApiConstant.SEND_AUDIT)
    Call<BaseBean<List<FlowMsgBean>>> send_audit(@Header("token") String token, @Field("id") String id);

    @FormUrlEncoded
    @POST(ApiConstant.AUDIT)
    Call<BaseBean<List<FlowMsgBean>>> audit(@Header("token") String token, @Field("id") String id, @Field("type") int type);

    @FormUrlEncoded
    @POST(ApiConstant.REJECT)
    Call<BaseBean<List<FlowMsgBean>>> reject(@Header("token") String token, @Field("id") String id, @Field("type") int type);

    /**
     * Unlike audit and reject, this returns a SimpleBean and adds the target userId field.
     */
    @FormUrlEncoded
    @POST(ApiConstant.FORWARD)
    Call<SimpleBean> forward(@Header("token") String token, @Field("id") String id, @Field("type") int type,
                             @Field("userId") String userId);

    /**
     * Declared with the raw BaseBean type, so the payload has no declared Java type.
     */
    @FormUrlEncoded
    @POST(ApiConstant.Get_Recover)
    Call<BaseBean> getRecover(@Header("token") String token, @Field("id") String id);

    @FormUrlEncoded
    @POST(ApiConstant.COMMENT)
    Call<SimpleBean> comment(@Header("token") String token, @Field("id") String id, @Field("content") String content);

    /**
     * Returns ScoreBean directly rather than wrapped in BaseBean.
     */
    @GET(ApiConstant.Get_Score)
    Call<ScoreBean> getScore(@Header("token") String token, @Query("id") String id);

    /**
     * score goes as a String field, while roleType is an int written in decimal.
     */
    @FormUrlEncoded
    @POST(ApiConstant.Post_Score)
    Call<BaseBean> addScore(@Header("token") String token, @Field("id") String id, @Field("score") String score,
                            @Field("roleType") int roleType);

    /**
     * lockNews pairs with unlockNews and lockNewsApp with unlockNewsApp, and each of the four
     * takes only the manuscript id.
     */
    @FormUrlEncoded
    @POST(ApiConstant.LOCK_NEWS)
    Call<SimpleBean> lockNews(@Header("token") String token, @Field("id") String id);

    @FormUrlEncoded
    @POST(ApiConstant.LOCK_NEWS_APP)
    Call<SimpleBean> lockNewsApp(@Header("token") String token, @Field("id") String id);

    @FormUrlEncoded
    @POST(ApiConstant.UNLOCK_NEWS)
    Call<SimpleBean> unlockNews(@Header("token") String token, @Field("id") String id);

    @FormUrlEncoded
    @POST(ApiConstant.UNLOCK_NEWS_APP)
    Call<SimpleBean> unlockNewsApp(@Header("token") String token, @Field("id") String id);

    // 稿件上传: the map goes as a JSON body, which leaves out the fields a screen never set (null)
    @POST(ApiConstant.POST_GENERAL_NEWS)
    Call<SimpleBean> postGeneralNews(@Header("token") String token, @Body Map<String, String> params);

    @POST(ApiConstant.POST_IMAGE_NEWS)
    Call<SimpleBean> postImageNews(@Header("token") String token, @Body Map<String, String> params);

    @POST(ApiConstant.POST_VIDEO_NEWS)
    Call<SimpleBean> postVideoNews(@Header("token") String token, @Body Map<String, String> params);

    /**
     * The save calls take the same Map type as the post calls for the same kind of manuscript.
     */
    @POST(ApiConstant.SAVE_GENERAL_NEWS)
    Call<SimpleBean> saveGeneralNews(@Header("token") String token, @Body Map<String, String> params);

    @POST(ApiConstant.SAVE_IMAGE_NEWS)
    Call<SimpleBean> saveImageNews(@Header("token") String token, @Body Map<String, String> params);

    @POST(ApiConstant.SAVE_VIDEO_NEWS)
    Call<SimpleBean> saveVideoNews(@Header("token") String token, @Body Map<String, String> params);

    /**
     * The RequestBody goes out exactly as the caller built it, so the caller sets its content
     * type, for example a multipart body for files.
     */
    @POST(ApiConstant.UPLOAD_FILE)
    Call<BaseBean<FileBean>> uploadFiles(@Header("token") String token, @Body RequestBody body);

    /**
     * Returns FileVideoBean directly, not wrapped in BaseBean.
     */
    @POST(ApiConstant.UPLOAD_FILE_VIDEO)
    Call<FileVideoBean> uploadFilesVideo(@Header("token") String token, @Body RequestBody body);

    /**
     * fileName is a query parameter, so Retrofit URL-encodes it.
     */
    @GET(ApiConstant.GET_VIDEO_UPLOAD_TOKEN)
    Call<BaseBean<VideoAliToken>> getVideoUplodToken(@Header("token") String token, @Query("fileName") String fileName);

    /**
     * The payload is a single String looked up from the userId and videoId pair.
     */
    @GET(ApiConstant.Get_ResourceId_ByVideoId)
    Call<BaseBean<String>> getResourceIdByVideoId(@Header("token") String token, @Query("userId") String userId,
                                                  @Query("videoId") String videoId);

    // 稿库
    @GET(ApiConstant.GET_PERSONAL_SCKU)
    Call<BaseBean<List<PersonScBean>>> getPersonscku(@Header("token") String token, @Query("userId") String userId,
                                                     @Query("parentId") String parentId, @Query("type") String type);

    /**
     * Pages through one folder, filtered by resType.
     */
    @GET(ApiConstant.GET_PERSONAL_RESOURCELIST)
    Call<BaseBean<List<PhotoBean>>> getPersonSckList(@Header("token") String token, @Query("userId") String userId,
                                                     @Query("folderId") String folderId, @Query("page") int page,
                                                     @Query("limit") int limit, @Query("resType") String resType);

    /**
     * Searches by keyword across folders instead of listing a single folderId.
     */
    @GET(ApiConstant.GET_SEARCH_RESOURCELIST)
    Call<BaseBean<List<PhotoBean>>> getSearchPersonSckList(@Header("token") String token, @Query("page") int page,
                                                           @Query("limit") int limit, @Query("keyword") String keyword,
                                                           @Query("resType") String resType);

    @GET(ApiConstant.GET_SEARCH_RESULT)
    Call<BaseBean<List<SearchResultBean>>> getSearchResult(@Header("token") String token, @Query("page") int page,
                                                           @Query("limit") int limit, @Query("keyword") String keyword);

    // 评论与报料
    @GET(ApiConstant.GET_COMMENT_LIST)
    Call<BaseBean<List<CommentBean>>> getCommentList(@Header("token") String token, @Query("type") int type,
                                                     @Query("status") int status, @Query("page") int page,
                                                     @Query("limit") int limit);

    /**
     * ids is one String field, so a caller with several ids must join them into that one value
     * before the call.
     */
    @FormUrlEncoded
    @POST(ApiConstant.NEWS_REVIEW_REVIEW)
    Call<ReviewReview> getNewsReviewReview(@Header("token") String token, @Field("modeTypes") String modeTypes,
                                           @Field("ids") String ids, @Field("status") int status);

    /**
     * Takes an int type where getNewsReviewReview takes a modeTypes String; both send ids as one
     * String.
     */
    @FormUrlEncoded
    @POST(ApiConstant.REVIEW_REVIEW)
    Call<ReviewReview> getReviewReview(@Header("token") String token, @Field("type") int type, @Field("ids") String ids,
                                       @Field("status") int status);

    /**
     * isChecked is a String query value, so the caller decides its text form.
     */
    @GET(ApiConstant.REPORT_MATERIAL)
    Call<BaseBean<List<ReportMaterial>>> getReportMaterialList(@Header("token") String token, @Query("page") int page,
                                                               @Query("limit") int limit, @Query("isChecked") String isChecked);

    @FormUrlEncoded
    @POST(ApiConstant.CHECK_REPORT_MATERIAL)
    Call<SimpleBean> getCheckReport(@Header("token") String token, @Field("id") String id,
                                    @Field("isChecked") String isChecked);

    // 通讯录
    @GET(ApiConstant.GET_ORG_BY_USERID)
    Call<BaseBean<OrgRootBean>> getOrgByUserid(@Header("token") String token, @Query("userId") String userId);

    /**
     * Returns one level of child org nodes; calling again with a child's orgId walks further down
     * the tree.
     */
    @GET(ApiConstant.GET_ORG_CHILDREN)
    Call<BaseBean<List<OrgBean>>> getOrgChildren(@Header("token") String token, @Query("orgId") String orgId);

    /**
     * Pages the users of one org with page and limit.
     */
    @GET(ApiConstant.GET_ORG_USER_LIST)
    Call<BaseBean<List<OrgUserBean>>> getOrgUserList(@Header("token") String token, @Query("orgId") String orgId,
                                                     @Query("page") int page, @Query("limit") int limit);

    /**
     * Searches all users by keyword rather than those of a single org.
     */
    @GET(ApiConstant.GET_ALL_USER_LIST)
    Call<BaseBean<List<OrgUserBean>>> getSearchOrgList(@Header("token") String token, @Query("page") int page,
                                                       @Query("limit") int limit, @Query("keyword") String keyword);

    @GET(ApiConstant.Get_Frequentuser_List)
    Call<BaseBean<List<OrgUserBean>>> getFrequentuserList(@Header("token") String token, @Query("page") int page,
                                                          @Query("limit") int limit);

    /**
     * Adds the given userId to the frequent-user list that getFrequentuserList pages through;
     * getDeleteFrequentuser takes the same field.
     */
    @FormUrlEncoded
    @POST(ApiConstant.Get_Add_Frequentuser)
    Call<SimpleBean> getAddFrequentuser(@Header("token") String token, @Field("userId") String userId);

    @FormUrlEncoded
    @POST(ApiConstant.Get_Delete_Frequentuser)
    Call<SimpleBean> getDeleteFrequentuser(@Header("token") String token, @Field("userId") String userId);

    // 授权
    @GET(ApiConstant.GET_DELEGATE_LIST)
    Call<BaseBean<List<EntrustmentBean>>> getDelegateList(@Header("token") String token, @Query("page") int page,
                                                          @Query("limit") int limit);

    /**
     * The map entries become form fields; a null key or value makes Retrofit throw when building
     * the request.
     */
    @FormUrlEncoded
    @POST(ApiConstant.POST_DELEGATE)
    Call<SimpleBean> postDelegate(@Header("token") String token, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(ApiConstant.GET_DELEGATE_RESEND)
    Call<SimpleBean> getDelegateResend(@Header("token") String token, @Field("id") String id);

    @FormUrlEncoded
    @POST(ApiConstant.GET_DELEGATE_CLOSE)
    Call<SimpleBean> getDelegateClose(@Header("token") String token, @Field("id") String id);

    /**
     * status is sent as a String form field, not an int.
     */
    @FormUrlEncoded
    @POST(ApiConstant.GET_DELEGATE_PROCESS)
    Call<SimpleBean> getDelegateProcess(@Header("token") String token, @Field("id") String id,
                                        @Field("status") String status);

    // 直播与视频连线
    @GET(ApiConstant.GET_LIVE_LIST)
    Call<BaseBean<List<LiveBean>>> getLiveList(@Header("token") String token, @Query("userId") String userId,
                                               @Query("state") int state, @Query("page") int page,
                                               @Query("limit") int limit);

    @GET(ApiConstant.GET_LIVE_IMAGE_TEXT_LIST)
    Call<BaseBean<List<LiveImageTextBean>>> getListLiveImageText(@Header("token") String token, @QueryMap Map<String, String> params);

    @GET(ApiConstant.GET_LIVE_DETAIL)
    Call<BaseBean<LiveBean>> getLiveDetail(@Header("token") String token, @Query("id") String id);

    /**
     * The caller builds the whole body and its content type, as for uploadFiles.
     */
    @POST(ApiConstant.POST_ADD_LIVE)
    Call<SimpleBean> postAddLive(@Header("token") String token, @Body RequestBody body);

    /**
     * Sends the map as form fields and returns a list of Strings as the payload.
     */
    @FormUrlEncoded
    @POST(ApiConstant.POST_LIVE_CONTENT)
    Call<BaseBean<List<String>>> postLiveContent(@Header("token") String token, @FieldMap Map<String, String> params);

    /**
     * Like postAddLive, sends a caller-built RequestBody, but returns a typed VideoChat payload.
     */
    @POST(ApiConstant.Post_Video_Chat)
    Call<BaseBean<VideoChat>> postVideoChat(@Header("token") String token, @Body RequestBody body);
}
