/*
 * Holds the app-wide preference keys, intent extra keys, activity request codes and integer status
 * codes as public static fields shared across screens. The PREFERENCE_ strings name entries in the
 * preference file that UserPreference opens under PREFERENCE_NAME. The intent_ strings and
 * requestCode ints pair a sending screen with the one that receives it. The int groups further
 * down reuse the same small numbers, so a value means something only together with the group it
 * was taken from.
 */
package net.pl.zp_cloud.common;

public class Settings {
    /**
     * Media type codes are Strings, not ints, so they must be compared with equals;
     * NEWS_NH_MEDIA_TYPE is "10", outside the run "1" to "4".
     */
    public static String NEWS_MEDIA_TYPE = "1";
    public static String NEWS_MEDIA_TYPE_IMAGE = "2";
    public static String NEWS_MEDIA_TYPE_VIDEO = "3";
    public static String NEWS_MEDIA_TYPE_LINK = "4";
    public static String NEWS_NH_MEDIA_TYPE = "10";

    /**
     * UserPreference stores values under these literal strings, so changing one leaves data
     * already saved under the old key unread.
     */
    public static String PREFERENCE_TOKEN = "PREFERENCE_TOKEN";
    public static String PREFERENCE_SEARCH_HISTORY = "PREFERENCE_SEARCH_HISTORY";
    public static String PREFERENCE_REFRESH_TOKEN = "PREFERENCE_REFRESH_TOKEN";
    public static String PREFERENCE_USER_NAME = "PREFERENCE_USER_NAME";
    public static String PREFERENCE_USER_ID = "PREFERENCE_USER_ID";
    public static String PREFERENCE_SETTING_MAIN = "PREFERENCE_SETTING_MAIN";
    public static String PREFERENCE_CHANNELPLUGINS = "PREFERENCE_CHANNELPLUGINS";
    public static String PREFERENCE_CONFIGCHANNELS = "PREFERENCE_CONFIGCHANNELS";
    public static String PREFERENCE_SELECTED_SYSTEM = "PREFERENCE_SELECTED_SYSTEM";
    /**
     * Used as the SharedPreferences file name passed to getSharedPreferences, not as a key inside
     * that file.
     */
    public static String PREFERENCE_NAME = "PREFERENCE_NAME";


    /**
     * 保存到本地文件夹名
     */
    public static String FILE_PATH = "yidongcaibian";
    /**
     * 下载文件存储路径
     */
    public static String DOWNLOAD_PATH = "Download";
    /**
     * 压缩视频存储路径
     */
    public static String COMPRESS_VIDEO_PATH = "CompressVideo";

    /**
     * 截屏保存路径
     */
    public static String SCREENSHOT_PATH = "ScreenShots";

    /**
     * 临时路径
     */
    public static String TEMP_PATH = "PhotoCache";

    /**
     * 涂鸦编辑
     */
    public static String GRAFFITI_PATH = "Graffiti";
    /**
     * 公共参数
     */
    public static String SETTING_MAIN_GRGJ = "SETTING_MAIN_GRGJ";
    public static String SETTING_MAIN_DBSX = "SETTING_MAIN_DBSX";//待办事项
    //*******************//
    public static String intent_webview_url = "intent_webview_url";
    public static String intent_org_detail = "intent_org_detail";
    public static String intent_org_choose = "intent_org_choose";
    public static String intent_org_bean = "intent_org_bean";
    public static String intent_refresh_data = "intent_refresh_data";
    public static String intent_receiver_loading = "intent_receiver_loading";
    public static String intent_choose_live_member = "intent_choose_live_member";
    /**
     * The key text is "intent_choose_live_detail", not the field's name, so the sender and the
     * receiver must both refer to this field rather than to a literal.
     */
    public static String intent_live_detail = "intent_choose_live_detail";
    public static String intent_receiver_liveId = "intent_receiver_liveId";
    public static String intent_receiver_uploadBean = "intent_receiver_uploadBean";
    public static String intent_photobean_back = "intent_photobean_back";
    public static String intent_search_type = "intent_search_type";
    public static String intent_search_keyword = "intent_search_keyword";
    public static String intent_search_flag = "intent_search_flag";
    public static String intent_shenorqian_type = "intent_shenorqian_type";
    //*******************//
    public static int intent_requestCode_txl_choose = 102;
    public static int intent_requestCode_addLiveMember = 103;
    public static int intent_requestCode_chooseTime = 104;
    public static int intent_requestCode_restart_entrustment = 105;
    public static int intent_requestCode_ToNewsDetail = 106;
    public static int intent_requestCode_PhotoResource = 107;
    public static int intent_requestCode_SaveLiveDetail = 108;
    public static int intent_requestCode_chooseTime_Start = 109;
    public static int intent_requestCode_chooseTime_End = 1010;
    public static int intent_requestCode_Location = 1011;
    public static int intent_requestCode_BaoliaoDetail = 1012;
    public static int intent_requestCode_select_src = 1100;
    public static int intent_requestCode_select_channel = 1101;
    public static int intent_requestCode_select_score = 1102;
    //**********************//
    public static int pageLimit = 10;
    //*********************//
    public static final int Doc_Type_Save = 0;
    public static final int Doc_Type_Submit = 1;
    public static final int Doc_Type_Post = 2;
    public static final int Doc_Type_Pass = 3;
    public static final int Doc_Type_Refuse = 4;
    /**
     * Edit_Source_Type takes 0 to 3 and Doc_Type takes 0 to 4, so the same number exists in both
     * groups; a stored int has to be read against the group it came from.
     */
    public static final int Edit_Source_Type_Created = 0;
    public static final int Edit_Source_Type_Grgj = 1;
    public static final int Edit_Source_Type_DaiShen = 2;
    public static final int Edit_Source_Type_DaiQian = 3;

    public static final int Search_Type_All = 0;
    public static final int Search_Type_Org = 1;
    public static final int Search_Type_Files = 2;

    public static final int Choose_Time_StartAndEnd = 0;
    public static final int Choose_Time_Start = 1;
    public static final int Choose_Time_End = 2;

    public static final int Entrustment_NotDeal = 0;
    public static final int Entrustment_Agreed = 1;
    public static final int Entrustment_Refuse = 2;
    public static final int Entrustment_Finished = 3;
    public static final int Entrustment_OverTime = 4;
    public static final int Entrustment_Closed = 5;

    /**
     * Reject takes 0 and draft starts at 1, so the nine flow states fill 0 to 8 without gaps.
     */
    public static final int FlowStatus_Reject = 0;
    public static final int FlowStatus_CaoGao = 1;      //草稿
    public static final int FlowStatus_Submit = 2;      //已提交
    public static final int FlowStatus_ShenHe = 3;      //待审核
    public static final int FlowStatus_YiShen = 4;      //已审核
    public static final int FlowStatus_YiCheGao = 5;    //已撤稿
    public static final int FlowStatus_DaiQian = 6;    //待签发
    public static final int FlowStatus_YiQian = 7;    //已签发
    public static final int FlowStatus_CheQian = 8;    //撤签


    /**
     * Live_State_All is 99, so it cannot equal any of the three states, which are 0, 1 and 3; no
     * state 2 is defined.
     */
    public static final int Live_State_All = 99;    //状态:全部
    public static final int Live_State_NotStarted = 0;    //状态:直播未开始
    public static final int Live_State_Started = 1;   //状态:直播已开始
    public static final int Live_State_Finished = 3;   //状态:直播已结束

    /**
     * These codes overlap bitwise: PAUSE (0b0011) equals LOADING | WAITING, and FINISH (0b0101)
     * equals ERROR | WAITING. A mask test like (state & LOADING) != 0 is therefore also true for
     * PAUSE, so whole values have to be compared with ==.
     */
    public static final int LOADING = 0b0010;
    public static final int WAITING = 0b0001;
    public static final int PAUSE = 0b0011;
    public static final int NONE = 0b0000;
    public static final int ERROR = 0b0100;
    public static final int FINISH = 0b0101;
}
