/*
 * Groups presenters so that one lifecycle call on the group is passed to each member in the order
 * they were added. add and remove lock the list and ignore null. The dispatch loops read it
 * without that lock, so a presenter must not add or remove members from inside a callback, since
 * changing the list during the loop makes the iterator throw.
 */
package com.common.ui.base.presenter;

import java.util.LinkedList;
import java.util.List;

public abstract class BasePresenterGroup implements IPresenterGroup {
    private final List<IPresenter> mPresenters = new LinkedList<>();

    @Override
    public void add(IPresenter presenter) {
        if (presenter != null) {
            synchronized (mPresenters) {
                // Duplicates are kept, so a presenter added twice gets every callback twice.
                mPresenters.add(presenter);
            }
        }
    }

    @Override
    public void remove(IPresenter presenter) {
        if (presenter != null) {
            synchronized (mPresenters) {
                // Removes only the first entry equal to the argument.
                mPresenters.remove(presenter);
            }
        }
    }

    @Override
    public void onCreate() {
        dispatchOnCreate();
    }

    @Override
    public void onResume() {
        dispatchOnResume();
    }

    @Override
    public void onPause() {
        dispatchOnPause();
    }

    @Override
    public void onDestroy() {
        dispatchOnDestroy();
    }

    private void dispatchOnCreate() {
        for (IPresenter presenter : mPresenters) {
            presenter.onCreate();
        }
    }

    private void dispatchOnResume() {
        for (IPresenter presenter : mPresenters) {
            presenter.onResume();
        }
    }

    private void dispatchOnPause() {
        for (IPresenter presenter : mPresenters) {
            presenter.onPause();
        }
    }

    private void dispatchOnDestroy() {
        for (IPresenter presenter : mPresenters) {
            presenter.onDestroy();
        }
    }

}
