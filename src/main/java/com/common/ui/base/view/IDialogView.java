/*
 * Declares what a dialog offers: build it, show and dismiss it, and attach handlers for its three
 * buttons and for its dismissal.
 */
package com.common.ui.base.view;

import android.content.DialogInterface;
import android.view.View;

public interface IDialogView {
    void create();

    void show();

    void dismiss();

    void setOnPositiveBtnClickListener(View.OnClickListener listener);

    void setOnNegativeBtnClickListener(View.OnClickListener listener);

    void setOnNeutralBtnClickListener(View.OnClickListener listener);

    void setOnDismissListener(DialogInterface.OnDismissListener listener);
}
