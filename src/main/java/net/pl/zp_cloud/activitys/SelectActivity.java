/*
 * Shows a list of PriorityBean items passed in through start and lets the user toggle their
 * selection in single or multi mode, returning the whole list on confirm. start packs the title,
 * mode and list as Intent extras. onCreate creates the empty list, then runs findView,
 * getIntentData and initView in that order, because initView needs both the views and the copied
 * data. Selection state lives on the beans themselves through setSeclected. The confirm button
 * sends the full list back under "result" with RESULT_OK, with selected and unselected items
 * alike.
 */
package net.pl.zp_cloud.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.adapters.SingleAdapter;
import net.pl.zp_cloud.bean.PriorityBean;

public class SelectActivity extends BaseActivity {

    private TextView tvTitle, tvConfirm, tvCancel;
    private ListView lv;
    private ImageView ivBack;

    private String title;
    private Mode mode;
    private ArrayList<PriorityBean> list;
    private SingleAdapter singleadapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        mImmersionBar.titleBar(R.id.toolbar).init();

        list = new ArrayList<>();

        findView();
        getIntentData();
        initView();
    }

    private void initView() {
        tvTitle.setText(title);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("result", list);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        singleadapter = new SingleAdapter(this, list);
        lv.setAdapter(singleadapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // SINGLE flips the tapped item and clears every other one, so at most one stays
                // selected, and tapping the selected one leaves none. Example: items [on, off,
                // off] tapped at position 1 become [off, on, off]. MULTI flips only the tapped
                // item.
                switch (mode) {
                    case SINGLE:
                        for (int i = 0; i < list.size(); i++) {
                            PriorityBean bean = list.get(i);
                            if (i == position)
                                bean.setSeclected(!bean.isSeclected());
                            else
                                bean.setSeclected(false);
                        }
                        break;
                    case MULTI:
                    default:
                        PriorityBean bean = list.get(position);
                        bean.setSeclected(!bean.isSeclected());
                        break;

                }
                singleadapter.notifyDataSetChanged();
            }
        });
    }

    private void getIntentData() {
        title = getIntent().getStringExtra("title");
        mode = (Mode) getIntent().getSerializableExtra("mode");
        // A missing or empty list leaves the screen with no rows.
        ArrayList<PriorityBean> data = (ArrayList<PriorityBean>) getIntent().getSerializableExtra("list");
        if (data != null && !data.isEmpty())
            list.addAll(data);
    }

    private void findView() {
        tvTitle = findViewById(R.id.tv_title);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvCancel = findViewById(R.id.tv_cancel);
        lv = findViewById(R.id.lv);
        ivBack = findViewById(R.id.iv_back);
    }

    /**
     * Callers read the edited list from the "result" extra in their onActivityResult, matched by
     * the request code they pass here.
     */
    public static void start(Activity activity, int request, String title, Mode mode, ArrayList<PriorityBean> list) {
        Intent intent = new Intent(activity, SelectActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("mode", mode);
        intent.putExtra("list", list);
        activity.startActivityForResult(intent, request);
    }

    public enum Mode implements Serializable {
        SINGLE, MULTI
    }
}
