/*
 * Shows at most one snackbar at a time on an activity's root view. The current snackbar is held in
 * a static field that is only touched by tasks posted to the main looper. showSnackbar posts a
 * dismiss of the current snackbar before posting the new one. Because both go through one Handler,
 * they run in that order even when called from a background thread.
 */
package com.alrara.sksportal.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.alrara.sksportal.R;
import com.alrara.sksportal.view.BaseActivity;

import timber.log.Timber;

public class SnackbarUtil {
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Snackbar snackbar;

    public static void dismiss() {
        handler.post(() -> {
            try {
                if (snackbar != null) {
                    snackbar.dismiss();
                    snackbar = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    static void showSnackbar(BaseActivity activity, int message, int actionText, View.OnClickListener action) {
        // A null activity is skipped without logging, unlike the String overload.
        if (activity != null)
            showSnackbar(activity, activity.getString(message), activity.getString(actionText), action);
    }

    static void showSnackbar(BaseActivity activity, String message, String actionText, View.OnClickListener action) {
        if (activity != null) {
            dismiss();

            handler.post(() -> {
                // With a listener the snackbar stays until dismissed; without one it lasts
                // LENGTH_LONG.
                snackbar = Snackbar.make(activity.getViewRoot(), message, action == null
                        ? Snackbar.LENGTH_LONG
                        : Snackbar.LENGTH_INDEFINITE);
                snackbar.getView().setBackgroundColor(
                        activity.getResources().getColor(R.color.background_accent));
                snackbar.setTextColor(
                        activity.getResources().getColor(R.color.text_primary_light));

                // The button is added only when both the label and the listener are present.
                if (!TextUtils.isEmpty(actionText) && action != null) {
                    snackbar.setActionTextColor(
                            activity.getResources().getColor(R.color.text_primary));
                    snackbar.setAction(actionText, action);
                }

                snackbar.show();
            });
        } else Timber.e("Failed: Activity is null");
    }
}
