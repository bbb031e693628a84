package net.valleto.lockerview.baseview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.widgets.target.BitmapViewTarget;

import net.valleto.item.ViewInfo;
import net.valleto.lockerbase.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A lock-screen card: its background image, the clock, the day and the date in the card's fonts,
 * and the locker's icon. Each card layout has one of these at its root.
 */
public class BasePromotionView extends FrameLayout {
    public BasePromotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static View inflate(Context context, ViewInfo info) {
        return LayoutInflater.from(context).inflate(info.getLayoutId(), null);
    }

    public void init(ViewInfo info) {
        Glide.with(getContext()).load(info.getBgUrl()).asBitmap().into(new BitmapViewTarget(getContext(), this));
        Date now = new Date();
        setText(R.id.promotion_time, info.getFontTime(), null);
        setText(R.id.promotion_week, info.getFontWeek(), new SimpleDateFormat("EEEE", Locale.getDefault()).format(now));
        setText(R.id.promotion_date, info.getFontDate(), DateFormat.getDateInstance(DateFormat.MEDIUM).format(now));
        ((ImageView) findViewById(R.id.promotion_icon)).setImageResource(info.getIconRes());
    }

    /**
     * The clock keeps its own text; the others get theirs here.
     */
    private void setText(int id, String font, CharSequence text) {
        TextView view = (TextView) findViewById(id);
        view.setTypeface(Typeface.createFromAsset(getContext().getAssets(), font));
        if (text != null) {
            view.setText(text);
        }
    }
}
