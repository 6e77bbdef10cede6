/*
 * Screen for editing one profile's list of blocked apps, or its allowed apps when isEditBlocked is
 * false. A background task reads the apps and the profile from the local database, and its
 * callback builds the rows: the current list, then each category with its first few apps and a
 * "more" row. Tapping a more row expands that group and collapses the previously open one, tracked
 * by showStart and showEnd. Tapping an app toggles it in appIdList, and isChanged records whether
 * that differs from oriIdList. Typing filters all apps by name. Applying, or confirming on back,
 * runs a second task that patches the profile through the API and then writes it to the database.
 */
package com.alrara.sksportal.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.database.LCRoomDatabase;
import com.alrara.sksportal.item.ItemApp;
import com.alrara.sksportal.item.ItemProfile;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.Constants;
import com.alrara.sksportal.util.DialogCallBack;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.MappingUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class AppManagementEditFragment extends BaseFragment implements TextWatcher {
    /**
     * Sentinel aid values that mark title rows and more rows. The click handler and
     * getItemViewType switch on them, and any other aid is treated as an app.
     */
    private static final int APP_ID_TITLE = Integer.MIN_VALUE, APP_ID_MORE = Integer.MAX_VALUE;
    /**
     * Category ids in display order. The trailing 0 keys the "others" group in totalArray.
     */
    private static final int[] g2Ids = new int[]
            {240, 200, 260, 280, 281, 153, 0};
    /**
     * Must have one entry per g2Ids element, in the same order, because both arrays are read with
     * the same index when the groups are built.
     */
    private static final int[] titleStrings = new int[]{
            R.string.app_mgt_category_social_network,
            R.string.app_mgt_category_online_games,
            R.string.app_mgt_category_online_shopping,
            R.string.app_mgt_category_online_video_audio,
            R.string.app_mgt_category_comics_animation,
            R.string.app_mgt_category_file_sharing,
            R.string.gen_others};

    @BindView(R.id.rl_search) RelativeLayout rlSearch;
    @BindView(R.id.et_search) AppCompatEditText etSearch;
    @BindView(R.id.iv_clear) ImageView ivClear;
    @BindView(R.id.rv_content) RecyclerView rvContent;
    @BindView(R.id.tv_no_result) TextView tvNoResult;
    @BindView(R.id.view) View view;
    private String itemProfileId;
    /**
     * True edits the profile's blocked list, false its allowed list. It chooses the toolbar and
     * section titles, which list is loaded, and which side SyncAsyncTask replaces.
     */
    private boolean isEditBlocked;
    /**
     * sortedList holds every categorised app in category order and is what the search runs over.
     * blockedList holds the apps currently in the edited list, whether blocked or allowed.
     */
    private List<ItemApp> sortedList, blockedList;
    /**
     * appIdList is the working selection that taps toggle. oriIdList is the selection as loaded,
     * kept for comparison.
     */
    private List<Integer> appIdList, oriIdList;
    private ContentAdapter contentAdapter;
    /**
     * Full sorted app list per category id, used to rebuild the rows and to expand a group.
     */
    private SparseArray<List<ItemApp>> totalArray;
    /**
     * Inclusive adapter positions of the rows added by the one expanded group, or -1 when no group
     * is expanded.
     */
    private int showStart = -1, showEnd = -1;
    /**
     * True when appIdList and oriIdList differ as sets. It drives the apply button and the save
     * prompt on back.
     */
    private boolean isChanged;
    private UpdateAsyncTask updateAsyncTask;
    private SyncAsyncTask syncAsyncTask;
    private View.OnClickListener applyListener;

    /**
     * The argument keys must match the ones read back in onCreate.
     */
    public static AppManagementEditFragment newInstance(@NonNull String itemProfileId,
                                                        boolean isEditBlocked) {
        AppManagementEditFragment fragment = new AppManagementEditFragment();
        Bundle args = new Bundle();
        args.putString("ItemProfileId", itemProfileId);
        args.putBoolean("IsEditBlocked", isEditBlocked);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            itemProfileId = getArguments().getString("ItemProfileId");
            isEditBlocked = getArguments().getBoolean("IsEditBlocked");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_app_management_edit, container, false);
        ButterKnife.bind(this, rootView);
        // isEditBlocked is already set here because onCreate runs before onCreateView.
        setToolBarView(true, ToolBarView.TYPE.BACK, isEditBlocked ?
                R.string.title_app_management_edit_blocked :
                R.string.title_app_management_edit_allowed);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        etSearch.addTextChangedListener(this);
        // Clearing the text fires onTextChanged with empty text, which restores the grouped
        // layout.
        ivClear.setOnClickListener(view1 -> {
            if (etSearch.getText() != null) {
                etSearch.getText().clear();
            }
        });

        contentAdapter = new ContentAdapter();
        rvContent.setAdapter(contentAdapter);
        rvContent.setHasFixedSize(true);
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        rvContent.setNestedScrollingEnabled(false);
        rvContent.setItemAnimator(new DefaultItemAnimator());
        rvContent.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // Each tap is handled by the row's aid: a title row does nothing, a more row expands its
        // group, and an app row toggles its selection.
        rvContent.addOnItemTouchListener(new RecyclerViewItemClickListener(context, rvContent,
                new RecyclerViewItemClickListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        ItemApp itemApp = contentAdapter.getItem(position);
                        switch (itemApp.getAid()) {
                            case APP_ID_TITLE:
                                break;
                            case APP_ID_MORE:
                                // A more row carries its group's g2id, which keys the full list in
                                // totalArray.
                                List<ItemApp> dst = totalArray.get(itemApp.getG2id());
                                // The order of the two steps keeps the indices valid. Below the
                                // open group, expanding first leaves showStart and showEnd
                                // untouched for the collapse. Above it, collapsing first leaves
                                // the tapped position untouched.
                                if (position > showEnd) {
                                    handleShowAll(position, dst);
                                    handleHideAll();
                                } else {
                                    handleHideAll();
                                    handleShowAll(position, dst);
                                }

                                // Collapsing a group above removes showEnd - showStart + 1 rows
                                // and puts one more row back, so the new rows move up by showEnd -
                                // showStart. Example: with rows 20..25 open, a tap on the more row
                                // at 40 gives a new start of 40 - 5 = 35.
                                showStart = position > showEnd ?
                                        position - (showEnd - showStart) : position;
                                // The group added size - 4 rows, so the inclusive end is start +
                                // size - 5. Example: a group of 7 starting at 35 ends at 37.
                                showEnd = showStart + dst.size() - 4 - 1;
                                break;
                            default:
                                // remove(Integer) removes by value. Removing with an int would
                                // remove by index instead.
                                if (appIdList.contains(itemApp.getAid())) {
                                    appIdList.remove(Integer.valueOf(itemApp.getAid()));
                                } else {
                                    appIdList.add(itemApp.getAid());
                                }

                                // Containment is checked in both directions so order does not
                                // matter. Toggling an app back returns isChanged to false.
                                isChanged = !(appIdList.containsAll(oriIdList)
                                        && oriIdList.containsAll(appIdList));
                                // Rebinding this row also refreshes the apply button, because
                                // onBindViewHolder sets it from isChanged.
                                contentAdapter.notifyItemChanged(position);
                                break;
                        }
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                    }

                    // Removes the more row at position and inserts the group's items from index 4
                    // onward in its place.
                    private void handleShowAll(int position, List<ItemApp> dst) {
                        contentAdapter.removeItem(position);
                        contentAdapter.notifyItemRemoved(position);
                        contentAdapter.addItems(position, dst.subList(4, dst.size()));
                        contentAdapter.notifyItemRangeInserted(position, dst.size() - 4);
                    }

                    // Does nothing when no group is open. Otherwise it removes the open range and
                    // puts a more row back at showStart. The caller must update showStart and
                    // showEnd afterwards.
                    private void handleHideAll() {
                        if (showStart == -1 || showEnd == -1) return;

                        // The end argument is exclusive, hence showEnd + 1.
                        contentAdapter.clear(showStart, showEnd + 1);
                        contentAdapter.notifyItemRangeRemoved(showStart, showEnd - showStart + 1);

                        // The new more row takes its g2id from the row five places above
                        // showStart.
                        ItemApp src = contentAdapter.getItem(showStart - 4 - 1);
                        ItemApp dst = new ItemApp(APP_ID_MORE, 0, src.getG2id(), 0, 0, null);
                        contentAdapter.addItem(showStart, dst);
                        contentAdapter.notifyItemInserted(showStart);
                    }
                }));

        // Passed to setApplyView while there are unsaved changes. A tap saves only if isChanged
        // still holds at that moment.
        applyListener = view1 -> {
            if (isChanged) saveChange();
        };
    }

    @Override
    public void onStop() {
        super.onStop();

        // cancel(true) keeps onPostExecute, and so the callbacks that touch views, from running
        // after the fragment stops.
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
        // The progress dialog is dismissed at the end of the load callback.
        DialogUtil.showProgressDialog(activity);

        updateAsyncTask = new UpdateAsyncTask(itemProfileId, isEditBlocked, g2Ids,
                new UpdateCallBack() {
                    @Override
                    void callBack(List<ItemApp> sortedList, List<ItemApp> blockedList,
                                  List<Integer> idList, SparseArray<List<ItemApp>> totalArray) {
                        // The lists are copied so the fragment's edits do not alter the task's
                        // lists. oriIdList is a separate copy so it keeps the loaded selection
                        // while appIdList changes.
                        AppManagementEditFragment.this.sortedList = new ArrayList<>(sortedList);
                        AppManagementEditFragment.this.blockedList = new ArrayList<>(blockedList);
                        appIdList = new ArrayList<>(idList);
                        oriIdList = new ArrayList<>(idList);
                        AppManagementEditFragment.this.totalArray = totalArray;

                        // Builds the grouped layout. First comes an optional section for the
                        // current list, under a title with g2id 0. Then each category gets a
                        // title, its first THRESHOLD_SHOW_COUNT apps, and a more row only if it
                        // has more. Example: a category of 10 apps with a threshold of 4 gives a
                        // title, 4 apps and a more row.
                        contentAdapter.clear();
                        if (blockedList.size() > 0) {
                            contentAdapter.addItem(
                                    new ItemApp(
                                            APP_ID_TITLE, 0, 0, 0, 0,
                                            getString(isEditBlocked ?
                                                    R.string.app_mgt_category_current_blocked :
                                                    R.string.app_mgt_category_current_allowed))
                            );
                            contentAdapter.addItems(blockedList);
                        }

                        for (int i = 0; i < g2Ids.length; i++) {
                            contentAdapter.addItem(new ItemApp(APP_ID_TITLE, 0, g2Ids[i], 0, 0,
                                    getString(titleStrings[i])));
                            // totalArray has an entry for every g2Ids key, because the task stores
                            // one per key. min keeps subList in range for groups shorter than the
                            // threshold, and an empty group still gets its title.
                            contentAdapter.addItems(totalArray.get(g2Ids[i]).subList(0,
                                    Math.min(totalArray.get(g2Ids[i]).size(), Constants.THRESHOLD_SHOW_COUNT)));

                            if (totalArray.get(g2Ids[i]).size() > Constants.THRESHOLD_SHOW_COUNT) {
                                contentAdapter.addItem(
                                        new ItemApp(APP_ID_MORE, 0, g2Ids[i], 0, 0, null));
                            }
                        }

                        contentAdapter.notifyDataSetChanged();
                        tvNoResult.setVisibility(contentAdapter.getItemCount() > 0 ?
                                View.GONE : View.VISIBLE);
                        DialogUtil.dismiss();
                    }
                });
        updateAsyncTask.execute();
    }

    @Override
    protected void updateFail() {
        super.updateFail();
        // Empties the list so a failed load shows the no-result text instead of stale rows.
        contentAdapter.clear();
        contentAdapter.notifyDataSetChanged();
        tvNoResult.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setViewEnabled(boolean enable) {
        etSearch.setEnabled(enable);
        rlSearch.setEnabled(enable);
    }

    @Override
    public boolean onBackPressed() {
        // Hides the keyboard before the fragment either prompts or leaves.
        View view = activity.findViewById(android.R.id.content);
        if (view != null) {
            InputMethodManager manager = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        // With unsaved changes, the back press is held while the save dialog is shown.
        if (isChanged) {
            DialogUtil.showSaveDialog(activity, new DialogCallBack() {
                @Override
                public void callBack(Object... result) {
                    // result[0] carries the button that was pressed.
                    if ((int) result[0] == Dialog.BUTTON_POSITIVE) {
                        saveChange();
                    } else {
                        // Cleared before the back press is dispatched again, so the second pass
                        // skips the prompt and reaches super.
                        isChanged = false;
                        activity.onBackPressed();
                    }
                }
            });
            // Returning true consumes this back press.
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        Timber.d("Status: onTextChanged = %d", charSequence.length());
        // Ignores text changes that arrive before the load finishes, since only the load callback
        // sets totalArray.
        if (totalArray == null || totalArray.size() <= 0) return;

        // The size is read before clear so the removal is notified with the right count.
        int size = contentAdapter.getItemCount();
        contentAdapter.clear();
        contentAdapter.notifyItemRangeRemoved(0, size);

        // Empty text rebuilds the layout that updateView builds. Every group starts collapsed
        // again, which is why the expanded range is reset.
        if (charSequence.length() == 0) {
            showStart = -1;
            showEnd = -1;

            tvNoResult.setVisibility(View.GONE);

            if (blockedList.size() > 0) {
                contentAdapter.addItem(new ItemApp(APP_ID_TITLE, 0, 0, 0, 0,
                        getString(isEditBlocked ?
                                R.string.app_mgt_category_current_blocked :
                                R.string.app_mgt_category_current_allowed)));
                contentAdapter.addItems(blockedList);
            }

            for (int i3 = 0; i3 < g2Ids.length; i3++) {
                contentAdapter.addItem(new ItemApp(APP_ID_TITLE, 0, g2Ids[i3], 0, 0,
                        getString(titleStrings[i3])));
                contentAdapter.addItems(totalArray.get(g2Ids[i3]).subList(0,
                        Math.min(totalArray.get(g2Ids[i3]).size(), Constants.THRESHOLD_SHOW_COUNT)));

                if (totalArray.get(g2Ids[i3]).size() > Constants.THRESHOLD_SHOW_COUNT) {
                    contentAdapter.addItem(
                            new ItemApp(APP_ID_MORE, 0, g2Ids[i3], 0, 0, null));
                }
            }
            contentAdapter.notifyItemRangeInserted(0, contentAdapter.getItemCount());
        } else {
            // Results come from every categorised app and have no title or more rows. The query is
            // trimmed and compared without case, so a query of only spaces matches every app.
            for (ItemApp itemApp : sortedList) {
                if (itemApp.getShowName().toLowerCase()
                        .contains(charSequence.toString().toLowerCase().trim())) {
                    contentAdapter.addItem(itemApp);
                }
            }

            // When nothing matched there is nothing to insert; the removal was already notified
            // above.
            if (contentAdapter.getItemCount() == 0) {
                tvNoResult.setVisibility(View.VISIBLE);
            } else {
                tvNoResult.setVisibility(View.GONE);
                contentAdapter.notifyItemRangeInserted(0, contentAdapter.getItemCount());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * 變更應用管理設定記錄
     */
    private void saveChange() {
        // isChanged is cleared and the apply button hidden before the request, so a repeated tap
        // or back press cannot start a second save. On failure both are restored from the
        // selection.
        isChanged = false;
        setApplyView(false, null);

        DialogUtil.showProgressDialog(activity);
        syncAsyncTask = new SyncAsyncTask(itemProfileId, isEditBlocked, appIdList,
                new AsyncTaskCallBack<APIResult>() {
                    @Override
                    public void callBack(APIResult result, Object... args) {
                        DialogUtil.dismiss();
                        if (result.isSuccess()) {
                            // isChanged is already false, so this back press passes straight
                            // through to leaving the screen.
                            activity.onBackPressed();
                        } else {
                            // Recomputed against the loaded selection in case it matches again, so
                            // the button only returns when there is still something to save.
                            isChanged = !(appIdList.containsAll(oriIdList)
                                    && oriIdList.containsAll(appIdList));
                            if (isChanged) {
                                setApplyView(true, applyListener);
                            }
                            ErrorHandleUtil.handle(activity, result);
                        }
                    }
                });
        syncAsyncTask.execute();
    }

    /**
     * 用以顯示應用、類別、更多、最上方titleView的ViewHolder容器
     */
    class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int ITEM_VIEW_TYPE_TITLE = 0x00;
        private static final int ITEM_VIEW_TYPE_APP = 0x01;
        private static final int ITEM_VIEW_TYPE_TAIL = 0x02;

        private List<ItemApp> itemAppList;

        ContentAdapter() {
            itemAppList = new ArrayList<>();
        }

        /**
         * The add, remove and clear methods change only the list; callers must send the matching
         * notify call.
         */
        void addItem(@NonNull ItemApp itemApp) {
            itemAppList.add(itemApp);
        }

        void addItem(int position, @NonNull ItemApp itemApp) {
            itemAppList.add(position, itemApp);
        }

        void addItems(@NonNull List<ItemApp> itemApps) {
            itemAppList.addAll(itemApps);
        }

        void addItems(int position, @NonNull List<ItemApp> itemApps) {
            itemAppList.addAll(position, itemApps);
        }

        ItemApp getItem(int position) {
            return itemAppList.get(position);
        }

        void removeItem(int position) {
            itemAppList.remove(position);
        }

        void clear() {
            itemAppList.clear();
        }

        /**
         * end is exclusive; clearing the sublist view removes that range from the backing list.
         */
        void clear(int start, int end) {
            itemAppList.subList(start, end).clear();
        }

        /**
         * The type follows the row's aid: the two sentinels give title and tail, and anything else
         * gives an app row.
         */
        @Override
        public int getItemViewType(int position) {
            switch (itemAppList.get(position).getAid()) {
                case APP_ID_TITLE:
                    return ITEM_VIEW_TYPE_TITLE;
                case APP_ID_MORE:
                    return ITEM_VIEW_TYPE_TAIL;
                default:
                    return ITEM_VIEW_TYPE_APP;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case ITEM_VIEW_TYPE_TITLE:
                    return new TitleViewHolder(LayoutInflater.from(context).inflate(
                            R.layout.view_title, parent, false));
                case ITEM_VIEW_TYPE_APP:
                    return new AppViewHolder(LayoutInflater.from(context).inflate(
                            R.layout.view_app_edit, parent, false));
                // getItemViewType returns this type only for more rows.
                default:
                    return new TailViewHolder(LayoutInflater.from(context).inflate(
                            R.layout.view_tail, parent, false));
            }
        }

        @Override
        public int getItemCount() {
            return itemAppList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            final ItemApp itemApp = itemAppList.get(position);

            // Tail rows have nothing to bind.
            switch (viewHolder.getItemViewType()) {
                case ITEM_VIEW_TYPE_TITLE: {
                    TitleViewHolder holder = (TitleViewHolder) viewHolder;
                    holder.tvTitle.setText(itemApp.getShowName());
                    break;
                }
                case ITEM_VIEW_TYPE_APP: {
                    AppViewHolder holder = (AppViewHolder) viewHolder;
                    try {
                        // When no icon file is found the image is cleared, so a recycled holder
                        // does not keep another app's icon.
                        Bitmap icon = ItemApp.getBitmap(itemApp.getAid());
                        holder.ivIcon.setImageBitmap(icon);
                    } catch (FileNotFoundException e) {
                        holder.ivIcon.setImageDrawable(null);
                    }
                    holder.tvName.setText(itemApp.getShowName());
                    holder.tvCategory.setText(MappingUtil.getCategoryName(context,
                            itemApp.getG2id()));
                    // The checked state is taken from appIdList on each bind.
                    holder.cbChoose.setChecked(appIdList.contains(itemApp.getAid()));
                    break;
                }
            }

            // Every bind re-syncs the apply button with isChanged, and toggles reach here through
            // notifyItemChanged.
            if (isChanged) {
                setApplyView(true, applyListener);
            } else {
                setApplyView(false, null);
            }
        }

        class TitleViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_title) TextView tvTitle;

            TitleViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        class AppViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_icon) ImageView ivIcon;
            @BindView(R.id.tv_name) TextView tvName;
            @BindView(R.id.tv_category) TextView tvCategory;
            @BindView(R.id.cb_choose) CheckBox cbChoose;

            AppViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        class TailViewHolder extends RecyclerView.ViewHolder {
            TailViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Reads apps and the profile on a background thread, filling its own lists, then hands them to
     * the callback on the main thread in onPostExecute. Being static, it gets everything it needs
     * through the constructor.
     */
    private static class UpdateAsyncTask extends AsyncTask<Integer, Void, Void> {
        private String itemProfileId;
        private boolean isEditBlocked;
        private int[] g2Ids;
        private List<ItemApp> sortedList = new ArrayList<>(), blockedList = new ArrayList<>();
        private List<Integer> appIdList = new ArrayList<>();
        private SparseArray<List<ItemApp>> totalArray = new SparseArray<>();

        private UpdateCallBack updateCallBack;

        UpdateAsyncTask(@NonNull String itemProfileId, boolean isEditBlocked, int[] g2Ids,
                        UpdateCallBack updateCallBack) {
            this.itemProfileId = itemProfileId;
            this.isEditBlocked = isEditBlocked;
            this.g2Ids = g2Ids;
            this.updateCallBack = updateCallBack;
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            LCRoomDatabase db = LCApplication.getInstance().getDB();
            List<ItemApp> dst;

            // Each category list is sorted by ItemApp's natural ordering.
            for (int g2Id : g2Ids) {
                dst = db.itemAppDao().getByG2ids(new int[]{g2Id});
                Collections.sort(dst);
                totalArray.put(g2Id, dst);
            }

            // the "others" category (0) holds every app outside the listed categories
            dst = db.itemAppDao().getByFilterOutIds(g2Ids, Constants.CATEGORY_FILTER);
            Collections.sort(dst);
            // Because g2Ids ends with 0, this replaces the entry the loop above stored under key
            // 0.
            totalArray.put(0, dst);

            // Concatenated in g2Ids order, so search results follow the category order.
            for (int g2Id : g2Ids) {
                sortedList.addAll(totalArray.get(g2Id));
            }

            ItemProfile itemProfile = db.itemProfileDao().getById(itemProfileId);
            List<Integer> src = isEditBlocked ?
                    itemProfile.getBlockedApps() : itemProfile.getAllowedApps();

            // Unboxed into an int[] for the DAO query.
            Integer[] srcArray = src.toArray(new Integer[0]);
            int[] dstArray = new int[src.size()];
            for (int i = 0; i < src.size(); i++) {
                dstArray[i] = srcArray[i];
            }

            blockedList.clear();
            blockedList.addAll(db.itemAppDao().getByAids(dstArray));
            Collections.sort(blockedList);

            // appIdList holds only ids that matched an app row, so ids in the profile with no app
            // in the database are left out of the selection.
            for (ItemApp itemApp : blockedList) {
                appIdList.add(itemApp.getAid());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (updateCallBack != null) {
                updateCallBack.callBack(sortedList, blockedList, appIdList, totalArray);
            }
        }
    }

    /**
     * Lets the load task hand its four results back without holding a reference to the fragment
     * class.
     */
    private abstract static class UpdateCallBack {
        abstract void callBack(List<ItemApp> sortedList, List<ItemApp> blockedList,
                               List<Integer> appIdList,
                               SparseArray<List<ItemApp>> totalArray);
    }

    /**
     * Sends the edited list to the server and, only on success, writes it into the local profile.
     * It runs on a background thread and returns the API result to the callback on the main
     * thread.
     */
    private static class SyncAsyncTask extends AsyncTask<Void, Void, APIResult> {
        private String itemProfileId;
        private boolean isEditBlocked;
        private List<Integer> appIdList;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(@NonNull String id, boolean isEditBlocked, List<Integer> appIdList,
                      AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.itemProfileId = id;
            this.isEditBlocked = isEditBlocked;
            // Copied so that taps during the request do not change what is sent.
            this.appIdList = new ArrayList<>(appIdList);
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(Void... voids) {
            // Checked before any database or API work, so an offline save returns at once.
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }

            LCRoomDatabase db = LCApplication.getInstance().getDB();
            ItemProfile oldProfile = db.itemProfileDao().getById(itemProfileId);
            // A new profile carrying the id; both app lists are set below and it is sent as the
            // patch body.
            ItemProfile itemProfile = new ItemProfile(itemProfileId);
            List<Integer> dst = new ArrayList<>();
            // The edited side is replaced with the selection. The other side keeps its old ids
            // minus any now selected, so no app ends up in both lists. Example: editing blocked
            // with old allowed [1, 2, 3] and selection [2, 5] gives blocked [2, 5] and allowed [1,
            // 3].
            if (isEditBlocked) {
                itemProfile.setBlockedApps(appIdList);

                for (int itemId : oldProfile.getAllowedApps()) {
                    if (!appIdList.contains(itemId)) {
                        dst.add(itemId);
                    }
                }

                itemProfile.setAllowedApps(dst);
            } else {
                itemProfile.setAllowedApps(appIdList);
                for (int itemId : oldProfile.getBlockedApps()) {
                    if (!appIdList.contains(itemId)) {
                        dst.add(itemId);
                    }
                }

                itemProfile.setBlockedApps(dst);
            }

            String id = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            // An empty box id returns an error before any request is made.
            if (TextUtils.isEmpty(id)) {
                return APIResult.errorBox(id);
            }
            APIResult result = APIService.patchProfile(id, itemProfile, null);
            // The existing local profile is updated rather than replaced, so its other fields are
            // kept.
            if (result.isSuccess()) {
                oldProfile.setBlockedApps(itemProfile.getBlockedApps());
                oldProfile.setAllowedApps(itemProfile.getAllowedApps());
                db.itemProfileDao().update(oldProfile);
            }

            return result;
        }

        @Override
        protected void onPostExecute(APIResult s) {
            super.onPostExecute(s);
            // Runs on the main thread after a completed request; a task cancelled in onStop does
            // not get here.
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(s);
            }
        }
    }
}
