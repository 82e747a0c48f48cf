/*
 * Stand-in for Google Play services' token service (a sign-in service, not rebuilt here).
 * A token is handed out only for a Google account that the device's AccountManager holds: the
 * token the AccountManager keeps for that scope, or else a new one that it then keeps. A new
 * token ends in the account name (base64url), by which the loopback Google stand-ins tell whose
 * it is. An account whose consent is still to be given (its AccountManager user data "consent" is
 * "required") gets the consent screen's intent instead, until the user agrees there.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        AccountManager manager = AccountManager.get(context);
        for (Account account : manager.getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            if (account.name.equals(accountName)) {
                if ("required".equals(manager.getUserData(account, "consent")))
                    throw new UserRecoverableAuthException("NeedPermission", new Intent("com.google.android.gms.auth.CONSENT")
                            .putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName).putExtra("scope", scope));
                String token = manager.peekAuthToken(account, scope);
                if (token == null) {
                    token = "ya29.loopback-" + UUID.randomUUID() + "."
                            + Base64.getUrlEncoder().withoutPadding().encodeToString(accountName.getBytes(StandardCharsets.UTF_8));
                    manager.setAuthToken(account, scope, token);
                }
                return token;
            }
        }
        throw new GoogleAuthException("BadUsername: no such account on this device: " + accountName);
    }

    public static void clearToken(Context context, String token) {
        AccountManager.get(context).invalidateAuthToken(GOOGLE_ACCOUNT_TYPE, token);
    }
}
