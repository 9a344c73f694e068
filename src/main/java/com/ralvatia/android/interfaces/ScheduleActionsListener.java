package com.ralvatia.android.interfaces;

/**
 * Callback for a schedule item click, giving the action and the item position.
 */
public interface ScheduleActionsListener {

    void onScheduleItemClick(int action, int position);

}
