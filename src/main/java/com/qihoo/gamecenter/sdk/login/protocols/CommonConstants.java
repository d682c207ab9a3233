package com.qihoo.gamecenter.sdk.login.protocols;

import android.content.Context;

import java.io.File;

public class CommonConstants {
    /**
     * The X.509 certificate pinned for the shipped ".360.cn" hosts. It is not part of this tree,
     * so it is empty: a pinned client can't be built, and only plain http hosts (the stand-in)
     * are reachable.
     */
    public static final byte[] QH_HTTPS_CER_BYTES = new byte[0];

    /** Folder (under assets, or under the internal base + version) holding the plug-in's images. */
    public static final String PRO_PACKAGE_RES_UNZIP_DIR = "login_res";

    /** The app's internal files folder, ending in a separator. */
    public static String getProInternalStorageBase(Context context) {
        // The trailing separator lets callers append a folder such as PRO_PACKAGE_RES_UNZIP_DIR
        // directly, without adding one themselves.
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }
}
