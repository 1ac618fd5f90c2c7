package com.fenrorex.asmack.utils;

import java.io.File;

public class ADownloadUtil {
    private static final String IMAGE_DIR = "image";

    /**
     * The folder for downloaded images and audio, under the app's external files folder or, when
     * that is unavailable, its internal one. Created if missing.
     */
    public static String getImageDir() {
        File root = AUIUtils.getContext().getExternalFilesDir(null);
        if (root == null) {
            root = AUIUtils.getContext().getFilesDir();
        }
        File dir = new File(root, IMAGE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
