/*
 * A presenter that also holds other presenters, added and removed at run time.
 */
package com.common.ui.base.presenter;

public interface IPresenterGroup extends IPresenter {
    void add(IPresenter presenter);

    void remove(IPresenter presenter);
}
