/*
 * Shows one photo full screen using the PhotoBean passed under "photo_detail", with a select icon
 * whose first look follows the "isSeclected" flag. Tapping the icon returns that bean under
 * Settings.intent_photobean_back and closes the screen.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.PhotoBean;
import net.pl.zp_cloud.common.Settings;
import net.velnelin.plbasiccommon.imageLoder.Glide.PLImageLoaderUtil;

public class PhotoActivity extends BaseActivity {

    private boolean isSeclected = false;
    private PhotoBean photoBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        mImmersionBar.titleBar(R.id.toolbar).init();
        isSeclected = getIntent().getBooleanExtra("isSeclected", false);
        photoBean = (PhotoBean) getIntent().getSerializableExtra("photo_detail");
        initView();
    }

    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final ImageView seclectIv = findViewById(R.id.seclect_iv);
        // Checked shows the checked icon with no tint, and unchecked shows the unchecked icon
        // tinted white.
        if (isSeclected) {
            seclectIv.clearColorFilter();
            seclectIv.setImageResource(R.drawable.choose_checked);
        } else {
            seclectIv.setImageResource(R.drawable.choose_unchecked);
            seclectIv.setColorFilter(Color.WHITE);
        }

        seclectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap always selects and cannot unselect; the result code equals the
                // request-code constant, which the list screen's onActivityResult requires.
                seclectIv.setImageResource(R.drawable.choose_checked);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable(Settings.intent_photobean_back, photoBean);
                intent.putExtras(bundle);
                setResult(Settings.intent_requestCode_PhotoResource, intent);
                finish();
            }
        });
        ImageView photoIv = findViewById(R.id.photo_iv);
        // The image is loaded from the bean's resUrl.
        PLImageLoaderUtil.getInstance().loadImage(photoBean.getResUrl(),photoIv);
    }
}
