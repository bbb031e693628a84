/*
 * Matches the main keyboard apps against a priority-ordered list of package names. The constructor
 * fills that list with built-in defaults, then asks KeyboardInfoHelper for a fetched list and, on
 * success, replaces it with the fetched names sorted by descending priority. identify tests
 * membership in that list, so the inherited match collects installed names as candidates, and
 * candidates() reorders them by list position before returning them. The first ordered candidate
 * is the preferred installed keyboard; the first entry of the list itself is the preferred one to
 * install.
 */
package com.nordara.theme.core.match;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.nordara.theme.core.Type;
import com.nordara.theme.core.config.ImeVersionConfig;
import com.nordara.theme.core.config.fetch.KeyboardInfoHelper;
import com.nordara.theme.core.config.model.KeyboardInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class MainKeyboardMatch extends KeyboardMatch {

    private final List<String> mConfigs = new LinkedList<>();
    public MainKeyboardMatch(final Context context) {
        super(context);
        defaultConfig();
        KeyboardInfoHelper.getInstance().fetchKeyboardInfo(context, new KeyboardInfoHelper.FetchListener() {
            @Override
            public void onSuccess(List<KeyboardInfo> keyboardInfoList) {
                // An empty or null fetch result leaves the default list untouched.
                if(keyboardInfoList == null || keyboardInfoList.isEmpty()){
                } else {
                    Collections.sort(keyboardInfoList, new Comparator<KeyboardInfo>() {
                        @Override
                        public int compare(KeyboardInfo a, KeyboardInfo b) {
                            int result = 0;
                            // Sorts in descending order: priorities 3 and 7 put the entry with 7
                            // first, and equal priorities compare as 0.
                            if (a.priority > b.priority) {
                                result = -1;
                            } else if (a.priority < b.priority) {
                                result = 1;
                            }
                            return result;
                        }
                    });
                    mConfigs.clear();
                    for (KeyboardInfo info : keyboardInfoList) {
                        // Null entries and blank package names are skipped, so the list can end up
                        // shorter than the fetched one.
                        if (info != null && !TextUtils.isEmpty(info.appPkgName)) {
                            mConfigs.add(info.appPkgName);
                            Log.e("main",mConfigs.size() + ":" + info.appPkgName);
                        }
                    }
                }
            }
            @Override
            public void onFail() {
            }
        });
    }

    @Override
    public boolean identify(String detectingPackageName, PackageInfo packageInfo) {
        return mConfigs.contains(detectingPackageName);
    }

    @Override
    public List<String> candidates() {
        // Ordering runs on every call, under the candidate lock, and changes the shared list in
        // place.
        synchronized (mCandidates) {
            orderCandidates();
            return mCandidates;
        }
    }

    @Override
    public String installedHighestPriorityKeyboard() {
        if (mCandidates == null || mCandidates.isEmpty())
            return null;
        else {
            return candidates().get(0);
        }
    }

    @Override
    public Type type() {
        return Type.MAIN_KEYBOARD;
    }

    @Override
    public int supportVersion(String packageName) {
        // Returns -1 for names not yet collected as candidates; otherwise the version comes from
        // ImeVersionConfig.
        return mCandidates.contains(packageName)? ImeVersionConfig.getSupportVersion(packageName) : -1;
    }

    @Override
    public boolean addCandidate(String packageName) {
        // Returns false whether or not the name was added.
        if (!mCandidates.contains(packageName)) {
            mCandidates.add(packageName);
        }
        return false;
    }

    private void defaultConfig(){
        mConfigs.clear();
        mConfigs.add("com.qisiemoji.inputmethod");
        mConfigs.add("com.emoji.coolkeyboard");
        mConfigs.add("com.emoji.ikeyboard");
        mConfigs.add("com.ikeyboard.theme.petal");
        mConfigs.add("emoji.keyboard.teclado.FB.insta.whats.snap");
        Log.e("main","" + mConfigs.size());
    }

    private void defaultIkeyCandidate(){
        synchronized (mConfigs){
            mConfigs.clear();
            mConfigs.add("com.emoji.ikeyboard");
            mConfigs.add("emoji.keyboard.teclado.FB.insta.whats.snap");
        }
    }

    // Reorders the candidates by their position in the config list; unlisted candidates go last.
    private void orderCandidates(){
        if(mConfigs.isEmpty() || mCandidates.isEmpty() || mCandidates.size() == 1){
        } else {
            synchronized (mConfigs) {
                // Example: configs [A, B, C] and candidates [C, X, A] give indexes [2, -1, 0],
                // sorted to [-1, 0, 2]; the -1 slot is skipped, A then C are rebuilt from the
                // configs, and X is appended from the unlisted list.
                int[] priorities = new int[mCandidates.size()];
                for(int i=0 ;i < mCandidates.size(); i++){
                    priorities[i] = mConfigs.indexOf(mCandidates.get(i));
                }
                Arrays.sort(priorities);
                List<String> unlisted = new LinkedList<>();
                for (String candidate : mCandidates) {
                    if (!mConfigs.contains(candidate)) {
                        unlisted.add(candidate);
                    }
                }
                mCandidates.clear();
                for(int i = 0;i<priorities.length ; i++){
                    if (priorities[i] >= 0) {
                        mCandidates.add(mConfigs.get(priorities[i]));
                    }
                }
                mCandidates.addAll(unlisted);
            }
        }
    }

    public List<String> getConfigs() {
        return mConfigs;
    }

    @Override
    public String notInstalledHighestPriorityKeyboard() {
        // After a successful fetch this is the highest-priority fetched name; otherwise it is the
        // first default.
        if (mConfigs == null || mConfigs.isEmpty())
            return null;
        else {
            return mConfigs.get(0);
        }
    }
}
