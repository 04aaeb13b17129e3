/*
 * Hosts one dialog and has no layout of its own; every shown dialog finishes the activity when
 * dismissed, so the screen lives only as long as its dialog. A "delegate" EntrustmentBean picks
 * the dialog from its status and from whether the signed-in user is the recipient or the sender.
 * Failing that, a non-empty "json" string opens a video chat dialog, and otherwise the screen
 * closes at once. It extends AppCompatActivity directly, so it sets up ImmersionBar itself and
 * gets none of BaseActivity's analytics or fragment result forwarding.
 */
package net.pl.zp_cloud.activitys;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.gyf.barlibrary.ImmersionBar;

import net.pl.zp_cloud.bean.EntrustmentBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.views.DialogVideoChat;
import net.pl.zp_cloud.views.DialogWtEnd;
import net.pl.zp_cloud.views.DialogWtWarn;

public class DialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).init();
        EntrustmentBean entrustmentBean = (EntrustmentBean)getIntent().getSerializableExtra("delegate");
        String mJson = getIntent().getStringExtra("json");
        if(entrustmentBean!=null){
            // 待审核
            if(entrustmentBean.getStatus() == Settings.Entrustment_NotDeal&&entrustmentBean.getToUserId().equals(AppPreference.getUserPreference().getUserId())){
                DialogWtWarn dialogWtWarn = new DialogWtWarn(this,entrustmentBean);
                dialogWtWarn.show();
                dialogWtWarn.setOnDismissListener(new DialogWtWarn.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
                dialogWtWarn.setOnKeyListener(keylistener);
            }
            // 已同意
            else if(entrustmentBean.getStatus() == Settings.Entrustment_Agreed&&entrustmentBean.getFromUserId().equals(AppPreference.getUserPreference().getUserId())){
                DialogWtEnd dialogWtEnd = new DialogWtEnd(this,entrustmentBean,"委托被接受","你对"+entrustmentBean.getToUserName()+"的委托已被接受");
                dialogWtEnd.show();
                dialogWtEnd.setOnDismissListener(new DialogWtEnd.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
                dialogWtEnd.setOnKeyListener(keylistener);
            }
            // 拒绝
            else if(entrustmentBean.getStatus() == Settings.Entrustment_Refuse&&entrustmentBean.getFromUserId().equals(AppPreference.getUserPreference().getUserId())){
                DialogWtEnd dialogWtEnd = new DialogWtEnd(this,entrustmentBean,"委托被拒绝","你对"+entrustmentBean.getToUserName()+"的委托已被拒绝");
                dialogWtEnd.show();
                dialogWtEnd.setOnDismissListener(new DialogWtEnd.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
                dialogWtEnd.setOnKeyListener(keylistener);
            }
            // 过期
            else if(entrustmentBean.getStatus() == Settings.Entrustment_OverTime&&entrustmentBean.getFromUserId().equals(AppPreference.getUserPreference().getUserId())){
                DialogWtEnd dialogWtEnd = new DialogWtEnd(this,entrustmentBean,"委托过期","你对"+entrustmentBean.getToUserName()+"的委托已过期");
                dialogWtEnd.show();
                dialogWtEnd.setOnDismissListener(new DialogWtEnd.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
                dialogWtEnd.setOnKeyListener(keylistener);
            }
            // 结束
            else if(entrustmentBean.getStatus() == Settings.Entrustment_Finished&&entrustmentBean.getFromUserId().equals(AppPreference.getUserPreference().getUserId())){
                DialogWtEnd dialogWtEnd = new DialogWtEnd(this,entrustmentBean,"委托结束","你对"+entrustmentBean.getToUserName()+"的委托已结束");
                dialogWtEnd.show();
                dialogWtEnd.setOnDismissListener(new DialogWtEnd.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
                dialogWtEnd.setOnKeyListener(keylistener);
            }
            else{
                // Any other status and user pairing, such as a pending delegation seen by its
                // sender, closes the screen without showing anything.
                finish();
            }
        }else  if(!TextUtils.isEmpty(mJson)){
            DialogVideoChat dialogVideoChat = new DialogVideoChat(this,mJson);
            dialogVideoChat.show();
            // The video chat dialog gets no key listener here, so its back-key handling is its
            // own.
            dialogVideoChat.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }else{
            finish();
        }


    }
    /**
     * Shared by the delegation dialogs: the first back press dismisses the dialog and finishes the
     * screen, while repeated back events and every other key return true and are swallowed.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                dialog.dismiss();
                finish();
                return false;
            } else {
                return true;
            }
        }
    };

    @Override
    protected void onPause() {
        // Zero animations turn off the transition as this screen leaves, so the dialog simply
        // disappears.
        overridePendingTransition(0,0);
        super.onPause();
    }
}
