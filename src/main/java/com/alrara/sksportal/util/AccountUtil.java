package com.alrara.sksportal.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.item.ItemCredential;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * The app keeps one Android account of its own type. Its credential (as JSON) and the network and
 * box it is bound to are kept as the account's user data. LCAuthenticator answers nothing, so only
 * addAccountExplicitly here adds accounts, and only the non-blocking AccountManager calls are used
 * because callers run on the UI thread as well as in background tasks.
 */
public class AccountUtil {
    private static final String KEY_CREDENTIAL = "credential";
    private static final String KEY_NETWORK_ID = "networkId";
    private static final String KEY_BOX_ID = "boxId";

    private static AccountManager getAccountManager() {
        return AccountManager.get(LCApplication.getInstance().getContext());
    }

    private static String getAccountType() {
        Context context = LCApplication.getInstance().getContext();
        return context.getString(R.string.account_type);
    }

    /**
     * Returns the app's account, or null when no one is signed in.
     */
    public static Account getActiveAccount() {
        Account[] accounts = getAccountManager().getAccountsByType(getAccountType());
        return accounts.length > 0 ? accounts[0] : null;
    }

    /**
     * Replaces any existing account, so the new one is the active one. The refresh token's end is
     * fixed here, at sign-in, from its lifetime; 0 means it never ends.
     */
    public static boolean addAccount(String name, ItemCredential credential) {
        AccountManager accountManager = getAccountManager();
        for (Account account : accountManager.getAccountsByType(getAccountType())) {
            accountManager.removeAccountExplicitly(account);
        }

        if (credential.getRefreshExpiresIn() > 0) {
            credential.setRefreshExpiry(System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(credential.getRefreshExpiresIn()));
        }

        Account account = new Account(name, getAccountType());
        if (!accountManager.addAccountExplicitly(account, null, null)) {
            Timber.e("Error: Add account = %s", name);
            return false;
        }
        accountManager.setUserData(account, KEY_CREDENTIAL, new Gson().toJson(credential));
        return true;
    }

    /**
     * The account's user data, credential and bindings included, goes with it.
     */
    public static void removeAccount(Account account) {
        if (account == null) {
            return;
        }
        getAccountManager().removeAccountExplicitly(account);
    }

    /**
     * Drops the accounts whose refresh token has ended, since such a credential can no longer be
     * renewed. An expired access token alone is kept: the background tasks refresh it.
     */
    public static void removeExpiryAccount() {
        AccountManager accountManager = getAccountManager();
        long now = System.currentTimeMillis();
        for (Account account : accountManager.getAccountsByType(getAccountType())) {
            ItemCredential credential = getCredential(account);
            if (credential != null && credential.getRefreshExpiry() > 0 && now >= credential.getRefreshExpiry()) {
                Timber.d("Status: Remove expired account = %s", account.name);
                accountManager.removeAccountExplicitly(account);
            }
        }
    }

    public static ItemCredential getCredential(Account account) {
        if (account == null) {
            return null;
        }
        String json = getAccountManager().getUserData(account, KEY_CREDENTIAL);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, ItemCredential.class);
    }

    /**
     * A refreshed credential carries the same refresh token, so it keeps the end stored at
     * sign-in.
     */
    public static void setCredential(Account account, ItemCredential credential) {
        if (account == null) {
            return;
        }
        ItemCredential stored = getCredential(account);
        if (stored != null && credential.getRefreshExpiry() == 0) {
            credential.setRefreshExpiry(stored.getRefreshExpiry());
        }
        getAccountManager().setUserData(account, KEY_CREDENTIAL, new Gson().toJson(credential));
    }

    public static String getBindingNetworkId(Account account) {
        return account == null ? null : getAccountManager().getUserData(account, KEY_NETWORK_ID);
    }

    public static void setBindingNetworkId(Account account, String networkId) {
        if (account != null) {
            getAccountManager().setUserData(account, KEY_NETWORK_ID, networkId);
        }
    }

    public static void deleteBindingNetworkId(Account account) {
        setBindingNetworkId(account, null);
    }

    public static String getBindingBoxId(Account account) {
        return account == null ? null : getAccountManager().getUserData(account, KEY_BOX_ID);
    }

    public static void setBindingBoxId(Account account, String boxId) {
        if (account != null) {
            getAccountManager().setUserData(account, KEY_BOX_ID, boxId);
        }
    }

    public static void deleteBindingBoxId(Account account) {
        setBindingBoxId(account, null);
    }
}
