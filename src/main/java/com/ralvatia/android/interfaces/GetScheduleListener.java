package com.ralvatia.android.interfaces;

import java.util.List;

/**
 * Callback reporting a fetch state code and the selected alarm days.
 */
public interface GetScheduleListener {

    void isScheduleFetched(int state, List<Integer> alarmSelectedDays);

}
