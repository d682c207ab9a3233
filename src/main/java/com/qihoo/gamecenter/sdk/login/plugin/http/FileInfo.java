package com.qihoo.gamecenter.sdk.login.plugin.http;

/**
 * A file to upload: its path, the form field it goes in, and its MIME type.
 */
public class FileInfo {
    private final String mFilePath;
    private final String mFileKey;
    private final String mFileType;

    /**
     * Values are kept as given. None is checked, so a null path or an odd MIME type passes
     * through.
     */
    public FileInfo(String filePath, String fileKey, String fileType) {
        mFilePath = filePath;
        mFileKey = fileKey;
        mFileType = fileType;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getFileKey() {
        return mFileKey;
    }

    public String getFileType() {
        return mFileType;
    }
}
