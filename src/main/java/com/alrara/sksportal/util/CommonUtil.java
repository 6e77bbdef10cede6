/*
 * Static helpers used across the app: connectivity and address queries, encrypted storage of
 * strings in app-private files, start-of-day timestamps and short time and date labels, camera,
 * gallery and crop intents built around two image files in the external cache, Base64 and stream
 * copying, and bolding a keyword. Most helpers reach the application context through
 * LCApplication.getInstance(), so that instance must exist before they are called.
 * writePrivateFile and readPrivateFile are a pair, and a file can only be read back with the same
 * serialization and cipher setup it was written with. getPhotoTakeIntent and getPhotoCroppedIntent
 * each delete their own target file before handing its URI to another app.
 */
package com.alrara.sksportal.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.StyleSpan;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

import timber.log.Timber;

/**
 * The type Common util.
 */
public class CommonUtil {

    /**
     * Is network available boolean.
     *
     * @return the boolean
     */
    public static boolean isNetworkAvailable() {
        // Any exception from the system service or the network query is logged and treated as no
        // network.
        try {
            ConnectivityManager cm = (ConnectivityManager) LCApplication.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null) {
                Network[] networks = cm.getAllNetworks();
                // Returns true as soon as any known network reports CONNECTED, not only the active
                // one; an empty array falls through to false.
                for (Network network : networks) {
                    NetworkInfo networkInfo = cm.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Gets wifi ssid.
     *
     * @return the wifi ssid
     */
    public static String getWifiSSID() {
        // Returns null unless both services exist and the active network is Wi-Fi.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) LCApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager mWifiManager = (WifiManager) LCApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (mConnectivityManager != null && mWifiManager != null) {
            NetworkInfo activityNetwork = mConnectivityManager.getActiveNetworkInfo();
            if (activityNetwork != null && activityNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                String ssid = mWifiManager.getConnectionInfo().getSSID();
                // A null or empty SSID is returned unchanged.
                if (TextUtils.isEmpty(ssid)) {
                    return ssid;
                } else {
                    // A value wrapped in double quotes loses them, so a reported "Home" with
                    // quotes becomes Home; an unquoted value is returned as it is.
                    if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                        return ssid.substring(1, ssid.length() - 1);
                    } else {
                        return ssid;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Write private file boolean.
     *
     * @param contex     the contex
     * @param filename   the filename
     * @param jsonString the json string
     * @return the boolean
     */
    public static boolean writePrivateFile(Context contex, String filename, String jsonString) {

        // Becomes true only after the object has been written and flushed; any IOException before
        // that leaves it false.
        boolean result = false;
        FileOutputStream fiIn = null;
        ObjectOutputStream objOut = null;
        try {
            fiIn = contex.openFileOutput(filename, Context.MODE_PRIVATE);

            // Data flows from the object serializer through the cipher into the private file, so
            // the stored bytes are the encrypted Java serialization of the string, not the plain
            // JSON text.
            objOut = new ObjectOutputStream(new CipherOutputStream(
                    fiIn, AES.getEncryptCipher()));

            objOut.writeObject(jsonString);
            objOut.flush();

            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (objOut != null) {
                    // Closing the object stream also closes the cipher stream, which is where the
                    // cipher writes its final block; without this close the encrypted file would
                    // be incomplete.
                    objOut.close();
                }
                if (fiIn != null) {
                    fiIn.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Read private file string.
     *
     * @param contex   the contex
     * @param filename the filename
     * @return the string
     */
    public static String readPrivateFile(Context contex, String filename) {
        String jsonString = null;

        InputStream fiOut = null;
        ObjectInputStream objIn = null;
        try {
            // A missing file throws here, and the method then returns null.
            fiOut = contex.openFileInput(filename);
            objIn = new ObjectInputStream(new CipherInputStream(
                    fiOut, AES.getDecryptCipher()));
            // Any failure, such as a missing file, a wrong key, corrupt data or a stored object
            // that is not a String, is caught below and leaves jsonString null.
            jsonString = (String) objIn.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fiOut != null) {
                    fiOut.close();
                }
                if (objIn != null) {
                    objIn.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return jsonString;
    }

    /**
     * Delete private file boolean.
     *
     * @param contex   the contex
     * @param filename the filename
     * @return the boolean
     */
    public static boolean deletePrivateFile(Context contex, String filename) {
        // getFileStreamPath resolves into the same app-private directory that openFileOutput and
        // openFileInput use, so this removes files written by writePrivateFile.
        File file = contex.getApplicationContext().getFileStreamPath(filename);

        // Reports success when the file is already absent, so deleting twice still returns true.
        return !file.exists() || file.delete();
    }

    /**
     * Gets start time in period.
     *
     * @param period the period
     * @return the start time in period
     */
    public static long getStartTimeInPeriod(int period) {
        // Starts from local midnight today; each period moves that midnight back so that its range
        // still includes today.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        switch (period) {
            case Constants.PERIOD_YESTERDAY:
                calendar.add(Calendar.DATE, -1);
                break;
            case Constants.PERIOD_LAST_WEEK:
                // Six days back plus today gives a 7-day window; the 29 below likewise gives 30
                // days.
                calendar.add(Calendar.DATE, -6);
                break;
            case Constants.PERIOD_LAST_MONTH:
                calendar.add(Calendar.DATE, -29);
                break;
            // PERIOD_TODAY and any unknown value keep today's midnight.
            default:
                break;
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Gets time display abbr.
     *
     * @param hour the hour
     * @return the time display abbr
     */
    public static String getTimeDisplayAbbr(int hour) {
        // Expects a 24-hour value from 0 to 23; for example 0 gives "12" with the AM string, 9
        // gives "09" with AM, 12 gives "12" with PM and 15 gives "03" with PM.
        String result;

        if (hour == 0) {
            result = String.format(Locale.getDefault(), "12 %s", LCApplication.getInstance().getContext().getString(R.string.gen_am));
        } else if (hour < 12) {
            result = String.format(Locale.getDefault(), "%02d %s", hour, LCApplication.getInstance().getContext().getString(R.string.gen_am));
        } else if (hour == 12) {
            result = String.format(Locale.getDefault(), "12 %s", LCApplication.getInstance().getContext().getString(R.string.gen_pm));
        } else {
            result = String.format(Locale.getDefault(), "%02d %s", hour - 12, LCApplication.getInstance().getContext().getString(R.string.gen_pm));
        }
        return result;
    }

    /**
     * Gets date display abbr.
     *
     * @param milliSecond the milli second
     * @return the date display abbr
     */
    public static String getDateDisplayAbbr(long milliSecond) {
        // Produces a two-digit month, a slash and a two-digit day in the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
        return dateFormat.format(new Date(milliSecond));
    }

    /**
     * Gets profile take file.
     *
     * @return the profile take file
     */
    public static File getPhotoTakeFile() {
        // The camera writes its capture into this file through the URI from getPhotoUri.
        return getPhotoFile("take");
    }

    /**
     * Gets profile temp file.
     *
     * @return the profile temp file
     */
    public static File getPhotoTempFile() {
        // The crop activity writes its output into this file.
        return getPhotoFile("temp");
    }

    private static File getPhotoFile(String method) {
        // Both photo files live in a DCIM folder inside the app's external cache directory; the
        // result of mkdirs is not checked.
        File fileDir = new File(LCApplication.getInstance().getExternalCacheDir(), Environment.DIRECTORY_DCIM);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        Timber.d("Result: Profile directory = %s", fileDir.getAbsolutePath());
        // The method name fills the %s of the profile icon pattern, so "take" gives
        // ptake_avatar.jpg and "temp" gives ptemp_avatar.jpg.
        return new File(fileDir, String.format(Locale.getDefault(), Constants.FILE_FMT_PRO_ICON_STR + Constants.FILE_EXT_PRO_ICON_STR, method));
    }

    /**
     * Gets profile uri.
     *
     * @param file the file
     * @return the profile uri
     */
    public static Uri getPhotoUri(File file) {
        if (file == null) {
            return null;
        }

        Context context = LCApplication.getInstance().getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, "com.alrara.sksportal.fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * Gets profile take intent.
     *
     * @return the profile take intent
     */
    public static Intent getPhotoTakeIntent() {

        // Deleting any earlier capture means the file only exists once the camera has written a
        // new one.
        File mFile = getPhotoTakeFile();
        if (mFile.exists()) {
            mFile.delete();
        }

        Context context = LCApplication.getInstance().getContext();
        Uri photoUri = getPhotoUri(mFile);
        if (photoUri == null) {
            return null;
        }

        Timber.d("Result: Uri = %s", photoUri.toString());

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        ComponentName bestComponentName = null;
        // The first matching activity becomes the default target; a package whose name contains
        // "android.camera" replaces it, is the only one granted read and write access to the URI,
        // and ends the search.
        List<ResolveInfo> listCam = context.getPackageManager().queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            String className = res.activityInfo.name;
            if (bestComponentName == null) {
                bestComponentName = new ComponentName(packageName, className);
            }
            if (res.activityInfo.packageName.contains("android.camera")) {
                bestComponentName = new ComponentName(packageName, className);
                context.grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                break;
            }
        }

        // If nothing handles the capture action this stays null and the intent remains implicit.
        captureIntent.setComponent(bestComponentName);

        // The chooser's main option is picking an image from the gallery; the camera intent is
        // offered as an extra entry through EXTRA_INITIAL_INTENTS.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Choose");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});

        return chooserIntent;
    }

    /**
     * Gets profile cropped intent.
     *
     * @param sourceUri the source uri
     * @return the profile cropped intent
     */
    public static Intent getPhotoCroppedIntent(Uri sourceUri) {
        // Clearing the temp file first means that its existence after cropping reflects this crop
        // only.
        File mFile = getPhotoTempFile();
        if (mFile.exists()) {
            mFile.delete();
        }

        Uri photoUri = getPhotoUri(mFile);
        if (photoUri == null) {
            return null;
        }

        // Uses the crop action with its customary extras: a 1:1 aspect (300:300), a 300×300 output
        // scaled up if needed, JPEG format, and the result written to the temp file's URI instead
        // of returned as data.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cropIntent.setDataAndType(sourceUri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 300);
        cropIntent.putExtra("aspectY", 300);
        cropIntent.putExtra("outputX", 300);
        cropIntent.putExtra("outputY", 300);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("noFaceDetection", true);
        cropIntent.putExtra("scaleUpIfNeeded", true);

        Context mContext = LCApplication.getInstance().getContext();
        // With no activity that handles the crop action there is nothing to crop with, and null
        // is returned. Otherwise the first one is explicitly granted read and write access to the
        // output URI, since it writes into this app's provider.
        List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(cropIntent, 0);
        if (resInfoList.isEmpty()) {
            return null;
        }
        // Only the first resolved handler is used; it becomes the explicit component of the
        // intent.
        ResolveInfo res = resInfoList.get(0);
        ComponentName packageName = new ComponentName(res.activityInfo.packageName, res.activityInfo.name);
        mContext.grantUriPermission(res.activityInfo.packageName, photoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cropIntent.setComponent(packageName);

        return cropIntent;
    }

    /**
     * Gets base64 from file.
     *
     * @param file the file
     * @return the base64 from file
     */
    public static String getBase64FromFile(File file) {
        String result = null;
        if (file.exists()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                // Reads the whole file in one call into an array sized to its length; a short read
                // throws, so the result is null rather than a partial encoding.
                byte[] data = new byte[(int) file.length()];
                int count = fileInputStream.read(data);
                if (count < file.length()) {
                    throw new IOException("Failed: Not complete");
                }
                // DEFAULT wraps the output into lines, so the returned string contains newlines.
                result = Base64.encodeToString(data, Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Gets file from base 64.
     *
     * @param filePath the file path
     * @param base64   the base 64
     */
    public static void getFileFromBase64(String filePath, String base64) {
        // A null or empty path or payload does nothing; an existing file at the path is
        // overwritten.
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(base64)) {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(filePath);
                // Malformed Base64 makes decode throw IllegalArgumentException, which the
                // IOException handler below does not catch.
                fileOutputStream.write(Base64.decode(base64, Base64.DEFAULT));
                fileOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Copy file.
     *
     * @param inputStream  the input stream
     * @param outputStream the output stream
     */
    public static void copyFile(InputStream inputStream, OutputStream outputStream) {
        // Copies in 1024-byte chunks until end of stream, then closes both streams, so callers
        // must not use either stream afterwards.
        try {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                outputStream.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gets bold of keyword.
     *
     * @param text    the text
     * @param keyword the keyword
     * @return the bold of keyword
     */
    public static SpannableStringBuilder getBoldOfKeyword(String text, String keyword) {
        SpannableStringBuilder resultStringBuilder = new SpannableStringBuilder(text);

        if (!TextUtils.isEmpty(keyword)) {
            // Only the first occurrence is bolded, with an exact-case match; for example "red car
            // red" with keyword "red" bolds characters 0 to 3 only.
            int startIndex = text.indexOf(keyword);
            // Only bold when the keyword actually occurs in the text
            if (startIndex >= 0) {
                resultStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return resultStringBuilder;
    }

    /**
     * Gets ip.
     *
     * @return the ip
     */
    public static String getIP() {
        // The Wi-Fi manager's address is used when the active network's type name is "WIFI";
        // otherwise the network interfaces are scanned.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) LCApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        String connectionType = null;
        if (mConnectivityManager != null) {
            NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                connectionType = networkInfo.getTypeName();
            }
        }
        String ipAddress = null;
        if ("WIFI".equals(connectionType)) {
            WifiManager mWifiManager = (WifiManager) LCApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (mWifiManager != null) {
                // getIpAddress returns the address packed into an int, which formatIpAddress turns
                // into dotted form.
                ipAddress = Formatter.formatIpAddress(mWifiManager.getConnectionInfo().getIpAddress());
            }
            Timber.d("Result: IP from WIFI manager = %s", ipAddress);
        }
        // Also runs for mobile or other connection types, and when the Wi-Fi lookup gave nothing.
        if (TextUtils.isEmpty(ipAddress)) {
            try {
                Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                while (en.hasMoreElements()) {
                    NetworkInterface networkInterface = en.nextElement();
                    Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress mInetAddress = enumIpAddr.nextElement();
                        if (mInetAddress instanceof Inet4Address && !mInetAddress.isLoopbackAddress()) {
                            ipAddress = mInetAddress.getHostAddress();
                            // This break only leaves the inner loop; the outer loop keeps going,
                            // so the value returned is the first non-loopback IPv4 address of the
                            // last interface that has one.
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // Ignore
            }
        }
        // Null when no connection type or interface produced an address.
        return ipAddress;
    }
}
