/*
 * Shows the guest networks stored in the local database as a list, and lets the user open one for
 * editing, add a new one, or delete one through the API. updateView loads every row on a
 * background task, and its callback refills the adapter and switches between the list, the empty
 * message and the add row. updateFail falls back to the empty state. Tapping a row's value area
 * runs a delete task that checks the network, the argument and the bound box id, calls the API,
 * removes the database row and counts down before the callback drops the row from the list. Both
 * tasks are kept in fields so that onStop can cancel them.
 */
package com.alrara.sksportal.view;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.database.ItemGuestDao;
import com.alrara.sksportal.item.ItemGuest;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.Constants;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 來賓網路
 */
public class GuestNetworkFragment extends BaseFragment {

    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.rl_has_guest)
    RelativeLayout         rlHasGuest;
    @BindView(R.id.tv_no_guest)
    TextView               tvNoGuest;
    @BindView(R.id.rl_add)
    RelativeLayout         rlAdd;
    /**
     * The adapter owns the list shown on screen, and both the load and delete callbacks change its
     * itemGuestList directly before notifying it.
     */
    ContentAdapter         contentAdapter = new ContentAdapter();
    /**
     * Kept so that onStop can cancel a load that is still running, and replaced on each updateView
     * call.
     */
    private UpdateAsyncTask updateAsyncTask;
    /**
     * Holds the most recently started delete task, which is the one onStop cancels.
     */
    private SyncAsyncTask   syncAsyncTask;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_guest_network, viewGroup, false);
        // Binding has to happen before onViewCreated, which reads the annotated fields straight
        // away.
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.users_and_guests);
        setSyncType(SYNC_TYPE.SYNC_PORTAL);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvContent.setAdapter(contentAdapter);
        rvContent.setHasFixedSize(true);
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        rvContent.setNestedScrollingEnabled(false);
        rvContent.setItemAnimator(new DefaultItemAnimator());
        rvContent.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        // Both handlers are empty, because row taps are handled by the listeners set in
        // onBindViewHolder.
        rvContent.addOnItemTouchListener(new RecyclerViewItemClickListener(context, rvContent, new RecyclerViewItemClickListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        srlRefresh.setEnabled(true);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        // Refreshing is switched off as soon as refreshViewData returns, so the spinner shows only
        // while that call runs.
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            srlRefresh.setRefreshing(false);
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // cancel(true) interrupts the delete task's countdown sleep. A cancelled AsyncTask calls
        // onCancelled instead of onPostExecute, so no callback reaches the views after stop.
        if (updateAsyncTask != null) {
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }
        if (syncAsyncTask != null) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
    }

    @Override
    protected void updateView() {
        //從DB取得來賓網路列表
        DialogUtil.showProgressDialog(activity);
        // The callback runs on the main thread, where it dismisses the dialog and rebuilds the
        // list.
        updateAsyncTask = new UpdateAsyncTask(new AsyncTaskCallBack<List<ItemGuest>>() {
            @Override
            public void callBack(List<ItemGuest> itemGuestList, Object... objects) {
                DialogUtil.dismiss();
                // Clearing before addAll replaces the contents, so a reload does not append a
                // second copy of each row.
                contentAdapter.itemGuestList.clear();
                contentAdapter.itemGuestList.addAll(itemGuestList);
                contentAdapter.notifyDataSetChanged();
                // With zero rows the list hides and the empty message shows. The add row stays
                // visible only while the count is below THRESHOLD_GUEST_COUNT, so reaching that
                // count hides it.
                rlHasGuest.setVisibility(contentAdapter.itemGuestList.size() == 0 ? View.GONE : View.VISIBLE);
                tvNoGuest.setVisibility(contentAdapter.itemGuestList.size() == 0 ? View.VISIBLE : View.GONE);
                rlAdd.setVisibility(contentAdapter.itemGuestList.size() < Constants.THRESHOLD_GUEST_COUNT ? View.VISIBLE : View.GONE);
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void updateFail() {
        super.updateFail();
        // On failure the screen shows the empty state, and the add row is shown whatever the
        // threshold.
        contentAdapter.itemGuestList.clear();
        contentAdapter.notifyDataSetChanged();
        rlHasGuest.setVisibility(View.GONE);
        tvNoGuest.setVisibility(View.VISIBLE);
        rlAdd.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
        // Only the add row is switched, while the click areas inside the list stay active.
        rlAdd.setEnabled(enabled);
    }

    //region Click
    @OnClick(R.id.rl_add)
    public void onClick() {
        // Passing null opens the add page with no existing item, whereas a row tap passes the
        // tapped ItemGuest.
        forwardPage(GuestNetworkAddFragment.newInstance(null), true);
    }
    //endregion 

    //region Class
    class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {
        /**
         * The backing rows, which the fragment's callbacks also edit in place.
         */
        List<ItemGuest> itemGuestList = new ArrayList<>();
        ContentAdapter() {
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Every row uses the same option layout, so the view type argument is not used.
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_option, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            // Each row shows the same router icon. The description holds the password and is
            // visible only when the security string equals "WPA-PSK".
            viewHolder.ivIcon.setImageResource(R.drawable.ic_router);
            viewHolder.tvTitle.setText(itemGuestList.get(position).getName());
            viewHolder.tvDesc.setText(itemGuestList.get(position).getPassword());
            viewHolder.tvDesc.setVisibility(itemGuestList.get(position).getSecurity().equals("WPA-PSK") ? View.VISIBLE : View.GONE);
            // Listeners are set again on every bind, replacing those left from the holder's
            // earlier row, and each lambda captures the position passed to this bind.
            viewHolder.rlTitle.setOnClickListener(view -> forwardPage(GuestNetworkAddFragment.newInstance(itemGuestList.get(position)), true));
            viewHolder.rlValue.setOnClickListener(view -> {
                //刪除來賓網路
                DialogUtil.showProgressDialog(activity);
                // The new task replaces the fragment's syncAsyncTask field, and both of its
                // callbacks run on the main thread.
                syncAsyncTask = new SyncAsyncTask(new AsyncTaskCallBack<APIResult>() {
                    @Override
                    public void callBack(APIResult apiResult, Object... objects) {
                        DialogUtil.dismiss();
                        // On success the row at the captured position is removed and the same
                        // visibility rules as in updateView are applied. On failure the list is
                        // left unchanged and the error handler receives the result.
                        if (apiResult.isSuccess()) {
                            itemGuestList.remove(position);
                            notifyDataSetChanged();
                            rlHasGuest.setVisibility(contentAdapter.itemGuestList.size() == 0 ? View.GONE : View.VISIBLE);
                            tvNoGuest.setVisibility(contentAdapter.itemGuestList.size() == 0 ? View.VISIBLE : View.GONE);
                            rlAdd.setVisibility(contentAdapter.itemGuestList.size() < Constants.THRESHOLD_GUEST_COUNT ? View.VISIBLE : View.GONE);
                        } else {
                            ErrorHandleUtil.handle(activity, apiResult);
                        }
                    }
                }, new AsyncTaskCallBack<Integer>() {
                    @Override
                    public void callBack(Integer progress, Object... objects) {
                        // Receives the countdown values 25 down to 1, one per second, for display
                        // in the progress dialog.
                        DialogUtil.updateProgressDialog(activity, progress);
                    }
                });
                // The item passed to the task is read from the list when the click happens, at the
                // position captured during bind.
                syncAsyncTask.execute(itemGuestList.get(position));
            });
        }

        @Override
        public int getItemCount() {
            return itemGuestList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_icon)
            ImageView  ivIcon;
            @BindView(R.id.tv_title)
            TextView       tvTitle;
            @BindView(R.id.tv_desc)
            TextView       tvDesc;
            @BindView(R.id.iv_visibility)
            ImageView      ivVisibility;
            @BindView(R.id.rl_title)
            View           rlTitle;
            @BindView(R.id.rl_value)
            View           rlValue;

            /**
             * Styling that is the same for every row is applied once per holder here, so that bind
             * only has to set the content.
             */
            ViewHolder(@NonNull View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                ivIcon.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setTextColor(ContextCompat.getColor(context, R.color.text_value_write));
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setTextColor(ContextCompat.getColor(context, R.color.text_value_read));
                ivVisibility.setVisibility(View.VISIBLE);
                // The clear icon is wrapped and tinted with the warning colour. If the drawable
                // lookup returns null, the image is left unset.
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_clear);
                if (drawable != null) {
                    Drawable wrapDrawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(context, R.color.text_warn));
                    ivVisibility.setImageDrawable(wrapDrawable);
                }
            }
        }
    }

    /**
     * Reads every guest row from the database off the main thread and passes the list to the
     * callback on the main thread, with no progress.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, List<ItemGuest>> {
        private AsyncTaskCallBack<List<ItemGuest>> asyncTaskCallBack;

        UpdateAsyncTask(AsyncTaskCallBack<List<ItemGuest>> asyncTaskCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected List<ItemGuest> doInBackground(Void... voids) {
            return LCApplication.getInstance().getDB().itemGuestDao().getAll();
        }

        @Override
        protected void onPostExecute(List<ItemGuest> itemGuestList) {
            super.onPostExecute(itemGuestList);
            // With a null callback the loaded list is dropped.
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(itemGuestList);
            }
        }
    }

    /**
     * Takes one ItemGuest, publishes an Integer countdown as progress and returns an APIResult.
     */
    private static class SyncAsyncTask extends AsyncTask<ItemGuest, Integer, APIResult> {
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;
        private AsyncTaskCallBack<Integer>   progressCallBack;

        SyncAsyncTask(AsyncTaskCallBack<APIResult> asyncTaskCallBack, AsyncTaskCallBack<Integer> progressCallBack) {
            this.asyncTaskCallBack = asyncTaskCallBack;
            this.progressCallBack = progressCallBack;
        }

        @Override
        protected APIResult doInBackground(ItemGuest... itemGuestList) {
            //檢查網路
            if(!CommonUtil.isNetworkAvailable()){
                // The checks run in order (network, argument, bound box), and the first one that
                // fails returns its error without calling the API.
                return APIResult.errorInternet();
            }
            //檢查傳入參數
            if(itemGuestList == null || itemGuestList.length != 1 || itemGuestList[0] == null){
                // Exactly one non-null item is required, so zero items, several items or a null
                // item give a parameter error.
                return APIResult.errorParameter();
            }
            //檢查是否已經綁定 box
            String prefBoxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if(TextUtils.isEmpty(prefBoxId)){
                // A missing or empty stored box id gets the box error, and that id is passed into
                // the result.
                return APIResult.errorBox(prefBoxId);
            }
            ItemGuestDao itemGuestDao = LCApplication.getInstance().getDB().itemGuestDao();
            //送出 API 取得結果
            APIResult apiResult = APIService.deleteGuestNetwork(prefBoxId, itemGuestList[0].getId());
            // The local row is deleted only after the API reports success, so a failed call leaves
            // the database unchanged.
            if(apiResult.isSuccess()) {
                //刪除db內的該筆資料
                itemGuestDao.deleteById(itemGuestList[0].getId());
                //倒數 25 秒並回報進度
                for (int i = 25; i > 0; i--) {
                    // i runs 25, 24, …, 1, publishing each value and then sleeping one second, so
                    // about 25 seconds pass before onPostExecute. An interrupt, such as the one
                    // from cancel(true), ends the wait early.
                    publishProgress(i);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
            return apiResult;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (progressCallBack != null) {
                // values[0] is the single number given to publishProgress.
                progressCallBack.callBack(values[0]);
            }
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);
            // A null result is not passed to the callback.
            if (asyncTaskCallBack != null && apiResult != null) {
                asyncTaskCallBack.callBack(apiResult);
            }
        }
    }
    //endregion
}
