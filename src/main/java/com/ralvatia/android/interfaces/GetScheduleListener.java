package com.ralvatia.android.interfaces;

import java.util.List;

/**
 * Callback reporting a schedule action code and the vacant Ooly indexes.
 */
public interface GetScheduleListener {

    void isScheduleFetched(int action, List<Integer> vacantOolyIndexes);

}
