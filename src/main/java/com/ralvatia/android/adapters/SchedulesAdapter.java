/*
 * Renders schedule results as swipeable rows. Each row shows a 12-hour start time, a label with
 * its repeat days shortened where they match a known set, a tinted colour swatch, and icons for
 * the transition, lantern-mode and manual-switch flags. Taps on delete, the row body and copy send
 * codes 1, 2 and 3 with the row position to ScheduleActionsListener. The adapter is also the swipe
 * listener of every row it creates. Through the shared swipeLayout field it keeps at most one row
 * open via onOpen, and copy closes that row.
 */
package com.ralvatia.android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.ralvatia.android.R;
import com.ralvatia.android.customviews.CustomTextView;
import com.ralvatia.android.interfaces.ScheduleActionsListener;
import com.ralvatia.android.models.getSchedules.Result;
import com.ralvatia.android.utils.AppUtils;

import java.util.List;

public class SchedulesAdapter extends RecyclerView.Adapter<SchedulesAdapter.SchedulesViewHolder> implements SwipeLayout.SwipeListener {


    /**
     * Used both to inflate rows and to look up the localized day names and labels.
     */
    private Context context;

    /**
     * The caller's list, held by reference; its size and order decide the rows.
     */
    private List<Result> scheduleList;

    private ScheduleActionsListener scheduleActionsListener;

    public SchedulesAdapter(Context context, List<Result> scheduleList, ScheduleActionsListener scheduleActionsListener) {
        this.context = context;
        this.scheduleList = scheduleList;
        this.scheduleActionsListener = scheduleActionsListener;

    }

    @Override
    public SchedulesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate
                (R.layout.row_schedules, parent, false);
        // Every new row registers this adapter as its swipe listener. The field holds only the
        // open row, as set in onOpen.
        SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(R.id.sl_row_schedules);
        swipeLayout.addSwipeListener(this);
        return new SchedulesViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final SchedulesViewHolder holder, int position) {
        // A flag value of 1 means on, and any other value means off. The duration text is cleared
        // when the flag is off because a recycled row may still show an earlier one.
        if (scheduleList.get(position).getScheduleTransitionStatus()==1) {
            holder.triangle.setImageResource(R.drawable.ic_schedule_selected_triangle);
            holder.tvTransitionTime.setText(scheduleList.get(position).getScheduleTransitionDuration());
        } else {
            holder.triangle.setImageResource(R.drawable.ic_schedule_triangle);
            holder.tvTransitionTime.setText("");
        }
        if (scheduleList.get(position).getLanternModeStatus()==1) {
            holder.ivScheduleBattery.setImageResource(R.drawable.ic_schedule_selected_battery);
        } else {
            holder.ivScheduleBattery.setImageResource(R.drawable.ic_schedule_battery);
        }
        holder.tvLabel.setSelected(true);               /* selected so that a long label can scroll */
        // The colour is a comma-separated string with alpha last, for example "255,128,0,200"
        // tints as alpha 200, red 255, green 128, blue 0.
        setColorIntensity(holder.ivOolyColor, scheduleList.get(position).getColor());
        // The label is prefixed only when it has non-blank text. For example, a label "Night" with
        // all seven days gives "Night, " followed by the everyday string, while a blank label
        // gives only the days text.
        if (scheduleList.get(position).getLabel()!=null && scheduleList.get(position).getLabel().trim().length()>0) {
            holder.tvLabel.setText(scheduleList.get(position).getLabel() + ", " + setTextForRepeatedDays(scheduleList.get(position).getRepeatDay()));
        } else {
            holder.tvLabel.setText(setTextForRepeatedDays(scheduleList.get(position).getRepeatDay()));
        }
        if (scheduleList.get(position).getManualSwitchStatus()==1) {
            holder.ivScheduleStop.setImageResource(R.drawable.ic_schedule_selected_stop);
        } else {
            holder.ivScheduleStop.setImageResource(R.drawable.ic_schedule_stop);
        }
        // A missing start time shows as empty text, so a recycled row does not keep the previous
        // time.
        if (scheduleList.get(position).getStartTime() != null) {
            holder.tvTime.setText(AppUtils.convert24HoursFormatToAmPm(scheduleList.get(position).getStartTime()));
        } else {
            holder.tvTime.setText("");
        }

        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler reads the holder's position when the tap happens, so a row that
                // moved after binding reports its current index.
                scheduleActionsListener.onScheduleItemClick(1, holder.getAdapterPosition());
            }
        });

        holder.tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scheduleActionsListener.onScheduleItemClick(3, holder.getAdapterPosition());
                // Closes whichever layout the field holds: the last opened row, if any.
                if (swipeLayout != null) {
                    swipeLayout.close();
                }
            }
        });

        holder.relParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scheduleActionsListener.onScheduleItemClick(2, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return scheduleList.size();
    }

    /**
     * Only onOpen does any work. The remaining SwipeListener callbacks are empty, so closing a row
     * by hand leaves the field pointing at it.
     */
    @Override
    public void onStartOpen(SwipeLayout swipeLayout) {
    }

    @Override
    public void onOpen(SwipeLayout swipeLayout) {
        // When a different row opens, the one opened before it is closed first. Reopening the same
        // layout leaves it as is, so only the newest open row stays open.
        if (this.swipeLayout != null && this.swipeLayout!=swipeLayout) {
            this.swipeLayout.close();
        }
        this.swipeLayout = swipeLayout;
    }

    @Override
    public void onStartClose(SwipeLayout swipeLayout) {

    }

    @Override
    public void onClose(SwipeLayout swipeLayout) {

    }

    @Override
    public void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset) {

    }

    @Override
    public void onHandRelease(SwipeLayout swipeLayout, float xvel, float yvel) {

    }

    /**
     * Parts 0, 1 and 2 become red, green and blue, and part 3 becomes alpha. Fewer than four parts
     * throws ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
     * The swatch is made visible on every bind.
     */
    private void setColorIntensity(ImageView imageView, String color) {
        imageView.setVisibility(View.VISIBLE);
        String[] argb = color.split(",");
        imageView.setColorFilter(Color.argb(Integer.parseInt(argb[3].trim()), Integer.parseInt(argb[0].trim()), Integer.parseInt(argb[1].trim()), Integer.parseInt(argb[2].trim())));
    }

    /**
     * Checks for each localized day name as a substring. All seven days give the everyday string.
     * Monday to Friday without Saturday and Sunday give Weekdays. Only Saturday and Sunday give
     * Weekend. Any other mix is returned unchanged, for example Monday and Wednesday stay as
     * passed in.
     */
    private String setTextForRepeatedDays(String selectedDates) {
        if (selectedDates.contains(context.getString(R.string.monday)) && selectedDates.contains(context.getString(R.string.tuesday)) && selectedDates.contains(context.getString(R.string.wednesday))
                && selectedDates.contains(context.getString(R.string.thursday)) && selectedDates.contains(context.getString(R.string.friday)) && selectedDates.contains(context.getString(R.string.saturday))
                && selectedDates.contains(context.getString(R.string.sunday))) {
            selectedDates = context.getString(R.string.everyday);
        } else {
            if (selectedDates.contains(context.getString(R.string.monday)) && selectedDates.contains(context.getString(R.string.tuesday)) && selectedDates.contains(context.getString(R.string.wednesday))
                    && selectedDates.contains(context.getString(R.string.thursday)) && selectedDates.contains(context.getString(R.string.friday)) && !selectedDates.contains(context.getString(R.string.saturday))
                    && !selectedDates.contains(context.getString(R.string.sunday))) {
                selectedDates = context.getString(R.string.Weekdays);
            } else {
                if (!selectedDates.contains(context.getString(R.string.monday)) && !selectedDates.contains(context.getString(R.string.tuesday)) && !selectedDates.contains(context.getString(R.string.wednesday))
                        && !selectedDates.contains(context.getString(R.string.thursday)) && !selectedDates.contains(context.getString(R.string.friday)) && selectedDates.contains(context.getString(R.string.saturday))
                        && selectedDates.contains(context.getString(R.string.sunday))) {
                    selectedDates = context.getString(R.string.Weekend);
                }
            }
        }
        return selectedDates;
    }

    /**
     * This field is shared by all rows and stays null until a row first opens. It is read by the
     * copy handler and by onOpen.
     */
    private SwipeLayout swipeLayout;

    /**
     * Public holder whose fields ButterKnife fills by id when the constructor runs.
     */
    public class SchedulesViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_label)
        CustomTextView tvLabel;
        @BindView(R.id.tv_copy)
        CustomTextView tvCopy;
        @BindView(R.id.tv_delete)
        CustomTextView tvDelete;
        @BindView(R.id.tv_transition_time)
        CustomTextView tvTransitionTime;
        @BindView(R.id.bottom_wrapper)
        LinearLayout bottomWrapper;
        @BindView(R.id.tv_time)
        CustomTextView tvTime;
        @BindView(R.id.triangle)
        ImageView triangle;
        @BindView(R.id.iv_schedule_battery)
        ImageView ivScheduleBattery;
        @BindView(R.id.iv_schedule_stop)
        ImageView ivScheduleStop;
        @BindView(R.id.iv_ooly_color)
        ImageView ivOolyColor;
        @BindView(R.id.rel_parent)
        RelativeLayout relParent;
        @BindView(R.id.ll_container)
        LinearLayout llContainer;
        @BindView(R.id.sl_row_schedules)
        SwipeLayout slRowSchedules;

        public SchedulesViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
