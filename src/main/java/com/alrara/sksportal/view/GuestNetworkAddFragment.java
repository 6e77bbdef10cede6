/*
 * Creates a guest Wi-Fi network on the box, or edits the one passed in as a JSON argument; a null
 * guest means add mode. Edits to the name and password fields, and user toggles of the security
 * switch, go through updateApply. It compares the form with the loaded guest to set isChanged and
 * the save action, and back press uses isChanged to decide whether to ask about saving.
 * addGuestNetwork validates the input, shows a progress dialog and runs SyncAsyncTask. The task
 * posts to the box, then counts down 25 seconds through the progress callback before the result
 * callback closes the screen or shows the error; onStop cancels a running task.
 */
package com.alrara.sksportal.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIParser;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.item.ItemGuest;
import com.alrara.sksportal.item.ItemPortal;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.DialogCallBack;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.PatternUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.util.Collections;

public class GuestNetworkAddFragment extends BaseFragment {

    @BindView(R.id.et_name)
    AppCompatEditText etName;
    @BindView(R.id.et_pwd)
    AppCompatEditText etPwd;
    @BindView(R.id.tv_pwd)
    TextView tvPwd;
    @BindView(R.id.sc_security)
    SwitchCompat scSecurity;
    @BindView(R.id.iv_visibility)
    ImageView ivVisibility;
    @BindView(R.id.tv_24g_value)
    TextView tv24gValue;
    @BindView(R.id.tv_5g_value)
    TextView tv5gValue;

    private ItemGuest itemGuest;
    private ItemPortal itemPortal;
    private SyncAsyncTask syncAsyncTask;
    private boolean isChanged;

    /**
     * The guest travels as a Gson JSON string in the argument Bundle; a null guest serializes to
     * "null", which onCreate parses back to a null itemGuest, so the fragment opens in add mode.
     */
    static GuestNetworkAddFragment newInstance(ItemGuest guest) {
        GuestNetworkAddFragment fragment = new GuestNetworkAddFragment();
        Bundle bundle = new Bundle();
        String itemGuestGst = new Gson().toJson(guest);
        bundle.putString("itemGuest", itemGuestGst);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            itemGuest = new Gson().fromJson(args.getString("itemGuest")
                    , ItemGuest.class);
        }
        // The shared ItemPortal supplies each band's channel for display and each band's name for
        // the SSID clash check.
        itemPortal = ItemPortal.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guest_network_add,
                container, false);
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.guest_network);
        // In add mode the save action is shown at once; in edit mode it stays hidden until
        // updateApply sees a difference from the loaded guest.
        setSaveView(itemGuest == null, v -> addGuestNetwork());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateApply();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // Both fields share one watcher, so every keystroke in either field recomputes isChanged.
        etName.addTextChangedListener(textWatcher);
        etPwd.addTextChangedListener(textWatcher);

        scSecurity.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // isPressed filters out the programmatic setChecked in updateView, which sets the same
            // visibility itself; only a user toggle reaches this branch.
            if (compoundButton.isPressed()) {
                tvPwd.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                etPwd.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                ivVisibility.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                updateApply();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // cancel(true) interrupts the background thread, which ends the countdown sleep, and
        // AsyncTask then calls onCancelled instead of onPostExecute, so no callback touches this
        // stopped fragment.
        if (syncAsyncTask != null) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
    }

    @Override
    protected void syncViewData() {
        updateView();
    }

    @Override
    protected void setViewEnabled(boolean bool) {
        //not implement
    }

    @Override
    protected void updateView() {
        if (itemGuest != null) {
            etName.setText(itemGuest.getName());
            etPwd.setText(itemGuest.getPassword());
            // Every security value other than "OPEN" counts as secured, so the switch is on.
            scSecurity.setChecked(!itemGuest.getSecurity().equals("OPEN"));
            tvPwd.setVisibility(scSecurity.isChecked() ? View.VISIBLE : View.GONE);
            etPwd.setVisibility(scSecurity.isChecked() ? View.VISIBLE : View.GONE);
            ivVisibility.setVisibility(scSecurity.isChecked() ? View.VISIBLE : View.GONE);
            updateApply();
        }

        // Channels are filled only when both bands exist; if either is missing, both labels keep
        // their layout text.
        if (itemPortal != null && itemPortal.getItemWireless("2.4G") != null && itemPortal.getItemWireless("5G") != null) {
            tv24gValue.setText(String.valueOf(itemPortal.getItemWireless("2.4G").getChannel()));
            tv5gValue.setText(String.valueOf(itemPortal.getItemWireless("5G").getChannel()));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Hides the save action and drops its listener, which refers to this fragment.
        setSaveView(false, null);
        // Closes the soft keyboard that the name or password field may have left open.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press and leaves the choice to the dialog. On the
        // positive button a successful save later clears isChanged and backs out. On any other
        // button isChanged is cleared first, so the re-entered onBackPressed falls through to
        // super instead of showing the dialog again.
        if (isChanged) {
            DialogUtil.showSaveDialog(activity, new DialogCallBack() {
                @Override
                public void callBack(Object... objects) {
                    if ((int) objects[0] == DialogInterface.BUTTON_POSITIVE) {
                        addGuestNetwork();
                    } else {
                        isChanged = false;
                        setSaveView(false, null);
                        activity.onBackPressed();
                    }
                }
            });
            return true;
        }

        return super.onBackPressed();
    }

    /**
     * Toggles the password between masked and plain. A field whose method is neither instance goes
     * to plain on the first tap. The icon then follows the new state: ic_visibility when the text
     * is plain, ic_visibility_off when it is masked.
     */
    @OnClick(value = R.id.iv_visibility)
    public void onClick() {
        HideReturnsTransformationMethod hide = HideReturnsTransformationMethod.getInstance();
        TransformationMethod show = PasswordTransformationMethod.getInstance();
        etPwd.setTransformationMethod(etPwd.getTransformationMethod() == hide ? show : hide);
        ivVisibility.setImageResource(etPwd.getTransformationMethod() == hide ?
                R.drawable.ic_visibility : R.drawable.ic_visibility_off);
    }

    /**
     * Works only in edit mode. Example: the loaded guest is "OPEN", and the user turns the switch
     * on while keeping the same name and password. The stored side is !equals("OPEN") = false, the
     * switch is true, so the comparison is true, isChanged becomes true and save appears.
     */
    private void updateApply() {
        if (itemGuest != null && etName.getText() != null && etPwd.getText() != null) {
            String name = etName.getText().toString();
            String pwd = etPwd.getText().toString();
            boolean security = scSecurity.isChecked();
            isChanged = !name.equals(itemGuest.getName()) || !pwd.equals(itemGuest.getPassword())
                    || security != !itemGuest.getSecurity().equals("OPEN");

            setSaveView(isChanged, v -> addGuestNetwork());
        }
    }

    /**
     * Checks run in order and stop at the first failure: SSID pattern, then a clash with a band
     * name, then the password pattern, which applies only when security is on. The SSID is
     * trimmed; the password is not.
     */
    private void addGuestNetwork() {
        if (etName.getText() != null && etPwd.getText() != null) {

            String ssid = etName.getText().toString().trim();
            String pwd;

            if (scSecurity.isChecked()) {
                pwd = etPwd.getText().toString();
            } else {
                // With security off, an existing guest's stored password is sent unchanged, and a
                // new guest gets an empty one.
                pwd = itemGuest == null ? "" : itemGuest.getPassword();
            }

            String security = scSecurity.isChecked() ? "WPA-PSK" : "OPEN";

            if (!PatternUtil.isValueValid(ssid, PatternUtil.PATTERN_WIRELESS_SSID)) {
                ErrorHandleUtil.handle(activity, APIResult.errorCustomize(activity.getString(R.string.invalid_ssid_message)));
                return;
            }

            // The guest SSID may not match either main band's name. A band that is missing is
            // skipped.
            if ((itemPortal.getItemWireless("2.4G") != null && ssid.equals(itemPortal.getItemWireless("2.4G").getName()))
                    || (itemPortal.getItemWireless("5G") != null && ssid.equals(itemPortal.getItemWireless("5G").getName()))) {
                ErrorHandleUtil.handle(activity, APIResult.errorCustomize(activity.getString(R.string.ssid_must_be_different_with_guest_network)));
                return;
            }

            if (security.equals("WPA-PSK") && !PatternUtil.isValueValid(pwd, PatternUtil.PATTERN_WIRELESS_PASSWORD)) {
                ErrorHandleUtil.handle(activity, APIResult.errorCustomize(activity.getString(R.string.invalid_password_message)));
                return;
            }

            DialogUtil.showProgressDialog(activity);
            // A null id makes the task take the create branch; the progress callback receives the
            // remaining seconds of the countdown.
            syncAsyncTask = new SyncAsyncTask(itemGuest == null ? null : itemGuest.getId(), ssid, pwd, security, new AsyncTaskCallBack<APIResult>() {
                @Override
                public void callBack(APIResult apiResult, Object... objects) {
                    DialogUtil.dismiss();
                    if (apiResult.isSuccess()) {
                        isChanged = false;
                        activity.onBackPressed();
                    } else {
                        ErrorHandleUtil.handle(activity, apiResult);
                    }
                }
            }, new AsyncTaskCallBack<Integer>() {
                @Override
                public void callBack(Integer integer, Object... objects) {
                    DialogUtil.updateProgressDialog(activity, integer);
                }
            });
            syncAsyncTask.execute();
        }
    }

    /**
     * Static, so it holds no implicit reference to the fragment; results reach the screen only
     * through the two callbacks.
     */
    private static class SyncAsyncTask extends AsyncTask<Void, Integer, APIResult> {
        private String id;
        private String ssid;
        private String pwd;
        private String security;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;
        private AsyncTaskCallBack<Integer> progressCallBack;

        SyncAsyncTask(String id, String ssid, String pwd, String security,
                      AsyncTaskCallBack<APIResult> asyncTaskCallBack, AsyncTaskCallBack<Integer> progressCallBack) {
            this.id = id;
            this.ssid = ssid;
            this.pwd = pwd;
            this.security = security;
            this.asyncTaskCallBack = asyncTaskCallBack;
            this.progressCallBack = progressCallBack;
        }

        @Override
        protected APIResult doInBackground(Void... voids) {
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }

            // A missing or empty box id skips every request and yields errorBox.
            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            APIResult result;
            if (!TextUtils.isEmpty(boxId)) {
                // A non-empty id updates the existing guest with the create flag false, and only
                // after the box accepts it mirrors the item into the local database.
                if (!TextUtils.isEmpty(id)) {
                    ItemGuest item = new ItemGuest(id, ssid, pwd, security);
                    result = APIService.postGuestNetwork(boxId, item, false);
                    if (!result.isSuccess()) {
                        return result;
                    }

                    LCApplication.getInstance().getDB().itemGuestDao().update(Collections.singletonList(item));
                } else {
                    // A new guest has no id. After the create post succeeds, the guest list is
                    // read back from the box, and an empty parsed list is reported as a parsing
                    // error. This branch writes nothing to the local database.
                    ItemGuest item = new ItemGuest(ssid, pwd, security);
                    result = APIService.postGuestNetwork(boxId, item, true);
                    if (!result.isSuccess()) {
                        return result;
                    }

                    // Stops between network calls once cancelled; the null result also keeps
                    // onPostExecute from calling back.
                    if (isCancelled()) {
                        return null;
                    }

                    APIResult guestNetworkResult = APIService.getGuestNetwork(boxId);
                    if (!guestNetworkResult.isSuccess()) {
                        return guestNetworkResult;
                    }

                    if (APIParser.parseGetGuestNetwork(guestNetworkResult.getSKSResult()).size() == 0) {
                        return APIResult.errorParsing(guestNetworkResult.getSKSResult().getData());
                    }
                }

                if (isCancelled()) {
                    return null;
                }

                // countdown shown while the box applies the new settings
                for (int second = 25; second > 0; second--) {
                    publishProgress(second);
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }

                return APIResult.success();
            } else {
                return APIResult.errorBox(boxId);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            if (progressCallBack != null) {
                progressCallBack.callBack(progress[0]);
            }
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);
            // A null result, from the cancelled paths, never reaches the callback.
            if (asyncTaskCallBack != null && apiResult != null) {
                asyncTaskCallBack.callBack(apiResult);
            }
        }
    }
}
