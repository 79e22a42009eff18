/*
 * Adapts a list of ParentObj groups, each carrying a list of SubObj children, to an
 * ExpandableListView. Counts and items are read straight from the list passed to the constructor,
 * so the adapter always reflects that list's current contents. Group rows and child rows use the
 * view-holder pattern. A freshly inflated row stores its looked-up views in its tag, and a
 * recycled row reuses them before the current title, arrow or picture is applied.
 */
package com.alvaVan.cultism.pages.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.ParentObj;
import com.alvaVan.cultism.bean.SubObj;
import com.alvaVan.cultism.utils.UtilImg;

import java.util.ArrayList;

public class ExListViewAdapter extends BaseExpandableListAdapter {
    /**
     * This is the caller's list itself, not a copy, and group positions index straight into it.
     */
    private ArrayList<ParentObj> groups;
    private Context context;
    private LayoutInflater inflater;

    public ExListViewAdapter(Context context, ArrayList<ParentObj> parents) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.groups = parents;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getList().get(childPosition);
    }

    /**
     * Ids are plain positions: group 2 has id 2, and child 0 of any group has id 0.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupHolder holder;
        // A null convertView means no recycled row is available. The layout is then inflated
        // without attaching it to the parent, and its holder is stored as the tag.
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = inflater.inflate(R.layout.layout_parent, parent, false);

            holder.titleView = convertView
                    .findViewById(R.id.tvParentTxt);
            holder.arrowView = convertView
                    .findViewById(R.id.group_state);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.titleView.setText(groups.get(groupPosition).getTitle());

        // Both branches set the arrow, because a recycled row may still show the direction it had
        // for its previous group.
        if (isExpanded) {
            holder.arrowView.setImageDrawable(context.getResources().getDrawable(R.mipmap.list_arrow_up));
        } else {
            holder.arrowView.setImageDrawable(context.getResources().getDrawable(R.mipmap.list_arrow_down));
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_son,
                    parent, false);
            childHolder = new ChildHolder();
            childHolder.titleView = convertView
                    .findViewById(R.id.tvSonTxt);
            childHolder.pictureView = convertView
                    .findViewById(R.id.ivSonPic);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        childHolder.titleView.setText(groups.get(groupPosition).getList().get(childPosition).getTitle());

        String path = groups.get(groupPosition).getList().get(childPosition).getImgPath();
        // TextUtils.isEmpty treats null and "" alike. For an empty path the loader is still called
        // with null, then the picture is hidden with GONE so the row shrinks to its text. A
        // non-empty path loads the image and sets the picture to VISIBLE again, in case a recycled
        // row had hidden it.
        if (TextUtils.isEmpty(path)) {
            UtilImg.loadImg(context, null, childHolder.pictureView);
            childHolder.pictureView.setVisibility(View.GONE);
        } else {
            UtilImg.loadImg(context, path, childHolder.pictureView);
            childHolder.pictureView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Holds the title view and arrow view of one group row, and is kept as that row's tag.
     */
    class GroupHolder {
        TextView titleView;
        ImageView arrowView;
    }

    /**
     * Holds the title view and picture view of one child row, and is kept as that row's tag.
     */
    class ChildHolder {
        TextView titleView;
        ImageView pictureView;
    }
}
