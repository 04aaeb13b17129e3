/*
 * Shows the signed-in user's contact directory: the root organization and the user's own
 * department, fetched from the server, above a paged list of frequent contacts. Each contact row
 * has swipe actions to delete it or to start an entrustment. In normal mode, tapping a contact
 * opens its detail screen. When opened through startActivityForChoose, a tapped contact is
 * returned as the activity result instead, and a contact chosen on the search or organization
 * screens is passed back up the same way. Refresh, load-more, onResume and the network callbacks
 * all share pageIndex and datalist. A server error code of 11 makes RefreshToken renew the token,
 * and its success listener re-runs getOrgUser.
 */
package net.pl.zp_cloud.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.UserTxlAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.OrgBean;
import net.pl.zp_cloud.bean.OrgRootBean;
import net.pl.zp_cloud.bean.OrgUserBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RecyclerViewSpacesItemDecoration;
import net.pl.zp_cloud.utils.RefreshToken;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//通讯录
public class UserTXLActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The same list object is given to the adapter in initView. Every change made here is followed
     * by notifyDataSetChanged, and positions coming from the adapter and the swipe menu index into
     * this list directly.
     */
    List<OrgUserBean> datalist = new ArrayList<>();

    private RefreshToken refreshToken;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * One-based page of frequent contacts. Refresh and onResume reset it to 1 and load-more
     * increments it. A later page that fails steps it back, so page 1 is never decremented.
     */
    private int pageIndex = 1;
    private LinearLayout orgLayout;
    private LinearLayout orgRootLayout;
    private TextView orgRootTv;
    private LinearLayout orgUserLayout;
    private TextView orgUserTv;

    /**
     * Taken from the first entry of the root-organization list in getOrgUser. It stays null until
     * that reply arrives, so tapping the group row does nothing before then.
     */
    private OrgBean orgBean; //根组织
    /**
     * Taken from the first entry of the main-organization list in getOrgUser. Until then the
     * department row click is ignored.
     */
    private OrgBean userOrgBean; //用户部门
    private SwipeMenuRecyclerView recyclerView;
    private UserTxlAdapter adapter;

    /**
     * True only when the intent carries the choose flag, as set by startActivityForChoose. It
     * switches a contact tap from opening details to returning a result, and it is forwarded to
     * every screen opened from here.
     */
    private boolean isChoose; //是否是用来根据选择组织

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_txl);
        mImmersionBar.titleBar(R.id.toolbar).init();

        Intent intent = getIntent();
        // Defaults to false, so a plain start of this activity browses contacts rather than
        // picking one.
        isChoose = intent.getBooleanExtra(Settings.intent_org_choose, false);
        initView();
    }

    /**
     * Starts this screen in picking mode. The picked contact comes back with a result code equal
     * to this request code, under Settings.intent_org_detail.
     */
    public static void startActivityForChoose(Activity activity) {
        Intent intent = new Intent(activity, UserTXLActivity.class);
        intent.putExtra(Settings.intent_org_choose, true);
        activity.startActivityForResult(intent, Settings.intent_requestCode_txl_choose);
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycleview);
        // Vertical scrolling is switched off here and nested scrolling below, so the list does not
        // scroll on its own and moves with its container.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(10, 3, 3, 10));
        // Together with the listener below, this defines the per-row swipe actions. The creator's
        // item order decides which menuPosition each action has.
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        adapter = new UserTxlAdapter(datalist);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new UserTxlAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter position is used directly as an index into datalist, so the adapter
                // must show the items in list order.
                OrgUserBean orgUserBean = datalist.get(position);
                if (orgUserBean != null) {
                    if (!isChoose) {
                        Intent intent = new Intent(UserTXLActivity.this, PersonMessageActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Settings.intent_org_detail, orgUserBean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // In picking mode the contact goes back to the caller. The result code
                        // reuses the request-code constant, which is what onActivityResult here
                        // and in callers compares against.
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Settings.intent_org_detail, orgUserBean);
                        intent.putExtras(bundle);
                        setResult(Settings.intent_requestCode_txl_choose, intent);
                        finish();
                    }
                }
            }
        });

        // All four views route to onClick, which switches on the view id.
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.search_org).setOnClickListener(this);
        findViewById(R.id.txl_group_layout).setOnClickListener(this);
        findViewById(R.id.txl_department_layout).setOnClickListener(this);


        orgLayout = findViewById(R.id.org_layout);
        orgRootLayout = findViewById(R.id.txl_group_layout);
        orgRootTv = findViewById(R.id.txl_root_org);
        orgUserLayout = findViewById(R.id.txl_department_layout);
        orgUserTv = findViewById(R.id.txl_user_org);
        // Called before refreshToken and smartRefreshLayout are assigned below. This works because
        // enqueue delivers its callback later, after initView has returned and both fields are
        // set.
        getOrgUser();

        refreshToken = RefreshToken.getInstance(this);
        // After a token renewal only the organization data is fetched again. The frequent-contact
        // list is not reloaded by this listener.
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                getOrgUser();
            }
        });


        smartRefreshLayout = findViewById(R.id.smart_refreshlayout);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh reloads both sections. pageIndex is reset before getfrequentuser
                // so that the request asks for page 1 and its reply clears the old rows.
                getOrgUser();
                pageIndex = 1;
                getfrequentuser();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Incremented before the request. The callbacks undo it if that page fails.
                pageIndex++;
                getfrequentuser();
            }
        });
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            // The search screen gets the picking flag and this request code, so a contact picked
            // there reaches onActivityResult below.
            case R.id.search_org:
                intent = new Intent(this, SearchActivity.class);
                intent.putExtra(Settings.intent_org_choose, isChoose);
                intent.putExtra(Settings.intent_search_type, Settings.Search_Type_Org);
                startActivityForResult(intent, Settings.intent_requestCode_txl_choose);
                break;
            case R.id.txl_department_layout:
                // A department with children opens UserTxlOrgActivity and a leaf opens
                // UserTxlChildActivity. Both receive the bean and the picking flag, and are
                // started for a result so a deeper pick can bubble back.
                if (userOrgBean != null) {
                    if (userOrgBean.isParent()) {
                        intent = new Intent(this, UserTxlOrgActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Settings.intent_org_bean, userOrgBean);
                        bundle.putBoolean(Settings.intent_org_choose, isChoose);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, Settings.intent_requestCode_txl_choose);
                    } else {
                        intent = new Intent(this, UserTxlChildActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Settings.intent_org_bean, userOrgBean);
                        bundle.putBoolean(Settings.intent_org_choose, isChoose);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, Settings.intent_requestCode_txl_choose);
                    }
                }
                break;
            case R.id.txl_group_layout:
                if (orgBean != null) {
                    if (orgBean.isParent()) {
                        intent = new Intent(this, UserTxlOrgActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Settings.intent_org_bean, orgBean);
                        bundle.putBoolean(Settings.intent_org_choose, isChoose);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, Settings.intent_requestCode_txl_choose);
                    } else {
                        intent = new Intent(this, UserTxlChildActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Settings.intent_org_bean, orgBean);
                        bundle.putBoolean(Settings.intent_org_choose, isChoose);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, Settings.intent_requestCode_txl_choose);
                    }
                }
                break;
        }
    }


    /**
     * Loads the user's organizations using the stored token and user id. It also ends the
     * pull-to-refresh animation, because refresh calls it alongside getfrequentuser.
     */
    private void getOrgUser() {
        ApiService service = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean<OrgRootBean>> call = service.getOrgByUserid(AppPreference.getUserPreference().getToken(), AppPreference.getUserPreference().getUserId());
        call.enqueue(new Callback<BaseBean<OrgRootBean>>() {
            @Override
            public void onResponse(Call<BaseBean<OrgRootBean>> call, Response<BaseBean<OrgRootBean>> response) {
                smartRefreshLayout.finishRefresh(100);
                if (response.isSuccessful()) {
                    BaseBean<OrgRootBean> baseBean = response.body();
                    if (baseBean.getCode() == 0) {
                        OrgRootBean orgRootBean = baseBean.getData();
                        if (orgRootBean != null) {
                            List<OrgBean> rootOrg = orgRootBean.getRootOrg();  //根组织
                            // Only the first organization of each list is kept. The containers are
                            // made visible only here, when that list is non-empty.
                            if (rootOrg != null && rootOrg.size() != 0) {
                                orgBean = rootOrg.get(0);
                                orgLayout.setVisibility(View.VISIBLE);
                                orgRootLayout.setVisibility(View.VISIBLE);
                                orgRootTv.setText(rootOrg.get(0).getName());
                            }

                            List<OrgBean> mainOrg = orgRootBean.getMainOrg();  //用户所在部门
                            if (mainOrg != null && mainOrg.size() != 0) {
                                userOrgBean = mainOrg.get(0);
                                orgLayout.setVisibility(View.VISIBLE);
                                orgUserLayout.setVisibility(View.VISIBLE);
                                orgUserTv.setText(mainOrg.get(0).getName());
                            }
                        }
                    }
                } else {
                    try {
                        // On an HTTP error the body is parsed as a SimpleBean. Code 11 triggers a
                        // token refresh, whose success listener calls this method again.
                        String errorResult = response.errorBody().string();
                        SimpleBean simpleBean = new Gson().fromJson(errorResult, SimpleBean.class);
                        if (simpleBean != null && simpleBean.getCode() == 11) {
                            refreshToken.refreshToken();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<OrgRootBean>> call, Throwable t) {
                smartRefreshLayout.finishRefresh(100);
            }
        });
    }


    /**
     * Fetches one page of frequent contacts, of size Settings.pageLimit, for the current
     * pageIndex.
     */
    private void getfrequentuser() {
        ApiService service = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<BaseBean<List<OrgUserBean>>> call = service.getFrequentuserList(AppPreference.getUserPreference().getToken(), pageIndex, Settings.pageLimit);
        call.enqueue(new Callback<BaseBean<List<OrgUserBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<OrgUserBean>>> call, Response<BaseBean<List<OrgUserBean>>> response) {
                // pageIndex is read when the reply arrives. A page-1 reply empties the list first,
                // even when the request itself failed, so refresh replaces rows while later pages
                // append.
                if (pageIndex == 1) {
                    datalist.clear();
                    adapter.notifyDataSetChanged();
                    smartRefreshLayout.finishRefresh(100);
                } else {
                    smartRefreshLayout.finishLoadMore(100);
                }
                if (response.isSuccessful()) {
                    BaseBean<List<OrgUserBean>> baseBean = response.body();
                    if (baseBean != null) {
                        if (baseBean.getCode() == 0) {
                            List<OrgUserBean> userBeanList = baseBean.getData();
                            if (userBeanList != null && userBeanList.size() != 0) {
                                datalist.addAll(userBeanList);
                            }
                            // The adapter is notified even for an empty page, so a cleared page-1
                            // list is redrawn.
                            adapter.notifyDataSetChanged();
                        } else if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }
                } else if (pageIndex > 1) {
                    // A failed load-more steps back, so the next one asks for the same page.
                    pageIndex--;
                }

            }

            @Override
            public void onFailure(Call<BaseBean<List<OrgUserBean>>> call, Throwable t) {

                // A network failure on page 1 only stops the refresh animation and keeps the
                // existing rows, since clearing happens only in onResponse.
                if (pageIndex == 1) {
                    smartRefreshLayout.finishRefresh(100);
                } else {
                    smartRefreshLayout.finishLoadMore(100);
                    pageIndex--;
                }
            }
        });
    }

    /**
     * Builds two right-side actions of equal width for every row. Delete is added first, so it has
     * menuPosition 0, and the entrustment action has menuPosition 1. Reordering these breaks the
     * click listener's checks.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.space_70);
            SwipeMenuItem deleteItem = new SwipeMenuItem(UserTXLActivity.this)
                    .setBackground(R.color.color_red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。

            SwipeMenuItem commandItem = new SwipeMenuItem(UserTXLActivity.this)
                    .setBackground(R.color.color_app)
                    .setText("发起委托")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(commandItem);// 添加菜单到右侧。
        }
    };


    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed before acting, so the row is not left open after a delete or
            // after opening another screen.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            // Only right-side menus exist, so left-direction clicks fall through and do nothing.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                if (menuPosition == 0) {
                    if (datalist.get(adapterPosition) != null) {
                        // The position is captured now and used later when the delete reply
                        // arrives, to remove the row locally.
                        delete(datalist.get(adapterPosition).getId(), adapterPosition);
                    }
                }

                if (menuPosition == 1) {
                    OrgUserBean orgUserBean = datalist.get(adapterPosition);
                    if (orgUserBean != null) {
                        Intent intent = new Intent(UserTXLActivity.this, EntrustmentActivity.class);
                        Bundle bundle = new Bundle();
                        // Passes the contact's id and name under these plain string keys.
                        bundle.putString("userId", orgUserBean.getId());
                        bundle.putString("userName", orgUserBean.getName());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        }
    };

    /**
     * Deletes the frequent contact on the server by id. Only after a code-0 reply does it remove
     * the row at the given position from datalist.
     */
    private void delete(String id, final int position) {
        ApiService service = PLHttpFactory.getCurrentApi(ApiService.class);
        Call<SimpleBean> call = service.getDeleteFrequentuser(AppPreference.getUserPreference().getToken(), id);
        call.enqueue(new Callback<SimpleBean>() {
            @Override
            public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        PLToastUtils.showShort("成功删除常用联系人");
                        datalist.remove(position);
                        adapter.notifyDataSetChanged();
                    } else {
                        PLToastUtils.showShort("删除常用联系人失败");
                    }
                } else {
                    PLToastUtils.showShort("删除常用联系人失败");
                    try {
                        // A code of 11 in the error body asks RefreshToken to renew the token. The
                        // delete itself is not repeated, and the user has to swipe again.
                        String errorResult = response.errorBody().string();
                        SimpleBean simpleBean = new Gson().fromJson(errorResult, SimpleBean.class);
                        if (simpleBean != null && simpleBean.getCode() == 11) {
                            RefreshToken.getInstance(UserTXLActivity.this).refreshToken();
                        }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<SimpleBean> call, Throwable t) {
                PLToastUtils.showShort("删除常用联系人失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result that uses the picking request code on both sides and carries a contact is
        // forwarded. This activity then hands the same intent to its own caller and closes, so a
        // pick made several screens deep travels back up the chain.
        if (requestCode == Settings.intent_requestCode_txl_choose && resultCode == Settings.intent_requestCode_txl_choose) {
            if (data != null && data.hasExtra(Settings.intent_org_detail)) {
                OrgUserBean orgUserBean = (OrgUserBean) data.getSerializableExtra(Settings.intent_org_detail);
                if (orgUserBean != null) {
                    setResult(Settings.intent_requestCode_txl_choose, data);
                    finish();
                }
            }
        }
    }

    /**
     * Runs after onCreate as well, so this is where the first frequent-contact page is loaded.
     * Returning from the detail, entrustment or organization screens reloads page 1 and replaces
     * the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageIndex = 1;
        getfrequentuser();
    }
}
