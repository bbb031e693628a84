package com.nordara.common.service;

import android.content.Context;
import android.os.Bundle;

/**
 * A service of the app, made by its {@link ServiceCreator}: init runs when it is made, lazy
 * afterwards, on the creator's thread mode.
 */
public interface BaseService {
    void init(Context context, Bundle param);

    void lazy();
}
