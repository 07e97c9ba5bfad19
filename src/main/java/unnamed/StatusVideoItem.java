package unnamed;

/**
 * A status video; the grids open it on the video screen.
 */
public class StatusVideoItem extends StatusImageItem {
}
