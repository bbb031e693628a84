/*
 * A full-screen guide view shown as an overlay. The constructor inflates the layout, binds its
 * views, fills them by the type code, then wires the close and try buttons. Only the three battery
 * types (low, full, power disconnected) restyle the view and build a launch intent, and only when
 * the build flag SHOW_BATTERY_AD is set; the other types just get a tracking name. Both buttons
 * ask the GuideWindowManager singleton to remove the window, and the try button then starts the
 * prepared intent if there is one. Each click is logged under the battery_window event with the
 * type name.
 */
package com.bralerix.plugin.cleaner;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.track.Tracker;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.R;

import java.util.Random;

public class GuideWindow extends FrameLayout {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Type codes passed to the constructor. initViews maps each one to a tracking name, and any
     * code outside 0 to 6 falls to the default name UNKNOW.
     */
    public static final int TYPE_COOLER = 0x00;
    public static final int TYPE_BOOSTER = 0x01;
    public static final int TYPE_CLEANER = 0x02;
    public static final int TYPE_INSTALL = 0x03;
    public static final int TYPE_BATTERY_LOW = 0x04;
    public static final int TYPE_BATTER_FULL = 0x05;
    public static final int TYPE_POWER_DISCONNECTED = 0x06;
    private int type;
    private Random random = new Random();
    /**
     * Set only by initBattery. When it stays null, the try button just closes the window and logs
     * the click.
     */
    private Intent intent;
    private String typeName;

    private TextView titleTV;
    private ImageView contentIV;
    private TextView contentTV;

    private FlashButton tryBtn;

    public GuideWindow(Context context) {
        this(context, GuideWindow.TYPE_CLEANER);
    }

    public GuideWindow(Context context, int type) {
        super(context);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.type = type;
        // Order matters: the views must be found before initViews, because initBattery writes to
        // contentTV, titleTV and tryBtn.
        inflate();
        findViews();
        initViews();
        initListeners();
    }

    private void inflate() {
        layoutInflater.inflate(R.layout.layout_guide_window, this);
    }

    private void findViews() {
        titleTV = findViewById(R.id.titleTV);
        contentIV = findViewById(R.id.contentIV);
        contentTV = findViewById(R.id.contentTV);
        tryBtn = findViewById(R.id.tryBtn);
    }

    public String getTypeName() {
        if (TextUtils.isEmpty(typeName)) {
            typeName = "UNKNOW";
        }

        return typeName;
    }

    private void initViews() {
        switch (type) {
            case TYPE_COOLER:
                typeName = "type_cooler";
                break;

            case TYPE_BOOSTER:
                typeName = "type_booster";

                break;

            case TYPE_CLEANER:
                typeName = "type_cleaner";

                break;

            case TYPE_INSTALL:
                typeName = "type_install";

                break;

            case TYPE_BATTERY_LOW:
                typeName = "type_battert_low";
                initBattery();
                break;

            case TYPE_BATTER_FULL:
                typeName = "type_battert_full";
                initBattery();
                break;
            case TYPE_POWER_DISCONNECTED:
                typeName = "type_usb_disconnected";
                initBattery();
                break;
            default:
                typeName = "UNKNOW";
                break;
        }
    }

    /**
     * One listener serves both buttons and tells them apart by view id. Both first remove the
     * window through the manager, which clears its reference so that a later window can be
     * created.
     */
    private void initListeners() {
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.closeIV:
                        GuideWindowManager.getInstance().destoryView(context);
                        Tracker.onEventRealTime(context, "battery_window", getTypeName(), "close", null);
                        break;
                    case R.id.tryBtn:
                        GuideWindowManager.getInstance().destoryView(context);
                        gotoResult();

                        Tracker.onEventRealTime(context, "battery_window", getTypeName(), "optimize", null);
                        break;
                }
            }
        };

        findViewById(R.id.closeIV).setOnClickListener(clickListener);
        findViewById(R.id.tryBtn).setOnClickListener(clickListener);
    }

    /**
     * Does nothing unless SHOW_BATTERY_AD is set. Power disconnected reuses the full-battery
     * background with its own text. The try button gets an endlessly repeating animation, and the
     * intent that opens BatteryOptimizeActivity is tagged with the type name as its source.
     */
    private void initBattery() {
        if (BuildConfig.SHOW_BATTERY_AD) {
            View topContainer = findViewById(R.id.topContainer);
            if (type == TYPE_BATTER_FULL) {
                topContainer.setBackgroundResource(R.drawable.battery_full);
                contentTV.setText(context.getString(R.string.battery_full));
            } else if (type == TYPE_BATTERY_LOW) {
                topContainer.setBackgroundResource(R.drawable.battery_low);
                contentTV.setText(context.getString(R.string.battery_low));
            } else if (type == TYPE_POWER_DISCONNECTED) {
                topContainer.setBackgroundResource(R.drawable.battery_full);
                contentTV.setText(context.getString(R.string.power_disconnected));
            }
            titleTV.setText(R.string.app_name);
            contentIV.setVisibility(GONE);

            tryBtn.setText(R.string.optimize);
            tryBtn.setRepeatCount(Animation.INFINITE);
            tryBtn.startAnimation();
            intent = new Intent(context, BatteryOptimizeActivity.class);
            intent.putExtra("extra_source_from", getTypeName());
        }
    }

    private void gotoResult() {
        if (context != null && intent != null) {
            try {
                // NEW_TASK lets the start succeed from a context that is not an activity.
                // CLEAR_TOP drops any activities above an existing BatteryOptimizeActivity in its
                // task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
