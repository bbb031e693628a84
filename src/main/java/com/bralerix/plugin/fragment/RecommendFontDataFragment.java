/*
 * The recommendation screen for fonts. It sets mType to FONT before the base onCreate, so the base
 * fragment sends the font request by channel and package.
 */
package com.bralerix.plugin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bralerix.plugin.request.request.RequestManager;

public class RecommendFontDataFragment extends RecommendDataFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mType = RequestManager.RequestType.FONT;
        super.onCreate(savedInstanceState);
    }

    public static RecommendDataFragment newInstance() {
        return new RecommendFontDataFragment();
    }
}
