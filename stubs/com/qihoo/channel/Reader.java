/*
 * Stand-in for the outside channel-reader library, which reads the distribution channel written
 * into an APK. Here the channel is the APK's ZIP comment: "err1" when the file can't be read,
 * "err2" when it carries no channel.
 */
package com.qihoo.channel;

import java.util.zip.ZipFile;

public class Reader {
    public static String loadChannel(String apkPath) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(apkPath);
            String comment = zip.getComment();
            return comment == null || comment.trim().isEmpty() ? "err2" : comment.trim();
        } catch (Exception e) {
            return "err1";
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
