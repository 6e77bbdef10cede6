/*
 * Lets the user set the photo and name of a profile, either creating a new one or editing the one
 * whose id arrives in the ItemProfileId argument; an empty id means create mode. updateView runs
 * UpdateAsyncTask to read every profile name from the Room database, then fills the photo and name
 * on the main thread. Tapping the photo asks for the camera permission, then passes through the
 * REC_PHOTO and REC_CORP activity results, the last of which checks the size of the photo temp
 * file. The post button either stores a draft ItemProfile in shared preferences and moves to
 * ProfileDeviceEditFragment, or runs SyncAsyncTask to patch the name remotely, mirror it locally
 * and upload the temp photo as the avatar.
 */
package com.alrara.sksportal.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.api.APIParser;
import com.alrara.sksportal.api.APIResult;
import com.alrara.sksportal.api.APIService;
import com.alrara.sksportal.database.ItemProfileDao;
import com.alrara.sksportal.database.LCRoomDatabase;
import com.alrara.sksportal.item.ItemAvatar;
import com.alrara.sksportal.item.ItemProfile;
import com.alrara.sksportal.service.AsyncTaskCallBack;
import com.alrara.sksportal.util.CommonUtil;
import com.alrara.sksportal.util.DialogUtil;
import com.alrara.sksportal.util.ErrorHandleUtil;
import com.alrara.sksportal.util.SharedPrefUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

import static android.app.Activity.RESULT_OK;

public class ProfileUserInfoFragment extends BaseFragment {

    /**
     * Request codes that route onRequestPermissionsResult and onActivityResult back to the right
     * step; they only need to differ from one another.
     */
    private static final int REC_PERMISSION = 100;
    private static final int REC_PHOTO = 200;
    private static final int REC_CORP = 300;

    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.et_name)
    AppCompatEditText etName;
    @BindView(R.id.tv_pre)
    TextView tvPre;
    @BindView(R.id.tv_post)
    TextView tvPost;

    /**
     * Names of every locally stored profile, set when UpdateAsyncTask finishes and used by the
     * post button to reject duplicate names.
     */
    private List<String> profileNameList;
    /**
     * True when no profile id was passed, so the screen creates a profile instead of editing one.
     */
    private boolean isForCreate;
    private String itemProfileId;
    /**
     * Stored name of the profile being edited, so that keeping the same name is not counted as a
     * duplicate.
     */
    private String itemProfileName;
    /**
     * Rebuilt on each photo tap with only the permissions still missing.
     */
    private List<String> permissionList = new ArrayList<>();
    /**
     * Decoded photo shown in ivPhoto; onStop recycles it and sets it to null.
     */
    private Bitmap bitmap;

    /**
     * Running tasks are kept so onStop can cancel them.
     */
    private UpdateAsyncTask updateAsyncTask;
    private SyncAsyncTask syncAsyncTask;


    /**
     * Puts the profile id in the arguments; null or an empty string opens the fragment in create
     * mode.
     */
    static ProfileUserInfoFragment newInstance(String itemProfileId) {
        ProfileUserInfoFragment fragment = new ProfileUserInfoFragment();
        Bundle args = new Bundle();
        args.putString("ItemProfileId", itemProfileId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            itemProfileId = args.getString("ItemProfileId");
        }

        // TextUtils.isEmpty covers both a missing argument and an empty id.
        isForCreate = TextUtils.isEmpty(itemProfileId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        @SuppressLint("InflateParams") View rootView = inflater.inflate(R.layout.fragment_profile_user_info, container, false);
        ButterKnife.bind(this, rootView);

        // Create mode and edit mode show different toolbar titles.
        setToolBarView(
                true,
                ToolBarView.TYPE.BACK,
                isForCreate ? R.string.title_profile_create_photo : R.string.title_profile_user_info
        );

        return rootView;
    }

    @Override
    protected void syncViewData() {
        updateView();
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void updateView() {
        // The progress dialog stays up until the task callback dismisses it at the end.
        DialogUtil.showProgressDialog(activity);
        updateAsyncTask = new UpdateAsyncTask(itemProfileId, new AsyncTaskCallBack<String>() {
            @Override
            public void callBack(String data, Object... params) {
                // params[0] carries the name list from UpdateAsyncTask; it is copied entry by
                // entry so only String entries survive the untyped Object... parameter.
                List<String> profileNameList = new ArrayList<>();
                if (params[0] instanceof List) {
                    for (Object o : (List) params[0]) {
                        if (o instanceof String) {
                            profileNameList.add((String) o);
                        }
                    }
                }
                // Kept on the fragment for the duplicate checks in onClick.
                ProfileUserInfoFragment.this.profileNameList = profileNameList;

                // Create mode only shows a photo already in the temp file; a missing or
                // zero-length file throws FileNotFoundException, which falls back to the
                // placeholder icon.
                if (isForCreate) {
                    // Use take photo from temp file
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 1;
                        File temp = CommonUtil.getPhotoTempFile();
                        if (temp.exists() && temp.length() != 0) {
                            bitmap = BitmapFactory.decodeFile(temp.getPath(), options);
                            ivPhoto.setImageBitmap(bitmap);
                        } else {
                            throw new FileNotFoundException();
                        }
                    } catch (FileNotFoundException e) {
                        ivPhoto.setImageResource(R.mipmap.ic_photo);
                    }

                    tvPre.setText(R.string.gen_cancel);
                    tvPost.setText(R.string.caption_next_button);
                } else {
                    // data is the stored name of the edited profile, or null when no row matched
                    // the id.
                    itemProfileName = data;
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 1;
                        File directory = new File(context.getFilesDir(), "profile");
                        File temp = CommonUtil.getPhotoTempFile();
                        // A pending temp photo takes priority over the saved avatar in the
                        // files/profile directory, for example p7_avatar.jpg for id 7. A missing
                        // file has length 0, so it also ends on the placeholder.
                        File photo = temp.exists() ? temp : new File(directory, String.format(Locale.getDefault(), "p%s_avatar.jpg", itemProfileId));
                        if (photo.length() != 0) {
                            bitmap = BitmapFactory.decodeFile(photo.getPath(), options);
                            ivPhoto.setImageBitmap(bitmap);
                        } else {
                            throw new FileNotFoundException();
                        }
                    } catch (FileNotFoundException e) {
                        ivPhoto.setImageResource(R.mipmap.ic_photo);
                    }

                    etName.setText(data);
                    tvPre.setText(R.string.gen_cancel);
                    tvPost.setText(R.string.text_complete);
                }
                DialogUtil.dismiss();
            }
        });
        updateAsyncTask.execute();
    }

    @Override
    protected void setViewEnabled(boolean isEnable) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // The placeholder is set before recycling so the ImageView never draws a recycled bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            ivPhoto.setImageResource(R.mipmap.ic_photo);
            bitmap.recycle();
            bitmap = null;
        }
        // A cancelled AsyncTask skips onPostExecute, so neither callback runs after the fragment
        // has stopped.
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Timber.d("Status: onRequestPermissionsResult with requestCode = " + requestCode
                + ", permissions = "
                + Arrays.toString(permissions)
                + ", grantResult = "
                + Arrays.toString(grantResults)
        );

        // Every requested permission must be granted. An empty grantResults leaves result false,
        // so the camera is not launched.
        if (requestCode == REC_PERMISSION) {
            boolean result = grantResults.length > 0;
            // With &=, a single denial keeps result false; for example, results {GRANTED, DENIED}
            // give true and then false.
            for (int i : grantResults) {
                result &= i == PackageManager.PERMISSION_GRANTED;
            }
            if (result) {
                // The camera intent returns with REC_PHOTO, the same code as the gallery pick
                // below, so both share one path in onActivityResult.
                startActivityForResult(CommonUtil.getPhotoTakeIntent(), REC_PHOTO);
            } else {
                // Camera not allowed, pick from gallery instead
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, REC_PHOTO);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("Status: onActivityResult with requestCode = " + requestCode
                + ", resultCode = " + resultCode
                + ", data = " + (data != null && data.getData() != null ? data.getData() : "Null")
        );

        // When the result carries no URI, the URI of the photo capture file from CommonUtil is
        // used instead.
        if (resultCode == RESULT_OK && requestCode == REC_PHOTO) {
            Uri uri;
            if (data != null && data.getData() != null) {
                uri = data.getData();
            } else {
                uri = CommonUtil.getPhotoUri(CommonUtil.getPhotoTakeFile());
            }

            try {
                // Resolves the URI to a file path through the DATA column so the extension can be
                // checked. A URI that yields no row goes to the catch below and is cropped without
                // the check.
                Cursor cursor = context.getContentResolver().query(
                        uri,
                        new String[]{MediaStore.Images.ImageColumns.DATA},
                        null,
                        null,
                        null
                );

                if (cursor != null && cursor.moveToFirst()) {
                    String path;
                    try {
                        // getColumnIndexOrThrow throws IllegalArgumentException when the column is
                        // absent, which also reaches the catch. The finally closes the cursor
                        // either way.
                        path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                    } finally {
                        cursor.close();
                    }

                    // An empty path or a missing file ends the flow here with no crop step and no
                    // message.
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            String fileName = file.getName();
                            int dotIndex = fileName.lastIndexOf(".");
                            // The extension keeps its dot. For example, IMG_1.JPEG gives .JPEG,
                            // which passes the case-insensitive check below, while a name without
                            // a dot gives an empty string and is rejected.
                            String extension = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
                            Timber.d("Result: File  = %s, Extension = %s, Size  = %d", fileName, extension, file.length());

                            if (!TextUtils.isEmpty(extension) && (extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg") || extension.equalsIgnoreCase(".png"))) {
                                // Without a cropper on the phone the picture is left unused.
                                Intent cropIntent = CommonUtil.getPhotoCroppedIntent(uri);
                                if (cropIntent != null) {
                                    // The crop result comes back with REC_CORP.
                                    startActivityForResult(cropIntent, REC_CORP);
                                }

                            } else {
                                Toast.makeText(context, R.string.err_picture_format, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Sends the no-row case into the same fallback as a missing DATA column.
                    throw new IllegalArgumentException();
                }
            } catch (IllegalArgumentException e) {
                // Fallback when no path could be read: the URI is cropped directly, without the
                // extension check.
                Intent cropIntent = CommonUtil.getPhotoCroppedIntent(uri);
                if (cropIntent != null) {
                    startActivityForResult(cropIntent, REC_CORP);
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == REC_CORP) {
            // The crop result is read from the photo temp file, not from the returned Intent.
            File temp = CommonUtil.getPhotoTempFile();
            if (temp.exists()) {
                Timber.d("Result: Corp = %d", temp.length());

                // The limit is 100000 bytes. A 120000-byte crop disables and dims the post button;
                // a later 90000-byte crop enables it again at full opacity.
                if (temp.length() > 100000) {
                    tvPost.setEnabled(false);
                    tvPost.setAlpha(0.3f);
                    Toast.makeText(context, R.string.err_picture_size, Toast.LENGTH_LONG).show();
                } else {
                    tvPost.setEnabled(true);
                    tvPost.setAlpha(1f);
                }
            }
        }
    }

    /**
     * One handler for all three bound views, chosen by view id.
     */
    @OnClick({R.id.iv_photo, R.id.tv_pre, R.id.tv_post})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo:
                // Cleared first so a permission from an earlier tap is not requested again.
                permissionList.clear();
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.CAMERA);
                }

                if (permissionList.size() > 0) {
                    // The answer arrives in onRequestPermissionsResult under REC_PERMISSION.
                    requestPermissions(permissionList.toArray(new String[0]), REC_PERMISSION);
                } else {
                    startActivityForResult(CommonUtil.getPhotoTakeIntent(), REC_PHOTO);
                }
                break;

            case R.id.tv_pre:
                activity.onBackPressed();
                break;

            case R.id.tv_post:
                if (etName.getText() != null) {
                    String name = etName.getText().toString();

                    if (isForCreate) {
                        // Create new profile
                        // Check local data
                        if (name.length() == 0) {
                            // Name is invalid
                            Toast.makeText(context, R.string.err_name_invalid, Toast.LENGTH_LONG).show();
                        } else if (profileNameList.contains(name)) {
                            // Name is duplicated
                            Toast.makeText(context, R.string.err_name_duplicated, Toast.LENGTH_LONG).show();
                        } else {
                            // No database row is written here. The draft, with internet left
                            // enabled and management and bedtime switched on, is stored as JSON
                            // under PrefTempProfileItem before moving to
                            // ProfileDeviceEditFragment.
                            ItemProfile item = new ItemProfile("New");
                            item.setName(name);
                            item.setInternetDisable(false);
                            item.setManagementEnable(true);
                            item.setBedtimeEnable(true);
                            SharedPrefUtil.putSharedPref("PrefTempProfileItem", new Gson().toJson(item));

                            forwardPage(ProfileDeviceEditFragment.newInstance(null), false);
                            // Hides the keyboard that the name field may have left open after the
                            // page switch.
                            View view = activity.getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                }
                            }
                        }

                    } else {
                        // Edit current profile
                        // Check local data
                        if (name.length() == 0) {
                            // Name is not valid
                            Toast.makeText(context, R.string.err_name_invalid, Toast.LENGTH_LONG).show();
                        } else if (!name.equals(itemProfileName) && profileNameList.contains(name)) {
                            // Name is duplicated
                            Toast.makeText(context, R.string.err_name_duplicated, Toast.LENGTH_LONG).show();
                        } else {
                            // Reached for a non-empty name that is either the current one or
                            // unused. The task patches the name even when it has not changed, then
                            // uploads any pending temp photo.
                            DialogUtil.showProgressDialog(activity);
                            syncAsyncTask = new SyncAsyncTask(itemProfileId, new AsyncTaskCallBack<APIResult>() {
                                @Override
                                public void callBack(APIResult data, Object... params) {
                                    DialogUtil.dismiss();
                                    // On success the screen closes; otherwise ErrorHandleUtil
                                    // presents the failure.
                                    if (data.isSuccess()) {
                                        activity.onBackPressed();
                                    } else {
                                        ErrorHandleUtil.handle(activity, data);
                                    }
                                }
                            });
                            syncAsyncTask.execute(name);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Static nested task that gets the profile id and callback through its constructor and the new
     * name as its single argument, runs the remote and local updates off the main thread, and
     * passes the final APIResult to the callback.
     */
    private static class SyncAsyncTask extends AsyncTask<String, Void, APIResult> {
        private String itemProfileId;
        private AsyncTaskCallBack<APIResult> asyncTaskCallBack;

        SyncAsyncTask(String itemProfileId, AsyncTaskCallBack<APIResult> asyncTaskCallBack) {
            this.itemProfileId = itemProfileId;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected APIResult doInBackground(String... data) {
            if (CommonUtil.isNetworkAvailable()) {
                // Check parameter
                if (data != null && data.length == 1) {
                    // Get box id
                    String boxId = SharedPrefUtil.getSharedPref("PrefBoxId", null);
                    if (!TextUtils.isEmpty(boxId)) {
                        LCRoomDatabase db = LCApplication.getInstance().getDB();
                        ItemProfileDao itemProfileDao = db.itemProfileDao();

                        // Load profile from local Room database
                        ItemProfile localItem = itemProfileDao.getById(itemProfileId);

                        // Do NOT change value of item in local temporally, and update remote profile object by new value
                        ItemProfile itemProfile = new ItemProfile(itemProfileId);
                        itemProfile.setName(data[0]);

                        // Only the id and the new name are sent. The local row changes only after
                        // the server accepts the patch, so a failed call leaves local data as it
                        // was.
                        APIResult apiResult = APIService.patchProfile(boxId, itemProfile, null);
                        if (apiResult.isSuccess()) {
                            // | API call --------
                            // Update local Room database
                            localItem.setName(data[0]);
                            itemProfileDao.update(localItem);

                            // Check is picture modified
                            File file = CommonUtil.getPhotoTempFile();
                            // A non-empty Base64 string from the temp file means a new photo is
                            // pending; when it is empty, the name patch result is returned.
                            String base64 = CommonUtil.getBase64FromFile(file);
                            if (!TextUtils.isEmpty(base64)) {
                                // | API call --------
                                apiResult = APIService.putAvatar(boxId, itemProfileId, base64);
                                if (apiResult.isSuccess()) {
                                    // Get modified time
                                    int lastUpdate = APIParser.parsePutAvatar(apiResult);

                                    if (lastUpdate > 0) {
                                        // Update item avatar. A profile made on this phone
                                        // without a photo has no row until the next box sync.
                                        ItemAvatar itemAvatar = db.itemAvatarDao().getById(itemProfileId);
                                        if (itemAvatar != null) {
                                            itemAvatar.setLastUpdate(lastUpdate);
                                            db.itemAvatarDao().update(itemAvatar);
                                        } else {
                                            List<ItemAvatar> avatarList = new ArrayList<>();
                                            avatarList.add(new ItemAvatar(itemProfileId, lastUpdate));
                                            db.itemAvatarDao().insert(avatarList);
                                        }

                                        // Keep a local copy of the new avatar
                                        File directory = new File(LCApplication.getInstance().getContext().getFilesDir(), "profile");
                                        if (!directory.exists()) {
                                            boolean result = directory.mkdir();
                                            Timber.d("Result: Create profile directory = %b", result);
                                        }
                                        // Same p<id>_avatar.jpg name that updateView reads, so the
                                        // new photo still shows once the temp file is gone.
                                        File destination = new File(directory, String.format(Locale.getDefault(), "p%s_avatar.jpg", itemProfileId));
                                        try {
                                            // Failure to open either file is only printed; the
                                            // upload result still counts as success.
                                            CommonUtil.copyFile(new FileInputStream(file), new FileOutputStream(destination));
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                // No changes in photo
                                Timber.e("Error: Temp photo file is not exist");
                            }
                        }

                        return apiResult;
                    } else {
                        return APIResult.errorBox(boxId);
                    }
                } else {
                    return APIResult.errorParameter();
                }
            } else {
                return APIResult.errorInternet();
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

    /**
     * Reads every profile from Room off the main thread, collecting all names and the name of the
     * row whose id matches itemProfileId.
     */
    private static class UpdateAsyncTask extends AsyncTask<Void, Void, Void> {

        private String itemProfileId;
        private AsyncTaskCallBack<String> asyncTaskCallBack;

        /**
         * Filled in doInBackground and handed to the callback as params[0].
         */
        private List<String> profileNameList = new ArrayList<>();
        private String name;

        UpdateAsyncTask(String itemProfileId, AsyncTaskCallBack<String> asyncTaskCallBack) {
            this.itemProfileId = itemProfileId;
            this.asyncTaskCallBack = asyncTaskCallBack;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            List<ItemProfile> profileList = LCApplication.getInstance().getDB().itemProfileDao().getAll();

            for (ItemProfile item : profileList) {
                // The edited profile's own name is included too, which is why the edit path
                // compares against itemProfileName before reporting a duplicate.
                profileNameList.add(item.getName());

                // Get name of profile being edit
                if (item.getId().equals(itemProfileId)) {
                    name = item.getName();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            if (asyncTaskCallBack != null) {
                asyncTaskCallBack.callBack(name, profileNameList);
            }
        }
    }

}
