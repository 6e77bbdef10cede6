/*
 * Holds the signed-in user's id, token and expiry, cached in memory and persisted as encrypted
 * JSON through CommonUtil's private-file helpers under the name CRED. setInstance writes a new
 * record and drops the cache; the next getInstance reads the file back, parses it with Gson and
 * keeps it until the next setInstance. getInstance returns null while no record is stored.
 */
package com.alrara.sksportal.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.alrara.sksportal.LCApplication;

/**
 * The type Credential.
 */
public class Credential {
    private static final String CRED = "CRED";
    /**
     * volatile lets the double-checked load in getInstance publish a fully built object to other
     * threads.
     */
    private static volatile Credential credential = null;
    private String uid;
    private String token;
    /**
     * Seconds since the epoch, since setInstance multiplies it by 1000 to compare with
     * milliseconds.
     */
    private long expireDate;

    private Credential(String uid, String token, long expireDate) {
        this.uid = uid;
        this.token = token;
        this.expireDate = expireDate;
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static Credential getInstance() {
        if (credential == null) {
            synchronized (Credential.class) {
                if (credential == null) {
                    String readJson = CommonUtil.readPrivateFile(LCApplication.getInstance().getContext(), CRED);
                    if (!TextUtils.isEmpty(readJson)) {
                        // When the file is missing or unreadable, readPrivateFile returns null, so
                        // credential stays null and the next call tries again.
                        credential = new Gson().fromJson(readJson, Credential.class);
                    }
                }
            }
        }
        return credential;
    }

    /**
     * Sets instance.
     *
     * @param uid        the uid
     * @param token      the token
     * @param expireDate the expire date
     */
    public static void setInstance(String uid, String token, long expireDate) {
        // A record is stored only when uid and token are non-empty and the expiry is more than 6
        // hours (21,600,000 ms) ahead; for example an expiry three hours away is silently ignored.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token) && expireDate * 1000 - System.currentTimeMillis() > 6 * 60 * 60 * 1000) {
            synchronized (Credential.class) {
                CommonUtil.writePrivateFile(LCApplication.getInstance().getContext(), CRED, new Gson().toJson(new Credential(uid, token, expireDate)));
                // Clearing the cache forces the next getInstance to reread the record just
                // written.
                credential = null;
            }
        }
    }

    /**
     * Gets uid.
     *
     * @return the uid
     */
    public String getUid() {
        return uid;
    }

    /**
     * Gets token.
     *
     * @return the token
     */
    public String getToken() {
        return token;
    }

    /**
     * Gets expire date.
     *
     * @return the expire date
     */
    public long getExpireDate() {
        return expireDate;
    }

    @Override
    public String toString() {
        return "Credential{" +
                "uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", expireDate=" + expireDate +
                '}';
    }
}
