/*
 * Records in FastSave whether the app came from the Play Store and whether the user's country is
 * in the EEA. For an EEA user with no stored answer it shows a dialog that cannot be cancelled,
 * whose buttons store the answer. The static consentDialog is opened by DoConsentProcess and
 * cleared by answer, and country supplies the code by falling back from network to SIM to locale.
 */
package com.obmetra.globle.clap2camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.appizona.yehiahd.fastsave.FastSave;

import java.util.Arrays;
import java.util.List;

/**
 * Ad consent. Sets GOOGLE_PLAY_STORE_USERS_ONLY and EEA_USER, and asks a user in the EEA once for
 * personalised or non-personalised ads (ADS_CONSENT_SET, SHOW_NON_PERSONALIZE_ADS).
 */
public class eu_consent_Class {

    // EU member states plus Iceland, Liechtenstein and Norway, as ISO 3166 codes.
    private static final List<String> EEA = Arrays.asList("at", "be", "bg", "hr", "cy", "cz", "dk",
            "ee", "fi", "fr", "de", "gr", "hu", "ie", "it", "lv", "lt", "lu", "mt", "nl", "pl", "pt",
            "ro", "sk", "si", "es", "se", "is", "li", "no");

    private static Dialog consentDialog;

    /**
     * True only when an active network exists and reports connected; with no network the info is
     * null and the result is false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void DoConsentProcess(Context context, Activity activity) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // Rewritten on every call from the installer package name; a null name stores false.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", "com.android.vending".equals(installer));

        // A network country of "de" gives true; an empty code left after all fallbacks matches
        // nothing and gives false.
        boolean eea = EEA.contains(country(context));
        FastSave.getInstance().saveBoolean("EEA_USER", eea);

        // Users outside the EEA, or who have already answered, see nothing, and their consent
        // flags stay as stored.
        if (eea && !FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
            // One question at a time on a screen, even when it resumes again before the answer.
            if (consentDialog != null && consentDialog.isShowing() && consentDialog.getOwnerActivity() == activity) {
                return;
            }
            // Since it cannot be cancelled, the dialog closes only through a button, and each
            // button writes both keys.
            consentDialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.consent_title)
                    .setMessage(R.string.consent_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.consent_personalized, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Positive means personalised, so SHOW_NON_PERSONALIZE_ADS is stored
                            // false; the negative button stores true.
                            answer(false);
                        }
                    })
                    .setNegativeButton(R.string.consent_non_personalized, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            answer(true);
                        }
                    })
                    .create();
            // The owner lets the check above tell a dialog for this activity from one left over
            // from another activity; a leftover one leads to a new dialog.
            consentDialog.setOwnerActivity(activity);
            consentDialog.show();
        }
    }

    private static void answer(boolean nonPersonalized) {
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalized);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        consentDialog = null;
    }

    /**
     * The country of the mobile network, else of the SIM, else of the phone's language setting,
     * lower case.
     */
    private static String country(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm.getNetworkCountryIso();
        if (country == null || country.isEmpty()) {
            country = tm.getSimCountryIso();
        }
        if (country == null || country.isEmpty()) {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        return country.toLowerCase(java.util.Locale.ROOT);
    }
}
