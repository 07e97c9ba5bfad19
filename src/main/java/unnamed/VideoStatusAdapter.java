/*
 * Adds nothing but a constructor narrowed to StatusVideoItem lists, so every cell it shows opens
 * the video player.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The video grid: ImageStatusAdapter opens its StatusVideoItems on Story_Video_Play.
 */
public class VideoStatusAdapter extends ImageStatusAdapter {

    public VideoStatusAdapter(Context context, List<StatusVideoItem> statusList) {
        super(context, statusList);
    }
}
