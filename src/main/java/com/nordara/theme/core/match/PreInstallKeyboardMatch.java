/*
 * Recognizes preinstalled input methods by package name: three fixed names plus two name patterns.
 * identify delegates to isPreloadPkg, so the inherited match collects matching names. candidates()
 * sorts them alphabetically in place, which makes the preferred installed keyboard the
 * alphabetically first one. No version or not-installed preference is offered.
 */
package com.nordara.theme.core.match;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.obtetix.lib.utils.LOG;
import com.nordara.theme.core.Type;

import java.util.Collections;
import java.util.List;

public class PreInstallKeyboardMatch extends KeyboardMatch {
    public static final String PRELOAD_PKG_NAME1 = "com.mediatek.inputmethod.framework";
    public static final String PRELOAD_PKG_NAME2 = "com.guli.inputmethod";
    public static final String PRELOAD_PKG_NAME3 = "com.suinitt.inputmethod";

    public PreInstallKeyboardMatch(Context context) {
        super(context);
    }

    @Override
    public String installedHighestPriorityKeyboard() {
        if (candidates() == null  || candidates().isEmpty())
            return null;
        else {
            LOG.e(candidates().get(0));
            return candidates().get(0);
        }
    }

    @Override
    public Type type() {
        return Type.PRE_INSTALL_KEYBOARD;
    }

    @Override
    public int supportVersion(String packageName) {
        return 0;
    }

    /**
     * Sorting changes the shared list in place on each call.
     */
    public List<String> candidates(){
        Collections.sort(mCandidates);
        return mCandidates;
    }


    @Override
    public boolean identify(String detectingPackageName, PackageInfo packageInfo) {
        return isPreloadPkg(detectingPackageName);
    }

    @Override
    public boolean addCandidate(String packageName) {
        // Unlike the other matchers, returns true only when the name was newly added.
        boolean result = false;
        if (!mCandidates.contains(packageName)) {
            mCandidates.add(packageName);
            result = true;
        }
        return result;
    }

    public boolean isPreloadPkg(String packageName) {
        return !TextUtils.isEmpty(packageName)
                &&(PRELOAD_PKG_NAME1.equals(packageName) || PRELOAD_PKG_NAME2
                .equals(packageName) || PRELOAD_PKG_NAME3.equals(packageName)
        || isGeneralPreloadPkg(packageName) || isRuleOne(packageName));
    }

    /**
     * Example: com.foo.qisiemoji.inputmethod matches, while the plain com.qisiemoji.inputmethod is
     * excluded.
     */
    private boolean isGeneralPreloadPkg(String pkgName) {
        //如果是非常规预装输入法包名做特殊处理
        return !TextUtils.isEmpty(pkgName) && pkgName.startsWith("com.")
                && pkgName.endsWith("qisiemoji.inputmethod")
                && !pkgName.equals("com.qisiemoji.inputmethod");
    }

    /**
     * 匹配如下 规则的包名：
     com.kikaoem.qisiemoji.inputmethod
     */
    private boolean isRuleOne(String pkgName) {
        // This is a prefix match, so names that extend this one with a further suffix also match,
        // which the ends-with rule in isGeneralPreloadPkg would reject.
        return !TextUtils.isEmpty(pkgName) && pkgName.startsWith("com.kikaoem" + ".qisiemoji.inputmethod");
    }

    @Override
    public String notInstalledHighestPriorityKeyboard() {
        return null;
    }
}
