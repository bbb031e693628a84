package com.common.ui.base.presenter;

/**
 * A presenter that follows its screen's lifecycle.
 */
public interface IPresenter {
    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();
}
