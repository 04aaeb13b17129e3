/*
 * Binds comment records into a RecyclerView with a checkbox per row, for four sources chosen by
 * commenttype (suggestion box, broadcast, bbs and discovery, as the code's own labels say).
 * onBindViewHolder fills name, time, title, parent comment and body from source-specific bean
 * fields and hides each view whose value is empty; any other commenttype fills only the name.
 * Selection lives in listpos, a list of row positions shared with the caller and mirrored into
 * each bean's check flag. Tapping a row toggles its entry, rebinds that row, then notifies the
 * optional item listener.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.CommentBean;
import net.pl.zp_cloud.utils.CommenUtil;

public class CommentNewsAdapter extends RecyclerView.Adapter<CommentNewsAdapter.ViewHolder> {

    Context context;
    /**
     * Positions of checked rows; the constructor replaces this with the caller's list, so the
     * caller can read the selection directly. Entries are Integer objects, matched by value in
     * contains and remove.
     */
    private List<Integer> listpos = new ArrayList<>();
    // 保存列表数据的集合对象
    private List<CommentBean> dataList = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener = null;
    private OnCheckedListener mOnCheckedListener = null;
    /**
     * Selects which bean fields onBindViewHolder reads: 1 to 4 each have a branch, and any other
     * value skips all of them.
     */
    private int commenttype;

    public CommentNewsAdapter(List<Integer> listpos, List<CommentBean> dataList,int commenttype) {
        this.listpos = listpos;
        this.dataList = dataList;
        this.commenttype = commenttype;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context is only assigned here, so the field stays null until the first holder is
        // created.
        View view = View.inflate(parent.getContext(), R.layout.item_comment_news, null);
        context = parent.getContext();
        return new ViewHolder(view);
    }

    // 填充holder中的View数据
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final CommentBean bean = dataList.get(position);
        // The trimmed nickname is written first because types 2, 3 and 4 read it back from this
        // TextView to decide its visibility.
        if (bean.getNickname() != null) {
            holder.nameTv.setText(bean.getNickname().trim());
        } else {
            holder.nameTv.setText("");
        }

        // Pattern for rendering the millisecond timestamp before CommenUtil.getTime reformats it;
        // a new formatter is created on every bind.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Suggestion-box comments read title, create_date, pcomment and comment, and each view is
        // hidden when its value is null or empty.
        if (commenttype == 1) {//意见箱的评论

            holder.lastCommentTv.setVisibility(View.VISIBLE);
            holder.titleTv.setText(bean.getTitle());

            String name = bean.getNickname();
            String time = bean.getCreate_date();
            String title = bean.getTitle();
            String lastComment = bean.getPcomment();
            String content = bean.getComment();
            if (TextUtils.isEmpty(name)) {
                holder.nameTv.setVisibility(View.GONE);
            } else {
                holder.nameTv.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(time)) {
                holder.timeTv.setVisibility(View.GONE);
            } else {
                // The stored time string is parsed by new Long(String) as a count of milliseconds,
                // so it must hold a plain decimal number or NumberFormatException is thrown.
                holder.timeTv.setText(CommenUtil.getTime(sdf.format(new Long(bean.getCreate_date()))));
                holder.timeTv.setVisibility(View.VISIBLE);//评论时间
            }
            if (TextUtils.isEmpty(title)) {
                holder.titleTv.setVisibility(View.GONE);
            } else {
                holder.titleTv.setVisibility(View.VISIBLE);//话题标题
            }
            if (TextUtils.isEmpty(lastComment)) {
                holder.lastCommentTv.setVisibility(View.GONE);
            } else {
                holder.lastCommentTv.setVisibility(View.VISIBLE);//上级评论
                // The parent comment gets a label prefix; when it is empty the view is hidden, so
                // stale text left by a recycled row is never visible.
                holder.lastCommentTv.setText("上级评论：" + lastComment);//上级评论
            }
            if (TextUtils.isEmpty(content)) {
                holder.contentTv.setVisibility(View.GONE);
            } else {
                holder.contentTv.setVisibility(View.VISIBLE);//本级评论
                holder.contentTv.setText(content);
            }

        } else if (commenttype == 2) {//广播的评论
            // Broadcast comments use the data field as the title and create_date as the time.
            holder.lastCommentTv.setVisibility(View.VISIBLE);
            holder.titleTv.setText(bean.getData());
            // Name visibility here comes from the text already set and trimmed above, so a
            // nickname of only spaces is hidden, whereas type 1 tests the raw nickname and would
            // show it.
            String name = holder.nameTv.getText().toString().trim();
            String time = bean.getCreate_date();
            String title = bean.getData();
            String lastComment = bean.getPcomment();
            String content = bean.getComment();
            if (TextUtils.isEmpty(name)) {
                holder.nameTv.setVisibility(View.GONE);
            } else {
                holder.nameTv.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(time)) {
                holder.timeTv.setVisibility(View.GONE);
            } else {
                holder.timeTv.setText(CommenUtil.getTime(sdf.format(new Long(bean.getCreate_date()))));
                holder.timeTv.setVisibility(View.VISIBLE);//评论时间
            }
            if (TextUtils.isEmpty(title)) {
                holder.titleTv.setVisibility(View.GONE);
            } else {
                holder.titleTv.setVisibility(View.VISIBLE);//话题标题
            }
            if (TextUtils.isEmpty(lastComment)) {
                holder.lastCommentTv.setVisibility(View.GONE);
            } else {
                holder.lastCommentTv.setVisibility(View.VISIBLE);//上级评论
                holder.lastCommentTv.setText("上级评论：" + lastComment);//上级评论
            }
            if (TextUtils.isEmpty(content)) {
                holder.contentTv.setVisibility(View.GONE);
            } else {
                holder.contentTv.setVisibility(View.VISIBLE);//本级评论
                holder.contentTv.setText(content);
            }
        } else if (commenttype == 3) {//bbs的评论
            // BBS comments have no parent comment, so that view is hidden and cleared; the title
            // comes from bbstitle, the body from content and the time from create_time. Values are
            // then read back trimmed from the views, so whitespace-only text also hides a view.
            holder.lastCommentTv.setVisibility(View.GONE);
            holder.titleTv.setText(bean.getBbstitle());
            holder.lastCommentTv.setText("");
            holder.contentTv.setText(bean.getContent());
            String name = holder.nameTv.getText().toString().trim();
            String time = bean.getCreate_time();
            String title = holder.titleTv.getText().toString().trim();
            String lastComment = holder.lastCommentTv.getText().toString().trim();
            String content = holder.contentTv.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                holder.nameTv.setVisibility(View.GONE);
            } else {
                holder.nameTv.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(time)) {
                holder.timeTv.setVisibility(View.GONE);
            } else {

                holder.timeTv.setText(CommenUtil.getTime(sdf.format(new Long(bean.getCreate_time()))));
                holder.timeTv.setVisibility(View.VISIBLE);//评论时间
            }
            if (TextUtils.isEmpty(title)) {
                holder.titleTv.setVisibility(View.GONE);
            } else {
                holder.titleTv.setVisibility(View.VISIBLE);//话题标题
            }
            if (TextUtils.isEmpty(lastComment)) {
                holder.lastCommentTv.setVisibility(View.GONE);
            } else {
                holder.lastCommentTv.setVisibility(View.VISIBLE);//上级评论
            }
            if (TextUtils.isEmpty(content)) {
                holder.contentTv.setVisibility(View.GONE);
            } else {
                holder.contentTv.setVisibility(View.VISIBLE);//本级评论
            }
        } else if (commenttype == 4) {//发现的评论
            // Discovery comments use the same fields as type 1, except that the time comes from
            // gmt_create.
            holder.lastCommentTv.setVisibility(View.VISIBLE);
            holder.titleTv.setText(bean.getTitle());
            String name = holder.nameTv.getText().toString().trim();
            String time = bean.getGmt_create();
            String title = bean.getTitle();
            String lastComment = bean.getPcomment();
            String content = bean.getComment();
            if (TextUtils.isEmpty(name)) {
                holder.nameTv.setVisibility(View.GONE);
            } else {
                holder.nameTv.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(time)) {
                holder.timeTv.setVisibility(View.GONE);
            } else {
                holder.timeTv.setText(CommenUtil.getTime(sdf.format(new Long(bean.getGmt_create()))));
                holder.timeTv.setVisibility(View.VISIBLE);//评论时间
            }
            if (TextUtils.isEmpty(title)) {
                holder.titleTv.setVisibility(View.GONE);
            } else {
                holder.titleTv.setVisibility(View.VISIBLE);//话题标题
            }
            if (TextUtils.isEmpty(lastComment)) {
                holder.lastCommentTv.setVisibility(View.GONE);
            } else {
                holder.lastCommentTv.setVisibility(View.VISIBLE);//上级评论
                holder.lastCommentTv.setText("上级评论：" + lastComment);//上级评论
            }
            if (TextUtils.isEmpty(content)) {
                holder.contentTv.setVisibility(View.GONE);
            } else {
                holder.contentTv.setVisibility(View.VISIBLE);//本级评论
                holder.contentTv.setText(content);
            }
        }
        // The boxed position is stored as the checkbox tag and used as the key into listpos.
        // Boxing matters because listpos.remove(Integer) removes by value, while remove(int) would
        // remove by index: with listpos [5, 2], removing position 2 leaves [5].
        Integer tag = new Integer(position);
        holder.checkBox.setTag(tag);
        // Checked state is rebuilt from listpos on every bind, so a recycled holder never carries
        // another row's tick.
        if (listpos.contains(tag)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // 为ItemView添加点击事件，切换选中状态
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox's current state decides the toggle: a checked row is removed from
                // listpos and its bean unflagged, and an unchecked row is added and flagged; the
                // contains guards prevent duplicate entries. notifyItemChanged rebinds the row, so
                // the checkbox repaints from listpos.
                if (holder.checkBox.isChecked()) {//选中,则删除
                    if (listpos.contains((Integer) holder.checkBox.getTag())) {
                        listpos.remove((Integer) holder.checkBox.getTag());
                        // tag unboxes to the row index here, so the bean at the bound position
                        // gets the flag.
                        dataList.get(tag).setCheck(false);
                        notifyItemChanged(position);
                    }
                } else {
                    if (!listpos.contains((Integer) holder.checkBox.getTag())) {//如果列表里面不存在，则加进去
                        listpos.add(tag);
                        dataList.get(tag).setCheck(true);
                        notifyItemChanged(position);
                    }
                }
                // The external listener runs after the selection change, so it sees the updated
                // listpos; position is the value captured when the row was bound.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView timeTv;
        TextView titleTv;
        TextView contentTv;
        TextView lastCommentTv;
        CheckBox checkBox;
        RelativeLayout rl_ItemClick;

        /**
         * Looks up each child view once, when the row is inflated.
         */
        public ViewHolder(View view) {
            super(view);
            nameTv = view.findViewById(R.id.item_comment_name);
            timeTv = view.findViewById(R.id.item_comment_time);
            titleTv = view.findViewById(R.id.item_comment_title);
            contentTv = view.findViewById(R.id.item_comment_content);
            lastCommentTv = view.findViewById(R.id.item_comment_last);
            checkBox = view.findViewById(R.id.item_seclected);
            rl_ItemClick = view.findViewById(R.id.rl_ItemClick);
        }

    }

    // 自定义的item的点击事件
    public interface OnItemClickListener {
        /**
         * Called on every row tap, after the selection toggle, with the tapped row view and its
         * bound position.
         */
        public void onItemClick(View view, int position);
    }

    // 为item设置点击事件
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        // Passing null turns the callback off, because onClick checks for null before calling it.
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnCheckedListener {
        public void onChecked();
    }

    // 设置选中监听
    public void setOnCheckedListener(OnCheckedListener mOnCheckedListener) {
        this.mOnCheckedListener = mOnCheckedListener;
    }

}
