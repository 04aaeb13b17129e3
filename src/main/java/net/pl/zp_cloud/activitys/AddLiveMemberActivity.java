/*
 * Edits one live-stream member entry: it takes an optional AddLiveMemberBean from the intent,
 * shows its user name, location and mission, and hands it back with the edited fields. Tapping the
 * name label opens UserTXLActivity as a chooser, and the picked user comes back in
 * onActivityResult, which fills the bean's user id and name. Save copies the two text fields into
 * the bean and returns it under the same extra key it arrived with.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.AddLiveMemberBean;
import net.pl.zp_cloud.bean.OrgUserBean;
import net.pl.zp_cloud.common.Settings;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

public class AddLiveMemberActivity extends BaseActivity {
    private TextView addLiveMemberTv;
    private AddLiveMemberBean addLiveMemberBean;
    /**
     * Used both as the label's initial text and as the marker, checked on save, that no user has
     * been chosen yet.
     */
    String textHint="选择视频直播员";
    private OrgUserBean userBean=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_live_member);
        mImmersionBar.titleBar(R.id.toolbar).init();
        addLiveMemberBean = (AddLiveMemberBean)getIntent().getSerializableExtra(Settings.intent_choose_live_member);
        initView();
    }

    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addLiveMemberTv = findViewById(R.id.add_live_member_choose);
        // The hint is set first so that a passed-in bean can overwrite it just below.
        addLiveMemberTv.setText(textHint);
        addLiveMemberTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserTXLActivity.startActivityForChoose(AddLiveMemberActivity.this);
            }
        });
        EditText  addLiveAddressEt = findViewById(R.id.add_live_member_address);
        EditText  addLiveMissionEt = findViewById(R.id.add_live_member_mission);
        if(addLiveMemberBean!=null){
            addLiveAddressEt.setText(addLiveMemberBean.getLocation());
            addLiveMissionEt.setText(addLiveMemberBean.getMission());
            addLiveMemberTv.setText(addLiveMemberBean.getUserName());
        }
        findViewById(R.id.add_live_member_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userName =  addLiveMemberTv.getText().toString().trim();
                String address = addLiveAddressEt.getText().toString().trim();
                String mission = addLiveMissionEt.getText().toString().trim();
                // The label differs from the hint only after a passed-in bean filled it or a
                // chooser result did, and both paths leave addLiveMemberBean non-null, so the
                // setters below have a bean to write to.
                if(userName!=null && userName.length()!=0 && !userName.equals(textHint)){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    addLiveMemberBean.setMission(mission);
                    addLiveMemberBean.setLocation(address);
                    bundle.putSerializable(Settings.intent_choose_live_member, addLiveMemberBean);
                    intent.putExtras(bundle);
                    // The result code is Settings.intent_requestCode_addLiveMember rather than
                    // RESULT_OK, so the caller must compare against that constant.
                    AddLiveMemberActivity.this.setResult(Settings.intent_requestCode_addLiveMember,intent);
                    finish();
                }else{
                    PLToastUtils.showShort("请选择视频直播员");
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser answers with its own request code as the result code, so both must equal
        // intent_requestCode_txl_choose.
        if(requestCode==Settings.intent_requestCode_txl_choose&&resultCode==Settings.intent_requestCode_txl_choose){
            if(data!=null&&data.hasExtra(Settings.intent_org_detail)){
                OrgUserBean orgUserBean = (OrgUserBean)data.getSerializableExtra(Settings.intent_org_detail);
                if(orgUserBean!=null){
                    // Creates the bean when the screen was opened without one, so a new entry can
                    // be built from the picked user.
                    if(addLiveMemberBean==null){
                        addLiveMemberBean = new AddLiveMemberBean();
                    }
                    addLiveMemberBean.setUserId(orgUserBean.getId());
                    addLiveMemberBean.setUserName(orgUserBean.getName());
                    addLiveMemberTv.setText(orgUserBean.getName());

                }
            }
        }
    }
}
