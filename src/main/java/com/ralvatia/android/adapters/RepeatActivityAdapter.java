/*
 * Supplies one row per RepeatDaysBean to a list view, showing the day name and ticking it when the
 * bean's selected flag is set. The adapter keeps a reference to the caller's list, so changes to
 * those beans show only after the owner calls notifyDataSetChanged.
 */
package com.ralvatia.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.ralvatia.android.R;
import com.ralvatia.android.models.RepeatDaysBean;

import java.util.List;

/**
 * Rows of RepeatActivity's day list: the day name with a tick when selected. RepeatActivity
 * toggles the selection on item click and notifies this adapter.
 */
public class RepeatActivityAdapter extends BaseAdapter {

    private List<RepeatDaysBean> repeatDaysBeanList;
    private LayoutInflater layoutInflater;

    public RepeatActivityAdapter(Context context, List<RepeatDaysBean> repeatDaysBeanList) {
        this.repeatDaysBeanList = repeatDaysBeanList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return repeatDaysBeanList.size();
    }

    @Override
    public RepeatDaysBean getItem(int position) {
        return repeatDaysBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so it follows the row and not the bean if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only a fresh one is inflated. Text and check state are both
        // set on every call, so a reused row never keeps the previous day's tick.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_repeat_day, parent, false);
        }
        CheckedTextView tvDay = (CheckedTextView) convertView.findViewById(R.id.tv_day);
        tvDay.setText(repeatDaysBeanList.get(position).getText());
        tvDay.setChecked(repeatDaysBeanList.get(position).isSelected());
        return convertView;
    }
}
