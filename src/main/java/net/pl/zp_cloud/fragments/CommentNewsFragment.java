/*
 * Shows one category of comments (chosen by commenttype) in a paged, pull-to-refresh list, lets
 * the user select entries by tapping rows or a select-all box, and sends pass or refuse decisions
 * to the server, either in bulk from the bottom buttons or one at a time from a row's swipe menu.
 * getCommentList fills dataList page by page. listpos holds the selected indices into dataList and
 * reviewList holds the matching beans; the row-click listener, the check-box listener and the
 * load-more response all keep the two in step. Any decision the server accepts clears the
 * selection and reloads page 1. The isCheck and isloadmore flags decide whether unchecking the box
 * wipes the selection.
 */
package net.pl.zp_cloud.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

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

import net.pl.zp_cloud.MyApplication;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.CommentNewsAdapter;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.CommentBean;
import net.pl.zp_cloud.bean.ReviewReview;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RecyclerViewSpacesItemDecoration;
import net.pl.zp_cloud.utils.RefreshToken;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentNewsFragment extends Fragment implements View.OnClickListener {
    private SmartRefreshLayout smartRefreshLayout;
    private SwipeMenuRecyclerView recyclerView;
    private View noContentLayout;
    private CommentNewsAdapter adapter;
    private boolean isClick;
    /**
     * Selected row indices into dataList; the same list object is handed to the adapter, so both
     * sides read and change one selection.
     */
    private List<Integer> listpos = new ArrayList<>();
    private CheckBox checkBox;
    private TextView refuse;
    private TextView agree;
    private TextView checkedNumTv;
    /**
     * dataList holds every loaded comment across pages; reviewList holds the selected beans in
     * listpos order, and the bulk buttons read it by position.
     */
    private List<CommentBean> dataList = new ArrayList<>();
    private List<CommentBean> reviewList = new ArrayList<>();
    /**
     * 1-based page number sent with each list request; set to 1 on refresh, raised on load-more
     * and lowered again when that load fails.
     */
    private int pageIndex;
    /**
     * When false, a partial selection exists, and an uncheck of the select-all box leaves listpos
     * and reviewList as they are.
     */
    private boolean isCheck = true;          
    private RefreshToken refreshToken;
    /**
     * True while a load-more is pending; an uncheck during that time empties the two lists but
     * keeps each bean's check flag for re-collection.
     */
    private boolean isloadmore;
    /**
     * Number of items loaded before the latest load-more; only rows below it are scanned when the
     * selection is rebuilt.
     */
    private int itemNum;
    /**
     * Category code from the fragment arguments; only values 0 to 4 enable the approve and refuse
     * actions.
     */
    private int commenttype;


    /**
     * Every row gets two right-side buttons, each 70dp wide by the dimension resource, and their
     * order sets the menu positions: refuse is 0 and pass is 1.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // 高度使用 MATCH_PARENT，与Item一样高。
            int width = getResources().getDimensionPixelSize(R.dimen.space_70);

            // 各种文字和图标属性设置。
            SwipeMenuItem refuseMenu = new SwipeMenuItem(getActivity()).setBackground(R.color.color_red)
                    .setText("拒绝")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            rightMenu.addMenuItem(refuseMenu); // 添加一个按钮到右侧侧菜单。
            SwipeMenuItem passMenu = new SwipeMenuItem(getActivity()).setBackground(R.color.color_app)
                    .setText("通过")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(passMenu);

        }
    };

    /**
     * Acts on one swiped row alone, whatever is selected; the row's bean is found by its adapter
     * position in dataList.
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            CommentBean bean = dataList.get(adapterPosition);

            System.out.println(adapterPosition);
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                // Position 1 is the pass button, which sends status 1 with this bean's id and mode
                // type.
                if (menuPosition == 1) {
                    switch (commenttype) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            postNewsData(1, bean.getId(),bean.getMode_type());
                            break;
                    }

                }
                // Position 0 is the refuse button, which sends status 2.
                if (menuPosition == 0) {
                    switch (commenttype) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            postNewsData(2, bean.getId(),bean.getMode_type());
                            break;
                    }
                }

            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment_news, container, false);
    }

    /**
     * Stores the category under "COMMENTTYPE"; onCreate reads it back and falls back to 0 when
     * there are no arguments.
     */
    public static CommentNewsFragment newInstance(int commenttype) {
        CommentNewsFragment fragment = new CommentNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("COMMENTTYPE", commenttype);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            commenttype = getArguments().getInt("COMMENTTYPE", 0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        checkBox = getView().findViewById(R.id.all_seclected);
        // A tap on the box puts both gating flags back to their defaults: no load-more pending,
        // and an uncheck may clear the selection.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isloadmore = false;       
                isCheck = true;
            }
        });
        agree = getView().findViewById(R.id.agree);
        agree.setOnClickListener(this);
        refuse = getView().findViewById(R.id.refuse);
        refuse.setOnClickListener(this);
        checkedNumTv = getView().findViewById(R.id.checked_num_tv);
        noContentLayout = getView().findViewById(R.id.no_content_daiban); 

        recyclerView = getView().findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(10, 0, 0, 10));

        // 设置监听器。
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);

        // The adapter gets the very listpos and dataList objects that the fragment changes, so
        // they share one selection.
        adapter = new CommentNewsAdapter(listpos, dataList,commenttype);
        recyclerView.setAdapter(adapter);

        //更新数据，重新绘制列表。

        adapter.notifyDataSetChanged();
        // Runs after a row tap and rebuilds reviewList from listpos. For example, with 5 rows and
        // listpos [1, 3], reviewList gets beans 1 and 3 and the counter shows "2".
        adapter.setOnItemClickListener(new CommentNewsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                reviewList.clear();
                for (int i = 0; i < listpos.size(); i++) {
                    reviewList.add(dataList.get(listpos.get(i)));
                }
                checkedNumTv.setText(listpos.size() + "");
                // When every row is selected, the box is ticked, and that runs the select-all
                // path, which rebuilds both lists in index order.
                if (listpos.size() == dataList.size()) {     
                    isCheck = true;
                    checkBox.setChecked(true); 
                } else {
                    // A partial selection sets isCheck false before the box is unticked, so the
                    // uncheck listener keeps those rows; with no rows selected, isCheck stays
                    // true.
                    if (listpos.size() == 0) {
                        isCheck = true;
                    } else {
                        isCheck = false;
                    } 
                    checkBox.setChecked(false);
                }
                System.out.println(listpos.size());
            }
        });
        // Fires on user taps and also on the setChecked calls made in this class, so the two flags
        // tell a real "clear all" apart from an uncheck done only to sync the box.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Select-all rebuilds listpos as 0..n-1 and flags every bean. With 3 rows, listpos
                // becomes [0, 1, 2] and the counter shows "3".
                if (isChecked) {
                    listpos.clear();
                    reviewList.clear();
                    reviewList.addAll(dataList);
                    checkedNumTv.setText(dataList.size() + "");
                    for (int i = 0; i < dataList.size(); i++) {
                        listpos.add(i);
                        dataList.get(i).setCheck(true);
                    }
                } else {

                    // An uncheck clears the selection only when isCheck is true; after a partial
                    // selection it just redraws.
                    if (isCheck) {
                        listpos.clear();
                        reviewList.clear();
                        // During a load-more it stops once the two lists are empty, keeping the
                        // bean flags and the counter so the response handler can re-collect the
                        // earlier picks.
                        if (isloadmore) {       
                            return;
                        }
                        checkedNumTv.setText(0 + "");
                        for (int i = 0; i < dataList.size(); i++) {
                            dataList.get(i).setCheck(false);
                        }
                    } 
                }

                adapter.notifyDataSetChanged();
            }
        });

        smartRefreshLayout = getView().findViewById(R.id.smart_refreshlayout);
        // Starts the first page-1 load through the refresh listener that is set next.
        smartRefreshLayout.autoRefresh();       
        // A refresh restarts at page 1 and drops the whole selection; dataList itself is emptied
        // only once the page-1 response arrives.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isloadmore = false;       
                pageIndex = 1;
                getCommentList();
                listpos.clear();
                reviewList.clear();

                checkedNumTv.setText(0 + "");
                // Unticks the box; if it was ticked, the uncheck listener also clears the bean
                // flags.
                checkBox.setChecked(false);
            }
        });
        // Records the current item count as itemNum after queuing the request, so the response
        // handler knows which rows existed before the new page.
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isloadmore = true;       
                pageIndex++;
                getCommentList();
                itemNum = dataList.size();
            }
        });

        // Once a token refresh succeeds, the current pageIndex is requested again.
        refreshToken = RefreshToken.getInstance(getActivity());
        refreshToken.setOnSuccessListener(new RefreshToken.OnSuccessListener() {
            @Override
            public void onSuccess() {
                getCommentList();
            }
        });
    }

    private void getCommentList() {

        // Asks for one page of comments in this category with the stored token, the page index and
        // the configured page size.
        Call<BaseBean<List<CommentBean>>> commentList = PLHttpFactory.getCurrentApi(ApiService.class)
                .getCommentList(AppPreference.getUserPreference().getToken(),
                        commenttype, 0, pageIndex, Settings.pageLimit);
        commentList.enqueue(new Callback<BaseBean<List<CommentBean>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<CommentBean>>> call, Response<BaseBean<List<CommentBean>>> response) {

                // A page-1 response replaces the list and ends the refresh animation; any later
                // page is appended and ends the load-more animation, both after 100 ms.
                if (pageIndex == 1) {
                    dataList.clear();
                    smartRefreshLayout.finishRefresh(100);

                } else {
                    smartRefreshLayout.finishLoadMore(100);
                }


                if (response.isSuccessful()) {
                    BaseBean<List<CommentBean>> baseBean = response.body();
                    // Only code 0 adds rows; an empty or null data list adds nothing.
                    if (baseBean.getCode() == 0) {
                        List<CommentBean> messageList = baseBean.getData();
                        if (messageList != null && messageList.size() != 0)
                            dataList.addAll(messageList);
                    }

                    if (pageIndex > 1) {
                        // After a page is appended, the box is unchecked (keeping bean flags),
                        // listpos and reviewList are cleared, and positions are re-collected from
                        // the first itemNum beans: with 20 old items and 5 flagged, listpos gets
                        // those 5 indices again.
                        if (dataList.size() > itemNum) {      
                            checkBox.setChecked(false);
                            listpos.clear();
                            reviewList.clear();
                            for (int i = 0; i < itemNum; i++) {
                                if (dataList.get(i).isCheck()) {
                                    listpos.add(i);
                                    reviewList.add(dataList.get(i));
                                }
                            }


                        } else if (baseBean.getCode() != 0) {
                            // A failed load-more asks for the same page next time.
                            pageIndex--;
                        }
                        // The load-more is over, so a later uncheck clears the whole selection.
                        isloadmore = false;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    try {
                        String error = response.errorBody().string();
                        SimpleBean simpleBean = new Gson().fromJson(error, SimpleBean.class);
                        int code = simpleBean != null ? simpleBean.getCode() : 0;
                        // Code 11 starts one token refresh per app through the shared flag. The
                        // listener set in onActivityCreated reloads the list once the refresh
                        // succeeds. Any other error ends a load-more, which steps back.
                        if (code == 11) {
                            if (!MyApplication.getInstance().isRefreshedToken) {
                                MyApplication.getInstance().isRefreshedToken = true;
                                refreshToken.refreshToken();
                            }
                        } else if (pageIndex > 1) {
                            pageIndex--;
                            isloadmore = false;
                        }

                    } catch (IOException | JsonSyntaxException e) {
                        if (pageIndex > 1) {
                            pageIndex--;
                            isloadmore = false;
                        }
                        e.printStackTrace();
                    }
                }
                // The empty-state view shows in place of the list whenever no rows are loaded,
                // after success and after error alike.
                if (dataList == null || dataList.size() == 0) {
                    noContentLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    noContentLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<CommentBean>>> call, Throwable t) {
                // A failed first page leaves the rows already shown in place; a failed later page
                // steps pageIndex back so the same page is asked for again.
                if (pageIndex == 1) {
                    smartRefreshLayout.finishRefresh(100);
                } else {
                    smartRefreshLayout.finishLoadMore(100);
                    pageIndex--;
                    isloadmore = false;
                }
                if (dataList == null || dataList.size() == 0) {
                    noContentLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    noContentLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * The bottom buttons act on the whole current selection: refuse sends status 2 and agree sends
     * status 1, and only for category codes 0 to 4.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refuse:
                switch (commenttype) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        getReviewReview(2, 1);
                        break;
                }

                break;
            case R.id.agree:
                switch (commenttype) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        getReviewReview(1, 1);
                        break;
                }

                break;
        }
    }

    /**
     * Builds two parallel comma-joined strings, mode types and ids, from the selection, and posts
     * them through postNewsData.
     */
    private void getNewsReviewReview(int status, int type) {
        String ids = "";
        String modes = "";
        // Type 1 takes the first listpos.size() entries of reviewList; any other type sends only
        // the first selected bean and needs a non-empty reviewList.
        if (type == 1) {
            for (int i = 0; i < listpos.size(); i++) {

                modes = modes + reviewList.get(i).getMode_type() + ",";
                ids = ids + reviewList.get(i).getId() + ",";
            }
        } else {
            modes = reviewList.get(0).getMode_type() + ",";
            ids = reviewList.get(0).getId() + ",";
        }

        // Each value gets a trailing comma, so the last one is cut off: ids "7," and "9," join to
        // "7,9". With nothing selected, both strings stay empty.
        if (ids.length() > 0) {
            modes = modes.substring(0, modes.length() - 1);
            ids = ids.substring(0, ids.length() - 1);
        }
        System.out.println(modes);
        System.out.println(ids);
        postNewsData(status, ids,modes);
    }
    /**
     * Same joining as getNewsReviewReview but for ids alone; the category code is sent in place of
     * mode types.
     */
    private void getReviewReview(int status, int type) {
        String ids = "";
        if (type == 1) {
            for (int i = 0; i < listpos.size(); i++) {
                ids = ids + reviewList.get(i).getId() + ",";
            }
        } else {
            ids = reviewList.get(0).getId() + ",";
        }

        // With an empty selection the ids string stays empty and is still posted.
        if (ids.length() > 0)
            ids = ids.substring(0, ids.length() - 1);
        System.out.println(ids);
        postData(status, ids);
    }

    /**
     * Posts a pass or refuse status for the given ids and their mode types; swipe actions pass a
     * single id and mode.
     */
    private void postNewsData(int status, String ids,String modes) {
        Call<ReviewReview> reviewReviewCall = PLHttpFactory.getCurrentApi(ApiService.class)
                .getNewsReviewReview(AppPreference.getUserPreference().getToken(),modes, ids, status);
        reviewReviewCall.enqueue(new Callback<ReviewReview>() {
            @Override
            public void onResponse(Call<ReviewReview> call, Response<ReviewReview> response) {
                if (response.isSuccessful()) {
                    ReviewReview reviewReview = response.body();
                    // On code 0 it shows the server message, clears the selection and counter, and
                    // reloads from page 1, which also replaces dataList.
                    if (reviewReview.getCode() == 0) {
                        Toast.makeText(MyApplication.getInstance(), reviewReview.getMsg(), Toast.LENGTH_SHORT).show();
                        listpos.clear();
                        reviewList.clear();
                        checkedNumTv.setText(0 + "");
                        pageIndex = 1;
                        getCommentList();
                    } 
                } 

            }

            @Override
            public void onFailure(Call<ReviewReview> call, Throwable t) {
            }
        });
    }



    /**
     * Posts a pass or refuse status for comma-joined ids, using the fragment's category code to
     * scope the request.
     */
    private void postData(int status, String ids) {

        Call<ReviewReview> reviewReviewCall = PLHttpFactory.getCurrentApi(ApiService.class)
                .getReviewReview(AppPreference.getUserPreference().getToken(),commenttype,ids, status);
        reviewReviewCall.enqueue(new Callback<ReviewReview>() {
            @Override
            public void onResponse(Call<ReviewReview> call, Response<ReviewReview> response) {
                if (response.isSuccessful()) {
                    ReviewReview reviewReview = response.body();
                    // Accepted decisions reset the selection and reload page 1, as in
                    // postNewsData.
                    if (reviewReview.getCode() == 0) {
                        Toast.makeText(MyApplication.getInstance(), reviewReview.getMsg(), Toast.LENGTH_SHORT).show();
                        listpos.clear();
                        reviewList.clear();
                        checkedNumTv.setText(0 + "");
                        pageIndex = 1;
                        getCommentList();

                    } 
                } 

            }

            @Override
            public void onFailure(Call<ReviewReview> call, Throwable t) {
            }
        });
    }


}
