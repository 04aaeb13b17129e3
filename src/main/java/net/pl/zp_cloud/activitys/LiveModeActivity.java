/*
 * Plays one clip with nothing but the intent and the layout: the VideoView gets the standard play,
 * pause and seek controls, parses the extra into a Uri and starts at once. The back arrow just
 * finishes the activity. No state is kept beyond the view.
 */
package net.pl.zp_cloud.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import net.pl.zp_cloud.R;

/**
 * Plays the clip at extra "url".
 */
public class LiveModeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_mode);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // start() right after setVideoURI is fine: VideoView keeps the start request and begins
        // playing once the stream is prepared.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }
}
