/*
 * Recognizes theme packages for the keyboard. A package qualifies only when it is installed with
 * signatures, its name starts with one of two theme prefixes, its manifest meta-data carries a
 * non-empty value under a fixed key, and its first signing certificate has the same MD5 digest as
 * this app's own. The app's own package info and digest are looked up lazily and cached in fields.
 * candidates() sorts the collected names alphabetically in place, and the first one becomes the
 * preferred installed theme.
 */
package com.nordara.theme.core.match;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.obtetix.lib.utils.LOG;
import com.nordara.theme.core.Type;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

public class ThemeKeyboardMatch extends KeyboardMatch {

    private static final char[] HEX_CHAR = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
    private final String packagePrefix1 = "com.ikeyboard.theme.";
    private final String packagePrefix2 = "com.emoji.ikeyboard.theme.";

    private final String meta_data = "";
    private final String meta_data_name = "com.nordara.theme.theme_keyboard.meta";
    private PackageInfo mSelfPackageInfo;
    private String mSelfSignature = "";

    public ThemeKeyboardMatch(Context context) {
        super(context);
    }

    @Override
    public boolean identify(String detectingPackageName, PackageInfo packageInfo) {
        boolean result;
        if (TextUtils.isEmpty(detectingPackageName))
            result = false;
        else {
            PackageInfo info = getSignaturePackageInfo(detectingPackageName);
            // The conditions short-circuit in order, so the package-manager meta-data query runs
            // only for installed packages with a theme prefix.
            result = info != null && isTheme(detectingPackageName) && isThemeKeyboard(getApplicationMetaData(detectingPackageName)) && checkSignature(info);
        }
        return result;
    }

    @Override
    public List<String> candidates() {
        if (!mCandidates.isEmpty())
            Collections.sort(mCandidates);
        return super.candidates();
    }

    @Override
    public String installedHighestPriorityKeyboard() {
        if (candidates() == null || candidates().isEmpty())
            return null;
        else {
            LOG.e(candidates().get(0));
            return candidates().get(0);
        }
    }

    @Override
    public Type type() {
        return Type.THEME_KEYBOARD;
    }

    @Override
    public int supportVersion(String packageName) {
        return 0;
    }

    @Override
    public boolean addCandidate(String packageName) {
        if (!mCandidates.contains(packageName)) {
            mCandidates.add(packageName);
        }
        return false;
    }

    private boolean isTheme(String packageName) {
        return packageName.startsWith(packagePrefix1) || packageName.startsWith(packagePrefix2);
    }

    private boolean checkSignature(PackageInfo packageInfo) {
        boolean result;
        // Both sides must have package info; a null signatures array on the target fails the check
        // instead of reaching getSignatureDigest.
        if (packageInfo != null && selfPackageInfo() != null && packageInfo.signatures != null){
            String selfSignature = selfSignature();
            String targetSignature = getSignatureDigest(packageInfo);
            // Both digests come from toHexString, so each is 32 uppercase hex characters when MD5
            // succeeds.
            result = selfSignature.equalsIgnoreCase(targetSignature);
        }   else
            result = false;
        return result;
    }

    private boolean isThemeKeyboard(String metaData) {
        return !TextUtils.isEmpty(metaData);
    }

    private String getApplicationMetaData(String packageName) {
        if (applicationContext == null)
            return meta_data;
        else {
            String metaData = "";
            try {
                ApplicationInfo applicationInfo = applicationContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                // getString yields null when the key is absent, and isThemeKeyboard rejects null
                // as well as empty values.
                if (applicationInfo.metaData != null) {
                    metaData = applicationInfo.metaData.getString(meta_data_name);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return metaData;
        }
    }

    private PackageInfo selfPackageInfo(){
        // The result is cached after the first successful lookup; a null result is retried on the
        // next call.
        if (mSelfPackageInfo == null && applicationContext != null)
            mSelfPackageInfo = getSignaturePackageInfo(applicationContext.getPackageName());
        return mSelfPackageInfo;
    }

    private String selfSignature(){
        // The digest is recomputed while the cached value is still empty, for example when the own
        // package had no signatures.
        if (TextUtils.isEmpty(mSelfSignature)) {
            mSelfSignature = getSignatureDigest(selfPackageInfo());
        }
        return mSelfSignature;
    }

    private PackageInfo getSignaturePackageInfo(String packageName) {
        PackageInfo info = null;
        if (applicationContext == null)
            return info;
        else {
            try {
                // GET_SIGNATURES fills PackageInfo.signatures, which checkSignature and
                // getSignatureDigest read.
                info = applicationContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return info;
        }
    }

    @Override
    public String notInstalledHighestPriorityKeyboard() {
        return null;
    }

    public static String getSignatureDigest(PackageInfo pack){
        String digest = "";
        // Only the first signature is hashed, so additional signers are ignored; with none, the
        // digest stays empty.
        if(pack.signatures.length > 0){
            Signature sign = pack.signatures[0];
            try{
                final MessageDigest msgDigest = MessageDigest.getInstance("MD5");
                byte[] bytes = sign.toByteArray();
                msgDigest.update(bytes);
                bytes = msgDigest.digest();
                digest = toHexString(bytes);
            }catch(NoSuchAlgorithmException e){
                e.printStackTrace();
            }
        }
        return digest;
    }

    private static String toHexString(byte[] array){
        int len = array.length * 2;
        char[] chars = new char[len];
        for(int i=0 ;i<array.length ;i++){
            byte a = array[i];
            int index = i * 2;
            // The byte is promoted to int before the shift, so masking with 0xf is what keeps only
            // the high nibble: byte -2 (0xFE) gives F here and E below, producing FE.
            chars[index] = HEX_CHAR[(a>>>4) & 0xf];
            index++;
            chars[index] = HEX_CHAR[a & 0xf];
        }
        return new String(chars);
    }

}
