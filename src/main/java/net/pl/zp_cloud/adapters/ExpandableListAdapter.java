/*
 * Adapter for an expandable list whose groups are top-level ChildSystem entries parsed from the
 * JSON stored in the user preference. One group is chosen at a time through `selection`. Group id
 * "3" shows the sub-list of its first child, and those rows are chosen singly through
 * `childSelection`. Children of other groups toggle their own `selected` flag, and at least one
 * must stay ticked. Each click builds a ";"-delimited id string and reports it through
 * OpenGroupListener or OnClickChildListener. It then calls notifyDataSetChanged, so rows redraw
 * from the shared state.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.List;

import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.ChildSystem;
import net.pl.zp_cloud.common.AppPreference;

/**
 * @Description: 实现可选择列表分类功能
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Index of the group whose tick is shown. initial() resets it to 0 and a group click sets it.
     */
    private int selection = 0;
    /**
     * Index of the chosen row inside group "3"'s nested list. It is also used when group "3"
     * itself is clicked, to pick which grandchild id is reported.
     */
    private int childSelection = 0;
    private Context mContext;
    /**
     * Groups parsed from preferences. Clicks change the children's `selected` flags in place, and
     * the list itself is handed to OpenGroupListener.
     */
    private List<ChildSystem> tabentitylist;
    private OpenGroupListener opengroupListener;//打开组时回调
    private OnClickChildListener onClickChildListener;

    public ExpandableListAdapter(Context context) {
        this.mContext = context;
        initial();
    }

    /**
     * Re-reads the preference JSON and resets both selections. It does not call
     * notifyDataSetChanged, so a caller reloading a shown list must redraw it.
     */
    public List<ChildSystem> initial() {
        selection = 0;
        childSelection = 0;
        Gson gson = new Gson();
        // Guava's TypeToken supplies the full generic List<ChildSystem> type that Gson needs. A
        // null preference string makes Gson return null, leaving the list null.
        tabentitylist = gson.fromJson(AppPreference.getUserPreference().getSelectedSystem(), new TypeToken<List<ChildSystem>>() {
        }.getType());
        return tabentitylist;
    }

    /**
     * Builds the string for group id "1": every child id followed by ";", and, for a child whose
     * id is "3", also its first grandchild id. Example: children "2" and "3", where "3" has first
     * grandchild "7", gives ";2;" then ";2;3;" then ";2;3;7;". Returns ";" when no groups are
     * loaded.
     */
    public String initSelectedSystem() {
        String result = ";";
        if (tabentitylist == null || tabentitylist.size() == 0) {
            return result;
        }
        for (ChildSystem tabentity : tabentitylist) {
            if (tabentity.getId().equals("1")) {
                for (ChildSystem psystem : tabentity.getChildSystem()) {
                    result += psystem.getId() + ";";
                    if (psystem.getId().equals("3")) {
                        // continue skips only the grandchild step, because the id "3" was already
                        // appended above.
                        if (psystem.getChildSystem() == null || psystem.getChildSystem().size() == 0) continue;
                        result += psystem.getChildSystem().get(0).getId() + ";";
                    }
                }
            }
        }
        return result;
    }

    /**
     * The default publish type is the first group's id, matching the initial selection 0. Returns
     * "" when nothing is loaded.
     */
    public String initPublishType() {
        if (tabentitylist != null && tabentitylist.size() > 0) {
            return tabentitylist.get(0).getId();
        }
        return "";
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Group "3" is shown one level deeper, through its first child's sub-list.
        // getChildrenCount and getChildView resolve it the same way, so the three must stay in
        // step.
        if (tabentitylist.get(groupPosition).getId().equals("3")) {
            List<ChildSystem> childSystems = tabentitylist.get(groupPosition).getChildSystem();
            if (childSystems != null && childSystems.size() != 0) {
                return childSystems.get(0).getChildSystem();
            }
        }
        return tabentitylist.get(groupPosition).getChildSystem();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (tabentitylist.get(groupPosition).getId().equals("3")) {
            List<ChildSystem> childSystems = tabentitylist.get(groupPosition).getChildSystem();
            if (childSystems != null && childSystems.size() != 0) {
                return childSystems.get(0).getChildSystem().size();
            }
        }
        return tabentitylist.get(groupPosition).getChildSystem().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return tabentitylist.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return tabentitylist.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupHolder holder;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_expandlist_group_item, null);
            holder.groupName = convertView.findViewById(R.id.tv_expandlist_group_name);
            holder.groupImgChoose = convertView.findViewById(R.id.img__expandlist_group_choose);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // Held in a final local so the click listener below reports this row's entity.
        final ChildSystem parentSystem = tabentitylist.get(groupPosition);
        holder.groupName.setText(parentSystem.getName());
        if (parentSystem.getId().equals("1")) {
            onGroupCollapsed(groupPosition);
        }
        // Only the selected group shows its tick; the first group is selected at the start.
        if (groupPosition == selection) {
            holder.groupImgChoose.setVisibility(View.VISIBLE);
        } else {
            holder.groupImgChoose.setVisibility(View.GONE);
        }

        // A new listener is attached on each bind, so it captures the current groupPosition and
        // entity of a recycled row.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selection = groupPosition;
                String select_publishType = parentSystem.getId();
                // The string depends on the group. Group "1" uses initSelectedSystem. Group "3"
                // uses its first child id plus the grandchild at childSelection; for example,
                // child "5" with childSelection 1 pointing at "9" gives ";5;9;". Other groups list
                // only the children whose selected flag is set.
                String select_selectedSystem = ";";
                if (parentSystem.getId().equals("1")) {
                    select_selectedSystem = initSelectedSystem();
                } else if (parentSystem.getId().equals("3")) {
                    if (parentSystem.getChildSystem() != null && parentSystem.getChildSystem().size() != 0) {
                        ChildSystem child = parentSystem.getChildSystem().get(0);
                        select_selectedSystem += child.getId() + ";";
                        if (child.getChildSystem() != null && child.getChildSystem().size() != 0) {
                            select_selectedSystem += child.getChildSystem().get(childSelection).getId() + ";";
                        }
                    }
                } else {
                    List<ChildSystem> childSystems = tabentitylist.get(groupPosition).getChildSystem();
                    if (childSystems != null && childSystems.size() != 0) {
                        select_selectedSystem = ";";
                        for (ChildSystem tabentity : childSystems) {
                            if (tabentity.isSelected()) {
                                select_selectedSystem += tabentity.getId() + ";";
                            }
                        }
                    }
                }
                if (opengroupListener != null) {
                    opengroupListener.OpenGroup(selection, tabentitylist, select_publishType, select_selectedSystem);
                }
                // Redraws so the tick moves to the newly selected group.
                notifyDataSetChanged();
            }
        });

        holder.groupName.setText(tabentitylist.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_expandlist_child_item, null);
            holder.childName = convertView.findViewById(R.id.tv_expandlist_child_name);
            holder.childImgChoose = convertView.findViewById(R.id.img_expandlist_child_choose);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        //是否单选
        boolean isSingle = false;
        final ChildSystem parentSystem;
        final ChildSystem childSystem;
        // Group "3" rows are single-choice and resolved through its first child. All other groups
        // are multi-choice on each child's own flag.
        if (tabentitylist.get(groupPosition).getId().equals("3")) {
            isSingle = true;
            parentSystem = tabentitylist.get(groupPosition).getChildSystem().get(0);
            childSystem = parentSystem.getChildSystem().get(childPosition);
        } else {
            parentSystem = tabentitylist.get(groupPosition);
            childSystem = parentSystem.getChildSystem().get(childPosition);
        }
        holder.childName.setText(childSystem.getName());
        if (isSingle) {
            // A single-choice tick needs both that group "3" is the selected group and that the
            // index matches. If another group is selected, no row here is ticked, although
            // childSelection keeps its value.
            if (selection == groupPosition && childSelection == childPosition) {
                holder.childImgChoose.setVisibility(View.VISIBLE);
            } else {
                holder.childImgChoose.setVisibility(View.INVISIBLE);
            }
        } else {
            if (childSystem.isSelected()) {
                holder.childImgChoose.setVisibility(View.VISIBLE);
            } else {
                holder.childImgChoose.setVisibility(View.INVISIBLE);
            }
        }

        // isSingle is reassigned above, so it is not effectively final and cannot be captured by
        // the anonymous listener; this copy can.
        final boolean finalIsSingle = isSingle;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalIsSingle) {
                    childSelection = childPosition;
                    if (onClickChildListener != null) {
                        // Always exactly two ids; for example, parent "5" and child "9" give
                        // ";5;9;".
                        String select_selectedSystem = ";" + parentSystem.getId() + ";" + childSystem.getId() + ";";
                        onClickChildListener.OnClick(childPosition, select_selectedSystem);
                    }
                } else {
                    if (childSystem.isSelected()) {//已选，要反选
                        // childHasMoreThanOneSelected is true only when at least two children are
                        // selected. A tick can be cleared only while another stays, so the last
                        // selected child can never be cleared.
                        if (childHasMoreThanOneSelected(tabentitylist.get(groupPosition).getChildSystem())) {//多个选中：可反选
                            childSystem.setSelected(false);
                        } else {//剩一个选中：不可反选
                            childSystem.setSelected(true);
                        }
                    } else {
                        childSystem.setSelected(true);//未选，要选中
                    }
                    if (onClickChildListener != null) {
                        // Rebuilt from all children after the toggle, so it reflects the new
                        // state. For example, with "2" already ticked and "4" just ticked, it
                        // gives ";2;4;".
                        String select_selectedSystem = ";";
                        List<ChildSystem> childSystems = tabentitylist.get(groupPosition).getChildSystem();
                        for (ChildSystem tabentity : childSystems) {
                            if (tabentity.isSelected()) {
                                select_selectedSystem += tabentity.getId() + ";";
                            }
                        }
                        onClickChildListener.OnClick(childPosition, select_selectedSystem);
                    }
                }
                // Redraws so every tick matches the updated flags or childSelection.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setOpenGroupListener(OpenGroupListener opengroupListener) {
        this.opengroupListener = opengroupListener;
    }

    public void setOnClickChildListener(OnClickChildListener onClickChildListener) {
        this.onClickChildListener = onClickChildListener;
    }

    /**
     * Counts ticked children and returns as soon as it reaches two. A null or empty list gives
     * false. Example: flags [true, false, true] returns true at the third element.
     */
    public boolean childHasMoreThanOneSelected(List<ChildSystem> childs) {
        int selectedNumber = 0;
        if (childs != null) {
            for (ChildSystem child : childs) {
                if (child.isSelected()) selectedNumber++;
                if (selectedNumber == 2) return true;
            }
        }
        return false;
    }

    /**
     * @ClassName: OpenGroupListener
     * @Description: 组打开时候回调接口
     */
    public interface OpenGroupListener {
        /**
         * @param selected       选中的组号
         * @param select_system  最新系部数据（含选中状态）
         * @param select_publish 选中发布类型
         * @param select_authy   选中系部
         * @Description: 组打开时候响应事件
         * @return: void
         */
        public abstract void OpenGroup(int selected, List<ChildSystem> select_system, String select_publish, String select_authy);
    }

    /**
     * Receives the clicked child position and the ";"-delimited string of selected ids.
     */
    public interface OnClickChildListener {
        public void OnClick(int childPosition, String select_authy);
    }

    /**
     * Holders are cached on recycled rows through setTag, so findViewById runs only on inflate.
     */
    class GroupHolder {
        public TextView groupName;
        public ImageView groupImgChoose;
    }

    class ChildHolder {
        public TextView childName;
        public ImageView childImgChoose;
    }


}
