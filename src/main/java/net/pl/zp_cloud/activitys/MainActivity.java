/*
 * Hosts the main screen: a two-page pager that cannot be swiped (GrgjFragment at index 0,
 * BacklogFragment at index 1), a drawer with the user's profile and links to other activities, and
 * a bottom menu button that opens a new-item dialog. onCreate must run setContentView, then
 * initPermisson, then initView, because both look up views in the inflated layout. initPermisson
 * fills menuList from the stored permission codes, and onClick later reads it to decide whether
 * the dialog opens. onClick keeps the selected tab in pageCur and restyles both tabs.
 * dispatchKeyEvent turns the Back key into a press-twice-to-exit rule.
 */
package net.pl.zp_cloud.activitys;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.FragmentPagersAdapter;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.fragments.BacklogFragment;
import net.pl.zp_cloud.fragments.GrgjFragment;
import net.pl.zp_cloud.greendao.bean.Upload;
import net.pl.zp_cloud.greendao.manager.UploadManager;
import net.pl.zp_cloud.utils.network.NetStateChangeManager;
import net.pl.zp_cloud.views.DialogMainMenu;
import net.pl.zp_cloud.views.ViewPagerNoScroll;
import net.velnelin.plbasiccommon.imageLoder.Glide.PLImageLoaderUtil;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import org.jsoup.Jsoup;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private DrawerLayout drawer;
    private ViewPagerNoScroll viewPager;
    private LinearLayout grgjLLayout, dbsxLLayout, mainMenuLLayout;
    private TextView grgjTv, dbsxTv, fileCountTv;
    /**
     * Filled only by initPermisson and passed as-is to DialogMainMenu; left empty when the user
     * has no codes 1, 2, 3 or 5.
     */
    private List<Integer> menuList = new ArrayList<>();
    private ArrayList<Fragment> fragments;
    /**
     * Tab index used by onClick, 0 or 1; starts at 0 even when initView opened page 1 from the
     * saved setting.
     */
    private int pageCur;
    private ClipboardManager clipboardManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, since permission code 100 makes a layout view visible
        // through findViewById.
        initPermisson();
        initView();
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Registers the clipboard listener on a separate thread; onDestroy removes the same
        // listener instance.
        new Thread(new Runnable() {
            @Override
            public void run() {
                clipboardManager.addPrimaryClipChangedListener(onPrimaryClipChangedListener);
            }
        }).start();

    }

    /**
     * 初始化权限
     */
    private void initPermisson() {
        String userPermisson = AppPreference.getUserPreference().getUserPermisson();
        // The stored permission string is parsed as a JSON array of integers, for example
        // "[1,100]" gives codes 1 and 100.
        List<Integer> permissonList = new Gson().fromJson(userPermisson, new TypeToken<List<Integer>>() {
        }.getType());
        // A null or empty list leaves menuList empty, so the menu button only shows the
        // no-permission toast.
        if (permissonList == null || permissonList.size() == 0) return;
        for (int i = 0; i < permissonList.size(); i++) {
            Integer integer = permissonList.get(i);
            if (integer == null) continue;
            // Codes 1, 2, 3 and 5 each grant manuscript writing and give the main menu its entry,
            // and 100 shows the public manuscript entry. Other codes are ignored. A repeated code
            // is added twice and so shows its menu entry twice.
            switch (integer) {
                case 1:
                case 2:
                case 3:
                case 5:
                    menuList.add(permissonList.get(i));
                    break;
                case 100:
                    findViewById(R.id.user_manuscript_tv).setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        drawer = findViewById(R.id.drawer_layout);
        viewPager = findViewById(R.id.main_viewpager);

        grgjLLayout = findViewById(R.id.grgj_layout);
        grgjLLayout.setOnClickListener(this);
        grgjTv = findViewById(R.id.grgj_tv);

        dbsxLLayout = findViewById(R.id.dbsx_layout);
        dbsxLLayout.setOnClickListener(this);
        dbsxTv = findViewById(R.id.dbsx_tv);

        mainMenuLLayout = findViewById(R.id.main_menu_layout);
        mainMenuLLayout.setOnClickListener(this);

        fragments = new ArrayList<>();
        fragments.add(new GrgjFragment());
        fragments.add(new BacklogFragment());

        FragmentPagersAdapter adapter = new FragmentPagersAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Picks the opening page from the saved setting; any value other than the two known
        // constants falls back to page 0, like the first branch.
        if (AppPreference.getPreferences().getSettingMain().equals(Settings.SETTING_MAIN_GRGJ)) {
            changeTextState(grgjTv, true, R.mipmap.ic_gerengaojian_seclected);
            viewPager.setCurrentItem(0);
        } else if (AppPreference.getPreferences().getSettingMain().equals(Settings.SETTING_MAIN_DBSX)) {
            changeTextState(dbsxTv, true, R.mipmap.ic_daiban_seclected);
            viewPager.setCurrentItem(1);
        } else {
            changeTextState(grgjTv, true, R.mipmap.ic_gerengaojian_seclected);
            viewPager.setCurrentItem(0);
        }

        final TextView userNamTv = findViewById(R.id.main_userName);
        userNamTv.setText(AppPreference.getUserPreference().getRealName());

        TextView mainPositionTv = findViewById(R.id.main_userPosition);
        String mainPosition = AppPreference.getUserPreference().getMainPosition();
        // An empty or null position hides its row instead of showing a blank line.
        if (TextUtils.isEmpty(mainPosition)) {
            mainPositionTv.setVisibility(View.GONE);
        } else {
            mainPositionTv.setText(mainPosition);
        }

        ImageView userImageView = findViewById(R.id.main_userImage);
        // Loads the user's thumbnail clipped to a circle, with R.mipmap.ic_image_user as the
        // placeholder.
        PLImageLoaderUtil.getInstance().loadCircleImage(AppPreference.getUserPreference().getUserThumb(), R.mipmap.ic_image_user, userImageView);

        findViewById(R.id.user_txl_cardview).setOnClickListener(this);
        findViewById(R.id.user_entrustment_tv).setOnClickListener(this);
        findViewById(R.id.user_file_tv).setOnClickListener(this);
        fileCountTv = findViewById(R.id.upload_file_count_tv);
        findViewById(R.id.user_push_setting).setOnClickListener(this);
        findViewById(R.id.user_done_tv).setOnClickListener(this);
        findViewById(R.id.user_zhibo_task).setOnClickListener(this);

        findViewById(R.id.user_manuscript_tv).setOnClickListener(this);
        findViewById(R.id.exit_login).setOnClickListener(this);
        // Runs last because it writes to fileCountTv, which is assigned only a few lines above.
        setUploadFileCount();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a closed drawer lets the default handling run.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the icon above the text and colours the text with the app colour when selected, or
     * gray when not.
     */
    private void changeTextState(TextView textView, boolean isSelect, int id) {
        Drawable drawable = ContextCompat.getDrawable(this, id);
        // setCompoundDrawables draws nothing useful without bounds, so the drawable's own minimum
        // size is applied first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
        if (isSelect) {
            textView.setTextColor(ContextCompat.getColor(this, R.color.color_app));

        } else {
            textView.setTextColor(ContextCompat.getColor(this, R.color.color_gray_9));

        }
    }

    @Override
    public void onClick(View v) {
        // Each click, including drawer entries and logout, runs the tab restyling after this
        // switch and resets the pager to pageCur.
        switch (v.getId()) {
            case R.id.grgj_layout:
                pageCur = 0;
                break;
            case R.id.dbsx_layout:
                pageCur = 1;
                break;
            case R.id.main_menu_layout:
                // Any single allowed permission code opens the new-item menu with an entry per code.
                if (menuList != null && menuList.size() != 0) {//无权限不跳转
                    new DialogMainMenu(MainActivity.this, menuList).show();
                } else {
                    PLToastUtils.showShort("您没有编写稿件的权限！");
                }
                break;

            case R.id.user_txl_cardview:
                startActivity(new Intent(MainActivity.this, UserTXLActivity.class));
                break;
            case R.id.user_entrustment_tv:
                startActivity(new Intent(this, UserEntrustmentActivity.class));
                break;
            case R.id.user_file_tv:
                Intent intent = new Intent(this, FileTransferActivity.class);
                startActivity(intent);
                break;
            case R.id.user_push_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.user_done_tv:
                startActivity(new Intent(this, DoneDocActivity.class));
                break;
            case R.id.user_zhibo_task:
                startActivity(new Intent(this, ZhiboTaskActivity.class));
                break;
            case R.id.user_manuscript_tv:
                startActivity(new Intent(this, PublicManuscriptActivity.class));
                break;
            case R.id.exit_login:
                // Logout clears the user and message preferences, then writes the "out" flag with
                // commit so it is saved before the login screen starts.
                AppPreference.getUserPreference().clearAllUserPreference();
                AppPreference.getMessagePreference().clear();

                SharedPreferences.Editor editor=getSharedPreferences("out",MODE_PRIVATE).edit();
                editor.putBoolean("out", true);
                editor.commit();

                Intent intent1 = new Intent(this, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK removes this activity and the rest of the task, so Back
                // from the login screen does not return here.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
                break;

        }

        // The drawer can be opened only on page 0; page 1 locks it closed. Each tab gets the
        // selected or unselected icon and colour from pageCur.
        if (pageCur == 0) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            changeTextState(grgjTv, true, R.mipmap.ic_gerengaojian_seclected);
        } else {
            changeTextState(grgjTv, false, R.mipmap.ic_gerengaojian_unseclected);
        }

        if (pageCur == 1) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            changeTextState(dbsxTv, true, R.mipmap.ic_daiban_seclected);
        } else {
            changeTextState(dbsxTv, false, R.mipmap.ic_daiban_unseclected);
        }

        viewPager.setCurrentItem(pageCur);
    }

    /**
     * Time of the last Back press that showed the exit toast; 0 makes the first press always
     * exceed the 2000 ms window.
     */
    private long exitTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handles Back on key down before onBackPressed is reached. With the drawer closed, a
        // press at 10000 ms shows the toast; a second press at 11500 ms (1500 ms later) exits, but
        // one at 12500 ms (2500 ms later) shows the toast again and restarts the window.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (!drawer.isDrawerOpen(GravityCompat.START)) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    PLToastUtils.showShort("再按一次退出程序");
                    exitTime = System.currentTimeMillis();
                } else {
                    // Exit finishes the activity, clears the user and message preferences,
                    // unregisters the network receiver and ends the process.
                    finish();
                    AppPreference.getUserPreference().clearUserPreference();
                    AppPreference.getMessagePreference().clear();
                    NetStateChangeManager.unRegisterReceiver(this);
                    System.exit(0);
                }
                // Returning true consumes the key, so onBackPressed does not also run while the
                // drawer is closed.
                return true;
            } else {
                // With the drawer open, the drawer is closed and the event still passes on to the
                // default dispatch.
                drawer.closeDrawer(GravityCompat.START);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adds the uploads still running to those that failed and shows the total as a badge on the
     * file entry; a null or empty list adds nothing. For example, 2 running and 1 failed shows
     * "3", and 0 hides the badge. It also returns the count to the caller.
     */
    public int setUploadFileCount() {
        int count = 0;
        List<Upload> uploadList = UploadManager.getInstance(this).queryUploading();
        List<Upload> uploadErrorList = UploadManager.getInstance(this).queryUploadError();
        if (uploadList != null && uploadList.size() != 0) {
            count += uploadList.size();
        }
        if (uploadErrorList != null && uploadErrorList.size() != 0) {
            count += uploadErrorList.size();
        }
        if (count > 0) {
            fileCountTv.setVisibility(View.VISIBLE);
            fileCountTv.setText(count + "");
        } else {
            fileCountTv.setVisibility(View.GONE);
        }
        return count;
    }

    private static final String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?<\\/script>";
    private static final String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?<\\/style>";
    private static final String REGEX_HTML = "<[^>]+>";
    private static final String REGEX_SPACE = "\\s*|\t|\r|\n";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clipboardManager.removePrimaryClipChangedListener(onPrimaryClipChangedListener);
    }

    ClipboardManager.OnPrimaryClipChangedListener onPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            // getItemAt(0) is reached only when a clip exists and holds at least one item.
            if (clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip().getItemCount() > 0) {
                clipboardManager.getPrimaryClip().getItemAt(0).getText();
            }
        }
    };

    /**
     * 使用Jsoup提取html中的纯文字
     *
     * @param htmlStr
     * @return
     */
    public static String delHTMLTag(String htmlStr) {
        // Jsoup parses the input as an HTML document, and text() joins the text of all elements
        // without their tags, with whitespace collapsed. For example, "<p>Hi <b>there</b></p>"
        // becomes "Hi there". The method is static and uses no activity state.
        String plainText = Jsoup.parse(htmlStr).text().trim();
        return plainText;
    }
}
