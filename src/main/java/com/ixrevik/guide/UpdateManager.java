/*
 * Runs the app's one-time update steps in order and resumes after interruptions. Progress is kept
 * as "major:minor": the id of a step and the number of its parts done. checkUpdate starts the run,
 * each step part posts its new progress on the event bus, and onEventMainThread saves that
 * progress and launches the next part until all steps are done. Toasts and the finished state
 * travel as events for other listeners.
 */
package com.ixrevik.guide;

import de.greenrobot.event.EventBus;

import android.content.SharedPreferences;

public class UpdateManager {

    /*
    UPDATE INSTRUCTION
    ------------------
    Create new update step and add it to steps array which sequentially need to be executed.
    To execute multiple part for single sequence, simply increase its MaxStep value.
         */

    private UpdateStep steps[] = new UpdateStep[] {
        new OnlineRadioSetupTask(),
        new AccountRegisterTask()
    };

    public static void saveLastUpdate(int major, int minor) {
        SharedPreferences.Editor editor = AppContext.preferences.edit();
        editor.putString("prefLastUpdate", String.valueOf(major) + ":" + String.valueOf(minor));
        editor.commit();
    }

    public static void showToast(int resId) {
        showToast(AppContext.resources.getString(resId));
    }

    public static void showToast(String msg) {
        EventBus.getDefault().post(new UpdateEvent(0, msg));
    }

    public static void showLongToast(int resId) {
        showLongToast(AppContext.resources.getString(resId));
    }

    public static void showLongToast(String msg) {
        EventBus.getDefault().post(new UpdateEvent(4, msg));
    }

    public static void postEvent(int major, int minor) {
        EventBus.getDefault().post(new UpdateEvent(2, major, minor));
    }

    public static int[] getLastUpdate() {
        int[] result = new int[] { 0, 0 };
        String strUpdate = AppContext.preferences.getString("prefLastUpdate", null);
        if (strUpdate != null) {
            String[] parts = strUpdate.split(":");
            // Parsing stops at the first bad part: "124:x" gives {124, 0}, and a string with no
            // readable number gives {0, 0}.
            try {
                result[0] = Integer.parseInt(parts[0]);
                if (parts.length > 1) {
                    result[1] = Integer.parseInt(parts[1]);
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    public void checkUpdate() {
        int[] last = getLastUpdate();
        if (isUpToDate(last[0], last[1])) {
            EventBus.getDefault().post(new UpdateEvent(3, last[0], last[1]));
        } else if (! NetworkUtils.isNetworkAvailable()){
            showToast(R.string.update_require_internet);
        } else {
            // The manager registers only when there is work, so it receives the start event posted
            // next.
            EventBus.getDefault().register(this);
            EventBus.getDefault().post(new UpdateEvent(1, last[0], last[1]));
        }
    }

    public boolean isUpToDate(int major, int minor) {
        int lastId = steps[steps.length-1].getId();
        int maxStep = steps[steps.length-1].getMaxStep();
        // With the last step being 125 with 1 part, (125, 1) is up to date and (124, 3) is not.
        // Step ids must rise along the steps array for this check and for the walk below to work.
        return (major >= lastId && (major != lastId || minor >= maxStep));
    }

    public boolean needsUpdate() {
        int[] last = getLastUpdate();
        return !isUpToDate(last[0], last[1]);
    }

    public void onEventMainThread(UpdateEvent event) {

        // Types 0 and 4 are toasts and type 3 is the finished state; none of them drives a step.
        if (event.type == 3 || event.type == 0
            || event.type == 4) {
            return;
        }

        if (event.type == 2) {
            saveLastUpdate(event.major, event.minor);
        }

        // find current step to execute
        for (int i=0; i<steps.length; i++) {
            // Progress below a step's id starts that step at part 0. For example, from (0, 0) step
            // 124 starts, and after (124, 3) the walk passes on to step 125.
            if (event.major < steps[i].getId() ) {
                steps[i].execute(0);
                break;
            }

            if (event.major == steps[i].getId() && event.minor < steps[i].getMaxStep()) {
                steps[i].execute(event.minor);
                break;
            }

            // When the walk is past the last step with nothing left to run, the finished event is
            // posted.
            if (i+1 >= steps.length) {
                // all steps have been executed, finish now
                EventBus.getDefault().post(new UpdateEvent(3, event.major, event.minor));
                break;
            }
        }
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }
}
