package com.bralerix.plugin.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.util.SharedPreferenceUtil;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.R;

/**
 * Decides whether the keyboard install page and dialog may show. The page history is kept in
 * default shared preferences as one string, "count|firstShowTime".
 */
public class GuideInstallKikaKeyboardManager
{
    /**
     * If the current time and the first launch time exceed this period,
     * then system is not going to show the install page at this time
     */
    private static final int INSTALL_PAGE_VALID_SHOW_TIME_PERIOD_SINCE_FIRST_LAUNCH = 24 * 3600 * 1000;
    /**
     * The install page can show at most this times corresponding to a valid period
     */
    private static final int MAX_INSTALL_PAGE_SHOW_COUNT = 2;
    /**
     * Save the install page show time count (eg. show count & first show time) as back up
     */
    private static final String KEY_INSTALL_PAGE_SHOW_HISTORY = "key_install_page_show_history";
    /**
     * Parsing splits at the first occurrence of this delimiter. The count part must not contain
     * it; everything after it is taken as the time.
     */
    private static final String VALUE_INSTALL_PAGE_SHOW_HISTORY_DELIM = "|";
    private static GuideInstallKikaKeyboardManager sInstance = null;
    private boolean mShowGuideInstallDialog = false;

    /**
     * Synchronized so that the lazy creation runs only once when called from several threads.
     */
    public static synchronized GuideInstallKikaKeyboardManager getInstance()
    {
        if (sInstance == null) {
            sInstance = new GuideInstallKikaKeyboardManager();
        }
        return sInstance;
    }

    private GuideInstallKikaKeyboardManager()
    {
    }

    /**
     * Judgment: whether we can show the GuideInstall Activity
     *
     * @param context Must not be null
     * @return true  ==> we will show it;
     *         false ==> we won't show it
     */
    public boolean canShowInstallPage(@NonNull Context context)
    {
        // With the feature flag off, the page is always allowed and the stored history is never
        // read.
        if(!BuildConfig.ENABLE_FEATURE_1_AND_3){
            return true;
        }
        boolean canShow = true;
        // parseShowTimeCount always returns a two-element array, so both indexes are safe. Missing
        // or malformed history leaves both null and the page may show.
        String[] showTimeCount = parseShowTimeCount(getShowTimeHistory(context));
        if (!TextUtils.isEmpty(showTimeCount[0]) && !TextUtils.isEmpty(showTimeCount[1])) {
            int showCount = 0;
            try {
                showCount = Integer.parseInt(showTimeCount[0]);
            } catch (Exception e) {
                // A count that is not a number allows the page rather than blocking it.
                return canShow;
            }
            boolean isAfterValidPeriod = isOverNoShowTimePeriod(context, System.currentTimeMillis());
            // With MAX_INSTALL_PAGE_SHOW_COUNT at 2, a stored count of 0 or 1 passes. A stored
            // count of 2 gives 3 > 2 and blocks the page.
            canShow = (showCount + 1) > MAX_INSTALL_PAGE_SHOW_COUNT ? false : canShow;
            canShow = isAfterValidPeriod ? false : canShow;
        }
        return canShow;
    }

    /**
     * Judgment: whether current time is passed the given period from first launch
     *
     * @param context Must not be null
     * @param currentTime current timestamp
     * @return true  ==> it's after the given period
     *         false ==> it's before the given period
     */
    public boolean isOverNoShowTimePeriod(@NonNull Context context, long currentTime)
    {
        // Returns true (over the period) when there is no usable history. canShowInstallPage only
        // calls this after it has found both fields present.
        String[] showTimeCount = parseShowTimeCount(getShowTimeHistory(context));
        boolean isAfterValidPeriod = true;
        if (!TextUtils.isEmpty(showTimeCount[0]) && !TextUtils.isEmpty(showTimeCount[1])) {
            try {
                long firstLaunchTime = Long.parseLong(showTimeCount[1]);
                // The window is inclusive and is 86,400,000 ms long. With a first show at t, a
                // call at t + 86,400,000 is still inside and t + 86,400,001 is over. A current
                // time earlier than the first show gives a negative difference, which counts as
                // inside.
                isAfterValidPeriod =
                        !((currentTime - firstLaunchTime) <= INSTALL_PAGE_VALID_SHOW_TIME_PERIOD_SINCE_FIRST_LAUNCH);
            } catch(Exception e) {
                // A time that is not a number counts as over the period, which blocks the page.
                isAfterValidPeriod = true;
            }
        }
        return isAfterValidPeriod;
    }

    /**
     * Return the back up value for install page show history
     *
     * @param context Must not be null
     * @return  The history value will be returned. The format appears as the following
     *          [showCount|firstShowTime]
     *          1. showCount: the times when being shown
     *          2. firstShowTime: the timestamp when showing the install page the first time
     */
    @Nullable
    private String getShowTimeHistory(@NonNull Context context)
    {
        String showHistory = null;

        SharedPreferences sp = SharedPreferenceUtil.getDefault(context);
        // Returns null when no preferences object is available.
        if (sp != null) {
            showHistory = sp.getString(KEY_INSTALL_PAGE_SHOW_HISTORY, null);
        }

        return showHistory;
    }

    /**
     * Set whether the install keyboard dialog may be shown.
     *
     * @param value true to allow the dialog
     */
    public void setShowGuideInstallDialog(boolean value)
    {
        mShowGuideInstallDialog = value;
    }

    /**
     * Valid judgment for installing keyboard dialog.
     */
    public boolean canShowGuideInstallDialog()
    {
        // The dialog flag is honoured only when the feature is on; otherwise the dialog is never
        // allowed.
        if(BuildConfig.ENABLE_FEATURE_1_AND_3){
            return mShowGuideInstallDialog;
        }
        return false;
    }

    /**
     * Log the Install Guide Page first show time and the sum show count
     *
     * @param context Must not be null
     */
    public void logInstallShowTimeAndCount(@NonNull Context context)
    {
        SharedPreferences sp = SharedPreferenceUtil.getDefault(context);
        if (sp != null) {
            String data = null;
            long currentTime = System.currentTimeMillis();

            // Increments the count and keeps the stored first-show time, e.g. "1|1000" becomes
            // "2|1000".
            String showHistory = sp.getString(KEY_INSTALL_PAGE_SHOW_HISTORY, null);
            if (!TextUtils.isEmpty(showHistory)) {
                try {
                    String[] showTimeCount = parseShowTimeCount(showHistory);
                    // History without a delimiter leaves the count null, so parseInt throws and
                    // the record restarts below.
                    int showCount = Integer.parseInt(showTimeCount[0]);
                    data = constructShowTimeCountData((showCount + 1), showTimeCount[1]);
                } catch (Exception e) {
                }
            }

            // An absent, empty or unparseable history restarts the record as "1|now".
            if (TextUtils.isEmpty(data)) {
                data = constructShowTimeCountData(1, Long.toString(currentTime));
            }

            // apply() writes asynchronously.
            sp.edit().putString(KEY_INSTALL_PAGE_SHOW_HISTORY, data).apply();
        }
    }

    /**
     * Clear the install show time log, such as show count & firstLaunchTime
     *
     * @param context Must not be null
     */
    public void clearInstallPageShowTimeLog(@NonNull Context context)
    {
        SharedPreferences sp = SharedPreferenceUtil.getDefault(context);
        if (sp != null) {
            // Writes an empty string instead of removing the key. Parsing and logging treat empty
            // the same as absent.
            sp.edit().putString(KEY_INSTALL_PAGE_SHOW_HISTORY, "").apply();
        }
    }

    /**
     * Yields {null, null} unless a delimiter follows at least one character; a leading "|" is
     * rejected.
     */
    @NonNull
    @Size(2)
    private String[] parseShowTimeCount(@Nullable String showTimeHistory)
    {
        String[] historyData = new String[] {null, null};
        if (!TextUtils.isEmpty(showTimeHistory)) {
            try {
                int delimIdx = showTimeHistory.indexOf(VALUE_INSTALL_PAGE_SHOW_HISTORY_DELIM);
                if (delimIdx > 0) {
                    historyData[0] = showTimeHistory.substring(0, delimIdx);
                    historyData[1] = showTimeHistory.substring(delimIdx + 1);
                }
            } catch (Exception e) {
                historyData[0] = null;
                historyData[1] = null;
            }
        }
        return historyData;
    }

    /**
     * The second part is stored as given. Callers pass the first-show time.
     */
    private String constructShowTimeCountData(int showCount, @NonNull String firstShowTime)
    {
        return Integer.toString(showCount) + VALUE_INSTALL_PAGE_SHOW_HISTORY_DELIM + firstShowTime;
    }

    /**
     * Dialog for prompting users to install kika keyboard
     *
     * @param context              Context
     * @param showListener         The listener for dialog showing
     * @param dismissListener      The listener for dialog dismissing
     * @param imgClickListener     The image click listener
     * @param confirmClickListener The confirm click listener
     * @param cancelClickListener  The cancel click listener
     * @param applyTextResId       The guide text resource id, ignored if not positive
     */
    @NonNull
    public Dialog showGuideInstallKikaKeyboardDialog(
            @NonNull Context context,
            @Nullable DialogInterface.OnShowListener showListener,
            @Nullable DialogInterface.OnDismissListener dismissListener,
            @Nullable View.OnClickListener imgClickListener,
            @Nullable View.OnClickListener confirmClickListener,
            @Nullable View.OnClickListener cancelClickListener,
            int applyTextResId) throws Exception
    {
        View applyContainer = View.inflate(context, R.layout.dialog_guide_install_ime_splash, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.InstallDialog);
        View applyView = applyContainer.findViewById(R.id.btn_get);
        View cancelView = applyContainer.findViewById(R.id.btn_close);
        View infoView = applyContainer.findViewById(R.id.guide_install_img);
        TextView textView = (TextView)applyContainer.findViewById(R.id.guide_install_text);
        // Each listener is attached only if its view exists in the layout.
        if (applyView != null) {
            applyView.setOnClickListener(confirmClickListener);
        }
        if (infoView != null) {
            infoView.setOnClickListener(imgClickListener);
        }
        if (cancelView != null) {
            cancelView.setOnClickListener(cancelClickListener);
        }
        // The layout's own text is kept unless a positive resource id is given.
        if (textView != null && applyTextResId > 0) {
            textView.setText(applyTextResId);
        }

        builder.setView(applyContainer);
        Dialog dialog = builder.create();
        // setCanceledOnTouchOutside(true) also makes the dialog cancelable. setCancelable(false)
        // must therefore come after it to leave the dialog non-cancelable.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(dismissListener);
        dialog.setOnShowListener(showListener);
        // The returned dialog is already showing.
        dialog.show();
        return dialog;
    }
}
