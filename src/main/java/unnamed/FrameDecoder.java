/*
 * Declares a decoder that reports width, height and frame count, moves through frames with advance
 * and resetFrameIndex, and returns frames as Bitmaps.
 */
package unnamed;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public interface FrameDecoder {

    int getWidth();

    int getHeight();

    void setDefaultBitmapConfig(Bitmap.Config config);

    void clear();

    void advance();

    ByteBuffer getData();

    int getCurrentFrameIndex();

    void resetFrameIndex();

    int getFrameCount();

    Bitmap getNextFrame();

    /**
     * Obtain and release come in pairs, so an implementation can reuse arrays and bitmaps.
     */
    interface FrameAllocator {
        byte[] obtainByteArray(int size);
        void releaseByteArray(byte[] bytes);
        int[] obtainIntArray(int size);
        void releaseIntArray(int[] bytes);
        Bitmap obtainBitmap(int width, int height, Bitmap.Config config);
        void releaseBitmap(Bitmap bitmap);
    }
}
