/*
 * Holds the relative endpoint paths of the app's HTTP API, grouped by feature: login and token
 * refresh, user settings, manuscript editing and workflow actions, live streams, comments, search,
 * frequent users, delegation, organisation lookups and uploads. None of the paths starts with a
 * slash, so each is joined after BASE_PY_URL, which ends in one.
 */
package net.pl.zp_cloud.retrofit;

public class ApiConstant {

    /**
     * This is the only member that is not final, so it can be reassigned at runtime to point every
     * relative path at another host.
     */
    public static String BASE_PY_URL = "https://backend.example/";//生产

    /**
     * 登陆
     */
    public static final String LOGIN = "api/app/auth/login";

    /**
     * 获取验证码
     */
    public static final String GET_LOGIN_CODE = "vendor/getCode";

    /**
     * 刷新token
     **/
    public static final String REFRESH_TOKEN = "api/app/auth/refresh_token";


    /**
     * 用户信息
     **/
    public static final String GET_USER_INFOR = "api/app/user/getUser";
    /**
     * This holds the same path as GET_USER_INFOR. Two names reach one endpoint, so editing only
     * one of them would split callers between two endpoints.
     */
    public static final String Get_User_Msg = "api/app/user/getUser";

    /**
     * 推送设置
     **/
    public static final String GET_PUSH_SETTINGS = "api/app/user/config/get";

    /**
     * 修改推送设置
     **/
    public static final String POST_PUSH_SETTINGS = "api/app/user/config/save";

    /**
     * 新闻内容 work
     **/
    public static final String GET_NEWS_CONTENT_WORK = "api/app/content/work/get";

    /**
     * The content/work save paths differ from the content/app saves below only in that segment,
     * pairing with GET_NEWS_CONTENT_WORK and GET_NEWS_CONTENT_APP.
     */
    public static final String POST_GENERAL_NEWS = "api/app/content/work/saveDocContent";//上传体裁是普通文字文章
    public static final String POST_IMAGE_NEWS = "api/app/content/work/savePhotoContent";//上传体裁是图片文章
    public static final String POST_VIDEO_NEWS = "api/app/content/work/saveVideoContent";//上传体裁是视频文章
    /**
     * The liveContent sub-paths address image-text posts inside a live. The other live paths
     * address the live itself.
     */
    public static final String POST_LIVE_CONTENT = "api/app/live/liveContent/save";//新增图文直播
    public static final String GET_LIVE_IMAGE_TEXT_LIST = "api/app/live/liveContent/page";//获取图文直播列表
    public static final String GET_LIVE_DETAIL = "api/app/live/get";//直播详情
    public static final String GET_LIVE_LIST = "api/app/live/list";//直播列表
    public static final String POST_ADD_LIVE = "api/app/live/save";//保存直播

    /**
     * 获取新闻以类型的列表
     **/
    public static final String GET_NEWS_CONTENT_APP = "api/app/content/app/get";
    /**
     * These are the content/app counterparts of the three content/work save paths above.
     */
    public static final String SAVE_GENERAL_NEWS = "api/app/content/app/saveDocContent";//上传普通文章
    public static final String SAVE_IMAGE_NEWS = "api/app/content/app/savePhotoContent";//上传图片文章
    public static final String SAVE_VIDEO_NEWS = "api/app/content/app/saveVideoContent";//上传视频文章

    /**
     * 获取新闻我的工作任务列表
     **/
    public static final String GET_GRGJ_LIST = "api/app/content/work/list-person";
    /**
     * 获取新闻稿库
     **/
    public static final String GET_PERSONAL_SCKU = "api/app/user/folder/categoryList";//获取稿库类型列表
    public static final String GET_PERSONAL_RESOURCELIST = "api/app/content/work/contentResourceList";//获取稿库列表

    /**
     * 提交
     **/
    public static final String SUBMIT = "api/app/content/flow/submit";

    /**
     * 信息反馈
     **/
    public static final String GET_REVIEW_LIST = "api/app/content/message/getMessageWork";
    /**
     * This sits in the velnelin group, not under content/message like GET_REVIEW_LIST above it.
     */
    public static final String REVIEW_REVIEW = "api/app/velnelin/newsCheckcomment";//新闻报预约评论

    /**
     * 退回
     **/
    public static final String REJECT = "api/app/content/flow/reject";


    /**
     * It shares the content/flow group with SUBMIT, REJECT, SEND_AUDIT, AUDIT and Get_Recover.
     */
    public static final String FORWARD = "api/app/content/flow/forward";
    /**
     * 送审
     **/
    public static final String SEND_AUDIT = "api/app/content/flow/sendAudit";
    /**
     * 审核
     **/
    public static final String AUDIT = "api/app/content/flow/audit";

    /**
     * 锁稿
     **/
    public static final String LOCK_NEWS = "api/app/content/work/lock";
    /**
     * Lock and unlock each come in content/work and content/app variants, matching the two content
     * groups used for loading and saving.
     */
    public static final String LOCK_NEWS_APP = "api/app/content/app/lock";

    /**
     * 解锁
     **/
    public static final String UNLOCK_NEWS = "api/app/content/work/unlock";
    public static final String UNLOCK_NEWS_APP = "api/app/content/app/unlock";

    /**
     * 拿回
     **/
    public static final String Get_Recover = "api/app/content/flow/backUp";


    /**
     * The velnelin paths share the api/app prefix but sit in their own path group.
     */
    public static final String REPORT_MATERIAL = "api/app/velnelin/dataBaoliao/findcount";//获取报料数

    public static final String CHECK_REPORT_MATERIAL = "api/app/velnelin/dataBaoliao/check";//报料置为已处理


    /**
     * 评论
     **/
    public static final String COMMENT = "api/app/content/flow/comment";
    /**
     * GET_COMMENT_LIST and NEWS_REVIEW_REVIEW are velnelin paths, while COMMENT above sits under
     * content/flow.
     */
    public static final String GET_COMMENT_LIST = "api/app/velnelin/getcomment";//获取评论列表
    public static final String NEWS_REVIEW_REVIEW = "api/app/velnelin/checkcomment";//评论预约、点赞

    /**
     * 稿件评分
     **/
    public static final String Get_Score = "api/app/content/work/get_score";
    /**
     * The write path ends in add_score1 while the read path is get_score. The string has to match
     * the server path exactly.
     */
    public static final String Post_Score = "api/app/content/work/add_score1";//新增用户评分

    /**
     * 稿件投稿列表
     **/
    public static final String Get_Public_Manuscript = "api/app/content/work/list-product";

    /**
     * 搜索稿件
     **/
    public static final String GET_SEARCH_RESULT = "api/app/search/searchResource";
    /**
     * There are two search paths: this one under content/work, and GET_SEARCH_RESULT under
     * api/app/search.
     */
    public static final String GET_SEARCH_RESOURCELIST = "api/app/content/work/searchResource";

    /**
     * 获取新闻类型版面
     **/
    public static final String Get_Paper_Medium = "api/app/paper/workFlow/get";

    /**
     * 常用用户管理
     **/
    public static final String Get_Frequentuser_List = "api/app/frequentuser/list";//获取常用人员列表
    public static final String Get_Add_Frequentuser = "api/app/frequentuser/add";//新增常用人员
    public static final String Get_Delete_Frequentuser = "api/app/frequentuser/delete";//删除常用人员

    /**
     * 获取所有用户
     **/
    public static final String GET_ALL_USER_LIST = "api/app/user/userPage";//查账户（转授权）
    /**
     * The delegation paths share the user/delegate prefix. GET_ALL_USER_LIST sits under user
     * directly.
     */
    public static final String GET_DELEGATE_LIST = "api/app/user/delegate/list";//我的授权
    public static final String POST_DELEGATE = "api/app/user/delegate/saveDelegate";//保存授权
    public static final String GET_DELEGATE_RESEND = "api/app/user/delegate/reSend";//再次授权
    public static final String GET_DELEGATE_CLOSE = "api/app/user/delegate/close";//关闭授权
    public static final String GET_DELEGATE_PROCESS = "api/app/user/delegate/process";//授权办理

    /**
     * 获取用户组织
     **/
    public static final String GET_ORG_ROOT = "api/app/org/root";//获取用户根节点
    public static final String GET_ORG_BY_USERID = "api/app/org/getOrgByUserId";//根据用户获取组织信息
    public static final String GET_ORG_CHILDREN = "api/app/org/getOrgChildren";//获取组织的子节点数据
    /**
     * The org paths (root, by user, children) are under api/app/org, but the organisation user
     * list is under api/app/user.
     */
    public static final String GET_ORG_USER_LIST = "api/app/user/orgUserList";//获取组织中的用户集合


    /**
     * 获取视频上传凭证
     **/
    public static final String GET_VIDEO_UPLOAD_TOKEN = "api/app/video/authorization";


    /**
     * 上传附件
     **/
    public static final String UPLOAD_FILE = "api/app/auth/fileLoad";

    /**
     * 视屏上传
     **/
    public static final String UPLOAD_FILE_VIDEO = "fileupload/file/upload";

    //最新版本下载地址
    public static final String Post_Download_Info ="mobile/interface/info";

    //获取凭证
    public static final String Post_Video_Chat ="rtc/rest/join";

    //上报地理位置
    public static final String POST_UPLOAD_LOCATION ="api/app/search/saveReporterInfo";

    //阅卷根据视频id获取资源id
    public static final String Get_ResourceId_ByVideoId ="api/app/content/work/getResourceIdByVideoId";
}
