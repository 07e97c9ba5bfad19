/*
 * Holds the file, name, size, path and duration of one finished download, set once in the
 * constructor and read back through getters.
 */
package unnamed;

import java.io.File;

/**
 * A video in the download folder, as CompletedDownloadsAdapter lists it.
 */
public class CompletedDownloadItem {
    private final File file;
    private final String fileName;
    private final long fileSize;
    private final String filePath;
    private final long fileDuration;

    public CompletedDownloadItem(File file, String fileName, long fileSize, String filePath, long fileDuration) {
        this.file = file;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.filePath = filePath;
        this.fileDuration = fileDuration;
    }

    public File getFile() {
        return file;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * The primitive field is boxed on return, so the result is never null.
     */
    public Long getFileDuration() {
        return fileDuration;
    }
}
