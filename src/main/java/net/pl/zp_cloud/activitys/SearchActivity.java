/*
 * Lets the user type a search keyword, keeps a list of recent keywords for each search type, and
 * sends each search to a results screen chosen by the search type read from the launching Intent.
 * onCreate reads that type first. getHistory then loads the stored JSON list through
 * SearchHistoryManager into historys, and only after that does initView bind the adapter to that
 * same list, so later changes to historys show after notifyDataSetChanged. addHistory keeps
 * historys newest-first and writes the whole list back as JSON to the single record held in
 * searchHistoryBean. For the organisation and file searches, a picked result comes back through
 * onActivityResult and is passed on to this screen's own caller.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.SearchHistoryAdapter;
import net.pl.zp_cloud.bean.OrgUserBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.greendao.bean.SearchHistoryBean;
import net.pl.zp_cloud.greendao.manager.SearchHistoryManager;
import net.pl.zp_cloud.views.EditTextField;
import net.pl.zp_cloud.views.ListViewNew;
import net.velnelin.plbasiccommon.utils.PLKeyboardUtils;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

public class SearchActivity extends BaseActivity {

    private int searchType ;//0为从首页进入的全局搜索，1为从通讯录进入的搜索，2为从个人文件进入个人文件的搜索
    /**
     * Recent keywords, newest first. The adapter is built on this very list, so it must be changed
     * in place and never replaced.
     */
    private List<String> historys = new ArrayList<>();
    private SearchHistoryAdapter historyAdapter;
    private SmartRefreshLayout historyLayout;
    private SearchHistoryBean searchHistoryBean; //从数据库查询出的历史搜索
    /**
     * Created in getHistory, which runs before initView, so the listeners set up there can use it.
     */
    private SearchHistoryManager manager;
    private boolean isChooseOrg;//标志是否为选择组织机构

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mImmersionBar.titleBar(R.id.toolbar).init();
        // Falls back to Settings.Search_Type_All when the extra is absent. getHistory and
        // newIntent both branch on this value, so it is read before either runs.
        searchType = getIntent().getIntExtra(Settings.intent_search_type, Settings.Search_Type_All);
        isChooseOrg=getIntent().getBooleanExtra(Settings.intent_org_choose, false);

        // History has to be loaded before initView, because initView hands historys to the adapter
        // and uses its size to decide whether the history panel is shown.
        getHistory();
        initView();
    }

    private void initView() {
        EditTextField editTextField = findViewById(R.id.search_edittext);
        TextView cancelTv = findViewById(R.id.cancle);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PLKeyboardUtils.isSoftInputVisible(SearchActivity.this)) {
                    PLKeyboardUtils.hideSoftInput(editTextField);
                }
                finish();
            }
        });
        // Only the hint text changes per type; any other type keeps the layout's own hint.
        if(searchType == Settings.Search_Type_Org){
            editTextField.setHint("请输入姓名");
        }else if(searchType == Settings.Search_Type_Files){
            editTextField.setHint("请输入文件关键字");
        }

        editTextField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action starts a search, but returning true marks
                // every editor action as consumed.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Whitespace-only input trims to an empty string and gets the toast instead of
                    // a search.
                    String keyword = editTextField.getText().toString().trim();
                    if(keyword != null && keyword.length() != 0) {
                        // addHistory moves the keyword to the front and saves it. The panel is
                        // then forced visible, because this may be the first entry after an empty
                        // or cleared history.
                        addHistory(keyword);
                        if(PLKeyboardUtils.isSoftInputVisible(SearchActivity.this)){
                            PLKeyboardUtils.hideSoftInput(editTextField);
                        }
                        historyAdapter.notifyDataSetChanged();
                        historyLayout.setVisibility(View.VISIBLE);
                        newIntent(keyword);
                    } else {
                        PLToastUtils.showShort("请输入搜索关键字");
                    }
                }
                return true;
            }
        });

        ListViewNew historyListView = findViewById(R.id.search_history_listview);
        historyAdapter = new SearchHistoryAdapter(SearchActivity.this,historys);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The keyword comes from the adapter, so a tap reruns that search without
                // reordering or saving the history.
                String item = (String)adapterView.getItemAtPosition(i);
                if(item != null) {
                    newIntent(item);
                }
            }
        });

        TextView clearhistory = findViewById(R.id.clear_history_tv);
        clearhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the in-memory list and deletes the stored record. It also nulls
                // searchHistoryBean so the next addHistory inserts a fresh record instead of
                // updating the deleted one.
                historys.clear();
                if(searchHistoryBean != null) {
                    manager.deleteObject(searchHistoryBean);
                    searchHistoryBean = null;
                }
                AppPreference.getPreferences().setSearchHistory("");
                historyAdapter.notifyDataSetChanged();
                historyLayout.setVisibility(View.GONE);
            }
        });

        // historyLayout is looked up only here, after the listeners above were attached. Those
        // listeners touch it only on user input, by which time it is set.
        historyLayout = findViewById(R.id.history_layout);
        if(historys == null || historys.size() == 0){
            historyLayout.setVisibility(View.GONE);
        }else{
            historyAdapter.notifyDataSetChanged();
            historyLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Picks the target screen by searchType. The organisation and file searches are started for a
     * result, each with its own request code, which onActivityResult checks. Any other type opens
     * SearchResultActivity with just the keyword and expects nothing back. Example: with
     * searchType equal to Settings.Search_Type_Files and keyword "x", PersonalPhotosListActivity
     * gets the search flag, "x" and the ResourceType extra copied from this screen's Intent.
     */
    private void newIntent(String keyword){
        if(searchType == Settings.Search_Type_Org) {
            Intent intent = new Intent(SearchActivity.this, UserTxlChildActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Settings.intent_search_flag, true);
            bundle.putBoolean(Settings.intent_org_choose, isChooseOrg);
            bundle.putString(Settings.intent_search_keyword, keyword);
            intent.putExtras(bundle);
            startActivityForResult(intent, Settings.intent_requestCode_txl_choose);
        }else if(searchType == Settings.Search_Type_Files) {
            Intent intent = new Intent(SearchActivity.this, PersonalPhotosListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean(Settings.intent_search_flag, true);
            bundle.putString(Settings.intent_search_keyword, keyword);
            // Forwarded unchanged from the launching Intent; it is null when the launcher did not
            // set it.
            bundle.putString("ResourceType", getIntent().getStringExtra("ResourceType"));
            intent.putExtras(bundle);
            startActivityForResult(intent, Settings.intent_requestCode_PhotoResource);
        }else{
            Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
            intent.putExtra(Settings.intent_search_keyword, keyword);
            startActivity(intent);
        }
    }

    /**
     * Takes only the first record returned for this search type and parses its JSON string array
     * into historys. For example, a stored value of ["b","a"] yields historys [b, a], shown in
     * that order. With no record, searchHistoryBean stays null and a later addHistory inserts one.
     */
    private void getHistory() {
        manager = new SearchHistoryManager(this);
        List<SearchHistoryBean> queryList = manager.getHistory(searchType);
        if(queryList != null && queryList.size() != 0) {
            searchHistoryBean = queryList.get(0);
            String history = searchHistoryBean.getHistory();

            Gson gson = new Gson();
            List<String> historyList = gson.fromJson(history, new TypeToken<List<String>>()
            {}.getType());
            if(historyList != null && historyList.size() != 0) {
                historys.addAll(historyList);
            }
        }
    }

    /**
     * Removes an exact earlier copy of text, puts text at index 0, then saves the whole list.
     * Example: historys [a, b, c] with text b gives [b, a, c]. Breaking straight after the remove
     * stops the for-each from advancing its iterator over the changed list, and at most one copy
     * is removed.
     */
    private void addHistory(String text){

        for (String s : historys) {
            if(s.equals(text)){
                historys.remove(s);
                break;
            }
        }
        historys.add(0, text);

        // An existing record is updated in place. Otherwise a new one is tagged with the search
        // type and the current user id, then inserted and kept in searchHistoryBean so later
        // searches update it.
        if(searchHistoryBean != null){
            searchHistoryBean.setHistory(new Gson().toJson(historys));
            manager.updateObject(searchHistoryBean);
        }else{
            searchHistoryBean = new SearchHistoryBean();
            searchHistoryBean.setHistory(new Gson().toJson(historys));
            searchHistoryBean.setType(searchType);
            searchHistoryBean.setUserId(AppPreference.getUserPreference().getUserId());
            manager.insertObject(searchHistoryBean);
        }

    }

    /**
     * The child screens must reply with their request code as the result code too, so both are
     * compared. When they match and the expected extra is present, the same Intent goes back to
     * this screen's caller with the same code and the screen closes, so the pick passes back
     * through the search step. Any other result leaves the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Settings.intent_requestCode_txl_choose && resultCode == Settings.intent_requestCode_txl_choose) {//从通讯录返回
            if (null != data&& data.hasExtra(Settings.intent_org_detail)) {
                // The extra must also deserialize to a non-null OrgUserBean before the result is
                // forwarded; the bean itself is not used beyond that check.
                OrgUserBean orgUserBean = (OrgUserBean) data.getSerializableExtra(Settings.intent_org_detail);
                if(null != orgUserBean){
                    setResult(Settings.intent_requestCode_txl_choose,data);
                    finish();
                }
            }
        }
        if(requestCode == Settings.intent_requestCode_PhotoResource && resultCode == Settings.intent_requestCode_PhotoResource){//从个人文件返回
            if (null != data && data.hasExtra(Settings.intent_photobean_back)) {
                setResult(Settings.intent_requestCode_PhotoResource,data);
                finish();
            }
        }
    }
}
