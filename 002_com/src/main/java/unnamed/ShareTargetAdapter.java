/*
 * Adapts a list of ShareTarget to a list view. Each row is inflated from share_target_item and
 * filled with the target's icon and label, and a row's id is its position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qo.android.R;

import java.util.List;

/**
 * Lists share targets, each with its icon and label.
 */
public class ShareTargetAdapter extends BaseAdapter {

    private final Context context;

    /**
     * The list is held as given, not copied; the count and rows read it on each call.
     */
    private final List<ShareTarget> targets;

    public ShareTargetAdapter(Context context, List<ShareTarget> targets) {
        this.context = context;
        this.targets = targets;
    }

    public ShareTarget getTarget(int position) {
        return targets.get(position);
    }

    @Override
    public int getCount() {
        return targets.size();
    }

    @Override
    public Object getItem(int position) {
        return getTarget(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; its icon and label are always set again below, so no
        // old values remain.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.share_target_item, parent, false);
        ShareTarget target = getTarget(position);
        ((ImageView) view.findViewById(R.id.share_target_icon)).setImageDrawable(target.icon);
        ((TextView) view.findViewById(R.id.share_target_label)).setText(target.label);
        return view;
    }
}
