/*
 * Shows the apps of one profile as either its blocked list or its allowed list, chosen by
 * arguments fixed at creation. The framework calls updateView() or syncViewData(), which start a
 * background UpdateAsyncTask. That task reads the profile and its apps from the Room database,
 * sorts the apps, and hands both back on the main thread through a callback. The callback fills
 * the adapter and switches between the list and an empty-state label. Swipe-to-refresh asks the
 * parent tab fragment to reload. Any running task is cancelled in onStop.
 */
package com.alrara.sksportal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.database.LCRoomDatabase;
import com.alrara.sksportal.item.ItemApp;
import com.alrara.sksportal.item.ItemProfile;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.Constants;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.MappingUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AppManagementListFragment extends BaseFragment {
  @BindView(R.id.tv_title)
  TextView tvTitle;
  @BindView(R.id.rv_content)
  RecyclerView rvContent;
  @BindView(R.id.ll_has_app)
  LinearLayout llHasApp;
  @BindView(R.id.tv_no_app)
  TextView tvNoApp;
  @BindView(R.id.fab_edit)
  FloatingActionButton fabEdit;
  @BindView(R.id.scroll_view)
  ScrollView scrollView;
  @BindView(R.id.srl_refresh)
  SwipeRefreshLayout srlRefresh;
  /**
   * itemProfileId and isForBlocked come from the arguments in onCreate; if no arguments were set
   * they stay null and false, and the background query then runs with a null id.
   */
  private String itemProfileId;
  private boolean isForBlocked;
  private ContentAdapter contentAdapter;
  /**
   * Holds the running load so onStop can cancel it; it is not cleared when the task finishes, so
   * it may point at a completed task.
   */
  private UpdateAsyncTask updateAsyncTask;

  /**
   * Arguments go through a Bundle rather than a constructor, so the framework can rebuild the
   * fragment with the same profile and mode.
   */
  static AppManagementListFragment newInstance(String profileId, boolean isForBlocked) {
    AppManagementListFragment fragment = new AppManagementListFragment();
    Bundle bundle = new Bundle();
    bundle.putString("ItemProfileId", profileId);
    bundle.putBoolean("IsForBlocked", isForBlocked);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    if (bundle != null) {
      itemProfileId = bundle.getString("ItemProfileId");
      isForBlocked = bundle.getBoolean("IsForBlocked");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_app_management_list, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The edit page gets the same profile id and mode, so it edits the list this page shows.
    fabEdit.setOnClickListener(v -> forwardPage(AppManagementEditFragment.newInstance(itemProfileId, isForBlocked), true));
    contentAdapter = new ContentAdapter();
    rvContent.setAdapter(contentAdapter);
    rvContent.setHasFixedSize(true);
    rvContent.setLayoutManager(new LinearLayoutManager(context));
    // Nested scrolling is off because the list sits inside scrollView, and the outer ScrollView
    // does the scrolling.
    rvContent.setNestedScrollingEnabled(false);
    rvContent.setItemAnimator(new DefaultItemAnimator());
    rvContent.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

    srlRefresh.setEnabled(true);
    srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light);
    // The refresh spinner is stopped at once; any loading progress comes from the dialog shown by
    // updateView, not from the swipe indicator.
    srlRefresh.setOnRefreshListener(() -> {
      AppManagementTabFragment tabFragment = (AppManagementTabFragment) getParentFragment();
      if (tabFragment != null) {
        tabFragment.refreshViewData();
      }
      srlRefresh.setRefreshing(false);
    });
    // Pull-to-refresh is enabled only while scrollView is at its top (scrollY == 0), so a downward
    // drag lower in the page scrolls the content instead of triggering a refresh.
    addOnScrollChangedListener(scrollView, () -> srlRefresh.setEnabled(scrollView.getScrollY() == 0));
  }

  @Override
  public void onStop() {
    super.onStop();
    // cancel(true) stops onPostExecute from running, so the callback will not touch views or
    // dismiss the dialog after the fragment stops.
    if (updateAsyncTask != null) {
      updateAsyncTask.cancel(true);
      updateAsyncTask = null;
    }
  }

  @Override
  protected void syncViewData() {
    // Reloads only if the stored "PrefLastUpdateBox" time is less than THRESHOLD_LAST_UPDATE_MS
    // ago; otherwise nothing happens. With the default of 0 the elapsed time equals the current
    // epoch millis, so a missing value normally means no reload.
    if ((System.currentTimeMillis() - SharedPrefUtil.getSharedPref("PrefLastUpdateBox", 0L)) < Constants.THRESHOLD_LAST_UPDATE_MS) {
      updateView();
    }
  }

  @Override
  protected void updateView() {
    // The progress dialog is dismissed only at the end of the callback, so a load cancelled in
    // onStop leaves the dismissal to other code.
    DialogUtil.showProgressDialog(activity);
    // The callback runs from onPostExecute on the main thread, so it may touch views; args[0]
    // carries the task's sorted app list.
    updateAsyncTask = new UpdateAsyncTask(itemProfileId, isForBlocked, new AsyncTaskCallBack<ItemProfile>() {
      @Override
      public void callBack(ItemProfile ip, Object... args) {
        List<ItemApp> ial = new ArrayList<>();
        // The list arrives as an Object vararg, so each element is type-checked; anything that is
        // not an ItemApp is skipped, and a non-list args[0] yields an empty list.
        if (args[0] instanceof List<?>) {
          for (Object o : (List) args[0]) {
            if (o instanceof ItemApp) {
              ial.add((ItemApp) o);
            }
          }
        }
        // The title format is picked by mode and filled with the profile name; ip must be non-null
        // here, or getName() throws.
        tvTitle.setText(String.format(Locale.getDefault(), isForBlocked ? getString(R.string.app_mgt_blocked) : getString(R.string.app_mgt_allowed), ip.getName()));
        tvNoApp.setText(CommonUtil.getBoldOfKeyword(String.format(Locale.getDefault(), isForBlocked ? getString(R.string.no_app_blocked) : getString(R.string.no_app_allowed), ip.getName()), ip.getName()));
        tvNoApp.setCompoundDrawablesWithIntrinsicBounds(null, isForBlocked ? ContextCompat.getDrawable(context, R.mipmap.ic_no_app_blocked) : ContextCompat.getDrawable(context, R.mipmap.ic_no_app_allowed), null, null);
        // The adapter's list is replaced in place rather than swapped, because the adapter reads
        // this same list object.
        contentAdapter.itemAppList.clear();
        contentAdapter.itemAppList.addAll(ial);
        // Exactly one of the empty-state label and the list container is shown: an empty result
        // shows tvNoApp, one or more apps show llHasApp.
        if (ial.size() > 0) {
          tvNoApp.setVisibility(View.GONE);
          llHasApp.setVisibility(View.VISIBLE);
        } else {
          tvNoApp.setVisibility(View.VISIBLE);
          llHasApp.setVisibility(View.GONE);
        }
        contentAdapter.notifyDataSetChanged();
        DialogUtil.dismiss();
      }
    });
    updateAsyncTask.execute();
  }

  @Override
  protected void updateFail() {
    super.updateFail();
    tvTitle.setText(String.format(Locale.getDefault(), isForBlocked ? getString(R.string.app_mgt_blocked) : getString(R.string.app_mgt_allowed), "?"));
    tvNoApp.setText(CommonUtil.getBoldOfKeyword(String.format(Locale.getDefault(), isForBlocked ? getString(R.string.no_app_blocked) : getString(R.string.no_app_allowed), "?"), "?"));
    tvNoApp.setCompoundDrawablesWithIntrinsicBounds(null, isForBlocked ? ContextCompat.getDrawable(context, R.mipmap.ic_no_app_blocked) : ContextCompat.getDrawable(context, R.mipmap.ic_no_app_allowed), null, null);
    tvNoApp.setVisibility(View.VISIBLE);
    llHasApp.setVisibility(View.GONE);
  }

  /**
   * Only the edit button follows the enabled state; the list rows have no interactive parts here.
   */
  @Override
  protected void setViewEnabled(boolean isEnabled) {
    fabEdit.setEnabled(isEnabled);
  }

  /**
   * Read-only list of ItemApp rows; the row layout is shared with the edit screen, and its
   * checkbox is hidden for every row.
   */
  class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {
    private List<ItemApp> itemAppList = new ArrayList<>();

    class ViewHolder extends RecyclerView.ViewHolder {
      @BindView(R.id.iv_icon)
      ImageView ivApp;
      @BindView(R.id.tv_name)
      TextView tvName;
      @BindView(R.id.tv_category)
      TextView tvCategroy;
      @BindView(R.id.cb_choose)
      CheckBox cbChoose;

      ViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
      }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_app_edit, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
      // Details
      ItemApp item = itemAppList.get(position);
      // A missing icon file clears the image, so a recycled row does not keep the previous app's
      // icon.
      try {
        Bitmap bitmap = ItemApp.getBitmap(item.getAid());
        holder.ivApp.setImageBitmap(bitmap);
      } catch (FileNotFoundException e) {
        holder.ivApp.setImageDrawable(null);
      }
      holder.tvName.setText(item.getShowName());
      // The category label is looked up from the app's g2id through MappingUtil; after this the
      // checkbox is hidden, since the list is not selectable.
      holder.tvCategroy.setText(MappingUtil.getCategoryName(context, item.getG2id()));
      // Choose
      holder.cbChoose.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
      return itemAppList.size();
    }
  }

  /**
   * Static, so the task keeps no implicit reference to the fragment; its only link back is the
   * callback passed in.
   */
  private static class UpdateAsyncTask extends AsyncTask<Void, Void, Void> {
    private ItemProfile itemProfile;
    private List<ItemApp> itemAppList = new ArrayList<>();
    private String itemProfileId;
    private boolean isForBlocked;
    private AsyncTaskCallBack<ItemProfile> asyncTaskCallBack;

    UpdateAsyncTask(String itemProfileId, boolean isForBlocked, AsyncTaskCallBack<ItemProfile> asyncTaskCallBack) {
      this.itemProfileId = itemProfileId;
      this.isForBlocked = isForBlocked;
      this.asyncTaskCallBack = asyncTaskCallBack;
    }

    @Override
    protected Void doInBackground(Void... voids) {
      // Runs off the main thread, so the synchronous Room DAO calls here do not block the UI.
      LCRoomDatabase db = LCApplication.getInstance().getDB();
      // Load the profile's blocked or allowed apps
      itemProfile = db.itemProfileDao().getById(itemProfileId);
      // The profile must exist: if getById returns null, this dereference throws in the background
      // thread.
      List<Integer> list = isForBlocked ? itemProfile.getBlockedApps() : itemProfile.getAllowedApps();
      // The boxed ids are copied into an int[] for the DAO query; a null entry in the profile's
      // list would throw while unboxing. An empty list gives an empty array and an empty result.
      Integer[] integers = list.toArray(new Integer[0]);
      int[] ints = new int[list.size()];
      for (int i = 0; i < list.size(); i++) {
        ints[i] = integers[i];
      }
      itemAppList.addAll(db.itemAppDao().getByAids(ints));
      // Sorted by ItemApp's natural ordering, so rows appear in that order no matter what order
      // the DAO returns.
      Collections.sort(itemAppList);
      return null;
    }

    @Override
    protected void onPostExecute(Void v) {
      super.onPostExecute(v);
      // Both values are passed through the callback's varargs, which is why the receiver must
      // unpack and check args[0].
      if (asyncTaskCallBack != null) {
        asyncTaskCallBack.callBack(itemProfile, itemAppList);
      }
    }
  }
}
