/*
 * Shows and edits one profile's list of blocked or allowed websites; the two fragment arguments
 * choose the profile and the list. updateView reads the profile from the local database on a
 * background task and either fills a sorted list or shows an empty-state message. Adding, from the
 * keyboard's done action or the add icon, and removing, from a row's clear icon, both run
 * SyncAsyncTask. That task patches the profile on the server and writes the same lists to the
 * database only if the patch succeeds; the shared callback then asks the parent tab fragment to
 * reload. Both tasks are cancelled in onStop.
 */
package com.alrara.sksportal.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.database.ItemProfileDao;
import com.alrara.sksportal.item.ItemProfile;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ExceptionalWebsitesListFragment extends BaseFragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate; both must use the same
     * constant.
     */
    private static final String ARGUMENT_ITEM_PROFILE_ID = "ItemProfileId";
    private static final String ARGUMENT_IS_FOR_BLOCKED = "IsForBlocked";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_input)
    AppCompatEditText etInput;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.tv_no_website)
    TextView tvNoWebsite;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;

    /**
     * Set from the arguments in onCreate; without arguments the id stays null and isForBlocked
     * stays false, which selects the allowed list.
     */
    private String itemProfileId;
    private boolean isForBlocked;

    /**
     * Each task field holds only the most recently started task, so onStop cancels that one and
     * not any earlier task it replaced.
     */
    private UpdateAsyncTask updateAsyncTask;
    private ContentAdapter contentAdapter;

    private SyncAsyncTask syncAsyncTask;
    /**
     * Built in onViewCreated and passed to every SyncAsyncTask, whether it comes from addWebsite
     * or from a row's clear icon.
     */
    private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

    /**
     * Stores the id and the list choice in the fragment arguments, which Android keeps when it
     * recreates the fragment; plain fields would be lost.
     */
    public static ExceptionalWebsitesListFragment newInstance(String itemProfileId, boolean isForBlocked) {
        ExceptionalWebsitesListFragment fragment = new ExceptionalWebsitesListFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_ITEM_PROFILE_ID, itemProfileId);
        arguments.putBoolean(ARGUMENT_IS_FOR_BLOCKED, isForBlocked);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            itemProfileId = arguments.getString(ARGUMENT_ITEM_PROFILE_ID);
            isForBlocked = arguments.getBoolean(ARGUMENT_IS_FOR_BLOCKED);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind fills the @BindView fields from this view, so they can be used from
        // onViewCreated onward.
        View view = inflater.inflate(R.layout.fragment_exceptional_websites_list, container, false);
        ButterKnife.bind(this, view);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_exceptional_websites);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the done action adds; any other action returns false so default handling still
        // runs. Input is lower-cased first, so "Example.COM" and "example.com" become the same
        // entry.
        etInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE && etInput.getText() != null) {
                addWebsite(etInput.getText().toString().toLowerCase());
                return true;
            }
            return false;
        });
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recolours the add icon on every change: one colour while the field is empty and
                // another once it holds any character.
                ivAdd.setColorFilter(getResources().getColor(s.length() == 0 ? R.color.text_desc : R.color.text_value_write));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Takes the same path as the done action; addWebsite rejects anything shorter than four
        // characters after trimming.
        ivAdd.setOnClickListener(v -> {
            if (etInput.getText() != null) {
                addWebsite(etInput.getText().toString().toLowerCase());
            }
        });

        // Initial texts for the chosen list; updateView later replaces them with versions
        // formatted with the profile name.
        tvTitle.setText(isForBlocked ? R.string.exceptional_website_blocked : R.string.exceptional_website_allowed);
        tvNoWebsite.setText(isForBlocked ? R.string.no_website_blocked : R.string.no_website_allowed);
        tvNoWebsite.setCompoundDrawablesWithIntrinsicBounds(null,
                ContextCompat.getDrawable(context, isForBlocked ? R.mipmap.ic_no_website_blocked : R.mipmap.ic_no_website_allowed),
                null, null);

        contentAdapter = new ContentAdapter();
        rvContent.setAdapter(contentAdapter);
        rvContent.setHasFixedSize(true);
        rvContent.setLayoutManager(new LinearLayoutManager(context));
        // The list sits inside scrollView, so nested scrolling is turned off and the outer
        // ScrollView moves the rows.
        rvContent.setNestedScrollingEnabled(false);
        rvContent.setItemAnimator(new DefaultItemAnimator());
        rvContent.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        // Both add and remove share this callback. On success it hides the keyboard, clears the
        // input and reloads both pages from the database, which SyncAsyncTask has already updated:
        // an add to one list can take the url off the other.
        asyncTaskCallBack = new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult result, Object... args) {
                DialogUtil.dismiss();
                if (result.isSuccess()) {
                    View view = activity.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                    etInput.setText(null);
                    ((ExceptionalWebsitesTabFragment) getParentFragment()).forceUpdateAllPage(isForBlocked);
                } else {
                    ErrorHandleUtil.handle(activity, result);
                }
            }
        };

        srlRefresh.setEnabled(true);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light,
                android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        // The spinner stops as soon as refreshViewData returns, not when the reload it starts has
        // finished.
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            srlRefresh.setRefreshing(false);
        });
        // Pull-to-refresh is allowed only while the scroll view is at its top (scrollY 0); lower
        // down, a downward drag scrolls instead of refreshing.
        addOnScrollChangedListener(scrollView, () -> srlRefresh.setEnabled(scrollView.getScrollY() == 0));
    }

    @Override
    public void onStop() {
        super.onStop();
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so neither callback
        // touches the views after the fragment stops.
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
        // The progress dialog shown here is dismissed at the end of the load callback.
        DialogUtil.showProgressDialog(activity);
        updateAsyncTask = new UpdateAsyncTask(itemProfileId, new AsyncTaskCallBack<ItemProfile>() {
            @Override
            public void callBack(ItemProfile result, Object... args) {
                // The adapter is rebuilt from scratch on every load, so urls removed from the
                // stored lists disappear from the rows as well.
                contentAdapter.clear();
                contentAdapter.addItems(isForBlocked ? result.getBlockedWebs() : result.getAllowedWebs());
                // With no entries, the title and list are hidden and the message shows the profile
                // name in bold.
                if (contentAdapter.getItemCount() == 0) {
                    tvTitle.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                    tvNoWebsite.setVisibility(View.VISIBLE);
                    tvNoWebsite.setText(CommonUtil.getBoldOfKeyword(String.format(Locale.getDefault(),
                            getString(isForBlocked ? R.string.no_website_blocked : R.string.no_website_allowed),
                            result.getName()), result.getName()));
                } else {
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText(String.format(Locale.getDefault(),
                            getString(isForBlocked ? R.string.exceptional_website_blocked : R.string.exceptional_website_allowed),
                            result.getName()));
                    scrollView.setVisibility(View.VISIBLE);
                    tvNoWebsite.setVisibility(View.GONE);
                    // clear and addItems do not notify the adapter, so this call is what redraws
                    // the rows.
                    contentAdapter.notifyDataSetChanged();
                }
                DialogUtil.dismiss();
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void updateFail() {
        super.updateFail();
        // After a failed load the empty-state message is shown with "?" in bold where the profile
        // name would go.
        tvTitle.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        tvNoWebsite.setVisibility(View.VISIBLE);
        tvNoWebsite.setText(CommonUtil.getBoldOfKeyword(String.format(Locale.getDefault(),
                getString(isForBlocked ? R.string.no_website_blocked : R.string.no_website_allowed), "?"), "?"));
    }

    @Override
    protected void setViewEnabled(boolean enabled) {
        etInput.setEnabled(enabled);
        ivAdd.setEnabled(enabled);
    }

    private void addWebsite(String url) {
        if (url.startsWith("http://")) {
            url = url.substring("http://".length());
        } else if (url.startsWith("https://")) {
            url = url.substring("https://".length());
        }
        if (url.startsWith("www.")) {
            url = url.substring("www.".length());
        } else if (url.startsWith("m.")) {
            url = url.substring("m.".length());
        }
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        if (url.length() < 4) {
            Toast.makeText(context, R.string.exceptional_website_input_error, Toast.LENGTH_LONG).show();
        } else {
            DialogUtil.showProgressDialog(activity);
            // isAdd is true here; asyncTaskCallBack receives the result and dismisses the progress
            // dialog shown just above.
            syncAsyncTask = new SyncAsyncTask(itemProfileId, url, true, isForBlocked, asyncTaskCallBack);
            syncAsyncTask.execute();
        }
    }

    /**
     * Static, so the task holds no implicit reference to the fragment and reaches it only through
     * the callback passed in.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, Void> {

        private String itemProfileId;

        private AsyncTaskCallBack<ItemProfile> asyncTaskCallBack;

        UpdateAsyncTask(String itemProfileId, @Nullable AsyncTaskCallBack<ItemProfile> asyncTaskCallBack) {
            this.itemProfileId = itemProfileId;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * result visible on the main thread.
         */
        private ItemProfile itemProfile;

        @Override
        protected Void doInBackground(Void... voids) {
            // The database read runs here, off the main thread; onPostExecute then hands the
            // profile to the callback on the main thread.
            ItemProfileDao itemProfileDao = LCApplication.getInstance().getDB().itemProfileDao();
            itemProfile = itemProfileDao.getById(itemProfileId);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(itemProfile);
            }
        }
    }

    /**
     * An inner class rather than a static one, so it can use the fragment's context, activity,
     * itemProfileId, isForBlocked and callback, and can replace the fragment's syncAsyncTask.
     */
    class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {

        private List<String> websiteList;

        ContentAdapter() {
            websiteList = new ArrayList<>();
        }

        void clear() {
            websiteList.clear();
        }

        /**
         * The whole list is re-sorted in String natural order after each append, so rows appear
         * alphabetically whatever the stored order; duplicates in datalist are kept.
         */
        void addItems(List<String> datalist) {
            websiteList.addAll(datalist);
            Collections.sort(websiteList);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.view_website, parent, false));
        }

        @Override
        public int getItemCount() {
            return websiteList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The listener captures the url at bind time, so a recycled row removes the url it
            // currently shows.
            String url = websiteList.get(position);
            holder.tvUrl.setText(url);
            holder.ivClear.setOnClickListener(v -> {
                DialogUtil.showProgressDialog(activity);
                // With isAdd false the url is only taken out of the current list; it is not added
                // to the other one.
                syncAsyncTask = new SyncAsyncTask(itemProfileId, url, false, isForBlocked, asyncTaskCallBack);
                syncAsyncTask.execute();
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.tv_url)
            TextView tvUrl;
            @BindView(R.id.iv_clear)
            ImageView ivClear;

            ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

        }

    }

    /**
     * Performs one add or remove: it builds new blocked and allowed lists from the stored profile,
     * sends them to the server, and stores them locally only if the server accepts them.
     */
    private static class SyncAsyncTask extends AsyncTask<Void, Void, APIResult> {

        private String itemProfileId;
        private String url;
        private boolean isAdd;
        private boolean isForBlocked;

        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(String itemProfileId, String url, boolean isAdd, boolean isForBlocked,
                      @Nullable AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.itemProfileId = itemProfileId;
            this.url = url;
            this.isAdd = isAdd;
            this.isForBlocked = isForBlocked;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(Void... voids) {
            // These early exits return an error result without touching the database or the
            // network; the callback passes it to ErrorHandleUtil.
            if (!CommonUtil.isNetworkAvailable()) {
                return APIResult.errorInternet();
            }
            if (TextUtils.isEmpty(url)) {
                return APIResult.errorParameter();
            }
            ItemProfileDao itemProfileDao = LCApplication.getInstance().getDB().itemProfileDao();
            ItemProfile originalItemProfile = itemProfileDao.getById(itemProfileId);

            // The patch carries only the id and the two lists, not the other fields of the stored
            // profile.
            ItemProfile itemProfile = new ItemProfile(itemProfileId);
            // These are copies, so the stored profile's own lists stay unchanged unless the server
            // call succeeds.
            List<String> blackWebsiteList = new ArrayList<>(originalItemProfile.getBlockedWebs());
            List<String> whiteWebsiteList = new ArrayList<>(originalItemProfile.getAllowedWebs());
            // Adding to one list removes the url from the other, so a url is never left in both.
            // For example, adding an allowed url to the blocked list puts it in blocked and takes
            // it out of allowed. Adding a url that is already present changes neither list, but
            // the patch is still sent.
            if (isForBlocked) {
                if (isAdd && !blackWebsiteList.contains(url)) {
                    blackWebsiteList.add(url);
                    whiteWebsiteList.remove(url);
                } else if (!isAdd) {
                    // Removing a url that is not in the list leaves the list unchanged.
                    blackWebsiteList.remove(url);
                }
            } else {
                if (isAdd && !whiteWebsiteList.contains(url)) {
                    whiteWebsiteList.add(url);
                    blackWebsiteList.remove(url);
                } else if (!isAdd) {
                    whiteWebsiteList.remove(url);
                }
            }
            itemProfile.setBlockedWebs(blackWebsiteList);
            itemProfile.setAllowedWebs(whiteWebsiteList);
            // The organisation id comes from shared preferences; when it is missing or empty no
            // request is made and errorBox is returned.
            String orgId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (!TextUtils.isEmpty(orgId)) {
                APIResult apiResult = APIService.patchProfile(orgId, itemProfile, null);

                // The local row is updated only after the server accepts the patch, so a failed
                // patch leaves the database as it was.
                if (apiResult.isSuccess()) {
                    originalItemProfile.setBlockedWebs(blackWebsiteList);
                    originalItemProfile.setAllowedWebs(whiteWebsiteList);
                    itemProfileDao.update(originalItemProfile);
                }
                return apiResult;
            } else {
                return APIResult.errorBox(orgId);
            }
        }

        @Override
        protected void onPostExecute(APIResult apiResult) {
            // Runs on the main thread, where the callback can safely update views.
            super.onPostExecute(apiResult);
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(apiResult);
            }
        }
    }

}
