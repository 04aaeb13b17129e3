/*
 * Shows one image from the "url" extra on the activity_picture_view layout, with a back button. A
 * web address and a local file path are both accepted.
 */
package net.pl.zp_cloud.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;

import java.io.File;

import net.pl.zp_cloud.MyApplication;
import net.pl.zp_cloud.R;
import net.velnelin.plbasiccommon.imageLoder.Glide.PLImageLoaderUtil;

public class PictureViewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_view);
        ImmersionBar.with(PictureViewActivity.this).titleBar(R.id.toolbar).init();
        String url = getIntent().getStringExtra("url");
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView imageView = findViewById(R.id.imageview);
        PLImageLoaderUtil.getInstance().loadImage(url,imageView);
        // A "http" prefix, which also covers "https", is loaded as a URL; anything else is loaded
        // as a File path.
        if(url.startsWith("http")){
            Glide.with(MyApplication.getInstance()).load(url).into(imageView);
        }else{
            Glide.with(MyApplication.getInstance()).load(new File(url)).into(imageView);
        }
    }
}
