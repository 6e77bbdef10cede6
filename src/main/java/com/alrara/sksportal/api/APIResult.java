/*
 * Wraps one API call's outcome as a code, a response body and an error text. When sksFormat is
 * set, a 200 body is read as a JSON envelope with success, data and error fields, and the getters
 * report that envelope's verdict instead of the HTTP status. getResCode decides success, the other
 * getters build on it, and the body is reparsed on each call. The static factories give
 * client-side failures the codes 700 to 709, which lie outside the HTTP range, or -1.
 */
package com.alrara.sksportal.api;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class APIResult {

    public static final int ERROR_INTERNET = 700;
    public static final int ERROR_ACCOUNT = 701;
    public static final int ERROR_CREDENTIAL = 702;
    public static final int ERROR_ONBOARD = 703;
    public static final int ERROR_BOX = 704;
    public static final int ERROR_PARAMETER = 705;
    public static final int ERROR_PARSING = 706;
    public static final int ERROR_ILLEGAL_RESULT = 707;
    public static final int ERROR_UNKNOWN_HOST = 708;
    public static final int ERROR_CUSTOMIZE = 709;

    private int resCode;
    private String resString;
    private String resError;

    private boolean sksFormat;

    public APIResult(int resCode, String resString, String resError) {
       this(resCode, resString, resError, false);
    }

    public APIResult(int resCode, String resString, String resError, boolean sksFormat) {
        this.resCode = resCode;
        this.resString = resString;
        this.resError = resError;

        this.sksFormat = sksFormat;
    }

    public int getResCode() {
        if (!sksFormat) {
            return resCode;
        }

        SKSResult sksResult;

        // For example, code 200 with the body
        // {"success":false,"error":{"code":"401","message":"Denied"}} returns 401, and the same
        // body with success set to true returns 200. Any other status is returned unchanged
        // without reading the body.
        switch (resCode) {
            case 200:
                sksResult = getSKSResult();
                // An empty or malformed body, or one missing success, becomes
                // ERROR_ILLEGAL_RESULT. As a side effect of this getter, resError is overwritten
                // with the STANDARD message.
                if (sksResult == null) {
                    resError = APIResult.ILLEGAL_TYPE.STANDARD.message;
                    return ERROR_ILLEGAL_RESULT;
                }

                if (!sksResult.isSuccess()) {
                    return sksResult.getErrorCode();
                } else {
                    return resCode;
                }
            default:
                return resCode;
        }
    }

    public String getResString() {

        // Null for any failure, so callers check isSuccess rather than testing the body.
        if (!isSuccess()) {
            return null;
        }

        if (!sksFormat) {
            return resString;
        }

        // Reaching here means getResCode returned 200 after parsing the envelope, so sksResult is
        // not null. The result is the data field as JSON text, or null when data is null or
        // absent.
        SKSResult sksResult = getSKSResult();
        return sksResult.getData();
    }

    public String getResError() {
        // A 200 result has no error text, even if resError was set.
        if (getResCode() == 200) {
            return null;
        }

        if (!sksFormat) {
            return resError;
        }

        SKSResult sksResult = getSKSResult();
        // Body missing or not in SKS format: fall back to the plain error text
        return sksResult != null ? sksResult.getErrorMessage() : resError;
    }

    public boolean isSuccess() {
        return getResCode() == 200;
    }

    public SKSResult getSKSResult() {
        SKSResult sksResult = null;

        if (!TextUtils.isEmpty(resString)) {
            try {
                // getBoolean throws when success is missing or not a boolean, and getJSONObject
                // throws when error is present but not an object. In either case the catch leaves
                // the result null.
                JSONObject jsonObject = new JSONObject(resString);
                boolean success = jsonObject.getBoolean("success");
                // data may be any JSON value and is kept as its JSON text, so [1,2] becomes the
                // string "[1,2]".
                String data = jsonObject.isNull("data") ? null : jsonObject.get("data").toString();
                String error = jsonObject.isNull("error") ? null : jsonObject.getJSONObject("error").toString();
                sksResult = new SKSResult(success, data, error);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return sksResult;
    }

    @Override
    public String toString() {
        return "APIResult{" +
                "resCode=" + resCode +
                ", resString='" + resString + '\'' +
                ", resError='" + resError + '\'' +
                ", sksFormat=" + sksFormat +
                '}';
    }

    public enum ILLEGAL_TYPE {

        STANDARD("Error: The format doesn't meet the standard"),
        NETWORK("Error: Selected network is not found"),
        AP("Error: Master AP is not found"),
        WIRELESS("Error: Wireless setting is abnormal"),
        MESH("Error: Mesh topology abnormal");

        String message;

        ILLEGAL_TYPE(String message) {
            this.message = message;
        }
    }

    public static APIResult success() {
        return new APIResult(HttpURLConnection.HTTP_OK, "Everything is OK", null);
    }

    public static APIResult errorInternet() {
        return new APIResult(APIResult.ERROR_INTERNET, null, "Error: There is no network available");
    }

    public static APIResult errorAccount() {
        return new APIResult(APIResult.ERROR_ACCOUNT, null, "Error: There is no account existed");
    }

    public static APIResult errorCredential() {
        return new APIResult(APIResult.ERROR_CREDENTIAL, null, "Error: There is no credential existed");
    }

    public static APIResult errorOnboard() {
        return new APIResult(APIResult.ERROR_ONBOARD, null, "Error: There is no on-board network");
    }

    public static APIResult errorBox(String boxId) {
        return new APIResult(APIResult.ERROR_BOX, null, "Error: There is no valid box ID = " + boxId);
    }

    public static APIResult errorParameter() {
        return new APIResult(ERROR_PARAMETER, null, "Error: Parameters are incomplete.");
    }

    public static APIResult errorParsing(String response) {
        return new APIResult(APIResult.ERROR_PARSING, null, "Error: Response cannot be parsing. = " + response);
    }

    public static APIResult errorIllegalResult(APIResult.ILLEGAL_TYPE type) {
        return new APIResult(APIResult.ERROR_ILLEGAL_RESULT, null, type.message);
    }

    public static APIResult errorUnknownHost() {
        return new APIResult(APIResult.ERROR_UNKNOWN_HOST, null, "Error: Unable to resolve host");
    }

    public static APIResult errorCustomize(String message) {
        return new APIResult(ERROR_CUSTOMIZE, null, message);
    }

    /**
     * Uses -1, which lies outside both the HTTP codes and the local range, so isSuccess is false.
     */
    public static APIResult errorReverse(String message) {
        return new APIResult(-1, null, message);
    }
}
