/*
 * Shows the schedules stored for the device whose id is in the OOLY_ID preference, reads them from
 * the schedule content provider into a RecyclerView, and sends delete, edit and copy taps either
 * to the device through HomeActivity or to LightPeriodActivity. HomeActivity answers through two
 * listeners registered here: one reports connection changes, the other reports finished device
 * operations together with the free slot indices, and the handled actions reload the list from the
 * database. scheduleList is shared with the adapter and refilled in place, vacantOolyIndex
 * supplies the slot for copies, and indexToDelete carries a position from the delete dialog to the
 * device reply. After device changes, the whole local schedule set may be pushed to the server,
 * and a successful push stores and shows OOLY_SYNC_TIME. When the local list is empty while
 * connected, the user is offered login or server default schedules.
 */
package com.ralvatia.android.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.ralvatia.android.R;
import com.ralvatia.android.activities.HomeActivity;
import com.ralvatia.android.activities.LightPeriodActivity;
import com.ralvatia.android.activities.LoginActivity;
import com.ralvatia.android.adapters.SchedulesAdapter;
import com.ralvatia.android.constants.Constant;
import com.ralvatia.android.customviews.CustomTextView;
import com.ralvatia.android.database.AppContentProvider;
import com.ralvatia.android.interfaces.ApiInterface;
import com.ralvatia.android.interfaces.BluetoothDeviceSearchListener;
import com.ralvatia.android.interfaces.GetScheduleListener;
import com.ralvatia.android.interfaces.ScheduleActionsListener;
import com.ralvatia.android.models.BaseResponse;
import com.ralvatia.android.models.BluetoothDevicesCustomBean;
import com.ralvatia.android.models.DemoSchedules.DemoSchedules;
import com.ralvatia.android.models.SyncScheduleBean.Add;
import com.ralvatia.android.models.SyncScheduleBean.SyncScheduleBean;
import com.ralvatia.android.models.getSchedules.Result;
import com.ralvatia.android.network.HttpDigestAuth;
import com.ralvatia.android.network.NetworkStatus;
import com.ralvatia.android.network.RestApi;
import com.ralvatia.android.preference.SharedPreference;
import com.ralvatia.android.utils.AppUtils;
import com.ralvatia.android.utils.GATTConstant;
import com.ralvatia.android.utils.Ooly;
import com.ralvatia.android.utils.Toaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * Schedule Module
 * */
public class ScheduleFragment extends Fragment implements ScheduleActionsListener {

    /**
     * Bound by ButterKnife.bind in onCreateView, so it is null until then. It is hidden whenever
     * the query for the current device returns no rows.
     */
    @BindView(R.id.rv_schedules)
    RecyclerView rvSchedules;
    /**
     * Shown in place of rvSchedules when the query returns no rows, or when a default-schedule
     * request fails or cannot be parsed.
     */
    @BindView(R.id.tv_no_ooly_connected)
    CustomTextView tvNoOolyConnected;
    /**
     * Shows the last_sync text followed by the formatted OOLY_SYNC_TIME. It is set on create from
     * the stored value and again after each sync the server accepts.
     */
    @BindView(R.id.tv_sync_time)
    CustomTextView tvSyncTime;
    private final String LOG_TAG = "Schedule Fragment";
    /**
     * Backing list handed to SchedulesAdapter by reference. It is cleared and refilled in place
     * rather than replaced, so the adapter sees new rows after notifyDataSetChanged, and adapter
     * positions index straight into it.
     */
    private List<Result> scheduleList;
    /**
     * Free device slot indices reported with every fetch callback, and replaced wholesale each
     * time. A copy writes to the first entry, and an empty list is treated as a full device.
     */
    private List<Integer> vacantOolyIndex;
    /**
     * The host activity, captured in initVariables. It is cast to HomeActivity throughout, so this
     * fragment only works when hosted by HomeActivity.
     */
    private Activity classContext;
    private AppUtils appUtils;
    /**
     * Created in setUpRecyclerView over scheduleList, with this fragment as its
     * ScheduleActionsListener.
     */
    private SchedulesAdapter schedulesAdapter;
    /**
     * Payload for the sync request. makeSchedulesList rebuilds it from the database before every
     * sync.
     */
    private List<Add> schedulesList;
    /**
     * Sentinel meaning that no delete is waiting for a device reply.
     */
    private final int DEFAULT_VALUE_FOR_INDEX_TO_DELETE = 1100;
    /**
     * Holds DEFAULT_VALUE_FOR_INDEX_TO_DELETE whenever no delete is pending. It is set only in the
     * delete dialog and reset only after ACTION_DELETE_SCHEDULE.
     */
    private int indexToDelete = DEFAULT_VALUE_FOR_INDEX_TO_DELETE;

    // VARIABLES FOR DIFFERENT ACTIONS ON ITEM CLICK ON RECYCLERVIEW ITEMS
    private final int SCHEDULE_DELETE_ACTION = 1, SCHEDULE_EDIT_ACTION = 2, SCHEDULE_COPY_ACTION = 3;
    /**
     * Holds the latest sync request so that a newer sync can cancel it first.
     */
    private Call<ResponseBody> callSyncSchedule;

    /**
     * Passed through classContext.startActivityForResult, so the result is delivered to the host
     * activity's onActivityResult and not to this fragment.
     */
    private static final int EDIT_SCHEDULE_REQUEST_CODE = 1002;

    /**
     * The framework needs a public no-argument constructor to re-create the fragment.
     */
    public ScheduleFragment() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedules, container, false);
        // Must run before setUpRecyclerView and before any path that touches the bound views,
        // including the local reload just below.
        ButterKnife.bind(this, view);
        // Must precede setUpRecyclerView, because the adapter wraps the scheduleList created here.
        initVariables();
        setUpRecyclerView();
        // While connected, schedules come from the device through HomeActivity and arrive via the
        // listener that setScheduleFetchedListener registers. Otherwise the local copy is shown.
        if (HomeActivity.isOolyConnected && getActivity() != null && isAdded()) {
            appUtils.showProgressDialog(classContext);
            ((HomeActivity) classContext).fetchSchedules();
        } else {
            getOolySchedulesFromLocalDb();
        }
        setUpBluetoothDeviceListener();
        setScheduleFetchedListener();

        // OOLY_SYNC_TIME holds epoch milliseconds as a string, written by the sync callback. It is
        // parsed back to a long for display.
        if (SharedPreference.getString(classContext, SharedPreference.PREF_KEY.OOLY_SYNC_TIME) != null) {
            String lastSyncTime = getString(R.string.last_sync) + " " + AppUtils.getDateTimeFromMilliSec(Long.parseLong(SharedPreference.getString(classContext, SharedPreference.PREF_KEY.OOLY_SYNC_TIME)));
            tvSyncTime.setText(lastSyncTime);
        }
        return view;
    }

    /**
     * Registers the callback through which HomeActivity reports a finished device operation. Each
     * call also carries the current free slots, which replace vacantOolyIndex before the action is
     * handled.
     */
    private void setScheduleFetchedListener() {
        if (classContext != null) {
            ((HomeActivity) classContext).setFetchedScheduleListener(new GetScheduleListener() {
                @Override
                public void isScheduleFetched(int action, List<Integer> vacant) {
                    // Clearing and then adding keeps this fragment's own list object, so the list
                    // that adapter-driven copy actions read always holds the latest reported
                    // values.
                    vacantOolyIndex.clear();
                    vacantOolyIndex.addAll(vacant);
                    // Every branch reloads the list from the database. ACTION_FETCHED_SCHEDULE also
                    // starts the battery/charging timer and may post device info. ACTION_ADD_SCHEDULE
                    // and ACTION_UPDATE_SCHEDULE sync. ACTION_DELETE_SCHEDULE finishes a pending
                    // delete.
                    switch (action) {
                        case GATTConstant.ACTION_FETCHED_SCHEDULE:
                            getOolySchedulesFromLocalDb();
                            ((HomeActivity) classContext).startCountdownTimerForBatteryLevelAndChargingStatus();
                            // Device info is posted only when there is network, a connected
                            // device, and a LOGIN_VIA value other than LOGIN_VIA_SKIP. On success,
                            // sendOolyInfoToServer goes on to sync the schedules.
                            if (NetworkStatus.isConnected(classContext) && HomeActivity.isOolyConnected) {
                                if (SharedPreference.getString(classContext, SharedPreference.PREF_KEY.LOGIN_VIA) != null && !SharedPreference.getString(classContext, SharedPreference.PREF_KEY.LOGIN_VIA).equalsIgnoreCase(String.valueOf(Constant.LOGIN_VIA_SKIP))) {
                                    sendOolyInfoToServer();
                                }
                            }
                            break;

                        // Adding and updating are handled identically: reload the display list,
                        // then push the full local set to the server.
                        case GATTConstant.ACTION_ADD_SCHEDULE:
                            getOolySchedulesFromLocalDb();
                            hitSyncSchedule();
                            break;

                        case GATTConstant.ACTION_UPDATE_SCHEDULE:
                            getOolySchedulesFromLocalDb();
                            hitSyncSchedule();
                            break;
                        case GATTConstant.ACTION_DELETE_SCHEDULE:
                            // The pending position must be read before getOolySchedulesFromLocalDb
                            // clears and refills scheduleList. Example: if the user confirmed
                            // position 2, the row at scheduleList.get(2) supplies the scheduleId
                            // to delete, then the sentinel is restored and the list is reloaded
                            // without that row.
                            deleteScheduleFromDBPermanent(scheduleList.get(indexToDelete).getScheduleId());
                            indexToDelete = DEFAULT_VALUE_FOR_INDEX_TO_DELETE;
                            getOolySchedulesFromLocalDb();
                            // Hides the progress dialog opened when the delete was confirmed in
                            // showDeleteDialog.
                            appUtils.hideProgressDialog();
                            // The sync runs after the local delete, so the server receives the
                            // reduced set.
                            hitSyncSchedule();
                            break;
                    }
                }
            });
        }
    }


    /**
     * Used after add, update and delete. The fetch path reaches hitSyncScheduleService through
     * sendOolyInfoToServer instead, and only after that post succeeds.
     */
    private void hitSyncSchedule() {
        // These are the same conditions as the device-info post. Both network and device
        // connection are required, and a LOGIN_VIA of LOGIN_VIA_SKIP or null skips the sync.
        if (NetworkStatus.isConnected(classContext) && HomeActivity.isOolyConnected) {
            if (SharedPreference.getString(classContext, SharedPreference.PREF_KEY.LOGIN_VIA) != null && !SharedPreference.getString(classContext, SharedPreference.PREF_KEY.LOGIN_VIA).equalsIgnoreCase(String.valueOf(Constant.LOGIN_VIA_SKIP))) {
                hitSyncScheduleService();
            }
        }
    }

    /**
     * Registers for connection-state changes. Found-device reports are ignored here.
     */
    private void setUpBluetoothDeviceListener() {
        if (classContext != null && isAdded()) {
            ((HomeActivity) classContext).setBluetoothConnection(new BluetoothDeviceSearchListener() {
                @Override
                public void setBluetoothDevice(int action, BluetoothDevicesCustomBean bluetoothDevicesCustomBean) {
                }

                @Override
                public void getConnectionState(boolean isConnected) {
                    // Writes the static flag that gates every device action in this fragment and
                    // that HomeActivity also reads.
                    HomeActivity.isOolyConnected = isConnected;
                    // The isFinishing and isAdded checks skip dialog and view work once the host
                    // is closing or the fragment is detached.
                    if (!isConnected && !classContext.isFinishing() && isAdded()) {
                        appUtils.hideProgressDialog();
                        // The flag was just set to false, so if the reload finds no rows its empty
                        // branch only swaps visibility and opens no login or default-schedule
                        // dialog.
                        getOolySchedulesFromLocalDb();
                        appUtils.showOolyNotConnectedDialog(classContext);
                    }
                }
            });
        }
    }

    /**
     * Runs on every onCreateView, so the lists and context are re-created with each new view.
     */
    private void initVariables() {
        classContext = getActivity();
        appUtils = AppUtils.getInstance(classContext);
        scheduleList = new ArrayList<>();
        vacantOolyIndex = new ArrayList<>();
        schedulesList = new ArrayList<>();
    }

    /*
   delete schedule from database
    */
    private void deleteScheduleFromDBPermanent(long scheduleId) {
        // scheduleId is a long, so the clause is numeric text. For example, 42 gives
        // schedule_id=42. The clause does not filter on ooly_id.
        String whereClause = "schedule_id" + "=" + scheduleId;
        classContext.getContentResolver().delete(AppContentProvider.CONTENT_URI_SCHEDULE_LIST, whereClause, null);

    }

    /**
     * Rebuilds scheduleList from the rows for the stored OOLY_ID, ordered by start_time ascending
     * as the provider compares that column. It also decides whether the empty state and its
     * dialogs are shown.
     */
    private void getOolySchedulesFromLocalDb() {
        String oolyId = SharedPreference.getString(classContext, SharedPreference.PREF_KEY.OOLY_ID);
        String where = "ooly_id=?";
        // String.valueOf turns a null OOLY_ID into the text null, so a missing preference is
        // simply a query that matches nothing and takes the empty branch.
        Cursor cursor = classContext.getContentResolver().query(AppContentProvider.CONTENT_URI_SCHEDULE_LIST, null, where, new String[]{String.valueOf(oolyId)}, "start_time ASC");
        // scheduleList is cleared only when rows exist. With zero rows, its previous contents stay
        // in place and only the view visibility changes.
        if (cursor != null && cursor.getCount() > 0) {
            scheduleList.clear();
            while (cursor.moveToNext()) {
                tvNoOolyConnected.setVisibility(View.GONE);
                rvSchedules.setVisibility(View.VISIBLE);
                Result result = new Result();
                result.setOolyId(cursor.getString(cursor.getColumnIndex("ooly_id")));
                result.setOolyIndex(cursor.getInt(cursor.getColumnIndex("ooly_index")));
                result.setScheduleId(cursor.getLong(cursor.getColumnIndex("schedule_id")));
                // This value from the light_status column is overwritten just below by the colour
                // rule.
                result.setLightStatus(cursor.getInt(cursor.getColumnIndex("light_status")));
                result.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                result.setStartTime(cursor.getString(cursor.getColumnIndex("start_time")));

                String color = cursor.getString(cursor.getColumnIndex("color"));
                // SET LIGHT STATUS 1 IF COLOR IS NOT BLACK (0,0,0,0) OR (0,0,0,255), WITH OR WITHOUT SPACES
                if (color.replace(" ", "").equals("0,0,0,0") || color.replace(" ", "").equals("0,0,0,255")) {
                    // Example: a stored colour of "0, 0, 0, 255" becomes "0,0,0,255" after
                    // removing spaces, so the status is 0. A colour of "255,0,0,255" gives 1.
                    result.setLightStatus(0);
                } else {
                    result.setLightStatus(1);
                }
                result.setColor(color);
                result.setLightIntensityDisableBlue(cursor.getInt(cursor.getColumnIndex("color_is_blue_light_enabled")));
                result.setLightIntensityColorTransition(cursor.getInt(cursor.getColumnIndex("color_transition_status")));
                result.setLightIntensityTransitionDuration(cursor.getString(cursor.getColumnIndex("transition_time")));
                result.setRepeatDay(cursor.getString(cursor.getColumnIndex("repeat_day")));
                result.setLanternModeStatus(cursor.getInt(cursor.getColumnIndex("lantern_mode_status")));
                result.setLanternModeDisableBlue(cursor.getInt(cursor.getColumnIndex("lantern_is_blue_light_enabled")));
                result.setLanternModeColor(cursor.getString(cursor.getColumnIndex("lantern_color")));
                result.setMaxUses(cursor.getString(cursor.getColumnIndex("lantern_maximum_uses")));
                result.setLanternModeDuration(cursor.getString(cursor.getColumnIndex("lantern_duration")));
                result.setShakeMode(cursor.getInt(cursor.getColumnIndex("lantern_shake_mode_status")));
                result.setManualSwitch(cursor.getInt(cursor.getColumnIndex("manual_switch")));
                result.setNotification(cursor.getInt(cursor.getColumnIndex("notification")));
                scheduleList.add(result);
            }
            // One notification after the whole refill, instead of one per row.
            schedulesAdapter.notifyDataSetChanged();
        } else {
            rvSchedules.setVisibility(View.GONE);
            tvNoOolyConnected.setVisibility(View.VISIBLE);
            // The dialogs appear only while connected. Without network, a message asks the user to
            // enable it. With network and no SESSION_ID, the login dialog opens. Otherwise the
            // default-schedule offer is shown.
            if (HomeActivity.isOolyConnected) {
                if (NetworkStatus.isConnected(classContext)) {

                    if (SharedPreference.getString(classContext, SharedPreference.PREF_KEY.SESSION_ID) == null) {
                        showLoginDialog();
                    } else {
                        showDefaultScheduleDialog();
                    }

                } else {
                    appUtils.showMessageDialog(getString(R.string.pls_enable_internet_for_default_schedules), classContext);
                }
            }
        }
        // The cursor is closed on both the rows and no-rows paths.
        if (cursor != null) {
            cursor.close();
        }
    }


    /**
     * Offers the server's default schedules for an empty device. OK hides the empty text and
     * starts the request, while Cancel leaves the empty state as it is.
     */
    private void showDefaultScheduleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(classContext);
        builder.setMessage(R.string.the_schedule_for_this_ooly_is_empty);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                tvNoOolyConnected.setVisibility(View.GONE);
                hitGetDefaultScheduleService();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        final Dialog dialog = builder.create();
        // getWindow can return null, so the fade animation is set only when a window and its
        // attributes exist, and always before show.
        if (dialog.getWindow() != null && dialog.getWindow().getAttributes() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogFadeInFadeOutAnimation;
        }
        dialog.show();
    }


    /**
     * Offers to sign in when the device has no schedules and there is no session. OK disconnects
     * the device, starts LoginActivity and finishes the host.
     */
    private void showLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(classContext);
        builder.setMessage(R.string.the_schedule_for_ooly_is_empty_pls_login_first);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                ((HomeActivity) classContext).disconnectOolyDevice();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 1000);

                Intent loginIntent = new Intent(classContext, LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK clears the existing task, so LoginActivity
                // becomes its only activity.
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(loginIntent);
                getActivity().finish();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        final Dialog dialog = builder.create();
        if (dialog.getWindow() != null && dialog.getWindow().getAttributes() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogFadeInFadeOutAnimation;
        }
        dialog.show();
    }

    /*
   hit api for getting all deafult schedules
    */
    private void hitGetDefaultScheduleService() {
        // Hidden first thing in onResponse and in onFailure, whatever the outcome.
        appUtils.showProgressDialog(classContext);
        // The digest header is built from fixed arguments plus the HTTP method and a final
        // resource argument. Each call site passes its own pair: GET with content here, POST with
        // oolyrecord, and PUT with schedulesync.
        String digestAuthentication = HttpDigestAuth.tryDigestAuthentication("admin", "YOUR_DIGEST_PASSWORD", "YOUR_DIGEST_NONCE", "GET", "12345", "12345", "12345", "auth", "content");
        ApiInterface apiInterface = RestApi.createService(ApiInterface.class, digestAuthentication, SharedPreference.getString(classContext, SharedPreference.PREF_KEY.SESSION_ID));
        HashMap<String, String> params = new HashMap<>();

     /*
     api call
      */
        Call<ResponseBody> call = apiInterface.getDemoSchedules(params);
        // The request is sent with an empty parameter map. A successful result is handed to
        // HomeActivity.getDefaultSchedules.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                appUtils.hideProgressDialog();
                // The callback can arrive after the fragment is detached, and getString or view
                // updates would then fail, so each branch checks isAdded.
                if (response != null && response.body() != null && isAdded()) {
                    try {
                        String res = response.body().string();
                        final DemoSchedules demoSchedules = new Gson().fromJson(res, DemoSchedules.class);
                        // Success is judged by the errorCode field inside the JSON body, not by
                        // the HTTP status. Any other code shows the server's errorString.
                        if (demoSchedules.getErrorCode() == 200) {
                            if (getActivity() != null) {
                                ((HomeActivity) classContext).getDefaultSchedules(demoSchedules.getResult());
                            }
                        } else {
                            Toaster.makeToast(classContext, demoSchedules.getErrorString());
                        }
                    } catch (Exception e) {
                        // A read or parse failure shows the empty-state text again, because it was
                        // hidden when OK was pressed.
                        e.printStackTrace();
                        appUtils.hideProgressDialog();
                        tvNoOolyConnected.setVisibility(View.VISIBLE);
                    }
                } else if (isAdded()) {
                    Toaster.makeToast(classContext, getString(R.string.unable_to_connect));
                    tvNoOolyConnected.setVisibility(View.VISIBLE);
                    rvSchedules.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network-level failure. This is treated like a missing body, but only while the
                // fragment is attached.
                if (isAdded()) {
                    appUtils.hideProgressDialog();
                    Toaster.makeToast(classContext, getString(R.string.unable_to_connect));
                    tvNoOolyConnected.setVisibility(View.VISIBLE);
                    rvSchedules.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Starts with the list visible. getOolySchedulesFromLocalDb switches to the empty text if no
     * rows are found.
     */
    private void setUpRecyclerView() {
        tvNoOolyConnected.setVisibility(View.GONE);
        rvSchedules.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(classContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Passing this fragment routes the adapter's delete, edit and copy taps to
        // onScheduleItemClick.
        schedulesAdapter = new SchedulesAdapter(classContext, scheduleList, this);
        rvSchedules.setLayoutManager(linearLayoutManager);
        rvSchedules.setAdapter(schedulesAdapter);
        rvSchedules.scrollToPosition(scheduleList.size() - 1);
    }

    @Override
    public void onScheduleItemClick(int action, int position) {
        if (action == SCHEDULE_DELETE_ACTION) {
            if (HomeActivity.isOolyConnected) {
                showDeleteDialog(position);
            } else {
                Toaster.makeToast(classContext, getString(R.string.pls_connect_to_perform_this_operation));
            }
        } else if (action == SCHEDULE_EDIT_ACTION) {
            if (HomeActivity.isOolyConnected) {
                Intent intent = new Intent(classContext, LightPeriodActivity.class);
                // Edit sends the selected Result with isEdit true, so LightPeriodActivity changes
                // the existing schedule.
                intent.putExtra("scheduleList", scheduleList.get(position));
                intent.putExtra("isEdit", true);
                intent.putExtra("from", "schedule_fragment");
                // Started through the host activity, so the result reaches HomeActivity rather
                // than this fragment.
                classContext.startActivityForResult(intent, EDIT_SCHEDULE_REQUEST_CODE);
            } else {
                Toaster.makeToast(classContext, getString(R.string.pls_connect_to_ooly_prior_updating_its_schedules));
            }
        } else if (action == SCHEDULE_COPY_ACTION) {
            if (HomeActivity.isOolyConnected) {
                // A copy needs a free device slot. Example: if vacant slots are [3, 5], the copy
                // is written to slot 3. An empty list shows the max-limit dialog instead.
                if (vacantOolyIndex.size() > 0) {
                    Intent intent = new Intent(classContext, LightPeriodActivity.class);
                    intent.putExtra("scheduleList", scheduleList.get(position));
                    intent.putExtra("isEdit", false);
                    intent.putExtra("from", "schedule_fragment");
                    intent.putExtra("index_to_write", vacantOolyIndex.get(0));
                    classContext.startActivityForResult(intent, EDIT_SCHEDULE_REQUEST_CODE);
                } else {
                    appUtils.showMaxLimitDialog(classContext);
                }
            } else {
                Toaster.makeToast(classContext, getString(R.string.pls_connect_to_perform_this_operation));
            }
        }
    }

    /**
     * Asks for confirmation, then asks the device to clear the selected schedule's slot. The
     * database row is removed only when the device reports ACTION_DELETE_SCHEDULE.
     */
    private void showDeleteDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(classContext);
        builder.setMessage(getString(R.string.do_you_want_to_del_schedule));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Store the position before asking the device to delete the slot. The device reply
                // comes back as ACTION_DELETE_SCHEDULE, which reads and then resets this value.
                indexToDelete = position;
                ((HomeActivity) classContext).deleteScheduleFromOoly(scheduleList.get(position).getOolyIndex());
                // Hidden again by the ACTION_DELETE_SCHEDULE branch, or by the disconnect handler
                // if the connection drops first.
                appUtils.showProgressDialog(classContext);
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        final Dialog dialog = builder.create();
        if (dialog.getWindow() != null && dialog.getWindow().getAttributes() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogFadeInFadeOutAnimation;
        }
        dialog.show();
    }

 /*
   add schedule in database
    */

    private void saveDataToDb(List<Result> scheduleList) {

        // Each Result becomes one inserted row. Only the columns listed here are written, and the
        // transition, blue-light and lantern detail columns are not set.
        for (int i = 0; i < scheduleList.size(); i++) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("ooly_id", scheduleList.get(i).getOolyId());
            contentValues.put("label", scheduleList.get(i).getLabel());
            contentValues.put("color", scheduleList.get(i).getColor());
            contentValues.put("user_id", scheduleList.get(i).getUserId());
            contentValues.put("updated_date", scheduleList.get(i).getUpdatedDate());
            contentValues.put("repeat_day", scheduleList.get(i).getRepeatDay());
            contentValues.put("schedule_id", scheduleList.get(i).getScheduleId());
            contentValues.put("lantern_mode_status", scheduleList.get(i).getLanternModeStatus());
            contentValues.put("manual_switch", scheduleList.get(i).getManualSwitchStatus());
            contentValues.put("device_id", scheduleList.get(i).getDeviceId());
            contentValues.put("light_status", scheduleList.get(i).getLightStatus());
            contentValues.put("start_time", scheduleList.get(i).getStartTime());
            contentValues.put("notification", scheduleList.get(i).getNotification());
            classContext.getContentResolver().insert(AppContentProvider.CONTENT_URI_SCHEDULE_LIST, contentValues);
        }
        // Reloads so that the display list reflects the inserted rows.
        getOolySchedulesFromLocalDb();
    }


    private void sendOolyInfoToServer() {
        // Nothing is sent without a stored OOLY_ID. Failures and non-200 replies are ignored
        // without any message.
        if (SharedPreference.getString(classContext, SharedPreference.PREF_KEY.OOLY_ID) != null) {
/*
    hit OolyInfo api
     */
            String digestAuthentication = HttpDigestAuth.tryDigestAuthentication("admin", "YOUR_DIGEST_PASSWORD", "YOUR_DIGEST_NONCE", "POST", "12345", "12345", "12345", "auth", "oolyrecord");
            ApiInterface apiInterface = RestApi.createService(ApiInterface.class, digestAuthentication, SharedPreference.getString(Ooly.getInstance(), SharedPreference.PREF_KEY.SESSION_ID));
            HashMap<String, String> params = new HashMap<>();
            params.put("ooly_id", SharedPreference.getString(classContext, SharedPreference.PREF_KEY.OOLY_ID));
            params.put("ooly_name", SharedPreference.getString(classContext, SharedPreference.PREF_KEY.OOLY_NAME));
            params.put("model_number", SharedPreference.getString(classContext, SharedPreference.PREF_KEY.MODEL_NUMBER));
            params.put("serial_number", SharedPreference.getString(classContext, SharedPreference.PREF_KEY.SERIAL_NUMBER));
            params.put("hardware_revision", SharedPreference.getString(classContext, SharedPreference.PREF_KEY.HARDWARE_REVISION));
            params.put("firmware_revision", SharedPreference.getString(classContext, SharedPreference.PREF_KEY.FIRMWARE_REVISION));
            // The current time in milliseconds is sent along with the device details.
            params.put("time", String.valueOf(System.currentTimeMillis()));


  /*
      api call
       */
            Call<ResponseBody> call = apiInterface.sendOolyInfo(params);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response != null && response.body() != null) {
                        try {
                            String res = response.body().string();
                            final BaseResponse baseResponse = new Gson().fromJson(res, BaseResponse.class);
                            if (baseResponse.getErrorCode() == 200) {
                                // A successful info post leads straight to the schedule sync. The
                                // caller has already checked network, connection and login mode.
                                hitSyncScheduleService();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }
    }

/*
    hit api for sync schedules
     */

    private void hitSyncScheduleService() {
        // An enqueued call reports isExecuted, so an earlier sync that is still in flight is
        // cancelled before the new one is sent.
        if (callSyncSchedule != null && callSyncSchedule.isExecuted()) {
            callSyncSchedule.cancel();
        }

        String digestAuthentication = HttpDigestAuth.tryDigestAuthentication("admin", "YOUR_DIGEST_PASSWORD", "YOUR_DIGEST_NONCE", "PUT", "12345", "12345", "12345", "auth", "schedulesync");
        ApiInterface apiInterface = RestApi.createService(ApiInterface.class, digestAuthentication, SharedPreference.getString(classContext, SharedPreference.PREF_KEY.SESSION_ID));

        // Must run before setAdd, because it refills the schedulesList that is sent.
        makeSchedulesList();
        final SyncScheduleBean syncScheduleBean = new SyncScheduleBean();
        syncScheduleBean.setOolyId(SharedPreference.getString(classContext, SharedPreference.PREF_KEY.OOLY_ID));
        // Sends the previously stored sync time, which is null before the first sync the server
        // has accepted.
        syncScheduleBean.setTime(SharedPreference.getString(classContext, SharedPreference.PREF_KEY.OOLY_SYNC_TIME));

        // The entire local schedule set for the device is sent in the add list on every sync.
        syncScheduleBean.setAdd(schedulesList);


  /*
      api call
       */
        callSyncSchedule = apiInterface.syncSchedules(syncScheduleBean);
        callSyncSchedule.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A 200 reply becomes the last sync time, stored and shown. A non-200 code or a
                // parse error changes nothing locally.
                if (response != null && response.body() != null && isAdded()) {
                    try {
                        String res = response.body().string();

                        final BaseResponse baseResponse = new Gson().fromJson(res, BaseResponse.class);
                        if (baseResponse.getErrorCode() == 200) {
                            Log.d(LOG_TAG, "------Schedule Synced --------");
                            // Stored as a millisecond string, which is the format onCreateView
                            // parses on the next open.
                            long syncTime = System.currentTimeMillis();
                            SharedPreference.putString(classContext, SharedPreference.PREF_KEY.OOLY_SYNC_TIME, String.valueOf(syncTime));
                            tvSyncTime.setText(getString(R.string.last_sync) + " " + AppUtils.getDateTimeFromMilliSec(syncTime));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

 /*
    make schedule list used in sync schedule api
     */

    private void makeSchedulesList() {
        // Cleared first so that rows from an earlier sync are never resent. With no rows, the list
        // stays empty and an empty add list is sent.
        schedulesList.clear();
        String oolyId = SharedPreference.getString(classContext, SharedPreference.PREF_KEY.OOLY_ID);
        String where = "ooly_id=?";
        Cursor cursor = classContext.getContentResolver().query(AppContentProvider.CONTENT_URI_SCHEDULE_LIST, null, where, new String[]{String.valueOf(oolyId)}, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Add schedule = new Add();
                schedule.setOolyId(cursor.getString(cursor.getColumnIndex("ooly_id")));
                // Unlike the display list, every column is read as a string. light_status is sent
                // as stored, without the colour-based rule.
                schedule.setScheduleId(cursor.getString(cursor.getColumnIndex("schedule_id")));
                schedule.setRepeatDay(cursor.getString(cursor.getColumnIndex("repeat_day")));
                schedule.setLightStatus(cursor.getString(cursor.getColumnIndex("light_status")));
                schedule.setStartTime(cursor.getString(cursor.getColumnIndex("start_time")));
                schedule.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                schedule.setColor(cursor.getString(cursor.getColumnIndex("color")));
                schedule.setLightIntensityDisableBlue(cursor.getString(cursor.getColumnIndex("color_is_blue_light_enabled")));
                schedule.setLightIntensityColorTransition(cursor.getString(cursor.getColumnIndex("color_transition_status")));
                // The transition duration is included only when color_transition_status is the
                // text 1. Example: a status of 0 leaves the duration unset in the bean.
                if (cursor.getString(cursor.getColumnIndex("color_transition_status")).equalsIgnoreCase("1")) {
                    schedule.setLightIntensityTransitionDuration(cursor.getString(cursor.getColumnIndex("transition_time")));
                }
                schedule.setLanternModeStatus(cursor.getString(cursor.getColumnIndex("lantern_mode_status")));
                // The lantern detail fields are copied only when lantern mode is on, and otherwise
                // stay unset in the bean.
                if (cursor.getString(cursor.getColumnIndex("lantern_mode_status")).equalsIgnoreCase("1")) {
                    schedule.setLanternModeDisbaleBlue(cursor.getString(cursor.getColumnIndex("lantern_is_blue_light_enabled")));
                    schedule.setLanternModeColor(cursor.getString(cursor.getColumnIndex("lantern_color")));
                    schedule.setMaxUses(cursor.getString(cursor.getColumnIndex("lantern_maximum_uses")));
                    schedule.setLanternModeDuration(cursor.getString(cursor.getColumnIndex("lantern_duration")));
                    schedule.setShakeMode(cursor.getString(cursor.getColumnIndex("lantern_shake_mode_status")));
                }
                schedule.setManualSwitch(cursor.getString(cursor.getColumnIndex("manual_switch")));
                schedule.setNotification(cursor.getString(cursor.getColumnIndex("notification")));
                schedulesList.add(schedule);
            }
        }
        // The cursor is closed whether or not any rows were read.
        if (cursor != null) {
            cursor.close();
        }
    }

}
