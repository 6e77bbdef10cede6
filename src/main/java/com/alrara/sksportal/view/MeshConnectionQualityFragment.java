/*
 * Shows the link quality between the base portal and up to two mesh nodes, and lets the user
 * rename them. updateView starts a progress animation and an UpdateAsyncTask, which loads the
 * stored network, fetches the mesh topology and adds placeholder entries for missing nodes. Its
 * callback fills itemNetwork and itemMeshList, and refreshView then maps each node's RSSI to a
 * result type and fills the names and lines. Edits to the name fields run updateApply, which
 * rebuilds nameMap from the changed names. saveChange sends that map through SyncAsyncTask, which
 * posts each name and writes the updated AP list to the database. updateApply relies on
 * refreshView having put itemMeshList and the node names into portal-slot order.
 */
package com.alrara.sksportal.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daasuu.ahp.AnimateHorizontalProgressBar;
import com.google.gson.Gson;
import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIParser;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.database.ItemNetworkDao;
import com.alrara.sksportal.item.ItemAP;
import com.alrara.sksportal.item.ItemMesh;
import com.alrara.sksportal.item.ItemNetwork;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.DialogCallBack;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeshConnectionQualityFragment extends BaseFragment
{
	/**
	 * These values index the icon, colour and string arrays in refreshView, so each must stay a
	 * valid position in all four arrays.
	 */
	private final static int RESULT_TYPE_TOO_CLOSE = 0;
	private final static int RESULT_TYPE_GOOD = 1;
	private final static int RESULT_TYPE_WEAK = 2;
	private final static int RESULT_TYPE_NA = 3;
	private final static int RESULT_TYPE_ETHERNET = 4;

	@BindView(R.id.b_cancel)
	Button bCancel;
	@BindView(R.id.progress)
	AnimateHorizontalProgressBar progress;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.tv_desc)
	TextView tvDesc;
	@BindView(R.id.tv_line_12)
	TextView tvLine12;
	@BindView(R.id.iv_line_12)
	ImageView ivLine12;
	@BindView(R.id.tv_line_13)
	TextView tvLine13;
	@BindView(R.id.iv_line_13)
	ImageView ivLine13;
	@BindView(R.id.tv_line_23)
	TextView tvLine23;
	@BindView(R.id.iv_line_23)
	ImageView ivLine23;
	@BindView(R.id.layout_portal1)
	View vPortal1;
	@BindView(R.id.layout_portal2)
	View vPortal2;
	@BindView(R.id.layout_portal3)
	View vPortal3;
	
	/**
	 * One holder per included portal layout, bound in onCreateView. All three layouts use the same
	 * child ids, so each holder is bound to its own layout root.
	 */
	private IncludedLayout icPortal1 = new IncludedLayout();
	private IncludedLayout icPortal2 = new IncludedLayout();
	private IncludedLayout icPortal3 = new IncludedLayout();

	private TextWatcher textWatcher;
	private View.OnClickListener applyListener;

	private UpdateAsyncTask updateAsyncTask;
	private SyncAsyncTask syncAsyncTask;

	private ItemNetwork itemNetwork;
	private List<ItemMesh> itemMeshList = new ArrayList<>();
	/**
	 * These are the names shown when the view was filled; updateApply compares the field text
	 * against them to detect edits.
	 */
	private String masterName = "";
	private String nodeName1 = "";
	private String nodeName2 = "";
	/**
	 * Maps a portal MAC to its new name. SyncAsyncTask receives this same map object.
	 */
	private Map<String, String> nameMap = new HashMap<>();

	private int nodeSize;
	private boolean isChanged;

	static MeshConnectionQualityFragment newInstance(int nodeSize)
	{
		MeshConnectionQualityFragment fragment = new MeshConnectionQualityFragment();

		Bundle args = new Bundle();
		args.putInt("NodeSize", nodeSize);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (null != args)
		{
			// The node count is capped at 3, so 5 becomes 3. A missing key reads as 0.
			nodeSize = Math.min(args.getInt("NodeSize"), 3);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mesh_connection_quality, container, false);
		ButterKnife.bind(this, view);

		// This must run after the fragment bind, which sets vPortal1..3; binding a holder looks up
		// tv_name and acet_name only inside its own portal.
		ButterKnife.bind(icPortal1, vPortal1);
		ButterKnife.bind(icPortal2, vPortal2);
		ButterKnife.bind(icPortal3, vPortal3);

		setToolBarView(true, ToolBarView.TYPE.BACK, R.string.mesh_connection_quality);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Portal 1 holds the base in the two-node layout, so it is shown only when nodeSize is
		// exactly 2 and hidden for any other value.
		vPortal1.setVisibility(nodeSize == 2 ? View.VISIBLE : View.GONE);

		textWatcher = new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The change state is recomputed on every keystroke in any name field.
				updateApply();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		applyListener = view1 -> {
			// The apply action saves only while updateApply has found at least one changed name.
			if (isChanged)
			{
				saveChange();
			}
		};
	}

	@Override
	public void onStop() {
		super.onStop();
		if (null != progress)
		{
			progress.cancelAnimation();
		}
		// Both tasks are cancelled and dropped when the fragment stops. A cancelled AsyncTask
		// calls onCancelled instead of onPostExecute, so the callbacks do not touch the views.
		// cancel(true) also interrupts the 3000 ms sleep in UpdateAsyncTask.
		if (null != updateAsyncTask)
		{
			updateAsyncTask.cancel(true);
			updateAsyncTask = null;
		}
		if (null != syncAsyncTask)
		{
			syncAsyncTask.cancel(true);
			syncAsyncTask = null;
		}
	}

	@Override
	protected void syncViewData() {
		updateView();
	}

	@Override
	protected void updateView() {
		progress.cancelAnimation();
		progress.setAnimInterpolator(new AccelerateInterpolator());
		progress.setAnimateProgressListener(new AnimateHorizontalProgressBar.AnimateProgressListener() {
			@Override
			public void onAnimationEnd(int progress, int max) {

			}

			@Override
			public void onAnimationStart(int progress, int max) {

			}
		});
		progress.setMax(100);
		progress.setProgress(0);
		progress.setAnimDuration(3000);
		// The bar animates to 99 over 3000 ms, the same length as the sleep in UpdateAsyncTask.
		// The callback then sets it to 100 once the result arrives.
		progress.setProgressWithAnim(99);

		updateAsyncTask = new UpdateAsyncTask(new AsyncTaskCallBack<APIResult>() {
			@Override
			public void callBack(APIResult apiResult, Object... params) {
				progress.setAnimateProgressListener(null);
				progress.setProgress(100);

				if (apiResult.isSuccess())
				{
					// UpdateAsyncTask.onPostExecute passes the network as params[0] and the mesh
					// list as params[1]. The instanceof checks skip any value of another type.
					if (params[0] instanceof ItemNetwork)
					{
						itemNetwork = (ItemNetwork)params[0];
					}

					// The list is cleared before it is refilled, so a retry through the error
					// handler does not duplicate entries.
					itemMeshList.clear();
					if (params[1] instanceof List<?>)
					{
						for (Object object : (List<?>)params[1])
						{
							if (object instanceof ItemMesh)
							{
								itemMeshList.add((ItemMesh)object);
							}
						}
					}

					refreshView();
				}
				else
				{
					ErrorHandleUtil.handle(activity, apiResult, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The retry action of the error dialog reruns the whole load,
							// including the progress animation.
							updateView();
						}
					});
				}
			}
		});
		updateAsyncTask.execute();
	}

	private void refreshView()
	{
		String[] descArray = getResources().getStringArray(R.array.mesh_quality_prompt);
		String[] typeArray = getResources().getStringArray(R.array.mesh_quality_result_type);
		// NA and ETHERNET have no icon, given as 0. The colours follow the same order as the
		// RESULT_TYPE values.
		int[] iconArray = {
				R.drawable.ic_quality_close,
				R.drawable.ic_quality_good,
				R.drawable.ic_quality_weak,
				0, 0};
		int[] textColorArray = {
				Color.parseColor("#3FA3FF"),
				Color.parseColor("#44D62C"),
				Color.parseColor("#FF0000"),
				Color.parseColor("#FFFFFF"),
				Color.parseColor("#FFFFFF")};

		tvDesc.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		bCancel.setVisibility(View.GONE);
		// apMac identifies the base portal. Each AP name is sorted into the base name, the first
		// mesh entry's name, or else nodeName2. This step requires itemMeshList to hold at least
		// one entry.
		String apMac = SharedPrefUtil.getSharedPref("PrefBoxId", null);
		for (ItemAP itemAP : itemNetwork.getItemAPList())
		{
			if (itemAP.getMac().equals(apMac))
			{
				masterName = itemAP.getName();
			}
			else if (itemAP.getMac().equals(itemMeshList.get(0).getMac()))
			{
				nodeName1 = itemAP.getName();
			}
			else
			{
				nodeName2 = itemAP.getName();
			}
		}

		if (itemMeshList.size() == 1)
		{
			icPortal2.tvName.setVisibility(View.VISIBLE);
			// Removing the colons leaves the 12 hex digits of the MAC, and substring(8) keeps the
			// last four as a short label.
			icPortal2.tvName.setText(String.format("%s (%s)", getString(R.string.mesh_quality_base), apMac.replaceAll(":", "").substring(8)));
			icPortal2.acetName.setVisibility(View.VISIBLE);
			icPortal2.acetName.setText(masterName);
			icPortal2.acetName.addTextChangedListener(textWatcher);

			ItemMesh nodePortal = itemMeshList.get(0);
			icPortal3.tvName.setVisibility(View.VISIBLE);
			icPortal3.tvName.setText(String.format("%s (%s)", getString(R.string.mesh_quality_node), nodePortal.getAbbr()));
			icPortal3.acetName.setVisibility(View.VISIBLE);
			icPortal3.acetName.setText(nodeName1);
			icPortal3.acetName.addTextChangedListener(textWatcher);

			// An offline node is shown as NA whatever its RSSI.
			int resultType = nodePortal.isOnline() ? getResultType(nodePortal.getRssi()) : RESULT_TYPE_NA;
			ivLine23.setImageResource(iconArray[resultType]);
			tvLine23.setText(typeArray[resultType]);
			tvLine23.setTextColor(textColorArray[resultType]);
			tvTitle.setText(typeArray[resultType]);
			tvDesc.setText(descArray[resultType]);
		}
		else
		{
			ItemMesh firstNodePortal;
			ItemMesh secondNodePortal;
			String firstNodeName;
			String secondNodeName;

			ItemMesh itemMesh1 = itemMeshList.get(0);
			ItemMesh itemMesh2 = itemMeshList.get(1);
			// If entry 0 hangs directly off the base, or has no upstream while entry 1 is not
			// directly on the base, entry 1 goes to portal 2 and entry 0 to portal 3. Otherwise
			// the list order is kept.
			if (itemMesh1.getUpstreamMac().equals(apMac) || (TextUtils.isEmpty(itemMesh1.getUpstreamMac()) && !itemMesh2.getUpstreamMac().equals(apMac)))
			{
				firstNodePortal = itemMesh2;
				secondNodePortal = itemMesh1;
				firstNodeName = nodeName2;
				secondNodeName = nodeName1;
				// updateApply reads portal 2 as the first mesh entry with nodeName1, so the list and the
				// names follow the slots; otherwise a rename lands on the other node.
				Collections.swap(itemMeshList, 0, 1);
				nodeName1 = firstNodeName;
				nodeName2 = secondNodeName;
			}
			else
			{
				firstNodePortal = itemMesh1;
				secondNodePortal = itemMesh2;
				firstNodeName = nodeName1;
				secondNodeName = nodeName2;
			}

			//Master Node Portal
			icPortal1.tvName.setVisibility(View.VISIBLE);
			icPortal1.tvName.setText(String.format("%s (%s)", getString(R.string.mesh_quality_base), apMac.replaceAll(":", "").substring(8)));
			icPortal1.acetName.setVisibility(View.VISIBLE);
			icPortal1.acetName.setText(masterName);
			icPortal1.acetName.addTextChangedListener(textWatcher);

			//first Node Portal
			icPortal2.tvName.setVisibility(View.VISIBLE);
			icPortal2.tvName.setText(String.format("%s (%s)", getString(R.string.mesh_quality_node), firstNodePortal.getAbbr()));
			icPortal2.acetName.setVisibility(View.VISIBLE);
			icPortal2.acetName.setText(firstNodeName);
			icPortal2.acetName.addTextChangedListener(textWatcher);
			int firstResultType = firstNodePortal.isOnline() ? getResultType(firstNodePortal.getRssi()) : RESULT_TYPE_NA;
			if (firstNodePortal.getUpstreamMac().equals(apMac) || (!TextUtils.isEmpty(secondNodePortal.getUpstreamMac()) && secondNodePortal.getUpstreamMac().equals(firstNodePortal.getMac())))
			{
				ivLine12.setImageResource(iconArray[firstResultType]);
				tvLine12.setText(typeArray[firstResultType]);
				tvLine12.setTextColor(textColorArray[firstResultType]);
			}
			else if (!TextUtils.isEmpty(firstNodePortal.getUpstreamMac()))
			{
				ivLine23.setImageResource(iconArray[firstResultType]);
				tvLine23.setText(typeArray[firstResultType]);
				tvLine23.setTextColor(textColorArray[firstResultType]);
			}

			//second node portal
			icPortal3.tvName.setVisibility(View.VISIBLE);
			icPortal3.tvName.setText(String.format("%s (%s)", getString(R.string.mesh_quality_node), secondNodePortal.getAbbr()));
			icPortal3.acetName.setVisibility(View.VISIBLE);
			icPortal3.acetName.setText(secondNodeName);
			icPortal3.acetName.addTextChangedListener(textWatcher);
			int secondResultType = secondNodePortal.isOnline() ? getResultType(secondNodePortal.getRssi()) : RESULT_TYPE_NA;
			if (secondNodePortal.getUpstreamMac().equals(apMac) || (!TextUtils.isEmpty(firstNodePortal.getUpstreamMac()) && firstNodePortal.getUpstreamMac().equals(secondNodePortal.getMac())))
			{
				ivLine13.setImageResource(iconArray[secondResultType]);
				tvLine13.setText(typeArray[secondResultType]);
				tvLine13.setTextColor(textColorArray[secondResultType]);
			}
			else if (!TextUtils.isEmpty(secondNodePortal.getUpstreamMac()))
			{
				ivLine23.setImageResource(iconArray[secondResultType]);
				tvLine23.setText(typeArray[secondResultType]);
				tvLine23.setTextColor(textColorArray[secondResultType]);
			}

			// In the two-node layout, the title and description use the combined result of all
			// entries rather than any single line.
			int resultType = getTotalResultType();
			tvTitle.setText(typeArray[resultType]);
			tvDesc.setText(descArray[resultType]);
		}
	}

	@Override
	protected void setViewEnabled(boolean isEnabled) {

	}

	@Override
	public boolean onBackPressed() {
		// With unsaved edits, the back press is consumed and a dialog appears. Positive saves, and
		// success then goes back. Any other button clears isChanged first, so the repeated
		// activity back press falls through to super.
		if (isChanged)
		{
			DialogUtil.showSaveDialog(activity, new DialogCallBack()
			{
				@Override
				public void callBack(Object... params)
				{
					if ((int)params[0] == DialogInterface.BUTTON_POSITIVE)
					{
						saveChange();
					}
					else
					{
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

	/**
	 * nameMap is rebuilt from scratch on each call. The base is keyed by itemNetwork.getMasterAP()
	 * and each node by the MAC of its mesh entry in slot order. For example, editing portal 3 in
	 * the two-node layout stores the name under itemMeshList.get(1)'s MAC.
	 */
	private void updateApply()
	{
		nameMap.clear();

		if (itemMeshList.size() == 1)
		{
			String masterStr = icPortal2.acetName.getText().toString();
			String nodeStr = icPortal3.acetName.getText().toString();
			if (!masterName.equals(masterStr))
			{
				nameMap.put(itemNetwork.getMasterAP(), masterStr);
			}
			if (!nodeName1.equals(nodeStr))
			{
				nameMap.put(itemMeshList.get(0).getMac(), nodeStr);
			}
		}
		else
		{
			String masterStr = icPortal1.acetName.getText().toString();
			String firstNodeStr = icPortal2.acetName.getText().toString();
			String secondNodeStr = icPortal3.acetName.getText().toString();
			if (!masterName.equals(masterStr))
			{
				nameMap.put(itemNetwork.getMasterAP(), masterStr);
			}
			if (!nodeName1.equals(firstNodeStr))
			{
				nameMap.put(itemMeshList.get(0).getMac(), firstNodeStr);
			}
			if (!nodeName2.equals(secondNodeStr))
			{
				nameMap.put(itemMeshList.get(1).getMac(), secondNodeStr);
			}
		}

		// Typing a name back to its original text removes its entry; once the map is empty, the
		// apply action is disabled.
		isChanged = nameMap.size() > 0;
		setApplyView(isChanged, isChanged ? applyListener : null);
	}

	private void saveChange()
	{
		// Any empty new name stops the save before the progress dialog or any network call.
		for (String mac : nameMap.keySet())
		{
			if (TextUtils.isEmpty(nameMap.get(mac)))
			{
				ErrorHandleUtil.handle(activity, APIResult.errorCustomize(activity.getString(R.string.err_name_invalid)));
				return;
			}
		}

		DialogUtil.showProgressDialog(activity);

		syncAsyncTask = new SyncAsyncTask(nameMap, new AsyncTaskCallBack<APIResult>() {
			@Override
			public void callBack(APIResult apiResult, Object... params) {
				DialogUtil.dismiss();
				if (apiResult.isSuccess())
				{
					isChanged = false;
					setApplyView(false, null);
					// After a successful save, isChanged is cleared before going back, so
					// onBackPressed does not show the save dialog again.
					activity.onBackPressed();
				}
				else
				{
					ErrorHandleUtil.handle(activity, apiResult);
				}
			}
		});
		syncAsyncTask.execute();
	}

	private int getResultType(String rssi)
	{
		// The value is parsed as a double and truncated toward zero, so "-75.9" becomes -75 and
		// counts as GOOD, and "-40.5" becomes -40 and also counts as GOOD. Values above -40 are
		// TOO_CLOSE, values below -75 are WEAK, and exactly 255 is ETHERNET. Callers in this class
		// reach it only for online entries.
		int r = (int)Double.parseDouble(rssi);
		if (r == 255)
		{
			return RESULT_TYPE_ETHERNET;
		}
		else if (r > -40)
		{
			return RESULT_TYPE_TOO_CLOSE;
		}
		else if (r >= -75)
		{
			return RESULT_TYPE_GOOD;
		}

		return RESULT_TYPE_WEAK;
	}

	/**
	 * The checks run in priority order: any offline entry gives NA, then any WEAK, then any
	 * TOO_CLOSE, then any ETHERNET, otherwise GOOD. For example, one GOOD entry and one TOO_CLOSE
	 * entry give TOO_CLOSE.
	 */
	private int getTotalResultType()
	{
		for (ItemMesh itemMesh : itemMeshList)
		{
			if (!itemMesh.isOnline())
			{
				return RESULT_TYPE_NA;
			}
		}
		for (ItemMesh itemMesh : itemMeshList)
		{
			if (getResultType(itemMesh.getRssi()) == RESULT_TYPE_WEAK)
			{
				return RESULT_TYPE_WEAK;
			}
		}
		for (ItemMesh itemMesh : itemMeshList)
		{
			if (getResultType(itemMesh.getRssi()) == RESULT_TYPE_TOO_CLOSE)
			{
				return RESULT_TYPE_TOO_CLOSE;
			}
		}
		for (ItemMesh itemMesh : itemMeshList)
		{
			if (getResultType(itemMesh.getRssi()) == RESULT_TYPE_ETHERNET)
			{
				return RESULT_TYPE_ETHERNET;
			}
		}

		return RESULT_TYPE_GOOD;
	}

	@OnClick(R.id.b_cancel)
	public void onClick() {
		activity.onBackPressed();
	}

	/**
	 * A holder for one portal layout: tvName is the label, and acetName is the editable name that
	 * the text watcher listens to.
	 */
	static class IncludedLayout
	{
		@BindView(R.id.tv_name)
		TextView tvName;
		@BindView(R.id.acet_name)
		TextView acetName;
	}

	/**
	 * The task is static and holds no direct fragment reference. It collects results into its own
	 * fields in the background and hands them to the callback on the UI thread.
	 */
	private static class UpdateAsyncTask extends AsyncTask<Void, Void, APIResult>
	{
		private ItemNetwork itemNetwork;
		private List<ItemMesh> itemMeshList = new ArrayList<>();
		private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

		UpdateAsyncTask(AsyncTaskCallBack<APIResult> asyncTaskCallBack)
		{
			this.asyncTaskCallBack = asyncTaskCallBack;
		}

		@Override
		protected APIResult doInBackground(Void... voids)
		{
			if (!CommonUtil.isNetworkAvailable())
			{
				return APIResult.errorInternet();
			}

			String networkId = SharedPrefUtil.getSharedPref("PrefNetworkId", null);
			if (TextUtils.isEmpty(networkId))
			{
				return APIResult.errorOnboard();
			}

			// The stored network is read before the box id check; the later size check uses its AP
			// list.
			itemNetwork = LCApplication.getInstance().getDB().itemNetworkDao().getById(networkId);

			String apMac = SharedPrefUtil.getSharedPref("PrefBoxId", null);
			if (TextUtils.isEmpty(apMac))
			{
				return APIResult.errorBox(apMac);
			}

			APIResult apiResult = APIService.getMeshTopology(apMac);
			if (apiResult.isSuccess())
			{
				for (ItemMesh itemMesh : APIParser.parseGetMeshTopology(apiResult.getSKSResult()))
				{
					// Root entries are skipped, leaving only the non-root nodes.
					if (!itemMesh.isRoot())
					{
						itemMeshList.add(itemMesh);
					}
				}
			}

			// The expected count is the AP count minus the master. Each non-master AP missing from
			// the topology gets a "disconnected" placeholder. For example, 3 APs and 1 topology
			// node gives 1 placeholder and 2 entries. If the topology returns 3 nodes, nothing is
			// added, 3 > 2, and an illegal-result error is returned.
			if (itemMeshList.size() != itemNetwork.getItemAPList().size() - 1)
			{
				List<ItemAP> itemAPList = itemNetwork.getItemAPList();
				for (ItemAP itemAP : itemAPList)
				{
					if (itemAP.isMaster())
					{
						continue;
					}

					boolean exist = false;
					for (ItemMesh itemMesh : itemMeshList)
					{
						if (itemAP.getMac().equals(itemMesh.getMac()))
						{
							exist = true;
							break;
						}
					}

					if (!exist)
					{
						itemMeshList.add(new ItemMesh(itemAP.getMac(), "disconnected", "", "", "", ""));
					}
				}

				if (itemMeshList.size() > itemNetwork.getItemAPList().size() - 1)
				{
					return APIResult.errorIllegalResult(APIResult.ILLEGAL_TYPE.MESH);
				}
			}

			// The task waits 3000 ms before returning. An interrupt from cancel(true) ends the
			// wait early and is ignored.
			try { Thread.sleep(3000); } catch (InterruptedException e) { }
			return apiResult;
		}

		@Override
		protected void onPostExecute(APIResult apiResult)
		{
			super.onPostExecute(apiResult);

			if (null != asyncTaskCallBack)
			{
				asyncTaskCallBack.callBack(apiResult, itemNetwork, itemMeshList);
			}
		}
	}

	/**
	 * Posts each changed name in turn, and on success copies it into the stored AP list with a
	 * matching MAC. The first failed post is returned at once, before the database step.
	 */
	private static class SyncAsyncTask extends AsyncTask<Void, Void, APIResult>
	{
		private Map<String, String> nameMap;
		private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

		SyncAsyncTask(Map<String, String> nameMap, AsyncTaskCallBack<APIResult> asyncTaskCallBack)
		{
			this.nameMap = nameMap;
			this.asyncTaskCallBack = asyncTaskCallBack;
		}

		@Override
		protected APIResult doInBackground(Void... voids)
		{
			if (!CommonUtil.isNetworkAvailable())
			{
				return APIResult.errorInternet();
			}

			String networkId = SharedPrefUtil.getSharedPref("PrefNetworkId", null);
			if (TextUtils.isEmpty(networkId))
			{
				return APIResult.errorOnboard();
			}

			APIResult apiResult = null;
			ItemNetworkDao itemNetworkDao = LCApplication.getInstance().getDB().itemNetworkDao();
			ItemNetwork itemNetwork = itemNetworkDao.getById(networkId);
			List<ItemAP> itemAPList = itemNetwork.getItemAPList();
			for (String mac : nameMap.keySet())
			{
				String portalName = nameMap.get(mac);
				apiResult = APIService.postPortalName(mac, portalName);
				if (apiResult.isSuccess())
				{
					for (ItemAP itemAP : itemAPList)
					{
						if (itemAP.getMac().equals(mac))
						{
							itemAP.setName(portalName);
						}
					}
				}
				else
				{
					return apiResult;
				}
			}

			//API Success, Modify DB
			Gson gson = new Gson();
			List<String> apList = new ArrayList<>();
			for (ItemAP itemAP : itemAPList)
			{
				apList.add(gson.toJson(itemAP));
			}
			itemNetwork.setApList(apList);
			itemNetworkDao.update(Collections.singletonList(itemNetwork));

			// This is the result of the last post, and every post has succeeded by this point.
			return apiResult;
		}

		@Override
		protected void onPostExecute(APIResult apiResult)
		{
			super.onPostExecute(apiResult);

			if (null != asyncTaskCallBack)
			{
				asyncTaskCallBack.callBack(apiResult);
			}
		}
	}
}
