/*
 * Builds a vertical list of photo rows, each with an image, a close button and an editable
 * description, and keeps an add-image row last. Tapping the add row calls MyListener.selectImg and
 * leaves the picking of an image to that listener. addImgAndEdit records a PhotoInfo in mPhotoList
 * and inserts its row. Closing a row removes both the row and its PhotoInfo, and typing updates
 * that PhotoInfo's description directly, so getPhotoList matches the rows on screen.
 */
package net.pl.zp_cloud.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.PhotoInfo;
import net.pl.zp_cloud.utils.GlideRoundTransform;
import net.velnelin.plbasiccommon.utils.PLDensityUtils;
import net.velnelin.plbasiccommon.utils.PLScreenUtils;

public class ImageViewNewList extends LinearLayout {
    private List<PhotoInfo> mPhotoList = new ArrayList<>();

    public ImageViewNewList(Context context) {
        this(context, null);
    }

    public ImageViewNewList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewNewList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        // The add row is inflated once and added first. Every photo row is inserted before it, so
        // it stays at the bottom.
        View addImgView = View.inflate(context, R.layout.item_add_img, null);
        addView(addImgView);
        addImgView.findViewById(R.id.linear_addimg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMyListener != null)
                    mMyListener.selectImg();
            }
        });

    }

    public void addImgAndEdit(final PhotoInfo photoInfo) {
        String imgPath = photoInfo.getUrl();
        photoInfo.setUrl(imgPath);
        photoInfo.setId(photoInfo.getId());

        mPhotoList.add(photoInfo);

        final View childItemView = View.inflate(getContext(), R.layout.item_img_and_edit, null);

        // Index getChildCount() - 1 is the slot just before the add row. With only the add row
        // present the count is 1, so the row goes to 0. After two photos the count is 3, so the
        // new row goes to 2.
        addView(childItemView, getChildCount() - 1);

        final ImageView imgPicture = childItemView.findViewById(R.id.img_picture);
        ImageView close = childItemView.findViewById(R.id.iv_close);
        final EditText editDescribe = childItemView.findViewById(R.id.edit_describe);
        editDescribe.setText(photoInfo.getDesc());
        // Each row's own description button focuses that row's field.
        childItemView.findViewById(R.id.add_edit_imgtext).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editDescribe.requestFocus();
                editDescribe.setFocusable(true);
            }
        });

        // A null or empty url adds the row without loading any image.
        if (imgPath!=null && imgPath.length()>0){
            RequestBuilder<Bitmap> bitmapRequestBuilder;
            // Both http and https urls load as remote strings. Anything else is treated as a local
            // file path.
            if (imgPath.startsWith("http")){
                bitmapRequestBuilder = Glide.with(getContext()).asBitmap().load(imgPath);
            }else {
                bitmapRequestBuilder = Glide.with(getContext()).asBitmap().load(new File(imgPath));
            }
            // This target only resizes the ImageView to the picture's aspect ratio. The later
            // into(imgPicture) call loads the pixels into it.
            bitmapRequestBuilder.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    int picWidth = bitmap.getWidth();
                    int picHeight = bitmap.getHeight();
                    // The width is the screen minus 18dp on each side, and the height keeps the
                    // ratio using integer division. On a 1080px screen at density 3 the width is
                    // 1080 - 54*2 = 972, so a 2000x1000 image gets a height of 972*1000/2000 =
                    // 486px.
                    int screenWidth = PLScreenUtils.getScreenWidth() - PLDensityUtils.dp2px(getContext(),18)*2;
                    int screeHeight = screenWidth*picHeight/picWidth;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,screeHeight);
                    imgPicture.setLayoutParams(layoutParams);
                }
            });
            RequestOptions requestOptions = new RequestOptions().transform(new GlideRoundTransform(getContext(),10));
            bitmapRequestBuilder.into(imgPicture);
        }
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the same PhotoInfo object that was added, so the list entry and its row
                // leave together.
                mPhotoList.remove(photoInfo);
                removeView(childItemView);
            }
        });

        editDescribe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Writes on every change, so the PhotoInfo already holds the current text
                    // whenever getPhotoList is read.
                    photoInfo.setDesc(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Returns the internal list itself, so callers see later adds, removes and description edits.
     */
    public List<PhotoInfo> getPhotoList() {
        return mPhotoList;
    }

    private MyListener mMyListener;

    public void setMyListener(MyListener mMyListener) {
        this.mMyListener = mMyListener;
    }

    public interface MyListener {
        void selectImg();
    }
}
