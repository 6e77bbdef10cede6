/*
 * Shows one network device, found by its MAC address, and lets the user rename it, pick its owner
 * profile, set its type and priority, switch its internet access, and either forget it when
 * offline or open its real-time traffic page. updateView runs UpdateAsyncTask to read the device
 * and every profile name from the local Room database, then fills the header and the label/value
 * rows on the main thread. Each edit builds a sparse ItemDevice that holds only the changed field
 * and hands it to SyncAsyncTask. That task patches the device through APIService and, on success,
 * writes the same change into the local row. asyncTaskCallBack then presses back after a forget,
 * reloads the view after any other edit, or shows the error.
 */
package com.alrara.sksportal.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.database.ItemDeviceDao;
import com.alrara.sksportal.database.LCRoomDatabase;
import com.alrara.sksportal.item.ItemDevice;
import com.alrara.sksportal.item.ItemProfile;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.DialogCallBack;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.MappingUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceInformationFragment extends BaseFragment {
    @BindView(R.id.scroll_view) ScrollView scrollView;
    @BindView(R.id.srl_refresh) SwipeRefreshLayout srlRefresh;
    @BindView(R.id.iv_icon) ImageView ivIcon;
    @BindView(R.id.tv_name) TextView tvName;
    @BindView(R.id.tv_owner) TextView tvOwner;
    @BindView(R.id.tv_time) TextView tvTime;
    @BindView(R.id.layout_name) View vName;
    @BindView(R.id.layout_owner) View vOwner;
    @BindView(R.id.layout_type) View vType;
    @BindView(R.id.layout_priority) View vPriority;
    @BindView(R.id.sc_internet) SwitchCompat scInternet;
    @BindView(R.id.layout_os) View vOs;
    @BindView(R.id.layout_brand) View vBrand;
    @BindView(R.id.layout_model) View vModel;
    @BindView(R.id.layout_ip) View vIP;
    @BindView(R.id.layout_mac) View vMac;
    @BindView(R.id.b_action) TextView bAction;

    /**
     * Each holder wraps one included row. All rows reuse the ids tv_title and tv_value, so the
     * fragment cannot bind them directly and instead binds each holder to its own row container in
     * onCreateView.
     */
    private IncludedLayout icName;
    private IncludedLayout icOwner;
    private IncludedLayout icType;
    private IncludedLayout icPriority;
    private IncludedLayout icOs;
    private IncludedLayout icBrand;
    private IncludedLayout icModel;
    private IncludedLayout icIP;
    private IncludedLayout icMac;

    /**
     * MAC taken from the arguments; it is the key for every database lookup and for each sparse
     * ItemDevice sent to the server.
     */
    private String deviceMac;
    /**
     * Localized priority labels indexed by the device's customized priority number; they are
     * loaded at the end of onViewCreated, and both updateView's callback and the priority dialog
     * index into them.
     */
    private String[] priorityArray;
    /**
     * Full device row from the last UpdateAsyncTask; it stays null until the first load finishes,
     * and the action button and the owner, type and priority dialogs read it.
     */
    private ItemDevice itemDevice;
    /**
     * Both running tasks are kept so that onStop can cancel them.
     */
    private UpdateAsyncTask updateAsyncTask;
    private SyncAsyncTask syncAsyncTask;
    private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

    /**
     * Profile id to display name, copied from the last load; the owner dialog lists its entries in
     * the map's iteration order.
     */
    private Map<String, String> profileNameMap;

    private ContentAdapter contentAdapter;
    /**
     * Index of the checked row in the open chooser dialog, or -1 when the current value is not in
     * the list. Adapter clicks write it and the dialog callbacks read it on confirm.
     */
    private int lastPosition;

    /**
     * The MAC travels in the argument bundle so it survives fragment recreation; onCreate reads it
     * back under the same "DeviceMac" key.
     */
    static DeviceInformationFragment newInstance(String mac) {
        DeviceInformationFragment fragment = new DeviceInformationFragment();

        Bundle bundle = new Bundle();
        bundle.putString("DeviceMac", mac);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The holders are created before any view exists, so onCreateView can bind into them every
     * time the layout is inflated.
     */
    public DeviceInformationFragment() {
        icName = new IncludedLayout();
        icOwner = new IncludedLayout();
        icType = new IncludedLayout();
        icPriority = new IncludedLayout();
        icOs = new IncludedLayout();
        icBrand = new IncludedLayout();
        icModel = new IncludedLayout();
        icIP = new IncludedLayout();
        icMac = new IncludedLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments deviceMac stays null, and UpdateAsyncTask then skips its database
        // read.
        if (bundle != null) deviceMac = bundle.getString("DeviceMac");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_information, container, false);

        // The fragment binding must run first, because it sets the vName to vMac row containers
        // that the holder bindings below use as their sources.
        ButterKnife.bind(this, rootView);
        ButterKnife.bind(icName, vName);
        ButterKnife.bind(icOwner, vOwner);
        ButterKnife.bind(icType, vType);
        ButterKnife.bind(icPriority, vPriority);
        ButterKnife.bind(icOs, vOs);
        ButterKnife.bind(icBrand, vBrand);
        ButterKnife.bind(icModel, vModel);
        ButterKnife.bind(icIP, vIP);
        ButterKnife.bind(icMac, vMac);
        setToolBarView(true, ToolBarView.TYPE.BACK, R.string.title_device_information);

        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        tvTime.setVisibility(View.GONE);

        icName.tvTitle.setText(R.string.device_name);
        icName.tvValue.setVisibility(View.VISIBLE);
        // Only the four editable rows get the write colour; the OS, brand, model, IP and MAC rows
        // below keep the layout's default colour.
        icName.tvValue.setTextColor(getResources().getColor(R.color.text_value_write));

        icOwner.tvTitle.setText(R.string.device_owner);
        icOwner.tvValue.setVisibility(View.VISIBLE);
        icOwner.tvValue.setTextColor(getResources().getColor(R.color.text_value_write));

        icType.tvTitle.setText(R.string.device_type);
        icType.tvValue.setVisibility(View.VISIBLE);
        icType.tvValue.setTextColor(getResources().getColor(R.color.text_value_write));

        icPriority.tvTitle.setText(R.string.device_priority);
        icPriority.tvValue.setVisibility(View.VISIBLE);
        icPriority.tvValue.setTextColor(getResources().getColor(R.color.text_value_write));

        scInternet.setOnCheckedChangeListener((switchCompat, isChecked) -> {
            // isPressed filters out programmatic setChecked calls, such as updateView restoring
            // the switch or the failure path reverting it, so only a user toggle starts a sync.
            if (switchCompat.isPressed()) {
                ItemDevice itemDevice = new ItemDevice(deviceMac);
                // A checked switch means internet is allowed, so the stored disable flag is its
                // inverse.
                itemDevice.setInternetDisable(!isChecked);
                DialogUtil.showProgressDialog(activity);
                // The asyncTaskCallBack field is read when the listener fires, by which time the
                // assignment further down has run.
                syncAsyncTask = new SyncAsyncTask(deviceMac, SyncConfig.SYNC_INTERNET, asyncTaskCallBack);
                syncAsyncTask.execute(itemDevice);
            }
        });

        icOs.tvTitle.setText(R.string.device_os);
        icOs.tvValue.setVisibility(View.VISIBLE);

        icBrand.tvTitle.setText(R.string.device_brand);
        icBrand.tvValue.setVisibility(View.VISIBLE);

        icModel.tvTitle.setText(R.string.device_model);
        icModel.tvValue.setVisibility(View.VISIBLE);

        icIP.tvTitle.setText(R.string.device_ip_address);
        icIP.tvValue.setVisibility(View.VISIBLE);

        icMac.tvTitle.setText(R.string.device_mac_address);
        icMac.tvValue.setVisibility(View.VISIBLE);

        bAction.setOnClickListener(view -> {
            // Offline devices get a forget action whose patch carries only a deletion time in Unix
            // seconds. Success removes the local row and leaves the page. Online devices open the
            // real-time traffic page instead.
            if (itemDevice.isOffline()) {
                ItemDevice itemDevice = new ItemDevice(deviceMac);
                itemDevice.setDeletedAt(System.currentTimeMillis() / 1000);
                DialogUtil.showProgressDialog(activity);
                syncAsyncTask = new SyncAsyncTask(deviceMac, SyncConfig.SYNC_FORGET, asyncTaskCallBack);
                syncAsyncTask.execute(itemDevice);
            } else forwardPage(TrafficManagementRealTimeFragment.newInstance(deviceMac), true);
        });

        asyncTaskCallBack = new AsyncTaskCallBack<APIResult>() {
            @Override
            public void callBack(APIResult result, Object... params) {
                // params[0] is the SyncConfig that SyncAsyncTask passes from onPostExecute,
                // telling which edit has just finished.
                SyncConfig syncConfig = (SyncConfig) params[0];
                DialogUtil.dismiss();
                if (result.isSuccess()) {
                    if (syncConfig == SyncConfig.SYNC_FORGET) activity.onBackPressed();
                    else updateView();
                } else {
                    ErrorHandleUtil.handle(activity, result);
                    // The switch already flipped when the user toggled it, so a failure flips it
                    // back; this setChecked is not a press, so the listener does not sync again.
                    if (syncConfig == SyncConfig.SYNC_INTERNET) scInternet.setChecked(!scInternet.isChecked());
                }
            }
        };

        srlRefresh.setEnabled(true);
        srlRefresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        srlRefresh.setOnRefreshListener(() -> {
            refreshViewData();
            srlRefresh.setRefreshing(false);
        });
        // Pull-to-refresh is allowed only while the scroll view is at its very top, so dragging
        // down inside scrolled content scrolls the content instead of refreshing.
        addOnScrollChangedListener(scrollView, () -> srlRefresh.setEnabled(scrollView.getScrollY() == 0));

        priorityArray = getResources().getStringArray(R.array.device_priority);
    }

    @Override
    public void onStop() {
        super.onStop();

        // cancel(true) interrupts the background work and keeps onPostExecute from running, so
        // neither callback touches the views after the fragment has stopped.
        if (updateAsyncTask != null) {
            updateAsyncTask.cancel(true);
            updateAsyncTask = null;
        }
        if (syncAsyncTask != null) {
            syncAsyncTask.cancel(true);
            syncAsyncTask = null;
        }
    }

    /**
     * Each of the four editable rows opens a dialog seeded with the current value. A positive
     * answer sends a sparse ItemDevice that holds only the new value through SyncAsyncTask.
     */
    @OnClick({R.id.layout_name, R.id.layout_owner, R.id.layout_type, R.id.layout_priority})
    public void onClick(View view) {
        List<Drawable> drawableList = new ArrayList<>();
        List<String> nameList = new ArrayList<>();
        switch (view.getId()) {
            case R.id.layout_name:
                // The name dialog starts from the header text. An empty header, meaning nothing
                // has loaded yet, shows an invalid-value toast instead of the dialog.
                String name = (String) tvName.getText();
                if (!TextUtils.isEmpty(name))
                    DialogUtil.showInputDialog(activity, getString(R.string.title_edit_name), null, new String[]{name}, null, true, new DialogCallBack() {
                        @Override
                        public void callBack(Object... params) {
                            // Any button other than positive just closes the dialog; params[1]
                            // holds the edited text.
                            if ((Integer) params[0] == Dialog.BUTTON_POSITIVE) {
                                ItemDevice itemDevice = new ItemDevice(deviceMac);
                                itemDevice.setNickName((String) params[1]);
                                DialogUtil.showProgressDialog(activity);
                                syncAsyncTask = new SyncAsyncTask(deviceMac, SyncConfig.SYNC_NAME, asyncTaskCallBack);
                                syncAsyncTask.execute(itemDevice);
                            } else DialogUtil.dismiss();
                        }
                    });
                else Toast.makeText(context, R.string.err_value_invalid, Toast.LENGTH_LONG).show();
                break;
            case R.id.layout_owner:
                List<String> idList = new ArrayList<>();
                drawableList.clear();
                nameList.clear();
                File profileDir = new File(context.getFilesDir(), "profile");
                // One row per profile, in map order. The avatar comes from
                // files/profile/p<id>_avatar.jpg when that file exists, otherwise the default
                // profile icon is used. idList is filled in the same order, so a row index maps
                // back to its profile id.
                for (String key : profileNameMap.keySet()) {
                    nameList.add(profileNameMap.get(key));
                    File avatarFile = new File(profileDir, String.format(Locale.getDefault(), "p%s_avatar.jpg", key));
                    if (avatarFile.exists()) drawableList.add(Drawable.createFromPath(avatarFile.getAbsolutePath()));
                    else drawableList.add(ContextCompat.getDrawable(context, R.mipmap.ic_profile_default));
                    idList.add(key);
                }
                // Last entry stands for "no owner"
                drawableList.add(ContextCompat.getDrawable(context, R.drawable.ic_empty));
                nameList.add(getString(R.string.no_owner));
                // "MAIN_PROFILE_ID" marks the no-owner row and is turned into an empty pid before
                // sending.
                idList.add("MAIN_PROFILE_ID");
                contentAdapter = new ContentAdapter(drawableList, nameList, ContentAdapter.ADAPTER_OWNER);
                // An empty pid preselects the last row; for example, three profiles and no owner
                // give lastPosition 3. An owner id that is not in the map gives -1, so no row is
                // checked and the guard below blocks the sync until the user picks a row.
                lastPosition = TextUtils.isEmpty(itemDevice.getPid()) ? idList.size() - 1 : idList.indexOf(itemDevice.getPid());
                DialogUtil.showChooseDialog(activity, getString(R.string.title_choose_owner), contentAdapter, new DialogCallBack() {
                    @Override
                    public void callBack(Object... params) {
                        if ((Integer) params[0] == Dialog.BUTTON_POSITIVE && lastPosition >= 0) {
                            ItemDevice itemDevice = new ItemDevice(deviceMac);
                            itemDevice.setPid(idList.get(lastPosition).equals("MAIN_PROFILE_ID") ? "" : idList.get(lastPosition));
                            DialogUtil.showProgressDialog(activity);
                            syncAsyncTask = new SyncAsyncTask(deviceMac, SyncConfig.SYNC_OWNER, asyncTaskCallBack);
                            syncAsyncTask.execute(itemDevice);
                        }
                    }
                });
                break;
            case R.id.layout_type:
                // Device type keys are taken from the English resources
                Configuration configuration = new Configuration(getResources().getConfiguration());
                configuration.setLocale(new Locale("en"));
                Context context = DeviceInformationFragment.this.context.createConfigurationContext(configuration);
                drawableList.clear();
                nameList.clear();
                List<String> typeList = Arrays.asList(context.getResources().getStringArray(R.array.device_type));
                for (String type : typeList) {
                    drawableList.add(ContextCompat.getDrawable(this.context, MappingUtil.getDeviceIcon(type, null, null)));
                    nameList.add(getString(MappingUtil.getDeviceTypeName(type)));
                }
                contentAdapter = new ContentAdapter(drawableList, nameList, ContentAdapter.ADAPTER_TYPE);
                // The current type is found by its translated display name; if that name is not in
                // the list, lastPosition is -1 and no row starts checked.
                lastPosition = contentAdapter.nameList.indexOf(getString(MappingUtil.getDeviceTypeName(itemDevice.getShowType())));
                DialogUtil.showChooseDialog(activity, getString(R.string.title_choose_device_type), contentAdapter, new DialogCallBack() {
                    @Override
                    public void callBack(Object... params) {
                        if ((Integer) params[0] == Dialog.BUTTON_POSITIVE) {
                            ItemDevice itemDevice = new ItemDevice(deviceMac);
                            // The English key at the chosen index is sent, not the displayed name.
                            itemDevice.setCustomizedType(typeList.get(lastPosition));
                            DialogUtil.showProgressDialog(activity);
                            syncAsyncTask = new SyncAsyncTask(deviceMac, SyncConfig.SYNC_TYPE, asyncTaskCallBack);
                            syncAsyncTask.execute(itemDevice);
                        }
                    }
                });
                break;
            case R.id.layout_priority:
                drawableList.clear();
                nameList.clear();
                // drawableList stays empty here; the priority adapter hides the icon area and
                // never reads iconList.
                nameList.addAll(Arrays.asList(priorityArray));
                contentAdapter = new ContentAdapter(drawableList, nameList, ContentAdapter.ADAPTER_PRIORITY);
                // nameList copies priorityArray in order, so a row index equals a priority number;
                // for example, priority 2 preselects the third row.
                lastPosition = contentAdapter.nameList.indexOf(priorityArray[itemDevice.getCustomizedPriority()]);
                DialogUtil.showChooseDialog(activity, getString(R.string.title_choose_device_priority), contentAdapter, new DialogCallBack() {
                    @Override
                    public void callBack(Object... params) {
                        if ((Integer) params[0] == Dialog.BUTTON_POSITIVE) {
                            ItemDevice itemDevice = new ItemDevice(deviceMac);
                            // The chosen row index is sent as the new priority number.
                            itemDevice.setCustomizedPriority(lastPosition);
                            DialogUtil.showProgressDialog(activity);
                            syncAsyncTask = new SyncAsyncTask(deviceMac, SyncConfig.SYNC_PRIORITY, asyncTaskCallBack);
                            syncAsyncTask.execute(itemDevice);
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void updateView() {
        // The progress dialog stays up until the load callback below has filled every view.
        DialogUtil.showProgressDialog(activity);
        updateAsyncTask = new UpdateAsyncTask(deviceMac, new AsyncTaskCallBack<Map<String, String>>() {
            @Override
            public void callBack(Map<String, String> result, Object... params) {
                // The result is copied so the owner dialog keeps its own map.
                profileNameMap = new HashMap<>(result);
                itemDevice = (ItemDevice) params[0];

                // An empty pid shows "unassigned". A pid that is not in the map makes get return
                // null, and the owner text then shows empty.
                String name = TextUtils.isEmpty(itemDevice.getPid()) ? getString(R.string.gen_unassigned) : result.get(itemDevice.getPid());

                ivIcon.setImageResource(MappingUtil.getDeviceIcon(itemDevice.getShowType(), itemDevice.getModel(), itemDevice.getVendor()));
                tvName.setText(itemDevice.getShowName());
                tvOwner.setText(name);

                icName.tvValue.setText(itemDevice.getShowName());
                icOwner.tvValue.setText(name);
                icType.tvValue.setText(MappingUtil.getDeviceTypeName(itemDevice.getShowType()));
                icPriority.tvValue.setText(priorityArray[itemDevice.getCustomizedPriority()]);
                icOs.tvValue.setText(TextUtils.isEmpty(itemDevice.getOs()) ? getString(R.string.gen_unknown) : itemDevice.getOs());
                icBrand.tvValue.setText(TextUtils.isEmpty(itemDevice.getVendor()) ? getString(R.string.gen_unknown) : itemDevice.getVendor());
                icModel.tvValue.setText(TextUtils.isEmpty(itemDevice.getModel()) ? getString(R.string.gen_unknown) : itemDevice.getModel());
                icIP.tvValue.setText(itemDevice.getIp());
                // Insert a colon after every two characters of the MAC
                icMac.tvValue.setText(itemDevice.getMac().replaceAll("(.{2})", "$1:").substring(0, 17));

                bAction.setText(itemDevice.isOffline() ? R.string.device_forget_this_device : R.string.device_view_realtime_traffic);
                // The switch is set before the dialog closes; since it is not pressed, its
                // listener does not start a sync.
                scInternet.setChecked(!itemDevice.getInternetDisable());
                DialogUtil.dismiss();
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void setViewEnabled(boolean enable) {
        vName.setEnabled(enable);
        vOwner.setEnabled(enable);
        vType.setEnabled(enable);
        vPriority.setEnabled(enable);
        scInternet.setEnabled(enable);
        bAction.setEnabled(enable);
    }

    static class IncludedLayout {
        @BindView(R.id.tv_title) TextView tvTitle;
        @BindView(R.id.tv_value) TextView tvValue;
    }

    /**
     * Names the single field a SyncAsyncTask carries. It selects the local update in
     * doInBackground and is passed back to asyncTaskCallBack.
     */
    private enum SyncConfig {
        SYNC_FORGET, SYNC_NAME, SYNC_OWNER, SYNC_TYPE, SYNC_PRIORITY, SYNC_INTERNET
    }

    /**
     * Sends one device change to the server, mirrors it into the local database on success, and
     * reports the result together with its SyncConfig on the main thread.
     */
    private static class SyncAsyncTask extends AsyncTask<ItemDevice, Void, APIResult> {
        private String deviceMac;
        private SyncConfig syncConfig;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(String mac, SyncConfig config, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.deviceMac = mac;
            this.syncConfig = config;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(ItemDevice... params) {
            // The checks run in order: network, exactly one non-null argument, then a stored box
            // id. Each failure returns an error result without touching the server or the
            // database.
            if (!CommonUtil.isNetworkAvailable()) return APIResult.errorInternet();
            if (params == null || params.length != 1 || params[0] == null) return APIResult.errorParameter();

            ItemDeviceDao dao = LCApplication.getInstance().getDB().itemDeviceDao();
            // The full local row is read so that only the changed field is copied into it below
            // and its other fields stay intact.
            ItemDevice itemDevice = dao.getByMac(deviceMac);
            ItemDevice syncDevice = params[0];

            String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
            if (TextUtils.isEmpty(boxId)) return APIResult.errorBox(boxId);

            // The sparse device is sent as it is. The database changes only after success, so a
            // failed call leaves the local row untouched.
            APIResult result = APIService.patchDevice(boxId, syncDevice);
            if (result.isSuccess()) {
                // Forget deletes the row. Every other config copies just its one field into the
                // full row and writes it back.
                if (syncConfig == SyncConfig.SYNC_FORGET) dao.deleteByMac(deviceMac);
                else {
                    if (syncConfig == SyncConfig.SYNC_NAME) itemDevice.setNickName(syncDevice.getNickName());
                    else if (syncConfig == SyncConfig.SYNC_OWNER)
                        itemDevice.setPid(syncDevice.getPid().equals("MAIN_PROFILE_ID") ? "" : syncDevice.getPid());
                    else if (syncConfig == SyncConfig.SYNC_TYPE)
                        itemDevice.setCustomizedType(syncDevice.getCustomizedType());
                    else if (syncConfig == SyncConfig.SYNC_PRIORITY)
                        itemDevice.setCustomizedPriority(syncDevice.getCustomizedPriority());
                    else if (syncConfig == SyncConfig.SYNC_INTERNET)
                        itemDevice.setInternetDisable(syncDevice.getInternetDisable());
                    // dao.update takes a list, so the single row is wrapped in one.
                    List<ItemDevice> itemDeviceList = new ArrayList<>();
                    itemDeviceList.add(itemDevice);
                    dao.update(itemDeviceList);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(APIResult result) {
            super.onPostExecute(result);
            // Runs on the main thread and does not run after cancellation.
            if (asyncTaskCallBack != null) asyncTaskCallBack.callBack(result, syncConfig);
        }
    }

    /**
     * Reads the device row and every profile id and name pair off the main thread, then hands them
     * to the callback: the map as the result and the device as params[0].
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, Void> {
        private String deviceMac;
        private ItemDevice itemDevice;
        private Map<String, String> profileNameMap = new HashMap<>();
        private AsyncTaskCallBack<Map<String, String>> asyncTaskCallBack;

        UpdateAsyncTask(String mac, AsyncTaskCallBack<Map<String, String>> callBack) {
            this.deviceMac = mac;
            asyncTaskCallBack = callBack;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // For an empty MAC the callback receives an empty map and a null device.
            if (!TextUtils.isEmpty(deviceMac)) {

                LCRoomDatabase db = LCApplication.getInstance().getDB();

                itemDevice = db.itemDeviceDao().getByMac(deviceMac);
                List<ItemProfile> itemProfileList = db.itemProfileDao().getAll();
                // If two profiles share an id, the later one's name overwrites the earlier one in
                // the map.
                for (ItemProfile itemProfile : itemProfileList)
                    profileNameMap.put(itemProfile.getId(), itemProfile.getName());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            if (asyncTaskCallBack != null) asyncTaskCallBack.callBack(profileNameMap, itemDevice);
        }
    }

    /**
     * An inner class, because its rows read and write the fragment's lastPosition, context and
     * contentAdapter. It shows single-choice radio rows whose look depends on type.
     */
    class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {
        static final int ADAPTER_OWNER = 0;
        static final int ADAPTER_TYPE = 1;
        static final int ADAPTER_PRIORITY = 2;

        private List<Drawable> iconList;
        private List<String> nameList;
        private int type;

        /**
         * iconList and nameList are parallel lists indexed by position. iconList may be empty for
         * the priority type, which never reads it.
         */
        ContentAdapter(List<Drawable> idList, List<String> nameList, int type) {
            this.iconList = idList;
            this.nameList = nameList;
            this.type = type;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_choose, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.rbChoose.setChecked(position == lastPosition);
            // The tag keeps the position this row was bound at, so the click listener can read it
            // back.
            holder.rbChoose.setTag(position);
            holder.rbChoose.setOnClickListener(view -> {
                int newPosition = (int) view.getTag();
                // The old and new rows are both rebound, so the old radio unchecks and the text
                // colours swap before lastPosition moves to the new row.
                contentAdapter.notifyItemChanged(lastPosition);
                contentAdapter.notifyItemChanged(newPosition);
                lastPosition = newPosition;
            });
            holder.tvName.setText(nameList.get(position));
            // The selected row uses the title colour and every other row the primary colour.
            holder.tvName.setTextColor(getResources().getColor(position == lastPosition ? R.color.text_title : R.color.text_primary));
            switch (type) {
                case ADAPTER_OWNER:
                    holder.ivIcon.setVisibility(View.GONE);
                    holder.ivRound.setVisibility(View.VISIBLE);
                    holder.ivRound.setImageDrawable(iconList.get(position));
                    break;
                case ADAPTER_TYPE:
                    holder.ivIcon.setVisibility(View.VISIBLE);
                    holder.ivIcon.setImageDrawable(iconList.get(position));
                    holder.ivRound.setVisibility(View.GONE);
                    break;
                case ADAPTER_PRIORITY:
                    // Priority rows have no icon, and only the first row shows the description
                    // text.
                    holder.rlIcon.setVisibility(View.GONE);
                    if (position == 0) {
                        holder.tvDesc.setVisibility(View.VISIBLE);
                        holder.tvDesc.setText(R.string.device_priority_desc);
                    } else holder.tvDesc.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return nameList.size();
        }

        /**
         * Binds the chooser row's six views once, when the holder is created. RecyclerView reuses
         * holders, so onBindViewHolder sets every view the row needs each time it binds.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.rl_icon) RelativeLayout rlIcon;
            @BindView(R.id.iv_icon) ImageView ivIcon;
            @BindView(R.id.iv_round) ImageView ivRound;
            @BindView(R.id.tv_name) TextView tvName;
            @BindView(R.id.tv_desc) TextView tvDesc;
            @BindView(R.id.rb_choose) RadioButton rbChoose;

            ViewHolder(View itemView) {
                super(itemView);

                ButterKnife.bind(this, itemView);
            }
        }
    }
}
