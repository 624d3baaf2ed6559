/*
 * Binds each NavItem to a drawer row. It reuses a recycled row when the list offers one and
 * otherwise inflates the given layout. It then sets the icon, the title and the count.
 */
package com.miletra.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletra.R;
import com.miletra.model.NavItem;

import java.util.List;

/**
 * Rows of the navigation drawer: icon, title and, when above zero, a count.
 */
class DrawerMenuAdapter extends ArrayAdapter<NavItem> {
    final BaseDrawerActivity activity;
    private final int layoutResId;

    DrawerMenuAdapter(BaseDrawerActivity activity, Context context, int layoutResId, List<NavItem> items) {
        super(context, layoutResId, items);
        this.activity = activity;
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        }
        NavItem item = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.nav_icon);
        TextView title = (TextView) convertView.findViewById(R.id.nav_title);
        TextView count = (TextView) convertView.findViewById(R.id.nav_count);
        // -1 means no icon: the ImageView is left as it was, which for a recycled row is the icon
        // last bound to it.
        if (item.getIcon() != -1) {
            icon.setImageResource(item.getIcon());
        }
        title.setText(item.getTitle());
        count.setText(String.valueOf(item.getCount()));
        // The count text is always set but shown only when positive; for example, 3 shows "3",
        // while 0 or a negative count hides the view.
        count.setVisibility(item.getCount() > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
