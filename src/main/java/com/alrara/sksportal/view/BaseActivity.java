/*
 * Base for every activity here: it colours the status bar, keeps the application context and the
 * activity itself in fields for subclasses, and dismisses any dialog or snackbar on pause.
 */
package com.alrara.sksportal.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.SnackbarUtil;

// 所有Activity的Base Class
public abstract class BaseActivity extends AppCompatActivity {
    protected Context context;
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The system bar flag and colour are set before super.onCreate, so they apply from the
        // first frame.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.background_status));

        super.onCreate(savedInstanceState);

        // context is the application's context, not this activity's; activity holds the activity
        // itself.
        context = LCApplication.getInstance().getContext();
        activity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        DialogUtil.dismiss();
        SnackbarUtil.dismiss();
    }

    public abstract View getViewRoot();
}
