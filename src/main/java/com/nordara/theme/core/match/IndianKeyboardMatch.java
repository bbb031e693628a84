/*
 * Matcher that recognizes one fixed emoji keyboard package: identify accepts only that exact name,
 * so the inherited match records it as a candidate, and both highest-priority lookups return the
 * fixed name whether or not it was ever seen.
 */
package com.nordara.theme.core.match;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.nordara.theme.core.Type;

import java.util.List;

public class IndianKeyboardMatch extends KeyboardMatch {

    private final String mIndiaKeyboardName = "com.nordara.keyboard.emoji.indian";

    public IndianKeyboardMatch(Context context) {
        super(context);
        mCandidates.clear();
    }

    @Override
    public boolean identify(String packageName, PackageInfo packageInfo) {
        return mIndiaKeyboardName.equals(packageName);
    }

    @Override
    public List<String> candidates() {
        return mCandidates;
    }

    @Override
    public String installedHighestPriorityKeyboard() {
        return mIndiaKeyboardName;
    }

    @Override
    public Type type() {
        return Type.INDIAN_KEYBOARD;
    }

    @Override
    public int supportVersion(String packageName) {
        return 0;
    }

    /**
     * Adds the name once, skipping duplicates, and returns false whether or not it was added.
     */
    @Override
    public boolean addCandidate(String packageName) {
        if (!mCandidates.contains(packageName)) {
            mCandidates.add(packageName);
        }
        return false;
    }

    @Override
    public String notInstalledHighestPriorityKeyboard() {
        return mIndiaKeyboardName;
    }
}
