/*
 * Shows a form for adding, editing or deleting one VPN entry and sends the change to the box whose
 * id is stored in shared preferences. The entry being edited arrives as JSON in the fragment
 * arguments, and a null entry means add mode. Text watchers on the four fields keep the apply
 * button enabled only when every field is filled and, when editing, at least one differs from the
 * stored entry. Apply validates the fields, builds an ADD or UPDATE entry and starts
 * SyncAsyncTask. The toolbar delete action starts the same task. The task calls the API, mirrors a
 * success into the local database, then counts down while reporting progress before the result
 * callback closes the screen or shows the error.
 */
package com.alrara.sksportal.view;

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
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.database.ItemVPNDao;
import com.alrara.sksportal.item.ItemVPN;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.PatternUtil;
import com.alrara.sksportal.util.SharedPrefUtil;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Collections;
import java.util.List;

public class VPNSettingsFragment extends BaseFragment {
    @BindView(R.id.met_name)
    MaterialEditText metName;
    @BindView(R.id.met_user)
    MaterialEditText metUser;
    @BindView(R.id.met_password)
    MaterialEditText metPassword;
    @BindView(R.id.iv_visibility)
    ImageView ivVisibility;
    @BindView(R.id.met_server)
    MaterialEditText metServer;
    @BindView(R.id.b_apply)
    Button bApply;

    /**
     * Entry under edit, parsed in onCreate. When null, updateView sets no delete action, onClick
     * builds an ADD request and updateButton skips the comparison with stored values.
     */
    private ItemVPN itemVPN;
    /**
     * Most recently started task, kept so onStop can cancel it.
     */
    private SyncAsyncTask syncAsyncTask;

    /**
     * Serialises the entry with Gson into the arguments under "itemVPN". Passing null stores the
     * JSON text null, which onCreate parses back to a null entry, giving add mode.
     */
    static VPNSettingsFragment newInstance(ItemVPN itemVPN) {
        VPNSettingsFragment fragment = new VPNSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("itemVPN", new Gson().toJson(itemVPN));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments itemVPN stays null and the screen behaves as an add form.
        if (getArguments() != null) {
            itemVPN = new Gson().fromJson(getArguments().getString("itemVPN"), ItemVPN.class);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vpn_settings, container, false);
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_vpn_settings);
        return view;
    }

    @SuppressWarnings("Convert2Lambda")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One watcher serves all four fields, and only onTextChanged does work. It re-evaluates
        // the apply button on every edit.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                updateButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        metName.addTextChangedListener(textWatcher);
        metUser.addTextChangedListener(textWatcher);
        metPassword.addTextChangedListener(textWatcher);
        metServer.addTextChangedListener(textWatcher);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the toolbar delete action that updateView installs in edit mode.
        setDeleteView(false, null);
        // cancel(true) interrupts the task's countdown sleep. A cancelled AsyncTask calls
        // onCancelled instead of onPostExecute, so the result callback with its dialog dismissal
        // does not run.
        if (syncAsyncTask != null) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
    }

    @Override
    protected void syncViewData() {
        // The data comes only from the arguments, so syncing just redraws the form from itemVPN.
        updateView();
    }

    @Override
    protected void updateView() {
        // In edit mode the fields are prefilled and a delete action is offered. In add mode the
        // fields keep whatever was typed and no delete action is set.
        if (itemVPN != null) {
            metName.setText(itemVPN.getName());
            metUser.setText(itemVPN.getUserName());
            metPassword.setText(itemVPN.getPassword());
            metServer.setText(itemVPN.getServer());
            // Delete sends the unedited entry, so its stored id is what the API call and
            // deleteById use.
            setDeleteView(true, (view) -> {
                DialogUtil.showProgressDialog(activity);
                syncAsyncTask = new SyncAsyncTask(Action.DELETE, new AsyncTaskCallBack<APIResult>() {
                    @Override
                    public void callBack(APIResult apiResult, Object... args) {
                        DialogUtil.dismiss();
                        if (apiResult.isSuccess()) {
                            activity.onBackPressed();
                        } else {
                            ErrorHandleUtil.handle(activity, apiResult);
                            // On result code 21052 the PrefLastUpdateVPN preference is removed, in
                            // addition to the error shown by ErrorHandleUtil.
                            if (apiResult.getResCode() == 21052) {
                                SharedPrefUtil.removeSharedPref("PrefLastUpdateVPN");
                            }
                        }
                    }
                }, new AsyncTaskCallBack<Integer>() {
                    @Override
                    public void callBack(Integer progress, Object... args) {
                        DialogUtil.updateProgressDialog(activity, progress);
                    }
                });
                syncAsyncTask.execute(itemVPN);
            });
        }
        // Re-evaluates the button once all four fields hold their final values.
        updateButton();
    }

    @SuppressWarnings({"unused", "SwitchStatementWithTooFewBranches"})
    @OnClick({R.id.b_cancel, R.id.b_apply, R.id.iv_visibility})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b_cancel:
                activity.onBackPressed();
                break;
            case R.id.b_apply:
                // A null getText is passed on as null, and the validator decides whether null is
                // acceptable.
                String name = metName.getText() == null ? null : metName.getText().toString();
                String user = metUser.getText() == null ? null : metUser.getText().toString();
                String password = metPassword.getText() == null ? null :
                        metPassword.getText().toString();
                String server = metServer.getText() == null ? null :
                        metServer.getText().toString();

                // Validation stops at the first failing field, checking name, user, password and
                // then server against PATTERN_IP, so only one error is shown at a time.
                if (!PatternUtil.isValueValid(name, PatternUtil.PATTERN_VPN_NAME)) {
                    metName.setError(getString(R.string.err_value_only_letter_number_dash));
                    return;
                }

                if (!PatternUtil.isValueValid(user, PatternUtil.PATTERN_VPN_USER)) {
                    metUser.setError(getString(R.string.invalid_user_message));
                    return;
                }

                if (!PatternUtil.isValueValid(password, PatternUtil.PATTERN_VPN_PASSWORD)) {
                    metPassword.setError(getString(R.string.err_value_only_ascii_characters));
                    return;
                }

                if (!PatternUtil.isValueValid(server, PatternUtil.PATTERN_IP)) {
                    metServer.setError(getString(R.string.ip_address_not_valid));
                    return;
                }

                ItemVPN itemVPNEdit;
                // With no entry the result is ADD with enable false, and the task later sets the
                // real flag. With an entry the result is UPDATE, which keeps the entry's enable
                // flag and id and records its current name through setOldName before the edited
                // name replaces it.
                Action action = Action.ADD;
                if (itemVPN == null) {
                    // The protocol string is the same fixed value for both new and edited entries.
                    itemVPNEdit = new ItemVPN(name, user, password, server, "pptp",
                            false);
                } else {
                    action = Action.UPDATE;
                    itemVPNEdit = new ItemVPN(name, user, password, server, "pptp",
                            itemVPN.isEnable());
                    itemVPNEdit.setOldName(itemVPN.getName());
                    itemVPNEdit.setId(itemVPN.getId());
                }

                DialogUtil.showProgressDialog(activity);
                // Handles the result the same way as delete: success leaves the screen, and
                // failure shows the error and may clear PrefLastUpdateVPN.
                syncAsyncTask = new SyncAsyncTask(action, new AsyncTaskCallBack<APIResult>() {
                    @Override
                    public void callBack(APIResult apiResult, Object... args) {
                        DialogUtil.dismiss();
                        if (apiResult.isSuccess()) {
                            activity.onBackPressed();
                        } else {
                            ErrorHandleUtil.handle(activity, apiResult);
                            if (apiResult.getResCode() == 21052) {
                                SharedPrefUtil.removeSharedPref("PrefLastUpdateVPN");
                            }
                        }
                    }
                }, new AsyncTaskCallBack<Integer>() {
                    @Override
                    public void callBack(Integer progress, Object... args) {
                        DialogUtil.updateProgressDialog(activity, progress);
                    }
                });
                syncAsyncTask.execute(itemVPNEdit);
                break;
            case R.id.iv_visibility:
                // Toggles the password between plain text and masked. Any current method other
                // than HideReturnsTransformationMethod, including none, switches to plain text.
                HideReturnsTransformationMethod hideReturnsTransformationMethod =
                        HideReturnsTransformationMethod.getInstance();
                TransformationMethod transformationMethod =
                        PasswordTransformationMethod.getInstance();
                TransformationMethod methodTmp =
                        metPassword.getTransformationMethod() != hideReturnsTransformationMethod ?
                                hideReturnsTransformationMethod : transformationMethod;
                metPassword.setTransformationMethod(methodTmp);
                // The icon follows the method just set: ic_visibility while the text is shown and
                // ic_visibility_off while it is masked.
                ivVisibility.setImageResource(
                        metPassword.getTransformationMethod() == hideReturnsTransformationMethod ?
                                R.drawable.ic_visibility : R.drawable.ic_visibility_off);
                break;
            default:
                break;
        }
    }

    /**
     * Starts dimmed to 0.3 alpha and unclickable, then enables the button only if all four fields
     * are non-empty and, in edit mode, at least one differs from the stored entry. For example,
     * retyping an entry's exact password leaves the button disabled.
     */
    private void updateButton() {
        bApply.setAlpha(0.3f);
        bApply.setClickable(false);
        String name = metName.getText() == null ? null : metName.getText().toString();
        String user = metUser.getText() == null ? null : metUser.getText().toString();
        String password = metPassword.getText() == null ? null : metPassword.getText().toString();
        String server = metServer.getText() == null ? null : metServer.getText().toString();
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(user) && !TextUtils.isEmpty(password)
                && !TextUtils.isEmpty(server)) {
            if (itemVPN == null || !itemVPN.getName().equals(name)
                    || !itemVPN.getUserName().equals(user)
                    || !itemVPN.getPassword().equals(password)
                    || !itemVPN.getServer().equals(server)) {
                bApply.setAlpha(1.0f);
                bApply.setClickable(true);
            }
        }
    }

    /**
     * Selects which API call and which database change SyncAsyncTask performs.
     */
    private enum Action {
        ADD,
        DELETE,
        UPDATE
    }

    /**
     * Static, so the task holds no implicit reference to the fragment. It reaches the UI only
     * through the two callbacks passed to its constructor.
     */
    private static class SyncAsyncTask extends AsyncTask<ItemVPN, Integer, APIResult> {
        private Action action;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;
        private AsyncTaskCallBack<Integer> progressCallBack;

        SyncAsyncTask(Action action, AsyncTaskCallBack<APIResult> callBack,
                      AsyncTaskCallBack<Integer> progressCallBack) {
            this.action = action;
            this.asyncTaskCallBack = callBack;
            this.progressCallBack = progressCallBack;
        }

        @Override
        protected APIResult doInBackground(ItemVPN... itemVPNs) {
            // Failed preconditions return error results instead of throwing: no network, no stored
            // box id, or not exactly one non-null entry.
            if (!CommonUtil.isNetworkAvailable())
                return APIResult.errorInternet();
            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (!TextUtils.isEmpty(boxId)) {
                if (itemVPNs.length != 1 || itemVPNs[0] == null)
                    return APIResult.errorParameter();
                ItemVPN itemVPN = itemVPNs[0];
                APIResult apiResult = null;
                ItemVPNDao itemVPNDao = LCApplication.getInstance().getDB().itemVPNDao();
                switch (action) {
                    case ADD:
                        // only enable the new VPN if no other VPN is enabled yet
                        boolean isEnable = false;
                        // An empty table leaves isEnable false, so the first VPN added is stored
                        // enabled. If any entry is enabled, the new one is stored disabled.
                        List<ItemVPN> itemVPNList = itemVPNDao.getAll();
                        for (ItemVPN tmpItemVPN : itemVPNList) {
                            isEnable |= tmpItemVPN.isEnable();
                        }
                        itemVPN.setEnable(!isEnable);
                        apiResult = APIService.addVPN(boxId, itemVPN);
                        if (apiResult.isSuccess()) {
                            // The database is written only after the API reports success, so a
                            // failed call leaves local data unchanged.
                            itemVPNDao.insert(Collections.singletonList(itemVPN));
                        }
                        break;
                    case DELETE:
                        apiResult = APIService.deleteVPN(boxId, itemVPN);
                        if (apiResult.isSuccess()) {
                            itemVPNDao.deleteById(itemVPN.getId());
                        }
                        break;
                    case UPDATE:
                        apiResult = APIService.updateVPN(boxId, itemVPN);
                        if (apiResult.isSuccess()) {
                            // The old name is cleared before saving, so the stored copy carries
                            // only the current name.
                            itemVPN.setOldName(null);
                            itemVPNDao.update(Collections.singletonList(itemVPN));
                        }
                        break;
                    default:
                        break;
                }
                // Every declared Action assigns apiResult above. A failure returns at once and
                // skips the countdown.
                if (!apiResult.isSuccess())
                    return apiResult;
                // A cancelled task returns null. AsyncTask then calls onCancelled, so this null
                // never reaches the result callback.
                if (isCancelled())
                    return null;
                // count down while the box applies the change
                for (int i = 25; i > 0; i--) {
                    // Publishes 25 down to 1, one value per second, for about 25 seconds in total.
                    // Each value reaches onProgressUpdate on the main thread and from there the
                    // progress dialog.
                    publishProgress(i);
                    // cancel(true) interrupts this sleep and ends the countdown early. The result
                    // is still returned, but AsyncTask routes it to onCancelled.
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
                return apiResult;
            }
            // Reached when no box id is stored; the null or empty id is passed into the error
            // result.
            return APIResult.errorBox(boxId);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Only the first value is forwarded, since publishProgress is called here with exactly
            // one value.
            if (progressCallBack != null) {
                progressCallBack.callBack(values[0]);
            }
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);
            // Delivered on the main thread, so the callback can dismiss the dialog and navigate
            // back directly.
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(apiResult);
            }
        }
    }
}
