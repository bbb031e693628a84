/*
 * Shows a push message as a popup inside a container view, fills it from the message, and later
 * fades it out and removes the container. show() builds the popup, has setBannerView() fill its
 * image, texts and buttons, fades it in and reports a show event. After the message's duration it
 * fades the popup out and tears everything down. Clicks go through openAd(), which picks a web or
 * app jump or a store page by the message's open type. The static nativeAd is shared by both
 * teardown paths, which destroy it when it is non-null.
 */
package com.elrotix.app.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.obtetix.lib.utils.LOG;
import com.elrotix.app.OpenUtils;
import com.elrotix.app.R;
import com.elrotix.app.model.PushMsgContentElroTixList;
import com.elrotix.app.report.Tracker;
import com.common.widgets.RatioImageView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdUtils {
    /**
     * Destroyed by either teardown path in show() whenever it is non-null at that moment.
     */
    public static NativeAd nativeAd;

    /**
     * Returns without doing anything when the message or the view is null, or when no container is
     * found. The activity supplies the inflater and is where the popup lives.
     */
    public static void show(final Activity activity, final PushMsgContentElroTixList pushMsgContentElroTixList, final View view) {
        if (pushMsgContentElroTixList == null || view == null) {
            return;
        }
        final Context context = view.getContext();
        // The container id is resolved by name at runtime, and a null result ends the call before
        // anything is shown.
        final RelativeLayout layout = (RelativeLayout) view.findViewById(context.getResources().getIdentifier("elrotix_container", "id", context.getPackageName()));
        if (layout == null) {
            return;
        }

        // Inflated without a parent, so its layout params come only from popupParams below.
        final View contentView = LayoutInflater.from(activity).inflate(R.layout.smart_alert_pupop_window, null);
        // Filling happens before the view is attached, so texts, visibility and click handlers are
        // in place when it first draws.
        setBannerView(pushMsgContentElroTixList, contentView, activity, layout);

        // A 500 ms fade-in is set on the view before it is added, so it plays once the view is
        // attached.
        AlphaAnimation animation = new AlphaAnimation(0f, 1.0f);
        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        contentView.startAnimation(animation);
        // Clearing first keeps at most one popup in the container when show() is called again.
        layout.removeAllViews();
        layout.setClickable(false);
        RelativeLayout.LayoutParams popupParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the gap is 40 px on every side whatever the screen density.
        popupParams.setMargins(40, 40, 40, 40);
        popupParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(contentView, popupParams);
        // The backdrop colour covers the whole container while the popup is up. Both teardown
        // paths reset it to transparent.
        layout.setBackgroundColor(context.getResources().getColor(R.color.popup_window_bg));
        Bundle bundle  = new Bundle();
        bundle.putString("push_id",  String.valueOf(pushMsgContentElroTixList.getSmart_cross_id()));
        bundle.putString("scenario", "normal");
        // The show event goes out at once and carries the push id with the scenario "normal".
        Tracker.onEventRealTime(context, "push", "show", "tech", bundle);
        // The plain Handler binds to the calling thread's Looper, so show() must run on a thread
        // that has one. The delay is duration × 1000 ms: a duration of 5 gives 5000 ms, and 0 runs
        // teardown on the next loop pass.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (contentView == null || layout == null) {
                    return;
                }
                // A 500 ms accelerating fade-out is the mirror of the fade-in. Teardown waits for
                // it to end.
                AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);
                animation.setDuration(500);
                animation.setInterpolator(new AccelerateInterpolator());
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Teardown also detaches the container from its parent, so a later show()
                        // on the same root view no longer finds it and returns early.
                        if (layout != null) {
                            layout.removeAllViews();
                            layout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                            if (nativeAd != null) {
                                nativeAd.destroy();
                            }
                            // The cast assumes the container's parent is a ViewGroup.
                            ViewParent parent = layout.getParent();
                            if (parent != null) {
                                ((ViewGroup) parent).removeView(layout);
                            }
                        }
                    }
                });
                // A popup already closed is detached and would never finish its fade-out.
                if (contentView != null && contentView.getParent() != null) {
                    contentView.startAnimation(animation);
                } else {
                    // This is the same teardown as at the end of the fade-out, run at once because
                    // no animation would finish.
                    if (layout != null) {
                        layout.removeAllViews();
                        layout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        ViewParent parent = layout.getParent();
                        if (parent != null) {
                            ((ViewGroup) parent).removeView(layout);
                        }
                    }
                }
            }
        }, pushMsgContentElroTixList.getDuration() * 1000);
    }

    static int item = 0;
    /**
     * Fills the popup's image, texts and buttons from the message. The image ratio defaults to
     * 616/452 (about 1.36). A custom size is used only when both its width and height are positive.
     */
    public static void setBannerView(final PushMsgContentElroTixList pushMsgContentElroTixList, View view, final Activity activity, final ViewGroup layout) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        float width = 616;
        float height = 452;

        // Both sizes must be positive. For example, 800 × 400 gives ratio 2.0, while 800 × 0 keeps
        // the default 616/452.
        if (pushMsgContentElroTixList.getImpression_url_width() > 0 && pushMsgContentElroTixList.getImpression_url_height() > 0) {
            width = pushMsgContentElroTixList.getImpression_url_width();
            height = pushMsgContentElroTixList.getImpression_url_height();
            LOG.i("use custom w&h:"+width+"&"+height);
        }
        RatioImageView alertBackground = (RatioImageView) view.findViewById(R.id.alert_background);
        TextView title = (TextView) view.findViewById(R.id.ad_title);
        TextView description = (TextView) view.findViewById(R.id.ad_description);
        View download = view.findViewById(R.id.download);
        View jump = view.findViewById(R.id.jump);

        // Glide loads the image asynchronously and ties the request to the activity's lifecycle.
        Glide.with(activity).load(pushMsgContentElroTixList.getImpression_url()).into(alertBackground);
        LOG.e("title:" + pushMsgContentElroTixList.getTitle() + "content:" + pushMsgContentElroTixList.getDescription());
        LOG.e("title is empty:" + TextUtils.isEmpty(pushMsgContentElroTixList.getTitle()));
        LOG.e("des is empty:" + TextUtils.isEmpty(pushMsgContentElroTixList.getDescription()));
        // TextUtils.isEmpty treats null as empty, so a null or "" title hides the view instead of
        // showing blank text.
        if (!TextUtils.isEmpty(pushMsgContentElroTixList.getTitle())) {
            title.setText(pushMsgContentElroTixList.getTitle());
        } else {
            title.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(pushMsgContentElroTixList.getDescription())) {
            description.setText(pushMsgContentElroTixList.getDescription());
        } else {
            description.setVisibility(View.GONE);
        }
        // Open type 1 is the store case in openAd(), so it gets the download button. Any other
        // value gets the jump button.
        if (pushMsgContentElroTixList.getOpen_type() == 1) {
            download.setVisibility(View.VISIBLE);
            jump.setVisibility(View.GONE);
        } else {
            download.setVisibility(View.GONE);
            jump.setVisibility(View.VISIBLE);
        }
        // One listener serves all five clickable views. It opens with a null referrer, so openAd()
        // falls back to the message's own referrer, then reports a click with the push id and
        // title.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AdUtils.openAd(activity, pushMsgContentElroTixList, null);
                Bundle bundle  = new Bundle();
                if (pushMsgContentElroTixList != null) {
                    bundle.putString("push_id", String.valueOf(pushMsgContentElroTixList.getSmart_cross_id()));
                    // String.valueOf turns a null title into the text "null".
                    bundle.putString("app", String.valueOf(pushMsgContentElroTixList.getTitle()));
                    bundle.putString("scenario", "normal");
                    Tracker.onEventRealTime(activity, "push", "click", "tech", bundle);

                }
            }
        };
        alertBackground.setOnClickListener(onClickListener);
        title.setOnClickListener(onClickListener);
        description.setOnClickListener(onClickListener);
        download.setOnClickListener(onClickListener);
        jump.setOnClickListener(onClickListener);
        // Close only clears the popup and its backdrop. The container is detached, and the shared
        // ad destroyed, when the display time ends.
        view.findViewById(R.id.alert_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.removeAllViews();
                layout.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
            }
        });
        // The ratio is computed in float, so the default 616/452 gives about 1.363 rather than
        // integer 1.
        alertBackground.setRatio(width / height);
    }

    /**
     * The message must be non-null, because its open type is read first. Type 2 opens a URL, type
     * 1 opens the store, and any other value only shows a toast.
     */
    public static void openAd(Context context, PushMsgContentElroTixList pushMsgContentElroTixList, String referrer) {
        switch (pushMsgContentElroTixList.getOpen_type()) {
            case 2:
                //进入H5页面
                LOG.e(pushMsgContentElroTixList.getH5_url());
                Pattern pattern = Pattern.compile("\\& *jump *= *1");
                Matcher matcher = pattern.matcher(pushMsgContentElroTixList.getH5_url());
                if (matcher.find()) {
                    OpenUtils.jumpToApp(context, pushMsgContentElroTixList.getH5_url().replace(matcher.group(), ""));
                } else {
                    OpenUtils.jumpWithUrl(context, pushMsgContentElroTixList.getH5_url());
                }
                break;
            case 1:
                //进入市场页面
                LOG.i("OPEN_TYPE_MARKET");
                // A non-null referrer argument wins over the one stored in the message.
                OpenUtils.jump2GP(context, pushMsgContentElroTixList.getPkgname(), referrer!=null?referrer:pushMsgContentElroTixList.getReferrer(), "");
                break;
            default:
                // Unknown open types show only this long toast and do no navigation.
                Toast.makeText(context, "OPEN_TYPE_DEFAULT", Toast.LENGTH_LONG).show();
                break;
        }
    }
}
