package com.ralvatia.android.interfaces;

/**
 * Callback for a schedule item click, giving its id and position.
 */
public interface ScheduleActionsListener {

    void onScheduleItemClick(int selectedId, int position);

}
