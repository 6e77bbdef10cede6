/*
 * Base for pages hosted in a BaseActivity. It gives them a shared sync cycle and thin wrappers
 * over MainActivity's toolbar, drawer and fragment navigation. onResume calls syncViewData, which
 * runs updateBox or updatePortal according to syncType. Those skip the network when the stored
 * timestamp is under five minutes old. Otherwise they run an async task whose callback stores the
 * time and calls updateView, or reports the error with a retry and calls updateFail.
 * refreshViewData forces a fetch by deleting the timestamp first, and onStop cancels running
 * tasks.
 */
package com.alrara.sksportal.view;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.item.ItemNetwork;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.service.UpdateBoxAsyncTask;
import com.alrara.sksportal.service.UpdatePortalAsyncTask;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.SharedPrefUtil;
import com.alrara.sksportal.util.SnackbarUtil;

import java.util.List;

// 所有Fragment的Base Class
public abstract class BaseFragment extends Fragment {
    protected BaseActivity activity;
    protected Context context;
    /**
     * This is the host activity's manager, not a child one, so forwardPage swaps whole pages in
     * the activity's fl_content container.
     */
    private FragmentManager fragmentManager;

    private UpdateBoxAsyncTask updateBoxAsyncTask;
    private UpdatePortalAsyncTask updatePortalAsyncTask;

    private AsyncTaskCallBack<APIResult> updateBoxCallBack;
    private AsyncTaskCallBack<APIResult> updatePortalCallBack;

    /**
     * Defaults to box syncing. SYNC_NETWORK and SYNC_USAGE match neither branch, so with them
     * syncViewData only re-enables the view.
     */
    private SYNC_TYPE syncType = SYNC_TYPE.SYNC_BOX;
    /**
     * Set by updatePortal just before its task starts, and read by the portal callback to decide
     * whether the network timestamp is stamped too.
     */
    private boolean updateNetwork;
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    enum SYNC_TYPE {
        SYNC_NETWORK,
        SYNC_PORTAL,
        SYNC_BOX,
        SYNC_USAGE
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // The host must be a BaseActivity, or this cast throws ClassCastException.
        activity = (BaseActivity) context;
        fragmentManager = activity.getSupportFragmentManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        updateBoxCallBack = new AsyncTaskCallBack<APIResult>() {

            @Override
            public void callBack(APIResult result, Object... object) {
                DialogUtil.dismiss();

                if (result.isSuccess()) {
                    SharedPrefUtil.putSharedPref("PrefLastUpdateBox", System.currentTimeMillis());
                    updateView();
                } else {
                    // The retry action reruns syncViewData. The timestamp was not updated, so the
                    // retry fetches again.
                    ErrorHandleUtil.handle(activity, result, view -> syncViewData());
                    updateFail();
                }
            }
        };

        updatePortalCallBack = new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult result, Object... object) {
                DialogUtil.dismiss();

                if (result.isSuccess()) {
                    // Example: portal last synced 6 minutes ago and network 3 minutes ago gives
                    // updateNetwork false, so only the portal time is stamped.
                    if (updateNetwork) {
                        SharedPrefUtil.putSharedPref("PrefLastUpdateNetwork", System.currentTimeMillis());
                    }
                    SharedPrefUtil.putSharedPref("PrefLastUpdatePortal", System.currentTimeMillis());
                    updateView();
                } else {
                    ErrorHandleUtil.handle(activity, result, view -> syncViewData());
                    updateFail();
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        syncViewData();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (updateBoxAsyncTask != null) {
            updateBoxAsyncTask.cancel(true);
            updateBoxAsyncTask = null;
        }

        // Both tasks are cancelled and nulled so that a later resume builds new ones. The dialog
        // is dismissed because a cancelled task may never reach its callback.
        if (updatePortalAsyncTask != null) {
            updatePortalAsyncTask.cancel(true);
            updatePortalAsyncTask = null;
        }

        DialogUtil.dismiss();
        SnackbarUtil.dismiss();
    }

    /**
     * Adds a page's scroll listener. A listener added before the view is attached ends up on the
     * window's tree observer, which outlives the page, so onDestroyView takes it off again.
     */
    protected void addOnScrollChangedListener(View view, ViewTreeObserver.OnScrollChangedListener listener) {
        scrollChangedListener = listener;
        view.getViewTreeObserver().addOnScrollChangedListener(listener);
    }

    @Override
    public void onDestroyView() {
        // The view is still attached here, so its tree observer is the window's.
        if (scrollChangedListener != null && getView() != null) {
            getView().getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            scrollChangedListener = null;
        }
        super.onDestroyView();
    }

    void updateDrawerView(List<ItemNetwork> items) {
        if (activity instanceof MainActivity) {
            ((MainActivity)activity).updateDrawerView(items);
        }
    }

    // 刷新ViewData
    protected void syncViewData() {
        // Undoes any dimming left by an earlier updateFail before deciding whether to fetch.
        setViewAlpha(1.0f);
        setViewEnabled(true);

        if (syncType == SYNC_TYPE.SYNC_BOX) {
            updateBox();
        } else if (syncType == SYNC_TYPE.SYNC_PORTAL) {
            updatePortal();
        }
    }

    // 刷新ViewData失敗
    protected void updateFail() {
        setViewAlpha(0.5f);
        setViewEnabled(false);
    }

    // 重設ViewData
    protected void refreshViewData() {
        setViewAlpha(1.0f);
        setViewEnabled(true);

        // Offline, no timestamp is removed, and the error's retry action calls refreshViewData
        // again.
        if (CommonUtil.isNetworkAvailable()){

            if (syncType == SYNC_TYPE.SYNC_BOX) {
                // Removing the key makes the stored time read as 0, so the five-minute check
                // passes and updateBox fetches at once.
                SharedPrefUtil.removeSharedPref("PrefLastUpdateBox");
                updateBox();
            } else if (syncType == SYNC_TYPE.SYNC_PORTAL) {
                SharedPrefUtil.removeSharedPref("PrefLastUpdatePortal");
                updatePortal();
            }
        } else {
            ErrorHandleUtil.handle(activity, APIResult.errorInternet(), view -> refreshViewData());
        }
    }

    // 更新盒子
    private void updateBox() {
        long diff = System.currentTimeMillis() - SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L);
        if (diff >= DateUtils.MINUTE_IN_MILLIS * 5) {
            DialogUtil.showProgressDialog(activity);

            // Any earlier task is cancelled, so at most one box task held here is running. Both
            // share one callback.
            if (updateBoxAsyncTask != null) {
                updateBoxAsyncTask.cancel(true);
            }
            updateBoxAsyncTask = new UpdateBoxAsyncTask(updateBoxCallBack);
            updateBoxAsyncTask.execute();
        } else {
            // Data is fresh enough, so the page redraws from what it already has.
            updateView();
        }
    }

    // 更新盒子 & 雲平台資料
    private void updatePortal() {
        long diff = System.currentTimeMillis() - SharedPrefUtil.getSharedPref("PrefLastUpdatePortal", 0L);
        if (diff >= DateUtils.MINUTE_IN_MILLIS * 5) {
            DialogUtil.showProgressDialog(activity);

            // The network timestamp is checked only when a portal fetch is due, and it decides
            // whether the task also refreshes network data.
            diff = System.currentTimeMillis() - SharedPrefUtil.getSharedPref("PrefLastUpdateNetwork", 0L);
            updateNetwork = diff >= DateUtils.MINUTE_IN_MILLIS * 5;

            if (updatePortalAsyncTask != null) {
                updatePortalAsyncTask.cancel(true);
            }
            updatePortalAsyncTask = new UpdatePortalAsyncTask(updateNetwork, updatePortalCallBack);
            updatePortalAsyncTask.execute();
        } else {
            updateView();
        }
    }

    protected abstract void updateView();
    protected abstract void setViewEnabled(boolean isEnabled);

    void setViewAlpha(float alpha) {
        // getView is null before onCreateView and after onDestroyView, and a callback can arrive
        // then.
        View view = getView();
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    void setSyncType(SYNC_TYPE type) {
        syncType = type;
    }

    void setToolBarView(boolean showLeft, ToolBarView.TYPE type, String title) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setToolBarView(showLeft, type, title);
        }

        // Replaces any title listener with one that returns true.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setTitleListener(view -> true);
        }
    }

    void setToolBarView(boolean showLeft, ToolBarView.TYPE type, int title_id) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setToolBarView(showLeft, type, getString(title_id));
        }

        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setTitleListener(view -> true);
        }
    }

    void setDrawerViewListener(RecyclerViewItemClickListener.ClickListener listener, View.OnClickListener callBack) {
        if (activity instanceof MainActivity) {
            ((MainActivity)activity).setDrawerViewListener(listener, callBack);
        }
    }

    void closeDrawerView() {
        if (activity instanceof MainActivity) {
            ((MainActivity)activity).closeDrawerView();
        }
    }

    void setSettingListener(View.OnClickListener listener) {
        if (activity instanceof MainActivity) {
            ((MainActivity)activity).setSettingListener(listener);
        }
    }

    void setHelpListener(View.OnClickListener listener) {
        if (activity instanceof MainActivity) {
            ((MainActivity)activity).setHelpListener(listener);
        }
    }

    void setDeleteView(boolean showRight, View.OnClickListener listener) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setDeleteView(showRight, listener);
        }
    }

    void setApplyView(boolean showRight, View.OnClickListener listener) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setApplyView(showRight, false, listener);
        }
    }

    void setSaveView(boolean showRight, View.OnClickListener listener) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setApplyView(showRight, true, listener);
        }
    }

    void setSwitchView(boolean showRight, View.OnClickListener listener) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setSwitchView(showRight, listener);
        }
    }

    /**
     * The class name serves as both tag and back-stack name, which lets popBackStack find the
     * entry by class name. add keeps the current page beneath the new one; replace removes it.
     */
    void forwardPage(BaseFragment fragment, boolean replace) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The four animations are enter, exit, and then the pop enter and pop exit played when the
        // entry is popped.
        fragmentTransaction.setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right);

        if (replace) {
            fragmentTransaction.replace(R.id.fl_content, fragment, fragment.getClass().getName());
        } else {
            fragmentTransaction.add(R.id.fl_content, fragment, fragment.getClass().getName());
        }
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        fragmentTransaction.commit();
    }

    void popBackStack(String name, boolean isInclusive) {
        // Inclusive also pops the named entry itself; otherwise popping stops just above it.
        fragmentManager.popBackStack(name, isInclusive ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    public boolean onBackPressed() {
        return false;
    }
}
