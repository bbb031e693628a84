/*
 * Builds an account chooser intent using whichever AccountManager.newChooseAccountIntent overload
 * fits the running Android version.
 */
package com.bralerix.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

public class AccountManagerCompat {
    @TargetApi(Build.VERSION_CODES.M)
    public static Intent newChooseAccountIntent(Account selectedAccount, ArrayList<Account> allowableAccounts,
                                                String[] allowableAccountTypes, String descriptionOverrideText,
                                                String addAccountAuthTokenType, String[] addAccountRequiredFeatures,
                                                Bundle addAccountOptions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android M, the overload that takes the alwaysPromptForAccount flag is called
            // with true, so the chooser is always shown.
            return AccountManager.newChooseAccountIntent(selectedAccount, allowableAccounts, allowableAccountTypes, true,
                    descriptionOverrideText,
                    addAccountAuthTokenType, addAccountRequiredFeatures, addAccountOptions);
        }

        // From M on, the overload without that flag is used and the same other arguments are
        // passed through.
        return AccountManager.newChooseAccountIntent(selectedAccount, allowableAccounts, allowableAccountTypes,
                descriptionOverrideText,
                addAccountAuthTokenType, addAccountRequiredFeatures, addAccountOptions);
    }
}
