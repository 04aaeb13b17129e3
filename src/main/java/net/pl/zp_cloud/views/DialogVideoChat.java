/*
 * Shows an incoming video call prompt built from a JSON string. onCreate reads its "title" into
 * the name line, and the agree button reads its "rtc" value and opens VideoChatActivity with it.
 * The string is parsed separately in each place, so a malformed string leaves the title as the
 * layout text and makes agree close the dialog without starting anything. Refuse only closes the
 * dialog.
 */
package net.pl.zp_cloud.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.activitys.video.VideoChatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogVideoChat extends AppCompatDialog implements android.view.View.OnClickListener {

    Context context;
    String json;



    public DialogVideoChat(Context context,String json) {
        super(context);
        this.context = context;
        this.json =json;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A tap beside the dialog cannot close it, so the user has to answer through the two
        // buttons.
        setCanceledOnTouchOutside(false);
        // Requested before setContentView, as the window needs. The transparent background lets
        // the layout's own shape show instead of the default dialog frame.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));

        setContentView(R.layout.dialog_video_chat);

        TextView mName_tv = findViewById(R.id.dialog_wt_name_tv);

        try {
            JSONObject orderJson = new JSONObject(json);
            mName_tv.setText(orderJson.getString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        findViewById(R.id.agree).setOnClickListener(this);
        findViewById(R.id.refuse).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agree: // 同意
                dismiss();
                try {
                    JSONObject json = new JSONObject(this.json);
                    // isNull is true both for a missing key and for a JSON null, so either case
                    // starts nothing, as an empty string does. The dialog is already dismissed at
                    // that point.
                    if (!json.isNull("rtc")){
                        String rtc = json.getString("rtc");
                        if (!TextUtils.isEmpty(rtc)){
                            Intent intent = new Intent(context,VideoChatActivity.class);
                            intent.putExtra("rtc",rtc);
                            context.startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.refuse: // 拒绝
                dismiss();
                break;
        }
    }

}
