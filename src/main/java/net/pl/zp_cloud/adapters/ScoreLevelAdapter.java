/*
 * An ArrayAdapter of strings. Its constructors only forward to ArrayAdapter, and it differs only
 * in reporting one item fewer than it holds.
 */
package net.pl.zp_cloud.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class ScoreLevelAdapter extends ArrayAdapter<String> {

    public ScoreLevelAdapter(Context context, int resource) {
        super(context, resource);
    }

    public ScoreLevelAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public ScoreLevelAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }

    public ScoreLevelAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public ScoreLevelAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }

    public ScoreLevelAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    // 最后一项不显示
    @Override
    public int getCount() {
        // The last string stays in the backing data, but the view never asks for it. For example,
        // five strings give a count of 4, and an empty adapter reports -1.
        return super.getCount() - 1;
    }
}
