/*
 * Shows the final setup screen with the network's name, lets the user edit that name in a dialog,
 * and sends the user home. The network arrives as Gson JSON in the "Network" argument, which
 * onCreate parses; it is serialized again into the intent for MainActivity. When the name is
 * unchanged, the home button navigates at once. Otherwise SyncAsyncTask checks connectivity, reads
 * the stored network id, posts the new name, updates the local database row on success, and
 * reports back on the main thread before navigation. Any running task is cancelled in onStop.
 */
package com.alrara.sksportal.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.database.ItemNetworkDao;
import com.alrara.sksportal.item.ItemNetwork;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.DialogCallBack;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.util.Collections;

public class DoneFragment extends BaseFragment {
    @BindView(R.id.tv_name)
    TextView tvName;

    /**
     * The rename task in flight, kept so onStop can cancel it; null when none is running.
     */
    private SyncAsyncTask syncAsyncTask;
    /**
     * Must be non-null by onViewCreated and the home click, which both dereference it, so the
     * fragment depends on the "Network" argument that newInstance supplies.
     */
    private ItemNetwork itemNetwork;

    /**
     * The network string is ItemNetwork JSON, turned back into an object by Gson in onCreate.
     */
    static DoneFragment newInstance(String network) {
        DoneFragment doneFragment = new DoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Network", network);
        doneFragment.setArguments(bundle);
        return doneFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            itemNetwork = new Gson().fromJson(args.getString("Network"), ItemNetwork.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_done, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the stored name first; later edits change only the TextView, and the home button
        // compares that text with this original.
        tvName.setText(itemNetwork.getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        // With cancel(true), AsyncTask runs onCancelled instead of onPostExecute, so the callback
        // does not fire after the fragment has stopped.
        if (null != syncAsyncTask) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @OnClick({R.id.iv_edit, R.id.b_home})
    public void onClick(View view) {
        // The name on screen, or "" when the text is null; this is both what the home button
        // compares and what it submits.
        String name = null == tvName.getText() ? "" : tvName.getText().toString();
        switch (view.getId()) {
            case R.id.iv_edit:
                DialogUtil.showInputDialog(activity, getString(R.string.title_edit_name), null, new String[]{name}, null, true, new DialogCallBack() {
                    @Override
                    public void callBack(Object... objects) {
                        // objects[0] is the pressed button and objects[1] the entered text. Empty
                        // input only shows a toast and keeps the old name. Nothing is sent to the
                        // server until the home button is pressed.
                        if ((int) objects[0] == DialogInterface.BUTTON_POSITIVE) {
                            String name = (String) objects[1];
                            if (TextUtils.isEmpty(name)) {
                                Toast.makeText(context, R.string.err_name_invalid, Toast.LENGTH_LONG).show();
                            } else {
                                tvName.setText(name);
                            }
                        } else {
                            DialogUtil.dismiss();
                        }
                    }
                });
                break;
            case R.id.b_home:
                // For example, stored "Home" and shown "Home" go straight home with no request,
                // while shown "Office" starts the sync first.
                if (name.equals(itemNetwork.getName())) {
                    forwardToHome();
                } else {
                    // The progress dialog stays up until the task's callback dismisses it.
                    DialogUtil.showProgressDialog(activity);
                    syncAsyncTask = new SyncAsyncTask(new AsyncTaskCallBack<APIResult>() {
                        @Override
                        public void callBack(APIResult apiResult, Object... objects) {
                            DialogUtil.dismiss();
                            if(apiResult.isSuccess()) {
                                // The in-memory network takes the new name only after the server
                                // accepts it, so the intent carries the new name; the database row
                                // was already updated in doInBackground.
                                itemNetwork.setName(name);
                                forwardToHome();
                            } else {
                                ErrorHandleUtil.handle(activity, apiResult);
                            }
                        }
                    });
                    syncAsyncTask.execute(name);
                }
                break;
        }
    }

    private void forwardToHome() {
        Intent intent = new Intent(activity, MainActivity.class);
        // With CLEAR_TOP, an existing MainActivity in the task has the activities above it cleared
        // and receives this intent. Finishing the host activity then removes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Network", new Gson().toJson(itemNetwork));
        startActivity(intent);
        activity.finish();
    }

    @Override
    protected void syncViewData() { }

    @Override
    protected void updateView() { }

    @Override
    protected void setViewEnabled(boolean enabled) { }

    /**
     * A static nested class, so it holds no implicit reference to the fragment; results go back
     * only through the callback.
     */
    private static class SyncAsyncTask extends AsyncTask<String, Void, APIResult> {
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(String... params) {
            // The checks run in order (connectivity, then stored network id, then the request),
            // and each early return gives the callback an error result without contacting the
            // server.
            if (!CommonUtil.isNetworkAvailable())
                return APIResult.errorInternet();
            String networkId = SharedPrefUtil.getSharedPref("PrefNetworkId", null);
            if (TextUtils.isEmpty(networkId))
                return APIResult.errorOnboard();
            // params[0] is the name passed to execute(name).
            APIResult apiResult = APIService.postNetworkName(networkId, params[0]);
            if (apiResult.isSuccess()){
                // The local row is changed only after the server reports success, so the database
                // and the server keep the same name.
                ItemNetworkDao itemNetworkDao = LCApplication.getInstance().getDB().itemNetworkDao();
                ItemNetwork itemNetwork = itemNetworkDao.getById(networkId);
                itemNetwork.setName(params[0]);
                itemNetworkDao.update(Collections.singletonList(itemNetwork));
            }
            return apiResult;
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);
            // Runs on the main thread, where the callback may touch views and dialogs.
            if (null != asyncTaskCallBack) {
                asyncTaskCallBack.callBack(apiResult);
            }
        }
    }
}
