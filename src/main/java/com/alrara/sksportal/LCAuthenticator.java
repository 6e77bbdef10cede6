/*
 * Account authenticator that the platform account manager reaches through LCAuthenticatorService's
 * binder. Every callback it overrides returns null, so it supplies no properties, accounts,
 * credentials checks, tokens, labels or feature answers.
 */
package com.alrara.sksportal;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.content.Context;
import android.os.Bundle;

public class LCAuthenticator extends AbstractAccountAuthenticator
{

    /**
     * Package-private, so only code in this package, such as the service's onCreate, can build it;
     * the context is passed to the framework base class.
     */
    LCAuthenticator(Context context) {
        super(context);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    /**
     * Returns null instead of a result bundle, so the account manager caller gets no intent or
     * account data back from this authenticator.
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response,
                             String accountType,
                             String authTokenType,
                             String[] requiredFeatures,
                             Bundle options) {
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response,
                                     Account account,
                                     Bundle options) {
        return null;
    }

    /**
     * A null result means no token bundle is produced for any account or token type.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response,
                               Account account,
                               String authTokenType,
                               Bundle options) {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response,
                                    Account account,
                                    String authTokenType,
                                    Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response,
                              Account account,
                              String[] features) {
        return null;
    }
}
