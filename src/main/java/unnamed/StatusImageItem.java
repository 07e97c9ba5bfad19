/*
 * A mutable holder filled by setters after construction. StoryGalleryActivity sets uri, path and
 * filename, and the adapters read them back.
 */
package unnamed;

import android.net.Uri;

/**
 * A file of the status folder shown in the image grid.
 */
public class StatusImageItem {
    private String name;
    /**
     * The URI that Glide loads and that a tap sends on as a string extra.
     */
    private Uri uri;
    private String path;
    private String filename;

    public void setName(String name) {
        this.name = name;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
