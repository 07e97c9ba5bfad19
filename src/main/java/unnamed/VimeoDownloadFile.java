/*
 * An immutable pair of a direct file URL and its quality label, both read from one progressive
 * entry of the config.
 */
package unnamed;

/**
 * One downloadable quality of a Vimeo video.
 */
public class VimeoDownloadFile {
    private final String url;
    private final String resolution;

    public VimeoDownloadFile(String url, String resolution) {
        this.url = url;
        this.resolution = resolution;
    }

    public String getUrl() {
        return url;
    }

    public String getResolution() {
        return resolution;
    }
}
