/*
 * Contract for a GIF decoder that holds the encoded data as a ByteBuffer and reports canvas size
 * and frame count. Frame stepping goes through advance, rewind and the current index, while
 * getNextFrame may return null. Bitmaps and scratch arrays come from a BufferPool.
 */
package gifdecoder;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

/**
 * gif解码过程
 */
public interface FrameDecoder {

    int getWidth();

    int getHeight();

    @NonNull
    ByteBuffer getData();

    int getFrameCount();

    @Nullable
    Bitmap getNextFrame();

    void setPreferredConfig(@NonNull Bitmap.Config config);

    void advance();

    void rewind();

    int getCurrentFrameIndex();

    void clear();

    /**
     * Supplies the bitmaps and byte or int arrays a decoder works with, and takes them back
     * through the release and recycle calls so an implementation can reuse them.
     */
    interface BufferPool {

        @NonNull
        Bitmap obtainBitmap(int width, int height, @NonNull Bitmap.Config config);

        void releaseIntArray(@NonNull int[] bytes);

        void recycle(@NonNull Bitmap bitmap);

        @NonNull
        byte[] obtainByteArray(int size);

        @NonNull
        int[] obtainIntArray(int size);

        void releaseByteArray(@NonNull byte[] array);

    }

}
