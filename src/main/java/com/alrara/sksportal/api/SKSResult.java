/*
 * Holds the parsed SKS envelope built by APIResult.getSKSResult: a success flag, data as JSON
 * text, and error as JSON object text. Its getters pull the code and the message out of the error
 * text on demand.
 */
package com.alrara.sksportal.api;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SKSResult {
    private boolean success;
    private String data;
    private String error;

    SKSResult(boolean success, String data, String error) {
        this.success = success;
        this.data = data;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public int getErrorCode() {
        if (TextUtils.isEmpty(error)) {
            return -1;
        }

        try {
            JSONObject jsonObject = new JSONObject(error);
            // getString converts a numeric code to text, so both "code":401 and "code":"401" give
            // 401. A missing or null code gives -1, as does an empty error.
            int code = jsonObject.isNull("code") ? -1 : Integer.parseInt(jsonObject.getString("code"));
            return code;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return -1;
    }

    public String getErrorMessage() {
        if (TextUtils.isEmpty(error)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(error);
            // A missing or null message gives null, which APIResult.getResError then returns.
            return jsonObject.isNull("message") ? null : jsonObject.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String toString() {
        return "SKSResult{" +
                "success=" + success +
                ", data='" + data + '\'' +
                ", error='" + error + '\'' +
                '}';
    }
}
