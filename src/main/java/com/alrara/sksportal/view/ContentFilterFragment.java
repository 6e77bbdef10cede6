/*
 * Shows a list of content categories that a profile can block, toggled by tapping rows. It runs in
 * one of two modes: creating a new profile when no profile id is passed, or editing an existing
 * one. UpdateAsyncTask loads the data, and its callback fills the shared categoryActionArray and a
 * cloned baseline, then builds the adapter rows from it. In create mode the chosen IDs go into the
 * temporary profile JSON in shared preferences and the flow moves on to BedtimeFragment. In edit
 * mode any difference from the baseline enables an apply action that sends the change through
 * SyncAsyncTask.
 */
package com.alrara.sksportal.view;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.database.ItemProfileDao;
import com.alrara.sksportal.item.ItemAvatar;
import com.alrara.sksportal.item.ItemCategory;
import com.alrara.sksportal.item.ItemProfile;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.DialogCallBack;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ContentFilterFragment extends BaseFragment {
	/**
	 * A null or empty value selects create mode; it is set from the fragment arguments in
	 * onCreate.
	 */
	private String itemProfileId;
	/**
	 * Decoded avatar, kept so onStop can detach it from the image view and recycle it.
	 */
	private Bitmap bitmap;
	@BindView(R.id.iv_profile)
	RoundedImageView ivProfile;
	@BindView(R.id.tv_desc)
	TextView tvDesc;
	@BindView(R.id.rv_blocked)
	RecyclerView rvBlocked;
	@BindView(R.id.scroll_view)
	ScrollView scrollView;
	@BindView(R.id.tv_pre)
	TextView tvPre;
	@BindView(R.id.tv_post)
	TextView tvPost;
	@BindView(R.id.cl_action)
	ConstraintLayout clAction;
	@BindView(R.id.srl_refresh)
	SwipeRefreshLayout srlRefresh;

	/**
	 * Category IDs in the same order as the category_name string array; categorySetUp pairs them
	 * by index, and the tv_post handler walks them to build the blocked list in this order.
	 */
	private static final int[] categoryIds = new int[]{
					120, 121, 150, 151, 152, 153, 154, 200, 240, 260, 280, 281,
	};
	/**
	 * Current block state keyed by category ID; a missing key reads as false (not blocked). It
	 * stays null until the load callback runs.
	 */
	private SparseBooleanArray categoryActionArray;
	/**
	 * Clone of the loaded state, used as the baseline for detecting unsaved edits.
	 */
	private SparseBooleanArray originalActionArray;
	private ContentAdapter adapterBlocked;
	private View.OnClickListener applyListener;

	private ItemProfile itemProfile;

	private boolean isForCreate;
	/**
	 * Stays false until loading finishes, so row taps can't touch categoryActionArray while it is
	 * still null.
	 */
	private boolean isClickable;
	/**
	 * Edit mode only: true while the current state differs from the baseline; it gates the apply
	 * action and the save prompt on back.
	 */
	private boolean isChanged;

	// Async runner
	private UpdateAsyncTask updateAsyncTask;
	private SyncAsyncTask syncAsyncTask;

	/**
	 * Passing null or an empty id opens the fragment in create mode.
	 */
	static ContentFilterFragment newInstance(String profileId) {
		ContentFilterFragment fragment = new ContentFilterFragment();
		Bundle args = new Bundle();
		args.putString("ItemProfileId", profileId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (null != bundle)
			itemProfileId = bundle.getString("ItemProfileId");
		isForCreate = TextUtils.isEmpty(itemProfileId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_content_filter, container, false);
		ButterKnife.bind(this, view);

		// The toolbar title differs between the create flow and editing.
		setToolBarView(true, ToolBarView.TYPE.BACK,
				isForCreate ?
						R.string.title_profile_create_content_filter :
						R.string.title_content_filter
		);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		adapterBlocked = new ContentAdapter();
		rvBlocked.setAdapter(adapterBlocked);
		rvBlocked.setHasFixedSize(true);
		rvBlocked.setLayoutManager(new LinearLayoutManager(context));
		rvBlocked.setNestedScrollingEnabled(false);
		rvBlocked.setItemAnimator(new DefaultItemAnimator());
		rvBlocked.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
		rvBlocked.addOnItemTouchListener(new RecyclerViewItemClickListener(context, rvBlocked, new RecyclerViewItemClickListener.ClickListener() {
			@Override
			public void onClick(View view, int position) {
				// Disable quickly click
				if (!isClickable)
					return;

				// The tapped row's own ID is the key, not its position, since addItem keeps rows
				// sorted and positions need not match categoryIds order.
				ItemCategory itemCategory = adapterBlocked.itemCategoryList.get(position);
				itemCategory.setBlock(!itemCategory.isBlock());
				categoryActionArray.put(itemCategory.getId(), itemCategory.isBlock());

				if (!isForCreate) {
					// Check if local is changed
					isChanged = false;
					// Every baseline key is also in categoryActionArray, because keys are only
					// ever put and never removed, so scanning its keys finds any difference.
					// Example: the baseline blocks 120 and a tap unblocks it, so 120 differs and
					// isChanged turns true; tapping it again restores the match and clears the
					// flag.
					for (int i = 0; i < categoryActionArray.size(); i++) {
						int key = categoryActionArray.keyAt(i);
						if (categoryActionArray.get(key) != originalActionArray.get(key)) {
							isChanged = true;
							break;
						}
					}

					// Set view by changed flag
					if (isChanged)
						setApplyView(true, applyListener);
					else
						setApplyView(false, null);
				}

				// Redraws only the tapped row so its checkbox shows the new state.
				adapterBlocked.notifyItemChanged(position);
			}

			@Override
			public void onLongClick(View view, int position) {

			}
		}));

		// Rechecks the flags so that a tap in create mode, or after the state has returned to the
		// baseline, does nothing.
		applyListener = v -> {
			if (isForCreate || !isChanged)
				return;
			saveChange();
		};

		// The previous and next buttons exist only in the create flow; editing saves through the
		// apply action instead.
		clAction.setVisibility(isForCreate ? View.VISIBLE : View.GONE);

		srlRefresh.setEnabled(true);
		srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light);
		// The spinner is hidden as soon as refreshViewData returns.
		srlRefresh.setOnRefreshListener(() -> {
			refreshViewData();
			srlRefresh.setRefreshing(false);
		});
		// Pull-to-refresh is allowed only when the page is scrolled to the top, so scrolling up
		// inside the page doesn't start a refresh.
		addOnScrollChangedListener(scrollView, () -> srlRefresh.setEnabled(scrollView.getScrollY() == 0));
	}

	@Override
	public void onStop() {
		super.onStop();
		// Detaches the bitmap from the view before recycling it, so the view never draws a
		// recycled bitmap.
		if (null != bitmap && !bitmap.isRecycled()) {
			ivProfile.setImageDrawable(null);
			bitmap.recycle();
			bitmap = null;
		}

		// Cancelling keeps onPostExecute from running, so a load or save callback can't touch
		// views after the fragment has stopped.
		if (null != updateAsyncTask) {
			updateAsyncTask.cancel(true);
			updateAsyncTask = null;
		}

		if (null != syncAsyncTask) {
			syncAsyncTask.cancel(true);
			syncAsyncTask = null;
		}
	}

	@Override
	protected void updateView() {
		DialogUtil.showProgressDialog(activity);
		updateAsyncTask = new UpdateAsyncTask(itemProfileId, (AsyncTaskCallBack<ItemProfile>) (result, args) -> {
			itemProfile = result;
			// args[0] is the block-state array built by UpdateAsyncTask.
			categoryActionArray = (SparseBooleanArray) args[0];
			// A separate copy is needed as the baseline; with one shared array every edit would
			// compare equal to itself and isChanged would never turn true.
			originalActionArray = categoryActionArray.clone();
			try {
				// Create mode shows the photo saved to the temp file at full resolution
				// (inSampleSize 1); a missing file falls through to the default icon.
				if (isForCreate) {
					File file = CommonUtil.getPhotoTempFile();
					if (!file.exists())
						throw new FileNotFoundException();

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;
					bitmap = BitmapFactory.decodeFile(file.getPath(), options);
				} else {
					bitmap = ItemAvatar.getBitmap(result.getId());
				}
				ivProfile.setImageBitmap(bitmap);
			} catch (FileNotFoundException e) {
				ivProfile.setImageResource(R.mipmap.ic_profile_default);
			}
			// Inserts the profile name into the localized description template.
			tvDesc.setText(String.format(Locale.getDefault(), getString(R.string.content_filter_desc), result.getName()));
			// Rows are built only after categoryActionArray is set, because categorySetUp reads
			// it.
			categorySetUp();
			DialogUtil.dismiss();
			// Enables row taps last, once both state arrays and the rows are in place.
			setViewEnabled(true);
		});
		updateAsyncTask.execute();
	}

	@Override
	protected void updateFail() {
		super.updateFail();
		ivProfile.setImageResource(R.mipmap.ic_profile_default);
		tvDesc.setText(String.format(Locale.getDefault(), getString(R.string.content_filter_desc), "?"));
		List<ItemCategory> itemCategoryList = new ArrayList<>();
		String[] nameArray = LCApplication.getInstance().getContext().getResources().getStringArray(R.array.category_name);
		for (int i = 0; i < nameArray.length; i++)
			itemCategoryList.add(new ItemCategory(i, nameArray[i], false));
		adapterBlocked.itemCategoryList = itemCategoryList;
		adapterBlocked.notifyDataSetChanged();
	}

	@Override
	protected void setViewEnabled(boolean enabled) {
		rvBlocked.setClickable(enabled);
		isClickable = enabled;
	}

	@OnClick({R.id.tv_pre, R.id.tv_post})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_pre:
				// Restores the previous step's toolbar title before returning to it.
				setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_profile_create_device);
				activity.onBackPressed();
				break;
			case R.id.tv_post:
				// Collects blocked IDs in categoryIds order; for example, with 120 and 200 blocked
				// the list is [120, 200].
				List<Integer> list = new ArrayList<>();
				for (int value : categoryIds) {
					if (categoryActionArray.get(value))
						list.add(value);
				}
				itemProfile.setBlockedCategories(list);

				// Saves the profile under the same key that UpdateAsyncTask reads in create mode,
				// so later steps and a return here read the updated profile.
				SharedPrefUtil.putSharedPref("PrefTempProfileItem", new Gson().toJson(itemProfile));
				forwardPage(BedtimeFragment.newInstance(null), false);
				break;
		}
	}

	@Override
	public boolean onBackPressed() {
		// Unsaved edits in edit mode open a save prompt, and the back press is consumed.
		if (!isForCreate && isChanged) {
			DialogUtil.showSaveDialog(activity, new DialogCallBack() {
				@Override
				public void callBack(Object... params) {
					// The positive button saves, and the screen goes back only if the server
					// accepts; any other button discards the edits.
					if ((int) params[0] == DialogInterface.BUTTON_POSITIVE) {
						saveChange();
					} else {
						// Cleared before going back again, so the re-entered onBackPressed goes
						// straight to super instead of reopening the prompt.
						isChanged = false;

						setApplyView(false, null);
						activity.onBackPressed();
					}
				}
			});
			return true;
		} else {
			// Create mode restores the previous step's title, as the previous button does.
			if (isForCreate)
				setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_profile_create_device);
			return super.onBackPressed();
		}
	}

	/**
	 * Holds the rows for rvBlocked; the fragment reads and replaces itemCategoryList directly.
	 */
	class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {
		private List<ItemCategory> itemCategoryList = new ArrayList<>();


		public ContentAdapter() {
		}

		/**
		 * Re-sorts by ItemCategory's own ordering after each insert, so row positions follow that
		 * order rather than insertion order.
		 */
		void addItem(ItemCategory item) {
			itemCategoryList.add(item);
			Collections.sort(itemCategoryList);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_content_filter, parent, false));
		}

		@Override
		public int getItemCount() {
			return itemCategoryList.size();
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			ItemCategory item = itemCategoryList.get(position);
			holder.tvTitle.setText(item.getName());
			holder.cbChoose.setChecked(item.isBlock());
			// The checkbox only mirrors state; making it non-clickable lets taps reach the row
			// click listener, which does the toggling.
			holder.cbChoose.setClickable(false);
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			@BindView(R.id.tv_title)
			TextView tvTitle;
			@BindView(R.id.cb_choose)
			CheckBox cbChoose;

			ViewHolder(View view) {
				super(view);
				ButterKnife.bind(this, view);
			}
		}
	}

	// UI Runnable
	private void categorySetUp() {
		// Pairs each name with the categoryIds entry at the same index and takes its block state
		// from categoryActionArray, where a missing ID reads as unblocked.
		String[] categoryNames = LCApplication.getInstance().getContext().getResources().getStringArray(R.array.category_name);

		// Clearing first keeps a reload from duplicating rows.
		adapterBlocked.itemCategoryList.clear();
		for (int i = 0; i < categoryNames.length; i++) {
			adapterBlocked.addItem(new ItemCategory(
							categoryIds[i],
							categoryNames[i],
							categoryActionArray.get(categoryIds[i])
			));
		}
		adapterBlocked.notifyDataSetChanged();
	}

	private void saveChange() {
		// Clears the flag and hides apply before sending, so repeat taps or back presses don't
		// start a second save while this one runs.
		isChanged = false;
		setApplyView(false, null);

		DialogUtil.showProgressDialog(activity);
		syncAsyncTask = new SyncAsyncTask(itemProfileId, categoryActionArray, (AsyncTaskCallBack<APIResult>) (result, args) -> {
			DialogUtil.dismiss();
			// Success leaves the screen; failure restores the pending-change state so the user can
			// retry, then reports the error.
			if (result.isSuccess()) {
				activity.onBackPressed();
			} else {
				isChanged = true;
				setApplyView(true, applyListener);
				ErrorHandleUtil.handle(activity, result);
			}
		});
		syncAsyncTask.execute();
	}

	// Async Runnable
	private static class UpdateAsyncTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Loads the profile and its block state off the main thread and hands both to the callback
		 * in onPostExecute.
		 */
		private String itemProfileId;
		private ItemProfile itemProfile;
		/**
		 * Starts empty, and only blocked IDs are put, so absent IDs read as unblocked.
		 */
		private SparseBooleanArray categoryActionArray = new SparseBooleanArray();

		private AsyncTaskCallBack<ItemProfile> asyncTaskCallBack;

		UpdateAsyncTask(String profileId, AsyncTaskCallBack<ItemProfile> callBack) {
			itemProfileId = profileId;
			asyncTaskCallBack = callBack;
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// Create mode: the profile comes from the temporary JSON, and a fixed default set of
			// seven IDs starts blocked.
			if (TextUtils.isEmpty(itemProfileId)) {
				String json = SharedPrefUtil.getSharedPref("PrefTempProfileItem", null);
				itemProfile = new Gson().fromJson(json, ItemProfile.class);
				categoryActionArray.put(120, true);
				categoryActionArray.put(121, true);
				categoryActionArray.put(150, true);
				categoryActionArray.put(151, true);
				categoryActionArray.put(152, true);
				categoryActionArray.put(153, true);
				categoryActionArray.put(154, true);
			} else {
				// Edit mode: loads the stored profile and marks each of its blocked categories.
				itemProfile = LCApplication.getInstance().getDB().itemProfileDao().getById(itemProfileId);
				for (int value : itemProfile.getBlockedCategories())
					categoryActionArray.put(value, true);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Runs on the main thread; the block state travels as args[0].
			if (null != asyncTaskCallBack)
				asyncTaskCallBack.callBack(itemProfile, categoryActionArray);
		}
	}

	private static class SyncAsyncTask extends AsyncTask<Void, Void, APIResult> {
		/**
		 * Holds the same IDs, in the same order, as the fragment's categoryIds.
		 */
		private static final int[] advanceIDs = new int[]{
						120, 121, 150, 151, 152, 153, 154, 200, 240, 260, 280, 281,
		};
		private String itemProfileId;
		/**
		 * The fragment's live state array, read in doInBackground.
		 */
		private SparseBooleanArray advanceAction;

		private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

		SyncAsyncTask(String profileId, SparseBooleanArray actionArray, AsyncTaskCallBack<APIResult> callBack) {
			itemProfileId = profileId;
			advanceAction = actionArray;
			asyncTaskCallBack = callBack;
		}

		@Override
		protected APIResult doInBackground(Void... voids) {
			// Without a network it returns an internet error before touching the database or the
			// server.
			if (!CommonUtil.isNetworkAvailable())
				return APIResult.errorInternet();

			ItemProfileDao dao = LCApplication.getInstance().getDB().itemProfileDao();
			ItemProfile localProfile = dao.getById(itemProfileId);

			// The patch carries only the profile id and the blocked list.
			ItemProfile editProfile = new ItemProfile(itemProfileId);
			List<Integer> blockedCategoryList = new ArrayList<>();
			for (int id : advanceIDs)
				if (advanceAction.get(id))
					blockedCategoryList.add(id);
			editProfile.setBlockedCategories(blockedCategoryList);

			// A missing box id ends with a box error and no request.
			String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
			if (TextUtils.isEmpty(boxId))
				return APIResult.errorBox(boxId);

			APIResult result = APIService.patchProfile(boxId, editProfile, null);
			// The local row is updated only after the server accepts the change, which keeps the
			// stored profile in step with the server.
			if (result.isSuccess()) {
				localProfile.setBlockedCategories(editProfile.getBlockedCategories());
				dao.update(localProfile);
			}
			return result;
		}

		@Override
		protected void onPostExecute(APIResult result) {
			super.onPostExecute(result);
			// Delivered on the main thread, with no extra args.
			if (null != asyncTaskCallBack)
				asyncTaskCallBack.callBack(result);
		}
	}
}
