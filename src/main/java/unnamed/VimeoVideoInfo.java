/*
 * The immutable result of VimeoApi.getVimeoDownloadablelist.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A Vimeo video's title and its downloadable files.
 */
public class VimeoVideoInfo {
    /**
     * Holds the video title read from video.title.
     */
    private final String fileanme;
    /**
     * The same list VimeoApi built, returned without a copy, so a caller that changes it changes
     * this object.
     */
    private final ArrayList<VimeoDownloadFile> vimeoDownloadFileSubDataList;

    public VimeoVideoInfo(String fileanme, ArrayList<VimeoDownloadFile> vimeoDownloadFileSubDataList) {
        this.fileanme = fileanme;
        this.vimeoDownloadFileSubDataList = vimeoDownloadFileSubDataList;
    }

    public String getFileanme() {
        return fileanme;
    }

    public ArrayList<VimeoDownloadFile> getVimeoDownloadFileSubDataList() {
        return vimeoDownloadFileSubDataList;
    }
}
