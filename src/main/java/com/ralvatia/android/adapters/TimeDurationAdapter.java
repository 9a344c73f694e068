/*
 * Shows a RecyclerView list of durations in which at most one row is ticked. A tap rewrites the
 * selected flag of every bean in the shared list and redraws all rows. When the adapter's context
 * is an AddDurationActivity, the tap also reports the tapped row's text to it. The selection lives
 * only in the beans, which the caller also holds.
 */
package com.ralvatia.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.ralvatia.android.R;
import com.ralvatia.android.activities.AddDurationActivity;
import com.ralvatia.android.models.RepeatDaysBean;

import java.util.ArrayList;

/**
 * Rows of AddDurationActivity's duration list. One row at a time is selected; tapping a row
 * selects it and passes its text to AddDurationActivity.setTimeDuration.
 */
public class TimeDurationAdapter extends RecyclerView.Adapter<TimeDurationAdapter.TimeViewHolder> {

    /**
     * Taps are reported only when this is the hosting AddDurationActivity; with any other context
     * a tap just updates the ticks.
     */
    private Context context;
    private ArrayList<RepeatDaysBean> timeBeanList;
    private LayoutInflater layoutInflater;

    public TimeDurationAdapter(Context context, ArrayList<RepeatDaysBean> timeBeanList) {
        this.context = context;
        this.timeBeanList = timeBeanList;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public TimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TimeViewHolder(layoutInflater.inflate(R.layout.row_time_duration, parent, false));
    }

    @Override
    public void onBindViewHolder(final TimeViewHolder holder, int position) {
        holder.tvTime.setText(timeBeanList.get(position).getText());
        holder.tvTime.setChecked(timeBeanList.get(position).isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than captured at bind, because rows
                // can move after binding. NO_POSITION means the row is leaving the list, so the
                // tap is ignored.
                int selectedPosition = holder.getAdapterPosition();
                if (selectedPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // Tapping row 2 of four sets the flags to false, false, true, false, leaving
                // exactly one selected.
                for (int i = 0; i < timeBeanList.size(); i++) {
                    timeBeanList.get(i).setSelected(i == selectedPosition);
                }
                // A full refresh is used because the previously ticked row may be anywhere in the
                // list.
                notifyDataSetChanged();
                if (context instanceof AddDurationActivity) {
                    ((AddDurationActivity) context).setTimeDuration(timeBeanList.get(selectedPosition).getText());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return timeBeanList.size();
    }

    class TimeViewHolder extends RecyclerView.ViewHolder {
        CheckedTextView tvTime;

        TimeViewHolder(View itemView) {
            super(itemView);
            tvTime = (CheckedTextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
