/*
 * Shows apps grouped by traffic category with each app's effective priority, lets the user set or
 * clear a per-app priority through a choice dialog, filters by name, and saves the overrides.
 * updateView starts UpdateAsyncTask, which reads category priorities and app overrides from the
 * ItemBox singleton and app lists from the local database. Its callback replaces the fragment's
 * state and reset builds a collapsed list: a title row, the first apps, and a tail row. Edits go
 * into appPriorityArray and are compared with a snapshot to drive isChanged, which controls the
 * apply button and the save prompt on back. saveChange sends the overrides through SyncAsyncTask
 * and leaves the screen on success.
 */
package com.alrara.sksportal.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import com.alrara.sksportal.database.ItemAppDao;
import com.alrara.sksportal.item.ItemApp;
import com.alrara.sksportal.item.ItemBox;
import com.alrara.sksportal.item.ItemQos;
import com.alrara.sksportal.item.ItemQosAppPriority;
import com.alrara.sksportal.item.ItemQosPriority;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.Constants;
import com.alrara.sksportal.util.DialogCallBack;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class TrafficManagementAppPriorityFragment extends BaseFragment implements TextWatcher {

    /**
     * Sentinel app ids mark the non-app rows: a category title and a tail that expands the
     * category. getItemViewType and the click handler branch on them, so a real app with either id
     * would be handled as that row.
     */
    private static final int APP_ID_TITLE = Integer.MIN_VALUE;
    private static final int APP_ID_TAIL = Integer.MAX_VALUE;

    @BindView(R.id.et_search)
    AppCompatEditText etSearch;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.tv_no_result)
    TextView tvNoResult;
    @BindView(R.id.view)
    View view;

    /**
     * Indexed by category number 0 to 5; categories 1 and 2 share the streaming label.
     */
    private String[] catNameArray;
    /**
     * Indexed by priority value. Index 0 is the automatic choice, meaning the app follows its
     * category's priority.
     */
    private String[] priNameArray;
    /**
     * Priority index selected in the open dialog. It starts at the app's override, or 0 when it
     * has none, and is shared with DialogAdapter's binding and click code.
     */
    private int lastPosition;
    /**
     * showStart and showEnd give the inclusive adapter range of the extra rows of the one expanded
     * category; both are -1 when none is expanded.
     */
    private int showStart = -1;
    private int showEnd = -1;

    private View.OnClickListener applyListener;
    private ContentAdapter contentAdapter;
    private DialogAdapter dialogAdapter;

    /**
     * Both tasks are kept so onStop can cancel them.
     */
    private UpdateAsyncTask updateAsyncTask;
    private SyncAsyncTask syncAsyncTask;

    /**
     * True only while appPriorityArray differs from oriPriorityArray.
     */
    private boolean isChanged;
    private SparseIntArray catPriorityArray = new SparseIntArray();
    /**
     * Maps app id to a manual priority. An absent key means automatic, because SparseIntArray.get
     * returns 0 for missing keys.
     */
    private SparseIntArray appPriorityArray = new SparseIntArray();
    /**
     * Snapshot of the overrides as loaded, used to detect whether edits cancel each other out.
     */
    private SparseIntArray oriPriorityArray = new SparseIntArray();
    /**
     * Maps category number to its app list sorted by show name.
     */
    private SparseArray<List<ItemApp>> totalArray = new SparseArray<>();
    /**
     * Every category list concatenated; the search filter scans this list.
     */
    private List<ItemApp> sortedList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_traffic_management_priority_app, container, false);
        // Must run before any @BindView field is used below.
        ButterKnife.bind(this, v);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_app_priority);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment is its own TextWatcher; onTextChanged rebuilds the list for each query.
        etSearch.addTextChangedListener(this);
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
        rvContent.addOnItemTouchListener(new RecyclerViewItemClickListener(context, rvContent, new RecyclerViewItemClickListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes the current row list, which may be the grouped view, a view
                // with one category expanded, or a flat search result.
                ItemApp app = contentAdapter.itemAppList.get(position);
                switch (app.getAid()) {
                    case APP_ID_TITLE:
                        break;
                    // Expands this category and collapses any other. When the tapped tail lies
                    // below the expanded block, rows are inserted first and the old block is
                    // removed after, which shifts the new block up. Example: block at 5..10 and a
                    // tail tapped at 20; removing 6 rows and adding back one tail moves the new
                    // block to 15 = 20 - (10 - 5). With nothing expanded, position > -1 always
                    // holds and the offset is 0.
                    case APP_ID_TAIL:
                        List<ItemApp> total = totalArray.get(app.getQos());
                        if (position > showEnd) {
                            handleShowAll(position, total);
                            handleHideAll();
                        } else {
                            // A tail above the expanded block is not shifted by removing rows
                            // below it, so collapsing first leaves position valid.
                            handleHideAll();
                            handleShowAll(position, total);
                        }
                        showStart = position > showEnd ? position - (showEnd - showStart) : position;
                        // handleShowAll inserted total.size() - 4 rows, so a category of 10 apps
                        // starting at 15 ends at 20.
                        showEnd = showStart + total.size() - 4 - 1;
                        break;
                    // An app row opens the choice dialog. The category's priority labels the
                    // automatic entry, and the dialog preselects the app's current override.
                    default:
                        int categoryPriority = catPriorityArray.get(app.getQos());
                        dialogAdapter = new DialogAdapter(categoryPriority);
                        dialogAdapter.priorityList.clear();
                        dialogAdapter.priorityList.addAll(Arrays.asList(priNameArray));
                        lastPosition = appPriorityArray.get(app.getAid());
                        final int finalPosition = position;
                        DialogUtil.showChooseDialog(activity, app.getShowName(), dialogAdapter, new DialogCallBack() {
                            @Override
                            public void callBack(Object... objects) {
                                // Only the positive button commits. A cancelled dialog leaves
                                // appPriorityArray untouched, though lastPosition keeps the last
                                // tapped choice until the next dialog resets it.
                                if ((int) objects[0] == DialogInterface.BUTTON_POSITIVE) {
                                    // Choosing automatic removes the key rather than storing 0, so
                                    // an app set back to automatic matches a snapshot that never
                                    // had it.
                                    if (lastPosition == 0) {
                                        int index = appPriorityArray.indexOfKey(app.getAid());
                                        if (index >= 0) {
                                            appPriorityArray.removeAt(index);
                                        }
                                    } else {
                                        appPriorityArray.put(app.getAid(), lastPosition);
                                    }
                                    // SparseIntArray keeps its keys sorted, so two arrays with the
                                    // same entries match index by index. For example, giving an
                                    // app a priority and then setting it back to automatic makes
                                    // the arrays equal again and clears isChanged.
                                    isChanged = false;
                                    if (appPriorityArray.size() == oriPriorityArray.size()) {
                                        for (int index = 0; index < appPriorityArray.size(); index++) {
                                            if (appPriorityArray.keyAt(index) == oriPriorityArray.keyAt(index)) {
                                                if (appPriorityArray.valueAt(index) == oriPriorityArray.valueAt(index)) {
                                                    continue;
                                                }
                                            }
                                            isChanged = true;
                                            break;
                                        }
                                    } else {
                                        isChanged = true;
                                    }
                                    // Rebinding the row also refreshes the apply button from
                                    // isChanged.
                                    contentAdapter.notifyItemChanged(finalPosition);
                                }
                            }
                        });
                        break;
                }
            }

            // Replaces the tail at position with the category's apps from index 4 on. The expanded
            // rows then run from position to position + size - 5.
            private void handleShowAll(int position, List<ItemApp> total) {
                contentAdapter.itemAppList.remove(position);
                contentAdapter.notifyItemRemoved(position);
                contentAdapter.itemAppList.addAll(position, total.subList(4, total.size()));
                contentAdapter.notifyItemRangeInserted(position, total.size() - 4);
            }

            // The reinserted tail takes its category from the row five places above showStart.
            // After the block is cleared, that row is the title, because the title and four apps
            // come before the block.
            private void handleHideAll() {
                if (showStart != -1 && showEnd != -1) {
                    contentAdapter.itemAppList.subList(showStart, showEnd + 1).clear();
                    contentAdapter.notifyItemRangeRemoved(showStart, showEnd - showStart + 1);
                    contentAdapter.itemAppList.add(showStart, new ItemApp(
                            APP_ID_TAIL,
                            0, 0, 0,
                            contentAdapter.itemAppList.get(showStart - 4 - 1).getQos(),
                            null));
                    contentAdapter.notifyItemInserted(showStart);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Saves only when the overrides differ from the loaded ones.
        applyListener = view1 -> {
            if (isChanged) {
                saveChange();
            }
        };

        // The repeated streaming entry matches UpdateAsyncTask, which gives categories 1 and 2 the
        // same streaming priority.
        catNameArray = new String[]
                {
                        getString(R.string.network_traffic_priority_settings_game),
                        getString(R.string.network_traffic_priority_settings_streaming),
                        getString(R.string.network_traffic_priority_settings_streaming),
                        getString(R.string.network_traffic_priority_settings_normal),
                        getString(R.string.network_traffic_priority_settings_file),
                        getString(R.string.network_traffic_priority_settings_p2p)
                };
        priNameArray = getResources().getStringArray(R.array.device_priority);
    }

    @Override
    public void onStop() {
        super.onStop();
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
        // The progress dialog stays up until the task's callback dismisses it on the main thread.
        DialogUtil.showProgressDialog(activity);
        updateAsyncTask = new UpdateAsyncTask(new UpdateCallBack() {
            @Override
            void callBack(SparseIntArray categoryPriorityArray, SparseIntArray appPriorityArray, SparseArray<List<ItemApp>> total, List<ItemApp> sorted) {
                DialogUtil.dismiss();
                catPriorityArray = categoryPriorityArray;
                TrafficManagementAppPriorityFragment.this.appPriorityArray = appPriorityArray;
                // The clone keeps the snapshot apart from later edits to the live array.
                oriPriorityArray = appPriorityArray.clone();
                totalArray = total;
                sortedList = sorted;
                // reset appends rows, so the old rows are cleared first.
                contentAdapter.itemAppList.clear();
                reset();
                contentAdapter.notifyDataSetChanged();
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void updateFail() {
        super.updateFail();
        ivClear.setVisibility(View.VISIBLE);
        contentAdapter.itemAppList.clear();
        contentAdapter.notifyDataSetChanged();
        tvNoResult.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setViewEnabled(boolean isEnabled) {
        etSearch.setEnabled(isEnabled);
    }

    @Override
    public boolean onBackPressed() {
        // hide the soft keyboard before leaving
        View view = activity.findViewById(android.R.id.content);
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        if (isChanged) {
            DialogUtil.showSaveDialog(activity, new DialogCallBack() {
                @Override
                public void callBack(Object... objects) {
                    if ((int) objects[0] == DialogInterface.BUTTON_POSITIVE) {
                        saveChange();
                    } else {
                        isChanged = false;
                        setApplyView(false, null);
                        activity.onBackPressed();
                    }
                }
            });
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        int size = contentAdapter.getItemCount();
        contentAdapter.itemAppList.clear();
        contentAdapter.notifyItemRangeRemoved(0, size);
        if (charSequence.length() == 0) {
            reset();
            contentAdapter.notifyDataSetChanged();
        } else {
            ivClear.setVisibility(View.VISIBLE);
            for (ItemApp app : sortedList) {
                if (app.getShowName().toLowerCase().contains(charSequence.toString().toLowerCase().trim())) {
                    contentAdapter.itemAppList.add(app);
                }
            }
            // A filtered list has no title or tail rows, so tail expansion cannot start while a
            // query is active.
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
     * For categories 0, 2, 3, 4 and 5, it appends a title row, up to
     * Constants.THRESHOLD_SHOW_COUNT apps, and a tail row only when more apps remain. Rows are
     * appended without notifying, so the caller must clear the list first and notify afterwards.
     * It also resets the expansion range and hides the clear and no-result views.
     */
    private void reset() {
        showStart = -1;
        showEnd = -1;
        ivClear.setVisibility(View.GONE);
        tvNoResult.setVisibility(View.GONE);
        for (int categoryType = 0; categoryType <= 5; categoryType++) {
            // Category 1's apps are already merged at the front of category 2's list by
            // UpdateAsyncTask.
            if (categoryType == 1) {
                continue;
            }
            List<ItemApp> totalList = totalArray.get(categoryType);
            if (totalList != null) {
                contentAdapter.itemAppList.add(
                        new ItemApp(
                                APP_ID_TITLE,
                                0, 0, 0,
                                categoryType,
                                null));
                contentAdapter.itemAppList.addAll(totalList.subList(0, Math.min(totalList.size(), Constants.THRESHOLD_SHOW_COUNT)));
                if (totalList.size() > Constants.THRESHOLD_SHOW_COUNT) {
                    contentAdapter.itemAppList.add(
                            new ItemApp(
                                    APP_ID_TAIL,
                                    0, 0, 0,
                                    categoryType,
                                    null));
                }
            }
        }
    }

    /**
     * isChanged and the apply button are cleared before the request, and the failure branch
     * restores both. The whole current override set is sent, and SyncAsyncTask stores it as the
     * box's full app-priority list.
     */
    private void saveChange() {
        isChanged = false;
        setApplyView(false, null);
        DialogUtil.showProgressDialog(activity);
        List<ItemQosAppPriority> qosAppPriorities = new ArrayList<>();
        for (int index = 0; index < appPriorityArray.size(); index++) {
            int aId = appPriorityArray.keyAt(index);
            qosAppPriorities.add(new ItemQosAppPriority(aId, appPriorityArray.get(aId)));
        }
        syncAsyncTask = new SyncAsyncTask(new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult result, Object... objects) {
                DialogUtil.dismiss();
                if (result.isSuccess()) {
                    // On success isChanged is already false, so this back press leaves without a
                    // prompt.
                    activity.onBackPressed();
                } else {
                    isChanged = true;
                    setApplyView(true, applyListener);
                    ErrorHandleUtil.handle(activity, result);
                }
            }
        });
        syncAsyncTask.execute(qosAppPriorities.toArray(new ItemQosAppPriority[0]));
    }

    /**
     * Renders three row kinds from one list of ItemApp, told apart by the sentinel app ids.
     */
    class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<ItemApp> itemAppList = new ArrayList<>();

        static final int ITEM_VIEW_TYPE_TITLE = 0;
        static final int ITEM_VIEW_TYPE_APP = 1;
        static final int ITEM_VIEW_TYPE_TAIL = 2;

        @Override
        public int getItemViewType(int position) {
            switch (itemAppList.get(position).getAid()) {
                case APP_ID_TITLE:
                    return ITEM_VIEW_TYPE_TITLE;
                case APP_ID_TAIL:
                    return ITEM_VIEW_TYPE_TAIL;
                default:
                    return ITEM_VIEW_TYPE_APP;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case ITEM_VIEW_TYPE_TAIL:
                    return new TailViewHolder(LayoutInflater.from(context).inflate(R.layout.view_tail, parent, false));
                case ITEM_VIEW_TYPE_APP:
                    return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.view_app, parent, false));
                case ITEM_VIEW_TYPE_TITLE:
                default:
                    return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.view_title, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemApp app = itemAppList.get(position);
            switch (holder.getItemViewType()) {
                case ITEM_VIEW_TYPE_TITLE:
                    TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                    // A title row shows the category name and the name of the category's priority.
                    titleViewHolder.tvTitle.setText(catNameArray[app.getQos()]);
                    titleViewHolder.tvDesc.setText(priNameArray[catPriorityArray.get(app.getQos())]);
                    break;
                case ITEM_VIEW_TYPE_TAIL:
                    break;
                case ITEM_VIEW_TYPE_APP:
                default:
                    AppViewHolder appViewHolder = (AppViewHolder) holder;
                    // Icons are read from the app's files directory as the app id padded to four
                    // digits, so app id 37 reads app/0037.png. A missing file clears the image so
                    // a recycled holder does not keep another app's icon. Other I/O errors are
                    // only logged and leave whatever image the holder had.
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 1;
                        File path = new File(context.getFilesDir(), "app");
                        String fileName = String.format(Locale.US, "%04d.png", app.getAid());
                        File file = new File(path, fileName);
                        try (InputStream inputStream = new FileInputStream(file)) {
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                            appViewHolder.ivIcon.setImageBitmap(bitmap);
                        }
                    } catch (FileNotFoundException e) {
                        appViewHolder.ivIcon.setImageDrawable(null);
                    } catch (IOException e) {
                        Timber.e(e);
                    }
                    // A priority of 0 means no override, so the category's priority is shown and
                    // the manual marker is hidden.
                    int appPriority = appPriorityArray.get(app.getAid());
                    appViewHolder.tvName.setText(app.getShowName());
                    appViewHolder.tvCategory.setText(catNameArray[app.getQos()]);
                    appViewHolder.tvPriority.setText(appPriority > 0 ? priNameArray[appPriority] : priNameArray[catPriorityArray.get(app.getQos())]);
                    appViewHolder.tvManual.setVisibility(appPriority > 0 ? View.VISIBLE : View.GONE);
                    break;
            }
            // Every bind refreshes the apply button, so notifying any row keeps it in step with
            // isChanged.
            if (isChanged) {
                setApplyView(true, applyListener);
            } else {
                setApplyView(false, null);
            }
        }

        @Override
        public int getItemCount() {
            return itemAppList.size();
        }

        class TitleViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_desc)
            TextView tvDesc;
            @BindView(R.id.tv_title)
            TextView tvTitle;

            TitleViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
                tvTitle.setTextColor(getResources().getColor(R.color.text_title));
                tvDesc.setTextColor(getResources().getColor(R.color.text_value_write));
            }
        }

        class AppViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv_icon)
            ImageView ivIcon;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_category)
            TextView tvCategory;
            @BindView(R.id.tv_priority)
            TextView tvPriority;
            @BindView(R.id.tv_manual)
            TextView tvManual;

            AppViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
            }
        }

        class TailViewHolder extends RecyclerView.ViewHolder {
            TailViewHolder(View v) {
                super(v);
            }
        }
    }

    /**
     * Lists priority names as radio rows. The selection lives in the fragment's lastPosition,
     * which the click handler reads when the dialog is confirmed.
     */
    class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.ViewHolder> {

        private List<String> priorityList = new ArrayList<>();
        private int categoryPriority;

        DialogAdapter(int priority) {
            categoryPriority = priority;
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_choose, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            // The row index is kept as the tag so the shared click listener knows which priority
            // was chosen.
            viewHolder.rbChoose.setChecked(i == lastPosition);
            viewHolder.rbChoose.setTag(i);
            // Both the old and new rows are notified so their check state and text color are
            // redrawn. The rebinds run after lastPosition is updated, so they use the new value.
            viewHolder.rbChoose.setOnClickListener(view -> {
                ((RadioButton) view).setChecked(true);
                int tag = (int) view.getTag();
                dialogAdapter.notifyItemChanged(lastPosition);
                dialogAdapter.notifyItemChanged(tag);
                lastPosition = tag;
            });
            viewHolder.tvName.setText(priorityList.get(i));
            viewHolder.tvName.setTextColor(getResources().getColor(i == lastPosition ? R.color.text_title : R.color.text_primary));
            // Row 0 is the automatic choice. It is labelled with the category's current priority
            // and shows the extra description.
            if (i == 0) {
                viewHolder.tvName.setText(String.format(Locale.getDefault(), getString(R.string.network_traffic_priority_settings_app_auto), priNameArray[categoryPriority]));
                viewHolder.tvDesc.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvDesc.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return priorityList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.rl_icon)
            RelativeLayout rlIcon;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_desc)
            TextView tvDesc;
            @BindView(R.id.rb_choose)
            RadioButton rbChoose;

            ViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
                rlIcon.setVisibility(View.GONE);
                tvDesc.setText(R.string.network_traffic_priority_settings_app_auto_desc);
            }
        }
    }

    private static abstract class UpdateCallBack {
        abstract void callBack(SparseIntArray categoryPriorityArray, SparseIntArray appPriorityArray, SparseArray<List<ItemApp>> total, List<ItemApp> sorted);
    }

    /**
     * Loads everything on a background thread into its own collections and hands them over in
     * onPostExecute on the main thread.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, Void> {
        private UpdateCallBack updateCallBack;
        private SparseIntArray catPriorityArray = new SparseIntArray();
        private SparseIntArray appPriorityArray = new SparseIntArray();
        private SparseArray<List<ItemApp>> totalArray = new SparseArray<>();
        private List<ItemApp> sortedList = new ArrayList<>();

        UpdateAsyncTask(UpdateCallBack callBack) {
            updateCallBack = callBack;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ItemBox itemBox = ItemBox.getInstance();
            // If the box, its qos or its priority data is null, the collections stay empty. The
            // callback still runs, so the fragment shows an empty list.
            if (itemBox != null) {
                if (itemBox.getQos() != null) {
                    if (itemBox.getQos().getQosPriority() != null) {
                        ItemQosPriority qosPriority = itemBox.getQos().getQosPriority();
                        catPriorityArray.put(0, qosPriority.getGame());
                        // Categories 1 and 2 both take the streaming priority.
                        catPriorityArray.put(1, qosPriority.getStreaming());
                        catPriorityArray.put(2, qosPriority.getStreaming());
                        catPriorityArray.put(3, qosPriority.getNormal());
                        catPriorityArray.put(4, qosPriority.getFile());
                        catPriorityArray.put(5, qosPriority.getP2p());

                        appPriorityArray.clear();
                        List<ItemQosAppPriority> qosAppPriorities = itemBox.getQos().getQosAppPriority();
                        if (qosAppPriorities != null) {
                            for (ItemQosAppPriority qosAppPriority : qosAppPriorities) {
                                appPriorityArray.put(qosAppPriority.getAid(), qosAppPriority.getPriority());
                            }
                        }

                        ItemAppDao itemAppDao = LCApplication.getInstance().getDB().itemAppDao();
                        // Queries the database once per category number 0 to 5 with the same
                        // filter.
                        for (int categoryType = 0; categoryType <= 5; categoryType++) {
                            List<ItemApp> categoryList = itemAppDao.getByQos(categoryType, Constants.CATEGORY_FILTER);
                            totalArray.put(categoryType, categoryList);
                        }
                        // Category 1's apps are prepended into category 2's list before sorting,
                        // so they appear sorted among category 2's apps.
                        totalArray.get(2).addAll(0, totalArray.get(1));
                        for (int categoryType = 0; categoryType <= 5; categoryType++) {
                            List<ItemApp> totalList = totalArray.get(categoryType);
                            // String.compareTo orders by character code, so the sort is
                            // case-sensitive.
                            Collections.sort(totalList, (itemApp1, itemApp2) -> itemApp1.getShowName().compareTo(itemApp2.getShowName()));
                            // sortedList is each category sorted in turn and then concatenated,
                            // not one global sort.
                            sortedList.addAll(totalList);
                        }
                    }
                }
            } else {
                Timber.e("Failed: ItemBox is null");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            if (updateCallBack != null) {
                updateCallBack.callBack(catPriorityArray, appPriorityArray, totalArray, sortedList);
            }
        }
    }

    /**
     * Returns an error result when there is no network, no stored box id or no ItemBox. Otherwise
     * it sets the box's app-priority list to the given array, sends a patch through APIService,
     * and stores the box instance only when the patch succeeds.
     */
    private static class SyncAsyncTask extends AsyncTask<ItemQosAppPriority, Void, APIResult> {
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(AsyncTaskCallBack<APIResult> callBack) {
            asyncTaskCallBack = callBack;
        }

        @Override
        protected APIResult doInBackground(ItemQosAppPriority... qosAppPriorities) {
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }
            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (!TextUtils.isEmpty(boxId)) {
                ItemBox itemBox = ItemBox.getInstance();
                if (itemBox != null) {
                    ItemQos qos = itemBox.getQos();
                    qos.setQosAppPriority(Arrays.asList(qosAppPriorities));
                    APIResult result = APIService.patchQos(boxId, qos);
                    if (result.isSuccess()) {
                        itemBox.setQos(qos);
                        ItemBox.setInstance(itemBox);
                    }
                    return result;
                } else {
                    return APIResult.errorBox(boxId);
                }
            } else {
                return APIResult.errorBox(boxId);
            }
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            super.onPostExecute(apiResult);
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(apiResult);
            }
        }
    }
}
