/*
 * Routes a push-message JSON payload to the screen it names. startActivity first asks isAppAlive
 * whether the app is in front (1), in the background (2) or has no task (0). In the background
 * case it brings the task saved in appTaskId to the front. Unless the login screen is on top, it
 * hands the payload to skip; otherwise it stores the payload in MyApplication's extra field. skip
 * reads the string field "type" and starts one activity per case, each with
 * FLAG_ACTIVITY_NEW_TASK. showNotify is a separate path that opens DialogActivity for types "2"
 * and "4", only while the app is in front and not at login.
 */
package net.pl.zp_cloud.youmeng;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

import net.pl.zp_cloud.MyApplication;
import net.pl.zp_cloud.activitys.DialogActivity;
import net.pl.zp_cloud.activitys.ImageTextLiveActivity;
import net.pl.zp_cloud.activitys.LiveCreateActivity;
import net.pl.zp_cloud.activitys.LiveReadyActivity;
import net.pl.zp_cloud.activitys.LoginActivity;
import net.pl.zp_cloud.activitys.NewsDetailActivity;
import net.pl.zp_cloud.activitys.UserEntrustmentActivity;
import net.pl.zp_cloud.activitys.ZhiboSettingActivity;
import net.pl.zp_cloud.activitys.video.VideoChatActivity;
import net.pl.zp_cloud.bean.EntrustmentBean;
import net.pl.zp_cloud.bean.GrgjBean;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class GoActivity {

    /**
     * Task id written only by isAppAlive when it returns 2, and read by startActivity's background
     * branch. Being static, it keeps its last value between calls, so it matches the current task
     * only right after isAppAlive has returned 2.
     */
    private static int appTaskId;

    /**
     * Shows an in-app dialog for a push payload only when all three guards hold: the app is in
     * front, the login screen is not on top, and json is neither null nor empty. Malformed JSON is
     * caught and only printed, so no dialog appears.
     */
    public static void showNotify(Context mContext,final String json) {
        if (isAppAlive(mContext) == 1
                && !isActivityTop(LoginActivity.class, mContext)
                && !TextUtils.isEmpty(json)) {
            try {
                JSONObject jb = new JSONObject(json);
                // A missing or JSON-null type leaves the empty string, which matches neither
                // branch, so nothing opens.
                String type = "";
                if (!jb.isNull("type")) {
                    type = jb.getString("type");
                }
                if (type.equals("2")) {// 委托
                    if (!jb.isNull("delegate")) {
                        String delegate = jb.getString("delegate");
                        // Gson decodes the nested delegate text into the bean and returns null for
                        // empty input, which the next check skips; the bean reaches DialogActivity
                        // as a Serializable extra under "delegate".
                        EntrustmentBean entrustmentBean = new Gson().fromJson(delegate, EntrustmentBean.class);
                        if (entrustmentBean != null) {
                            Intent intent2 = new Intent(mContext, DialogActivity.class);
                            // NEW_TASK is set because mContext may be a non-Activity context, from
                            // which starting an activity without this flag can throw.
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("delegate", entrustmentBean);
                            intent2.putExtras(bundle);
                            mContext.startActivity(intent2);
                            // Only an Activity can suppress the transition animation; with any
                            // other context the default animation runs.
                            if (mContext instanceof Activity) {
                                ((Activity) mContext).overridePendingTransition(0, 0);
                            }
                        }
                    }
                } else if (type.equals("4")) {
                    // 直播
                    Intent intent2 = new Intent(mContext, DialogActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Type "4" passes the whole raw payload instead of a parsed bean, so
                    // DialogActivity has to read it from the "json" extra.
                    intent2.putExtra("json", json);
                    mContext.startActivity(intent2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Entry point for a tapped push message. isAppAlive is called first, both to classify the app
     * state and, for state 2, to fill appTaskId before moveTaskToFront uses it. Whenever the login
     * screen is on top, the payload is parked in MyApplication's extra field instead of being
     * routed.
     */
    public static void startActivity(Context context, String startJson) {
        // 推送消息回调处理

        int isAlive = isAppAlive(context);

        if (isAlive == 1) {// 应用在前台

            boolean isActive = isActivityTop(LoginActivity.class, context);
            if (isActive) {
                // Routing is deferred while login is showing: the raw payload is stored on the
                // application singleton, replacing any earlier one.
                MyApplication.getInstance().extra = startJson;
            } else {
                skip(context, startJson);
            }
        } else if (isAlive == 2) {// 应用在后台
            ActivityManager a_manger = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Uses the task id that isAppAlive wrote moments earlier in this same call; flags 0
            // asks for no extra move options.
            a_manger.moveTaskToFront(appTaskId, 0);
            boolean isActive = isActivityTop(LoginActivity.class, context);
            if (isActive) {
                MyApplication.getInstance().extra = startJson;
            } else {
                skip(context, startJson);
            }
        } else {// 应用已被系统干掉
            // The app has no task, so the login screen is launched in a new task and the payload
            // is kept in extra.
            context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            MyApplication.getInstance().extra = startJson;
        }
    }

    /**
     * 跳转到对应的页面
     */
    public static void skip(Context context, String startJson) {
        // Parses the payload and starts the screen for its type: "1" news detail, "2" entrustment,
        // "3" live, "4" video chat. Any other or missing type, or an empty payload, starts
        // nothing. A JSONException anywhere, including getString on an absent "rtc" key for type
        // "4", ends the whole dispatch and is only printed.
        try {
            if (!TextUtils.isEmpty(startJson)) {
                JSONObject jb = new JSONObject(startJson);
                String type = "";
                if (!jb.isNull("type")) {
                    type = jb.getString("type");
                }
                // type is never null here, which a String switch needs, because it defaults to the
                // empty string.
                switch (type) {
                    case "1":
                        GrgjBean bean = new GrgjBean();
                        Intent intent = new Intent(context, NewsDetailActivity.class);
                        String newsId = null;
                        // -1 marks no usable flowStatus. For example,
                        // {"type":"1","contentId":"12","flowStatus":""} keeps -1, stores -1 on the
                        // bean, and opens the detail with news_id "12" and no Edit_Source_Type
                        // extra.
                        int flowStatus = -1;
                        if (!jb.isNull("contentId")) {// 新闻ID
                            newsId = jb.getString("contentId");
                            bean.setId(newsId);
                        }
                        if (!jb.isNull("flowStatus")) {
                            if (!TextUtils.isEmpty(jb.getString("flowStatus")))
                                flowStatus = Integer.parseInt(jb.getString("flowStatus"));
                            bean.setFlowStatus(flowStatus);
                        }

                        // The two checks are separate ifs. Only a flowStatus equal to one of the
                        // two constants sets dataType (1 or 2) and an Edit_Source_Type extra; any
                        // other value leaves dataType at the bean's default.
                        if (flowStatus == Settings.FlowStatus_ShenHe) {// 审核失败, 此时是Web 数据
                            bean.setDataType(1);
                            intent.putExtra("Edit_Source_Type", Settings.Edit_Source_Type_DaiShen);
                        }
                        if (flowStatus == Settings.FlowStatus_DaiQian) {// 审核失败, 此时是APP 数据

                            bean.setDataType(2);
                            intent.putExtra("Edit_Source_Type", Settings.Edit_Source_Type_DaiQian);
                        }


                        // news_id is null when contentId was absent; the bean goes along under
                        // "news_intent" with the same id and the status fields.
                        intent.putExtra("news_id", newsId);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("news_intent", bean);
                        intent.putExtras(mBundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                        break;
                    case "2":// 委托
                        if (!jb.isNull("delegate")) {
                            String delegate = jb.getString("delegate");
                            // The entrustment screen opens only when the "delegate" text decodes
                            // to a non-null bean.
                            EntrustmentBean entrustmentBean = new Gson().fromJson(
                                    delegate, EntrustmentBean.class);
                            if (entrustmentBean != null) {
                                Intent intent2 = new Intent(context,
                                        UserEntrustmentActivity.class);
                                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent2);
                            }
                        }
                        break;
                    case "3":// 直播
                        if (!jb.isNull("live")) {
                            String live = jb.getString("live");
                            // Which screen opens depends on three fields of the decoded live
                            // object: whether its creator id equals the logged-in user's id, its
                            // type (0 video, 1 image-text) and its state.
                            LiveBean liveBean = new Gson().fromJson(live, LiveBean.class);

                            if (liveBean != null) {
                                // Own video live: finished opens LiveCreateActivity through its
                                // helper, started opens LiveReadyActivity, not started opens
                                // ZhiboSettingActivity, and any other state opens nothing.
                                if (liveBean.getCreatorId().equals(
                                        AppPreference.getUserPreference().getUserId())) {// 如果是自己的直播

                                    if (liveBean.getType() == 0) { // 视频直播
                                        if (liveBean.getState() == Settings.Live_State_Finished) {// 结束
                                            LiveCreateActivity.startActivity(context,
                                                    liveBean,
                                                    LiveCreateActivity.fromAddress);

                                        } else if (liveBean.getState() == Settings.Live_State_Started) {// 已开始
                                            Intent intent2 = new Intent(context,
                                                    LiveReadyActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable(
                                                    Settings.intent_live_detail,
                                                    liveBean);
                                            intent2.putExtras(bundle);
                                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent2);

                                        } else if (liveBean.getState() == Settings.Live_State_NotStarted) {// 准备
                                            Intent intent2 = new Intent(context,
                                                    ZhiboSettingActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable(
                                                    Settings.intent_live_detail,
                                                    liveBean);
                                            intent2.putExtras(bundle);
                                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent2);
                                        }
                                    } else if (liveBean.getType() == 1) {
                                        // 图文直播
                                        if (liveBean.getState() != Settings.Live_State_Finished) {
                                            // An image-text live opens ImageTextLiveActivity in
                                            // every state except finished, the same for own and
                                            // others' lives; a finished one opens nothing.
                                            Intent intent3 = new Intent(context,
                                                    ImageTextLiveActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable(
                                                    Settings.intent_live_detail,
                                                    liveBean);
                                            intent3.putExtras(bundle);
                                            intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent3);
                                        }
                                    }
                                } else {
                                    // 他人直播
                                    if (liveBean.getType() == 0) { // 视频直播
                                        // For someone else's video live only finished is told
                                        // apart; every other state, including not started, goes to
                                        // LiveReadyActivity.
                                        if (liveBean.getState() == Settings.Live_State_Finished) {// 结束
                                            LiveCreateActivity.startActivity(context,
                                                    liveBean,
                                                    LiveCreateActivity.fromAddress);

                                        } else {
                                            Intent intent2 = new Intent(context,
                                                    LiveReadyActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable(
                                                    Settings.intent_live_detail,
                                                    liveBean);
                                            intent2.putExtras(bundle);
                                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent2);

                                        }

                                    } else if (liveBean.getType() == 1) {
                                        // 图文直播
                                        if (liveBean.getState() != Settings.Live_State_Finished) {
                                            Intent intent3 = new Intent(context,
                                                    ImageTextLiveActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable(
                                                    Settings.intent_live_detail,
                                                    liveBean);
                                            intent3.putExtras(bundle);
                                            intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent3);
                                        }
                                    }
                                }

                            }
                        }
                        break;
                    case "4":// 视频聊天
                        // getString throws when "rtc" is missing, which ends skip in the catch
                        // below; an empty string is filtered by the next check instead.
                        String rtc = jb.getString("rtc");
                        if (!TextUtils.isEmpty(rtc)) {
                            Intent intent2 = new Intent(context, VideoChatActivity.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent2.putExtra("rtc", rtc);
                            context.startActivity(intent2);
                        }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * activity 是否处于栈顶
     */
    public static boolean isActivityTop(Class<?> cls, Context context) {
        // Compares the fully qualified class name of the top activity in the single most recent
        // task with cls.getName(). It matches only that exact class, not a subclass, and ignores
        // tasks further back.
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
        String name = cn.getClassName();
        return name.equals(cls.getName());
    }

    /**
     * 判断程序是否在后台运行
     *
     * @return 0 没运行 1 前台 2 后台
     */
    public static int isAppAlive(Context context) {
        // Returns 1 when the most recent task's top activity is in the hard-coded package. Returns
        // 2 when one of the 20 most recent tasks is, caching its id in appTaskId. Otherwise
        // (no task at all included) returns 0 and leaves appTaskId unchanged.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the 20 most recent tasks are scanned, so an app task deeper than that is reported
        // as 0.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(20);
        if (!list.isEmpty() && list.get(0).topActivity.getPackageName().equals("com.nbwbw.zpy")) {
            // 前台
            return 1;
        }
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals("com.nbwbw.zpy")) {
                appTaskId = info.id;
                return 2;
            }
        }
        return 0;
    }

}
