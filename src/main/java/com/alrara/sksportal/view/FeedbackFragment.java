/*
 * Collects user feedback and posts it with APIService.postFeedback from a background task. The
 * feedback is a type and free text, plus a frequency, a contact and an optional log for problem
 * reports. The form keeps two sets of radio buttons exclusive by hand and enables Send only while
 * the text field has content. Pressing Send reads the form into plain values, shows a progress
 * dialog and starts SyncAsyncTask. Its result comes back through a callback that dismisses the
 * dialog and either closes the screen or reports the error. The running task is held in a field so
 * onStop can cancel it.
 */
package com.alrara.sksportal.view;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import timber.log.Timber;

public class FeedbackFragment extends BaseFragment {
    /**
     * Carries the form values and the callback into the background work, so no views are read off
     * the main thread.
     */
    private static class SyncAsyncTask extends AsyncTask<Void, Void, APIResult> {
        private int type;
        private String content;
        private int frequency;
        private String contact;
        private boolean isSendLog;

        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(int type, String content, int frequency, String contact, boolean isSendLog, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.type = type;
            this.content = content;
            this.frequency = frequency;
            this.contact = contact;
            this.isSendLog = isSendLog;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(Void... voids) {
            // Without a network, the log files are not touched and an internet error is returned
            // at once.
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }
            // Current log file.
            File logFile = new File(new File(LCApplication.getInstance().getFilesDir(), "log"), "alrara-xportal.txt");
            Timber.d("Log = %s, Exist = %b, Size = %d", logFile.getAbsolutePath(), logFile.exists(), logFile.exists() ? logFile.length() : 0);
            // Previous (rotated) log file.
            File preLogFile = new File(new File(LCApplication.getInstance().getFilesDir(), "log"), "alrara-xportal.1.txt");
            Timber.d("Log = %s, Exist = %b, Size = %d", preLogFile.getAbsolutePath(), preLogFile.exists(), preLogFile.exists() ? preLogFile.length() : 0);
            // Merged log file: previous log followed by current log.
            File logMergeFile = null;
            // When a rotated log exists, both logs are copied into one file, older lines first, so
            // the upload covers both; otherwise the current log is sent as is.
            if (preLogFile.exists()) {
                logMergeFile = new File(new File(LCApplication.getInstance().getFilesDir(), "log"), "alrara-xportal.m.txt");
                // Deleted first so the merged file never carries lines from an earlier send.
                if (logMergeFile.exists()) {
                    logMergeFile.delete();
                }
                PrintWriter out = null;
                BufferedReader br = null;
                try {
                    logMergeFile.createNewFile();
                    out = new PrintWriter(logMergeFile);
                    br = new BufferedReader(new FileReader(preLogFile));
                    String line;
                    while ((line = br.readLine()) != null) {
                        out.println(line);
                    }

                    br.close();
                    // If the current log is missing, FileReader throws here, the catch runs, and
                    // logFile keeps pointing at the current log.
                    br = new BufferedReader(new FileReader(logFile));
                    while ((line = br.readLine()) != null) {
                        out.println(line);
                    }

                    out.flush();
                    br.close();
                    out.close();
                    // Switched only after both copies have finished; any exception above skips
                    // this line, so the current log alone is used.
                    logFile = logMergeFile;
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // Closing again after the success path is harmless, since PrintWriter and
                    // BufferedReader ignore repeated close calls.
                    if (out != null) {
                        out.close();
                    }
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException ignored) {
                            // Nothing more to release.
                        }
                    }
                }
            }
            Timber.d("Log = %s, Exist = %b, Size = %d, isSending  = %b", logFile.getAbsolutePath(), logFile.exists(), logFile.exists() ? logFile.length() : 0, isSendLog);

            // Prefixes the user's text with the device model, product, SDK level and a fixed
            // version label, as semicolon-separated key=value pairs.
            String feedback = String.format("Model=%s;Product=%s;OS=%s;Version=%s;Feedback=%s", Build.MODEL, Build.PRODUCT, Build.VERSION.SDK_INT, "v1.0.0", content);
            Timber.d("Feedback = %s", feedback);
            try {
                // URL-encoded as UTF-8 before posting; every Java platform must support UTF-8, so
                // the error branch does not occur in practice.
                feedback = URLEncoder.encode(feedback, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return APIResult.errorParameter();
            }

            // The log file is attached only when the user asked for it; otherwise null is passed.
            return APIService.postFeedback(type, feedback, frequency, contact, isSendLog ? logFile : null);
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);
            // After cancel(true), AsyncTask calls onCancelled instead of this method, so a
            // cancelled send never reaches the callback.
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(apiResult);
            }

        }
    }

    @BindView(R.id.rb_suggestion)
    RadioButton rbSuggestion;
    @BindView(R.id.rb_problem)
    RadioButton rbProblem;
    @BindView(R.id.rb_other)
    RadioButton rbOther;
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.rb_everyday)
    RadioButton rbEveryday;
    @BindView(R.id.rb_often)
    RadioButton rbOften;
    @BindView(R.id.rb_seldom)
    RadioButton rbSeldom;
    @BindView(R.id.et_contact)
    EditText etContact;
    @BindView(R.id.cl_log)
    ConstraintLayout clLog;
    @BindView(R.id.c_log)
    CheckBox cLog;
    @BindView(R.id.b_send)
    Button bSend;

    /**
     * Only the most recently started send is kept, and onStop cancels it.
     */
    private SyncAsyncTask syncAsyncTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        ButterKnife.bind(this, rootView);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.feedback);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Send starts disabled, and the watcher below enables it only while the message text is
        // non-empty.
        bSend.setEnabled(false);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty method for ignoring checking
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Checked again on every edit, so clearing the text disables Send again.
                bSend.setEnabled(!TextUtils.isEmpty(charSequence));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty method for ignoring checking
            }
        });
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
        // Empty method for ignoring checking
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the background send when the screen stops; cancel(true) may interrupt the thread
        // during the upload.
        if (syncAsyncTask != null) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
    }

    @Override
    protected void syncViewData() {
        // Empty method for ignoring checking
    }

    @Override
    protected void updateView() {
        // Empty method for ignoring checking
    }

    @OnCheckedChanged({R.id.rb_suggestion, R.id.rb_problem, R.id.rb_other, R.id.rb_everyday, R.id.rb_often, R.id.rb_seldom})
    void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only checks are handled; the setChecked(false) calls below fire this method again with
        // isChecked false, which this test ignores, so there is no loop.
        if (isChecked) {
            // The six buttons form two groups handled by hand: type (suggestion, problem, other)
            // and frequency (everyday, often, seldom); checking one unchecks the other two of its
            // group.
            switch (compoundButton.getId()) {
                case R.id.rb_suggestion:
                    rbProblem.setChecked(false);
                    rbOther.setChecked(false);
                    etInput.setHint(R.string.app_feedback_suggestion);
                    clLog.setVisibility(View.GONE);
                    break;
                case R.id.rb_problem:
                    rbSuggestion.setChecked(false);
                    rbOther.setChecked(false);
                    etInput.setHint(R.string.app_feedback_problem);
                    // The log option is shown only for problem reports; the other types hide it.
                    clLog.setVisibility(View.VISIBLE);
                    break;
                case R.id.rb_other:
                    rbSuggestion.setChecked(false);
                    rbProblem.setChecked(false);
                    etInput.setHint(R.string.app_feedback_other);
                    clLog.setVisibility(View.GONE);
                    break;
                case R.id.rb_everyday:
                    rbSeldom.setChecked(false);
                    rbOften.setChecked(false);
                    break;
                case R.id.rb_often:
                    rbSeldom.setChecked(false);
                    rbEveryday.setChecked(false);
                    break;
                case R.id.rb_seldom:
                    rbEveryday.setChecked(false);
                    rbOften.setChecked(false);
                    break;
                default:
                    break;
            }
        }
    }

    @OnClick(R.id.b_send)
    public void onClick() {
        // Type code: suggestion is 1, problem is 2, and anything else is 3.
        int type = rbSuggestion.isChecked() ? 1 : rbProblem.isChecked() ? 2 : 3;
        String content = etInput.getText().toString();
        // Frequency counts only for problems: seldom is 1, everyday is 2, otherwise 3. For
        // example, a problem marked often gives type 2 and frequency 3, while any suggestion gives
        // frequency 0.
        int frequency = rbProblem.isChecked() ? (rbSeldom.isChecked() ? 1 : rbEveryday.isChecked() ? 2 : 3) : 0;
        // Contact text is sent only for problem reports; other types pass null.
        String contact = rbProblem.isChecked() ? etContact.getText().toString() : null;
        // Requiring the log area to be visible ignores a box left checked after switching from
        // problem to another type.
        boolean isSendLog = clLog.getVisibility() == View.VISIBLE && cLog.isChecked();
        DialogUtil.showProgressDialog(activity);
        syncAsyncTask = new SyncAsyncTask(type, content, frequency, contact, isSendLog, new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult result, Object... args) {
                DialogUtil.dismiss();
                if (result.isSuccess()) {
                    Toast.makeText(activity, R.string.app_feedback_sent, Toast.LENGTH_LONG).show();
                    activity.onBackPressed();
                } else {
                    ErrorHandleUtil.handle(activity, result);
                }
            }
        });
        // The result arrives on the main thread in onPostExecute, where the callback dismisses the
        // dialog and, on success, shows a toast and goes back.
        syncAsyncTask.execute();
    }
}
