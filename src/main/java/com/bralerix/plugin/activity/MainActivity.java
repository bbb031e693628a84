package com.bralerix.plugin.activity;

import android.os.Bundle;

import com.bralerix.plugin.R;

/**
 * The home.
 */
@BaseActivity.PageName("main")
public class MainActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
