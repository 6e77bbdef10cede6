/*
 * Runs one account screen that switches in place between three modes, sign in, sign up and
 * password reset, with the current mode kept in the type field. Each mode change calls updateView,
 * updateButton and updateCode in that order: they relabel the fields, gate the main button on the
 * typed input and resume any code cool-down. The main button and the code link both start
 * SyncAsyncTask, which makes the network calls off the main thread and returns an APIResult
 * through a callback. That callback moves to the next screen, shows an error or flips the mode.
 * The time of the last code request is stored in shared preferences, so updateCode can rebuild the
 * 30 second cool-down, which CountDownAsyncTask drives.
 */
package com.alrara.sksportal.view;

import android.accounts.Account;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIParser;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.item.ItemCredential;
import com.alrara.sksportal.item.ItemNetwork;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.service.UpdateNetworkAsyncTask;
import com.alrara.sksportal.util.AccountUtil;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.PatternUtil;
import com.alrara.sksportal.util.SharedPrefUtil;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class AccountFragment extends BaseFragment {

    /**
     * These views are injected by ButterKnife.bind in onCreateView, so any method touching them
     * must run after that call.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.b_switch)
    Button bSwitch;
    @BindView(R.id.met_user)
    MaterialEditText metUser;
    @BindView(R.id.met_phone)
    MaterialEditText metPhone;
    @BindView(R.id.met_password)
    MaterialEditText metPassword;
    @BindView(R.id.met_code)
    MaterialEditText metCode;
    @BindView(R.id.iv_visibility)
    ImageView ivVisibility;
    @BindView(R.id.tv_action)
    TextView tvAction;
    @BindView(R.id.b_action)
    Button bAction;

    /**
     * Current mode; clicks change it, and it decides labels, button rules and whether the
     * cool-down runs. SyncAsyncTask gets its own copy of the value when created, so later mode
     * changes do not affect a request already running.
     */
    private TYPE type;

    /**
     * Running tasks are held so onStop can cancel them; the countdown is also cancelled whenever
     * the screen leaves sign-up or reset mode.
     */
    private SyncAsyncTask syncAsyncTask;
    private CountDownAsyncTask countDownAsyncTask;
    private UpdateNetworkAsyncTask updateNetworkAsyncTask;

    /**
     * The mode travels as its enum name string in the arguments bundle, so it is restored when the
     * system recreates the fragment; onCreate turns it back with valueOf.
     */
    static AccountFragment newInstance(TYPE type) {

        AccountFragment fragment = new AccountFragment();

        Bundle bundle = new Bundle();
        bundle.putString("type", type.toString());
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        Bundle extras = getArguments();
        if (extras != null) {
            // valueOf needs the exact enum name written by newInstance; if there are no arguments,
            // type stays null.
            type = TYPE.valueOf(extras.getString("type"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        View view = inflater.inflate(R.layout.fragment_account, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {

        super.onViewCreated(view, bundle);

        // Any edit in any of the four fields re-evaluates whether the main button may be pressed.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        metUser.addTextChangedListener(textWatcher);
        metPhone.addTextChangedListener(textWatcher);
        metPassword.addTextChangedListener(textWatcher);
        metCode.addTextChangedListener(textWatcher);
    }

    @Override
    public void onStop() {

        super.onStop();

        // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so no callback
        // touches views or starts screens after the fragment has stopped; nulling the fields
        // avoids a second cancel.
        if (syncAsyncTask != null) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
        if (countDownAsyncTask != null) {
            countDownAsyncTask.cancel(true);
            countDownAsyncTask = null;
        }
        if (updateNetworkAsyncTask != null) {
            updateNetworkAsyncTask.cancel(true);
            updateNetworkAsyncTask = null;
        }
    }

    @Override
    protected void syncViewData() {

        // Order matters: updateView resets the code link to enabled and its normal colour, and
        // updateCode may then disable it again while a cool-down is still running.
        updateView();
        updateButton();
        updateCode();
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
    }

    @Override
    protected void updateView() {

        // Each label uses nested ternaries over the mode, e.g. SIGN_UP gives the sign-up title,
        // the password-limit hint and the start button text.
        tvTitle.setText(type == TYPE.SIGN_IN ? R.string.account_sign_in : (type == TYPE.SIGN_UP ? R.string.account_sign_up : R.string.account_password_reset));

        metUser.setError(null);
        // Only sign-in accepts either a user name or a phone number in the first field.
        metUser.setHint(type == TYPE.SIGN_IN ? R.string.account_user_or_phone : R.string.account_user);
        metPhone.setVisibility(type == TYPE.SIGN_UP ? View.VISIBLE : View.GONE);
        metPhone.setError(null);
        metPassword.setHint(type == TYPE.SIGN_IN ? R.string.account_password : (type == TYPE.SIGN_UP ? R.string.account_password_limit : R.string.account_password_new));
        metPassword.setFloatingLabelText(getString(type == TYPE.SIGN_IN ? R.string.account_password : (type == TYPE.SIGN_UP ? R.string.account_password_limit : R.string.account_password_new)));
        metPassword.setError(null);
        // The code field shows only in reset mode and the phone field only in sign-up mode. The
        // link under the form is hidden in sign-up mode; it reads as "forgot password" in sign-in
        // mode and "get code" in reset mode.
        metCode.setVisibility(type == TYPE.RESET ? View.VISIBLE : View.GONE);
        metCode.setError(null);
        tvAction.setVisibility(type == TYPE.SIGN_UP ? View.GONE : View.VISIBLE);
        tvAction.setEnabled(true);
        tvAction.setTextColor(ContextCompat.getColor(context, R.color.text_primary_light));
        tvAction.setText(type == TYPE.SIGN_IN ? R.string.account_password_forgot : R.string.account_code_get);
        bAction.setText(type == TYPE.SIGN_IN ? R.string.account_sign_in : (type == TYPE.SIGN_UP ? R.string.account_start : R.string.account_password_reset));
        bSwitch.setText(type == TYPE.SIGN_IN ? R.string.account_create : (type == TYPE.SIGN_UP ? R.string.account_existed_account : R.string.caption_cancel_button));
    }

    @OnClick({R.id.b_action, R.id.b_switch, R.id.tv_action, R.id.iv_visibility, R.id.cb_agree, R.id.tv_policy})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.b_action: {
                // Bails out if any field has no Editable, so the toString calls below cannot fail.
                if (metUser.getText() == null || metPhone.getText() == null || metPassword.getText() == null || metCode.getText() == null) {
                    return;
                }

                String account = metUser.getText().toString();
                String phone = metPhone.getText().toString();
                String password = metPassword.getText().toString();
                String token = metCode.getText().toString();

                // Sign-in skips the name and password pattern checks, since an existing account is
                // checked by the server's token call instead.
                if (type == TYPE.SIGN_UP || type == TYPE.RESET) {
                    if (!PatternUtil.isValueValid(account, PatternUtil.PATTERN_ACCOUNT_NAME)) {
                        metUser.setError(getString(R.string.err_value_only_letter_number));
                        return;
                    }
                    if (!PatternUtil.isValueValid(password, PatternUtil.PATTERN_ACCOUNT_PASSWORD)) {
                        metPassword.setError(getString(R.string.invalid_password_message));
                        return;
                    }
                }

                // The progress dialog opened here is dismissed first thing in the callback,
                // whatever the result.
                DialogUtil.showProgressDialog(activity);
                // false marks a real action, not a code request; the task runs sign-in,
                // register-then-sign-in, or password reset depending on the mode captured here.
                syncAsyncTask = new SyncAsyncTask(type, false, new AsyncTaskCallBack<APIResult>() {
                    @Override
                    public void callBack(APIResult result, Object... objects) {
                        DialogUtil.dismiss();

                        if (result.isSuccess()) {
                            switch (type) {
                                case SIGN_IN:
                                    // After a successful sign-in the user's networks are fetched,
                                    // and the result decides whether the main screen or the setup
                                    // flow opens.
                                    updateNetworkAsyncTask = new UpdateNetworkAsyncTask(new AsyncTaskCallBack<APIResult>() {
                                        @Override
                                        public void callBack(APIResult result, Object... objects) {

                                            if (result.isSuccess()) {
                                                // Records when the network list was last fetched, in
                                                // milliseconds.
                                                SharedPrefUtil.putSharedPref("PrefLastUpdateNetwork", System.currentTimeMillis());

                                                List<ItemNetwork> networks = new ArrayList<>();
                                                // Only ItemNetwork entries of the returned list are
                                                // kept; anything else, or a non-list first value,
                                                // leaves the list empty.
                                                if (objects[0] instanceof List) {
                                                    for (Object obj : (List) objects[0]) {
                                                        if (obj instanceof ItemNetwork) {
                                                            networks.add((ItemNetwork) obj);
                                                        }
                                                    }
                                                }

                                                // The first network in the list becomes the binding.
                                                // Its id and its master AP, used as the box id, are
                                                // stored both on the active account and in shared
                                                // preferences.
                                                if (networks.size() > 0) {
                                                    Account activeAccount = AccountUtil.getActiveAccount();
                                                    ItemNetwork network = networks.get(0);
                                                    String networkId = network.getId();
                                                    AccountUtil.setBindingNetworkId(activeAccount, networkId);
                                                    SharedPrefUtil.putSharedPref("PrefNetworkId", networkId);
                                                    String boxId = network.getMasterAP();
                                                    AccountUtil.setBindingBoxId(activeAccount, boxId);
                                                    SharedPrefUtil.putSharedPref("PrefBoxId", boxId);

                                                    // Both update stamps are removed once the new
                                                    // network and box ids are stored, so no earlier
                                                    // stamp stays paired with the new binding.
                                                    SharedPrefUtil.removeSharedPref("PrefLastUpdatePortal");
                                                    SharedPrefUtil.removeSharedPref("PrefLastUpdateBox");

                                                    // The chosen network is passed as Gson JSON.
                                                    // FLAG_ACTIVITY_CLEAR_TOP plus finish leaves no
                                                    // account screen behind the main activity.
                                                    Intent intent = new Intent(activity, MainActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    intent.putExtra("Network", new Gson().toJson(network));

                                                    startActivity(intent);
                                                    activity.finish();
                                                } else {
                                                    // Signed in but with no usable network, so the user
                                                    // is sent to network setup.
                                                    forwardPage(new SetupFragment(), true);
                                                }
                                            } else {
                                                ErrorHandleUtil.handle(activity, result);
                                            }
                                        }
                                    });
                                    updateNetworkAsyncTask.execute();
                                    break;
                                case SIGN_UP:
                                    // The task already signed the new account in after
                                    // registering, so setup can start at once.
                                    forwardPage(new SetupFragment(), true);
                                    break;
                                case RESET:
                                    // After a reset the screen drops back to sign-in with the
                                    // password cleared, and the running countdown is stopped so it
                                    // no longer rewrites the link label.
                                    Toast.makeText(activity, R.string.account_password_reset_successful, Toast.LENGTH_LONG).show();

                                    if (countDownAsyncTask != null) {
                                        countDownAsyncTask.cancel(true);
                                        countDownAsyncTask = null;
                                    }

                                    type = TYPE.SIGN_IN;
                                    metPassword.setText(null);
                                    updateView();
                                    updateButton();
                                    updateCode();
                                    break;
                            }
                        } else {
                            DialogUtil.dismiss();
                            ErrorHandleUtil.handle(activity, result);
                        }
                    }
                });
                // Always passes four values; doInBackground rejects any other count with a
                // parameter error.
                syncAsyncTask.execute(account, phone, password, token);
                break;
            }
            case R.id.b_switch:
                // From sign-in the switch button opens sign-up; from sign-up or reset it returns
                // to sign-in.
                switch (type) {
                    case SIGN_IN:
                        type = TYPE.SIGN_UP;

                        updateView();
                        updateButton();
                        updateCode();
                        break;
                    case SIGN_UP:
                    case RESET:
                        // The cool-down is stopped so its callbacks cannot overwrite the "forgot
                        // password" label that sign-in mode shows.
                        if (countDownAsyncTask != null) {
                            countDownAsyncTask.cancel(true);
                            countDownAsyncTask = null;
                        }

                        type = TYPE.SIGN_IN;

                        updateView();
                        updateButton();
                        updateCode();
                        break;
                }
                break;
            case R.id.tv_action: {
                final String account;
                final String phone;
                final String password;

                // In sign-in mode the link only moves to reset mode; no request is sent until it
                // is pressed again there.
                if (type == TYPE.SIGN_IN) {
                    type = TYPE.RESET;

                    updateView();
                    updateButton();
                    updateCode();
                } else {
                    // A field without an Editable leaves all values null, so the task replies with
                    // a parameter error rather than crashing here.
                    if (metUser.getText() == null || metPhone.getText() == null || metPassword.getText() == null) {
                        account = null;
                        phone = null;
                        password = null;
                    } else {
                        account = metUser.getText().toString();
                        if (!PatternUtil.isValueValid(account, PatternUtil.PATTERN_ACCOUNT_NAME)) {
                            metUser.setError(context.getString(R.string.account_error_user_invalid));
                            return;
                        }

                        // A sign-up code request sends name, phone and password, so all three are
                        // checked first; a reset code request needs only the account.
                        if (type == TYPE.SIGN_UP) {
                            phone = metPhone.getText().toString();
                            if (TextUtils.isEmpty(phone)) {
                                metPhone.setError(context.getString(R.string.account_error_phone_invalid));
                                return;
                            }

                            password = metPassword.getText().toString();
                            if (!PatternUtil.isValueValid(password, PatternUtil.PATTERN_ACCOUNT_PASSWORD)) {
                                metPassword.setError(context.getString(R.string.invalid_password_message));
                                return;
                            }
                        } else {
                            phone = null;
                            password = null;
                        }
                    }

                    DialogUtil.showProgressDialog(activity);
                    // true marks a code request: registerCode for sign-up, resetPasswordCode for
                    // reset.
                    syncAsyncTask = new SyncAsyncTask(type, true, new AsyncTaskCallBack<APIResult>() {
                        @Override
                        public void callBack(APIResult result, Object... objects) {
                            DialogUtil.dismiss();

                            if (result.isSuccess()) {
                                Toast.makeText(activity, R.string.account_code_sent, Toast.LENGTH_LONG).show();

                                // Storing the current time starts the cool-down: updateCode then
                                // sees an offset of 0 and counts down from 30 seconds.
                                tvAction.setEnabled(false);
                                SharedPrefUtil.putSharedPref("PrefLastVerificationCode", System.currentTimeMillis());
                                updateCode();
                            } else {
                                ErrorHandleUtil.handle(activity, result);
                            }
                        }
                    });
                    // No token exists yet at this step, so the fourth value is null.
                    syncAsyncTask.execute(account, phone, password, null);
                }
                break;
            }
            case R.id.iv_visibility:
                // HideReturnsTransformationMethod shows the text as typed and
                // PasswordTransformationMethod masks it; the field switches to whichever one it is
                // not using now.
                HideReturnsTransformationMethod hide = HideReturnsTransformationMethod.getInstance();
                PasswordTransformationMethod show = PasswordTransformationMethod.getInstance();
                metPassword.setTransformationMethod(metPassword.getTransformationMethod() == hide ? show : hide);

                // The icon is read from the new state, so it matches the field after the switch.
                ivVisibility.setImageResource(metPassword.getTransformationMethod() == hide ? R.drawable.ic_visibility : R.drawable.ic_visibility_off);
                break;
            case R.id.cb_agree:
                // Toggling the checkbox re-runs updateButton.
                updateButton();
                break;
            case R.id.tv_policy:
                forwardPage(new PolicyFragment(), true);
                break;
        }
    }

    /**
     * The button starts disabled and at 30 % opacity, and is re-enabled only if every check below
     * passes.
     */
    private void updateButton() {

        bAction.setAlpha(0.3f);
        bAction.setClickable(false);

        if (metUser.getText() == null || metPhone.getText() == null || metPassword.getText() == null || metCode.getText() == null) {
            return;
        }

        String account = metUser.getText().toString();
        String phone = metPhone.getText().toString();
        String password = metPassword.getText().toString();
        String token = metCode.getText().toString();

        // Sign-in needs any non-empty password, while sign-up and reset need at least 8
        // characters. For example, a 7-character password in sign-up mode keeps the button
        // disabled.
        if (TextUtils.isEmpty(account)
                || (type == TYPE.SIGN_UP && TextUtils.isEmpty(phone))
                || TextUtils.isEmpty(password)
                || (type == TYPE.SIGN_IN ? password.length() < 1 : password.length() < 8)
                || (type == TYPE.RESET && TextUtils.isEmpty(token))) {
            return;
        }

        bAction.setAlpha(1.0f);
        bAction.setClickable(true);
    }

    private void updateCode() {

        // Default 0 means no code was ever requested, so the offset is the whole clock value in
        // seconds and no cool-down starts.
        long timestamp = SharedPrefUtil.getSharedPref("PrefLastVerificationCode", 0L);
        long offset = (System.currentTimeMillis() - timestamp) / 1000L;
        Timber.d("Status: count down = %d", offset);

        // Example: a code requested 12 seconds ago gives offset 12, the link shows 18 and the
        // countdown starts at 18. After 30 seconds, or in sign-in mode, nothing is done.
        if (offset < 30L && type != TYPE.SIGN_IN) {
            tvAction.setEnabled(false);
            tvAction.setTextColor(ContextCompat.getColor(context, R.color.text_desc));
            tvAction.setText(String.format(getString(R.string.account_code_count_down), 30L - offset));

            countDownAsyncTask = new CountDownAsyncTask(new AsyncTaskCallBack<Integer>() {
                @Override
                public void callBack(Integer result, Object... objects) {
                    if (result != 0) {
                        tvAction.setText(String.format(getString(R.string.account_code_count_down), result));
                    } else {
                        tvAction.setEnabled(true);
                        tvAction.setTextColor(ContextCompat.getColor(context, R.color.text_primary_light));
                        tvAction.setText(R.string.account_code_get);
                    }
                }
            });
            // A fresh cached pool runs the countdown outside the default serial executor, so a
            // network call in progress does not delay it. The start value matches the 30 - offset
            // shown above.
            countDownAsyncTask.executeOnExecutor(Executors.newCachedThreadPool(), 30 - (int) offset);
        }
    }

    /**
     * Does every account network call off the main thread. The input order is account, phone,
     * password, token, and the result goes to the callback on the main thread.
     */
    private static class SyncAsyncTask extends AsyncTask<String, Void, APIResult> {

        private TYPE type;
        private boolean isVerification;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(TYPE type, boolean isVerification, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.type = type;
            this.isVerification = isVerification;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(String... strings) {

            // Without a network connection no call is tried and an internet error is returned.
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }

            if (strings.length == 4) {
                String account = strings[0];
                String phone = strings[1];
                String password = strings[2];
                String token = strings[3];

                APIResult result = null;

                // Each branch checks its required values first and returns a parameter error if
                // one is empty.
                switch (type) {
                    case SIGN_IN:
                        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                            return APIResult.errorParameter();
                        }

                        result = signIn(account, password);
                        break;
                    case SIGN_UP:
                        if (isVerification) {
                            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
                                return APIResult.errorParameter();
                            }

                            result = APIService.registerCode(account, phone, password);
                        } else {
                            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
                                return APIResult.errorParameter();
                            }

                            // A successful registration is followed by a sign-in, so the new
                            // account is stored on the device; a failed registration is returned
                            // as is.
                            result = APIService.register(account, phone, password, token);
                            if (result.isSuccess()) {
                                result = signIn(account, password);
                            } else {
                                return result;
                            }
                        }
                        break;
                    case RESET:
                        if (isVerification) {
                            if (TextUtils.isEmpty(account)) {
                                return APIResult.errorParameter();
                            }

                            // On success the phone number parsed from the reply is saved, and the
                            // final reset step reads it back.
                            result = APIService.resetPasswordCode(account);
                            if (result.isSuccess()) {
                                SharedPrefUtil.putSharedPref("PrefTempResetPasswordPhone", APIParser.parseResetPasswordCode(result.getSKSResult()));
                            }
                        } else {
                            // The phone number comes from the earlier code request, not the form,
                            // so a reset without a successful code request fails with a parameter
                            // error.
                            String number = SharedPrefUtil.getSharedPref("PrefTempResetPasswordPhone", null);
                            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(number) || TextUtils.isEmpty(password) || TextUtils.isEmpty(token)) {
                                return APIResult.errorParameter();
                            }

                            result = APIService.resetPassword(account, number, password, token);
                        }
                        break;
                }

                return result;
            }

            return APIResult.errorParameter();
        }

        @Override
        protected void onPostExecute(APIResult result) {

            super.onPostExecute(result);

            // Called with the result only, so objects in the callback is empty.
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(result);
            }
        }

        /**
         * Gets a token, parses it into a credential and adds the account with it. A failed token
         * call returns its own result, an unparsable reply gives a parsing error with the raw
         * response, and a failed add gives an account error.
         */
        private APIResult signIn(String account, String password) {

            APIResult result = APIService.getToken(account, password);
            if (result.isSuccess()) {
                // Parse the credential and add it with the account
                ItemCredential credential = APIParser.parseGetToken(result);
                if (credential != null) {
                    if (!AccountUtil.addAccount(account, credential)) {
                        return APIResult.errorAccount();
                    }
                } else {
                    return APIResult.errorParsing(result.getResString());
                }
            }

            return result;
        }
    }

    /**
     * Counts down once per second from the given value. It publishes each value, for example 18,
     * 17 and so on down to 1, then reports 0 when it finishes normally.
     */
    private static class CountDownAsyncTask extends AsyncTask<Integer, Integer, Void> {

        private AsyncTaskCallBack<Integer> asyncTaskCallBack;

        CountDownAsyncTask(AsyncTaskCallBack<Integer> asyncTaskCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected Void doInBackground(Integer... integers) {

            int current = integers[0];
            while (current > 0) {
                Timber.d("Current = %d", current);
                publishProgress(current);
                // cancel(true) interrupts the sleep; the exception is caught and the isCancelled
                // check below then ends the loop.
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (isCancelled()) {
                    break;
                }
                current--;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // Progress values are always at least 1, so the callback can treat 0 as the end
            // signal.
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Runs only if the task was not cancelled; a cancelled countdown never sends the 0
            // that re-enables the link.
            super.onPostExecute(aVoid);

            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(0);
            }
        }
    }

    /**
     * The screen's modes; newInstance and onCreate use their names as the argument string.
     */
    enum TYPE {
        SIGN_IN,
        SIGN_UP,
        RESET
    }
}
