package com.common.widgets;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.AppCompatTextView;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.RemoteViews;

import com.common.R;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Text view showing the current time, formatted with a 12-hour or 24-hour
 * pattern depending on the system setting.
 */

@RemoteViews.RemoteView
public class DigitalClock extends AppCompatTextView {

    public static final char QUOTE = '\''; /* single quote char */
    public static final CharSequence DEFAULT_FORMAT_12_HOUR = "h:mm a";
    public static final CharSequence DEFAULT_FORMAT_24_HOUR = "H:mm";

    private Calendar mTime;
    private String mTimeZone;
    private CharSequence mFormat12;
    private CharSequence mFormat24;

    /**
     * Keeps the register and unregister pairs from repeating.
     */
    private boolean mAttached;

    private Context mContext;

    /* refreshes the time and reschedules itself at the next whole second */
    private final Runnable mTicker = new Runnable() {
        public void run() {
            onTimeChanged();

            long now = SystemClock.uptimeMillis();
            // Rounds up to the next whole second of uptime. For example, 12345 gives 12345 + 655 =
            // 13000, and exactly 13000 gives 14000, so the delay is never zero.
            long next = now + (1000 - now % 1000);

            // postAtTime works on the uptimeMillis base, so now comes from SystemClock and not the
            // wall clock. The ticker only runs while attached, so a handler is available here.
            getHandler().postAtTime(mTicker, next);
        }
    };


    public DigitalClock(Context context) {
        super(context);

        init();
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DigitalClock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The TypedArray is recycled even if reading throws. Attributes that are not set stay null
        // and fall back in chooseFormat.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.DigitalClock);
        try {
            mFormat12 = styledAttributes.getText(R.styleable.DigitalClock_format12Hour);
            mFormat24 = styledAttributes.getText(R.styleable.DigitalClock_format24Hour);
            mTimeZone = styledAttributes.getString(R.styleable.DigitalClock_timeZone);
        } finally {
            styledAttributes.recycle();
        }

        init();
    }

    private void init() {
        createTime(mTimeZone);
        // false skips ticker handling, which needs an attached view. createTime must come first.
        chooseFormat(false);
    }

    private void createTime(String timeZone) {
        // Null uses the device default zone. An unknown ID yields GMT rather than an error.
        if (timeZone != null) {
            mTime = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        } else {
            mTime = Calendar.getInstance();
        }
    }

    /**
     * Returns the user-specified format for 12-hour mode.
     */
    @ViewDebug.ExportedProperty
    public CharSequence getFormat12Hour() {
        return mFormat12;
    }

    /**
     * Specifies the format for 12-hour mode, as understood by
     * {@link DateFormat#format(CharSequence, Calendar)}.
     *
     * @param format A date/time pattern to be used for formatting
     *               the current time in 12-hour mode.
     * @see #setFormat24Hour(CharSequence)
     */
    public void setFormat12Hour(CharSequence format) {
        mFormat12 = format;

        // The format must be re-chosen before onTimeChanged formats with it.
        chooseFormat();
        onTimeChanged();
    }


    /**
     * Use same formatting rules as for {@link #setFormat12Hour(CharSequence)}.
     *
     * @param description New content description.
     */
    public void setContentDescriptionFormat12Hour(CharSequence description) {
        mDescFormat12 = description;

        chooseFormat();
        onTimeChanged();
    }


    /**
     * Returns the user-specified format for 24-hour mode.
     */
    @ViewDebug.ExportedProperty
    public CharSequence getFormat24Hour() {
        return mFormat24;
    }

    /**
     * Specifies the format for 24-hour mode, as understood by
     * {@link DateFormat#format(CharSequence, Calendar)}.
     *
     * @param format A date/time pattern to be used for formatting
     *               the current time in 24-hour mode.
     * @see #setFormat12Hour(CharSequence)
     */
    public void setFormat24Hour(CharSequence format) {
        mFormat24 = format;

        chooseFormat();
        onTimeChanged();
    }


    /**
     * Use same formatting rules as for {@link #setFormat24Hour(CharSequence)}.
     *
     * @param description New content description.
     */
    public void setContentDescriptionFormat24Hour(CharSequence description) {
        mDescFormat24 = description;

        chooseFormat();
        onTimeChanged();
    }


    /**
     * Re-reads the format, refreshes the time and, while attached, re-registers the settings
     * observer. The flag itself is not used.
     *
     * @param shouldDisplayCurrentUserTime ignored.
     */
    public void setShowCurrentUserTime(boolean shouldDisplayCurrentUserTime) {
        chooseFormat();
        onTimeChanged();

        if (mAttached) {
            unregisterObserver();
            registerObserver();
        }
    }

    /**
     * Pulls 12/24 mode from system settings
     */
    public boolean is24HourModeEnabled() {
        return DateFormat.is24HourFormat(getContext());
    }

    public String getTimeZone() {
        return mTimeZone;
    }

    public void setTimeZone(String id) {
        mTimeZone = id;

        // A null id returns to the default zone and to following zone broadcasts.
        createTime(id);

        onTimeChanged();
    }


    @ViewDebug.ExportedProperty
    private CharSequence mFormat;
    private CharSequence mDescFormat;
    private CharSequence mDescFormat12;
    private CharSequence mDescFormat24;

    private void chooseFormat() {
        chooseFormat(true);
    }

    /**
     * Returns the format string for displaying the time
     *
     * @see #is24HourModeEnabled()
     */
    public CharSequence getFormat() {
        return mFormat;
    }

    private void chooseFormat(boolean handleTicker) {
        final boolean format24Requested = is24HourModeEnabled();

        if (format24Requested) {
            // The 24-hour pattern wins, then the 12-hour one, then "", which shows empty text. The
            // description falls back to the chosen display pattern.
            mFormat = pickFormat(mFormat24, mFormat12, "");
            mDescFormat = pickFormat(mDescFormat24, mDescFormat12, mFormat);
        } else {
            mFormat = pickFormat(mFormat12, mFormat24, "");
            mDescFormat = pickFormat(mDescFormat12, mDescFormat24, mFormat);
        }

        boolean hadSeconds = mHasSeconds;
        mHasSeconds = hasDesignator(mFormat, 's');

        // The per-second ticker starts or stops only when seconds appear in or drop out of the
        // format. Running it directly refreshes now and schedules the next tick.
        if (handleTicker && mAttached && hadSeconds != mHasSeconds) {
            if (hadSeconds) getHandler().removeCallbacks(mTicker);
            else mTicker.run();
        }
    }

    /**
     * Returns a format string from provided patterns.
     *
     * @param preferredFormat A format pattern to use as the base if available.
     * @param defaultFormat   A format pattern to use as the base, if a
     *                        more-preferred format is not provided.
     * @param emptyFormat     A default format to use if both specified
     *                        formats are null.
     * @return A format string.
     */
    private static CharSequence pickFormat(CharSequence preferredFormat, CharSequence defaultFormat,
                                           CharSequence emptyFormat) {
        CharSequence format = preferredFormat;
        if (format == null) {
            format = defaultFormat;
        }
        if (format == null) {
            format = emptyFormat;
        }

        return format;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mAttached) {
            mAttached = true;
            registerReceiver();
            registerObserver();
            // Rebuilding the calendar picks up a default zone change made while detached.
            createTime(mTimeZone);
            // Without seconds, updates come from the minute broadcast and the settings observer.
            if (mHasSeconds) {
                mTicker.run();
            } else {
                onTimeChanged();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAttached) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException.
            // Catching it lets the observer and ticker still be removed.
            try{
                unregisterReceiver();
            }catch (IllegalArgumentException ex){
                ex.printStackTrace();
            }


            unregisterObserver();
            getHandler().removeCallbacks(mTicker);
            mAttached = false;
        }
    }

    private void registerReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // onReceive runs on the view's handler thread. A null permission accepts any sender.
        getContext().registerReceiver(mIntentReceiver, filter, null, getHandler());
    }

    private void registerObserver() {
        ContentResolver resolver = getContext().getContentResolver();
        // notifyForDescendants is true, so any system setting change, including the 12/24-hour
        // choice, re-picks the format.
        resolver.registerContentObserver(Settings.System.CONTENT_URI, true, mFormatChangeObserver);
    }

    private void unregisterReceiver() {
        if (mIntentReceiver != null) {
            getContext().unregisterReceiver(mIntentReceiver);
        }
    }

    private void unregisterObserver() {
        ContentResolver resolver = getContext().getContentResolver();
        resolver.unregisterContentObserver(mFormatChangeObserver);
    }

    /**
     * The Handler binds to the looper of the thread that constructs the view, and onChange runs
     * there.
     */
    private final ContentObserver mFormatChangeObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            chooseFormat();
            onTimeChanged();
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            chooseFormat();
            onTimeChanged();
        }
    };

    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An explicit zone wins over system zone changes. If the extra is missing, tz is null
            // and the device default zone is used.
            if (mTimeZone == null && Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
                String tz = intent.getStringExtra(Intent.EXTRA_TIMEZONE);
                createTime(tz);
            }
            onTimeChanged();
        }
    };

    private void onTimeChanged() {
        mTime.setTimeInMillis(System.currentTimeMillis());

        setText(DateFormat.format(mFormat, mTime));
        setContentDescription(DateFormat.format(mDescFormat, mTime));
    }

    @ViewDebug.ExportedProperty
    private boolean mHasSeconds;

    /**
     * Returns true if the specified format string contains the given
     * designator outside of quoted text.
     *
     * @param format     a date/time format string, or {@code null}
     * @param designator the designator character to look for
     * @return {@code true} if the format string contains the designator,
     * {@code false} otherwise
     */
    public static boolean hasDesignator(CharSequence format, char designator) {
        // Letters inside quotes are literal text. "h:mm 'sec'" has no 's' designator, while
        // "h:mm:ss" has one.
        boolean result = false;

        if (format == null) {
            return false;
        }

        int length = format.length();

        for (int i = 0; i < length; ) {
            int c = format.charAt(i);
            int count;

            switch (c) {
                case QUOTE:
                    count = skipQuotedText(format, i, length);
                    break;
                default:
                    count = 1;
                    if (c == designator) {
                        return true;
                    }
                    break;
            }

            i += count;
        }

        return result;
    }

    private static int skipQuotedText(CharSequence s, int i, int len) {
        // Two quotes in a row are an escaped literal quote, not the start of quoted text, so both
        // are consumed.
        if (i + 1 < len && s.charAt(i + 1) == QUOTE) {
            return 2;
        }

        // The count covers the opening quote through the closing one. For example, "'abc'" at 0
        // gives 5. An unclosed quote consumes the rest of the string.
        int count = 1;

        for (i = i + 1; i < len; i++) {
            char c = s.charAt(i);
            count++;

            // a quote directly followed by another quote does not end the quoted text; the pair
            // is consumed whole
            if (c == QUOTE) {
                if (i + 1 >= len || s.charAt(i + 1) != QUOTE) {
                    break;
                }
                i++;
                count++;
            }
        }

        return count;
    }

}
