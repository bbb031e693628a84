/*
 * An abstract Fragment subclass with no members of its own.
 */
package com.bralerix.plugin.fragment;

import android.support.v4.app.Fragment;

public abstract class AbsDataFetchFragment extends Fragment {
}
