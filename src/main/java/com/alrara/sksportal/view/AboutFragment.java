package com.alrara.sksportal.view;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.util.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class AboutFragment extends BaseFragment {

    /**
     * The bound fields are package-private because the generated binder assigns them directly from
     * outside the class.
     */
    @BindView(R.id.tv_version)
    TextView tvVersion;

    @BindView(R.id.tv_copyright)
    TextView tvCopyright;

    @BindView(R.id.tv_policy)
    TextView tvPolicy;

    @BindView(R.id.tv_license)
    TextView tvLicense;

    // ****************************************************************************************
    //
    //      Overrides
    //
    // ****************************************************************************************

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // Binding has to happen before onViewCreated, which dereferences these fields straight
        // away.
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.help_title_about);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inner format builds "v1.0.0 (14)", which then fills the placeholder in app_version;
        // because the default locale is used, %d may print locale-specific digits.
        tvVersion.setText(String.format(getString(R.string.app_version),
                String.format(Locale.getDefault(), "%s (%d)",
                        "v1.0.0", Integer.valueOf(14))));
        tvCopyright.setText(String.format(Locale.getDefault(), activity.getString(R.string.app_copyright
        ), String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        // getText keeps any styled spans defined in the resource, which getString would strip.
        tvPolicy.setText(getText(R.string.app_policy));
        tvLicense.setText(getText(R.string.app_license));
    }

    // ****************************************************************************************
    //
    //      Event Handlers
    //
    // ****************************************************************************************

    @OnClick({R.id.tv_policy, R.id.tv_license})
    public void onClick(View view) {
        // Only the two ids listed in the annotation ever reach this switch, so no default branch
        // is needed.
        switch (view.getId()) {
            case R.id.tv_policy:
                forwardPage(new PolicyFragment(), true);
                break;
            case R.id.tv_license:
                forwardPage(new LicenseFragment(), true);
                break;
        }
    }

    // Copies the internal log file to the app's external documents directory
    @OnLongClick(R.id.iv_xportal)
    public void onLongClick() {
        // The source is <filesDir>/log/alrara-xportal.txt; nothing is copied if the folder or the
        // file is absent.
        File filesDir = new File(LCApplication.getInstance().getContext().getFilesDir(),
                "log");

        if (filesDir.exists()) {
            File logFile = new File(filesDir, "alrara-xportal.txt");

            if (logFile.exists()) {
                File logFileCopy = new File(LCApplication.getInstance().getExternalFilesDir
                        (Environment.DIRECTORY_DOCUMENTS), logFile.getName());

                // The try-with-resources block closes both streams even if the copy fails; opening
                // the output stream creates or truncates any earlier copy.
                try (FileInputStream input = new FileInputStream(logFile);
                     FileOutputStream output = new FileOutputStream(logFileCopy)) {
                    CommonUtil.copyFile(input, output);
                } catch (IOException exception) {
                    // A failure is only printed to the log, and the user gets no feedback.
                    exception.printStackTrace();
                }
            }
        }
    }

    // ****************************************************************************************
    //
    //      Methods
    //
    // ****************************************************************************************

    @Override
    protected void setViewEnabled(boolean enabled) {
        // Not implement
    }

    @Override
    protected void updateView() {
        // Not implement
    }

    @Override
    protected void syncViewData() {
        // Not implement
    }
}
