/*
 * Base class for keyboard matchers. Each subclass decides through identify whether a package
 * belongs to its kind, and match wraps that test, collecting accepted names in the shared
 * candidate list that subclasses read, reorder and extend. Subclasses also report a Type, the
 * preferred installed and not-installed keyboard, and a supported version.
 */
package com.nordara.theme.core.match;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.nordara.theme.core.Type;

import java.util.LinkedList;
import java.util.List;

public abstract class KeyboardMatch {

    protected Context applicationContext;
    protected final List<String> mCandidates = new LinkedList<>();
    protected KeyboardMatch next;
    public KeyboardMatch(Context context){
        this.applicationContext = context;
    }

    public abstract boolean identify(String detectingPackageName, PackageInfo packageInfo);

    /**
     * Empty or null names are rejected without calling identify; an accepted name is added only if
     * it is not already listed.
     */
    public boolean match(String detectingPackageName, PackageInfo packageInfo){
        boolean result = false;
        if (TextUtils.isEmpty(detectingPackageName))
            result = false;
        else {
            result = identify(detectingPackageName, packageInfo);
            if (result) {
                if (!mCandidates.contains(detectingPackageName))
                    mCandidates.add(detectingPackageName);
            }
        }
        return result;
    }

    public abstract String installedHighestPriorityKeyboard();

    public abstract String notInstalledHighestPriorityKeyboard();

    public abstract Type type();

    public abstract int supportVersion(String packageName);

    public List<String> candidates(){
        return mCandidates;
    }

    public abstract boolean addCandidate(String packageName);

    public void clearAllCandidates(){
        synchronized (mCandidates){
            mCandidates.clear();
        }
    }
}
