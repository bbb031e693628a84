/*
 * Base activity that reports page analytics. Each screen's page name comes from its PageName
 * annotation, and the lifecycle callbacks send enter, resume, pause and back events under that
 * name to Tracker and TrackerCompat.
 */
package net.valleto.prmotion;

import android.app.Activity;
import android.os.Bundle;

import com.common.track.Tracker;
import com.common.track.TrackerCompat;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class BaseActivity extends Activity {

    private String mPageName;
    private long    mTime;

    /**
     * Runtime retention lets getPage read the value by reflection. Classes without the annotation
     * report as "page".
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PageName {
        String value();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Start time for the elapsed-milliseconds event sent from onBackPressed.
		mTime = System.currentTimeMillis();
		Tracker.onEvent(this, getPage(), "page_enter");
		Bundle bundle = new Bundle();
        bundle.putString("launch_type", "app");
        bundle.putString("page_name", getPage());
        TrackerCompat.getAnalyticsService().onUse(bundle);
        
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	TrackerCompat.getTracker().onActivityStart(this, getPage());
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	TrackerCompat.getTracker().onActivityStop(this, getPage(), null, false);
    }

    @Override
    public void onBackPressed() {
    	super.onBackPressed();  
    	// The event name is the time in milliseconds since onCreate, e.g. "4200" after a
    	// 4.2-second visit.
    	Tracker.onEvent(this, getPage(), (System.currentTimeMillis() - mTime) + "");
    }
    
    /**
     * Resolves the name once and caches it in mPageName, so later calls skip the reflection
     * lookup.
     */
    protected String getPage(){
    	if (mPageName != null) {
			return mPageName;
		} else {
            final PageName name = this.getClass().getAnnotation(PageName.class);
			mPageName = name != null ? name.value() : "page";
			return mPageName;
		}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
