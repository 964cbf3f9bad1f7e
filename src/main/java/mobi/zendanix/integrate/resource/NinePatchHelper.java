/*
 * Turns a raw .9.png stream, still carrying its one-pixel marker border, into a drawable at
 * runtime. createDrawable decodes the bitmap and calls computeNinePatchChunk, which scans the top
 * row and left column for stretch regions and calls fillChunkPadding to read padding from the
 * bottom row and right column. readPadding then pulls that padding back out of the chunk into a
 * Rect. If the chunk passes NinePatch.isNinePatchChunk, the border is cropped off and a
 * NinePatchDrawable is built; otherwise a plain BitmapDrawable of the whole image is returned. All
 * ints in the chunk are little-endian.
 */
package mobi.zendanix.integrate.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runtime load Nine-Patch
 * Builds the NinePatchChunk from the black marks on the border of an
 * uncompiled .9 png and creates a NinePatchDrawable from it.
 * 
 * @see Drawable#createFromStream(InputStream, String)
 *
 */
public class NinePatchHelper {

    /**
     * Value stored in byte 0 of the chunk header by computeNinePatchChunk.
     */
    private static final int NINE_PATCH_FLAG = 1;

    /**
     * The image must be at least 3 pixels wide and high, or the border scan indexes out of range;
     * a failed decode leaves bitmap null and computeNinePatchChunk throws.
     */
    public static Drawable createDrawable(InputStream is) {
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        byte[] chunk = computeNinePatchChunk(bitmap);
        if (NinePatch.isNinePatchChunk(chunk)) {
            // 有9box
            Bitmap cropped = Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth() - 2,
                    bitmap.getHeight() - 2);
            // Recycled only after createBitmap has copied the inner area starting at (1,1),
            // width-2 by height-2, which strips exactly the marker border; the fallback path keeps
            // the border pixels.
            bitmap.recycle();
            Rect rect = new Rect();
            readPadding(chunk, rect);
            return new NinePatchDrawable(cropped, chunk, rect, null);
        }
        // 木有9box
        return new BitmapDrawable(bitmap);
    }

    /**
     * Same flow as the single-argument overload, but hands the context's Resources to both
     * drawable constructors so they are scaled for that display density.
     */
    public static Drawable createDrawable(Context ctx, InputStream is) {
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        byte[] chunk = computeNinePatchChunk(bitmap);
        if (NinePatch.isNinePatchChunk(chunk)) {
            // 有9box
            Bitmap cropped = Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth() - 2,
                    bitmap.getHeight() - 2);
            bitmap.recycle();
            Rect rect = new Rect();
            readPadding(chunk, rect);
            return new NinePatchDrawable(ctx.getResources(), cropped, chunk, rect, null);
        }
        // 木有9box
        return new BitmapDrawable(ctx.getResources(), bitmap);
    }

    /**
     * Expects a chunk laid out by computeNinePatchChunk, at least 28 bytes long; each side was
     * written there by fillChunkPadding, and sides with no black marker read back as 0.
     */
    public static void readPadding(byte[] chunk, Rect outRect) {
        // read padding data from NinePatchChunk
        // Bytes 12~15 -> Left
        // Bytes 16~19 -> Right
        // Bytes 20~23 -> Top
        // Bytes 24~27 -> Bottom
        outRect.left = readInt(chunk, 12);
        outRect.right = readInt(chunk, 16);
        outRect.top = readInt(chunk, 20);
        outRect.bottom = readInt(chunk, 24);
    }

    /**
     * Chunk layout: a 32-byte header, then the x divs, the y divs, and one int of value 1 per
     * region. Header byte 0 is the flag, bytes 1 to 3 hold the div and region counts, and bytes 12
     * to 27 hold the padding; the rest of the header stays zero.
     */
    public static byte[] computeNinePatchChunk(Bitmap rawBmp) {
        int width = rawBmp.getWidth();
        int height = rawBmp.getHeight();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < 32; i++) {
            out.write(0);
        }

        //--------horizontal line -----
        boolean leftIsDraw = false;
        boolean rightIsDraw = false;
        int wLineCount = 0;
        // Holds columns 1 to width-2 of row 0, so index i is x = i+1 in the bitmap and is already
        // relative to the cropped image.
        int[] wline = new int[width - 2];
        // top row without the corner pixels
        rawBmp.getPixels(wline, 0, width, 1, 0, width - 2, 1);

        //check whether the stretch marks touch the ends of the line
        if (wline[0] == Color.BLACK) {
            leftIsDraw = true;
        }

        if (wline[width - 3] == Color.BLACK) {
            rightIsDraw = true;
        }


        // Starting from transparent means a black pixel at i = 0 records div 0, while a
        // transparent start records nothing. Any colour change counts, not only black against
        // transparent. Example: inner width 8 with black at 2..4 writes divs 2 and 5, so
        // wLineCount is 2.
        int prevWColor = Color.TRANSPARENT;
        for (int i = 0; i < width - 2; i++) {
            if (prevWColor != wline[i]) {
                wLineCount++;
                writeInt(out, i);
                prevWColor = wline[i];
            }
        }
        // A run reaching the right edge never changes colour again, so its end, width-2, is
        // appended to close the pair.
        if (rightIsDraw) {
            wLineCount++;
            writeInt(out, width - 2);
        }

        //--------vertical line----
        boolean topIsDraw = false;
        boolean bottomIsDraw = false;
        int hLineCount = 0;
        int[] hline = new int[height - 2];
        // Stride 1 and width 1 read column 0, rows 1 to height-2, one pixel per slot; the scan
        // below mirrors the horizontal one.
        rawBmp.getPixels(hline, 0, 1, 0, 1, 1, height - 2);
        if (hline[0] == Color.BLACK) {
            topIsDraw = true;
        }

        if (hline[height - 3] == Color.BLACK) {
            bottomIsDraw = true;
        }

        int prevHColor = Color.TRANSPARENT;
        for (int i = 0; i < height - 2; i++) {
            if (prevHColor != hline[i]) {
                hLineCount++;
                writeInt(out, i);
                prevHColor = hline[i];
            }
        }
        if (bottomIsDraw) {
            hLineCount++;
            writeInt(out, height - 2);
        }

        // Divs split the axis into wLineCount+1 spans, minus an empty span at each end a stretch
        // run touches. In the example above, 2 divs give 3 columns; black from 0 to 4 would give
        // divs 0 and 5 and only 2 columns.
        int xDivs = wLineCount + 1;
        if (leftIsDraw)
            xDivs -= 1;
        if (rightIsDraw)
            xDivs -= 1;

        int yDivs = hLineCount + 1;
        if (topIsDraw)
            yDivs -= 1;
        if (bottomIsDraw)
            yDivs -= 1;

        // Each region gets the int 1 in its colour slot; 3 columns by 2 rows give 6 ints.
        int colors = xDivs * yDivs;
        for (int i = 0; i < colors; i++) {
            writeInt(out, 1);
        }

        byte[] chunk = out.toByteArray();
        chunk[0] = NINE_PATCH_FLAG;
        chunk[1] = (byte) wLineCount;
        chunk[2] = (byte) hLineCount;
        chunk[3] = (byte) (colors);

        // 从右边和底边的标记读取内边距
        fillChunkPadding(rawBmp, chunk);

        return chunk;
    }

    /**
     * Scans row height-1 and column width-1, skipping corners, for the first and last black pixel;
     * their distances from each end become left/right and top/bottom padding. Example: inner width
     * 8 with black at 2..5 gives left 2 and right 8-5-1 = 2. An axis without black keeps the zero
     * header bytes.
     */
    private static void fillChunkPadding(Bitmap bmp, byte[] chunk) {
        // get padding from bitmap
        int i = 0;
        int width = bmp.getWidth() - 2;
        int[] padX = new int[width];
        bmp.getPixels(padX, 0, width, 1, bmp.getHeight() - 1, width, 1);

        for (i = 0; i < width; i++) {
            if (Color.BLACK == padX[i]) {
                putInt(chunk, 12, i);
                break;
            }
        }
        for (i = width - 1; i >= 0; i--) {
            if (Color.BLACK == padX[i]) {
                putInt(chunk, 16, width - i - 1);
                break;
            }
        }
        int height = bmp.getHeight() - 2;
        int[] padY = new int[height];
        bmp.getPixels(padY, 0, 1, bmp.getWidth()-1, 1, 1, height);
        for (i = 0; i < height; i++) {
            if (Color.BLACK == padY[i]) {
                putInt(chunk, 20, i);
                break;
            }
        }
        for (i = height - 1; i >= 0; i--) {
            if (Color.BLACK == padY[i]) {
                putInt(chunk, 24, height - i - 1);
                break;
            }
        }
    }

    /**
     * Appends val as four little-endian bytes; the catch is required only because the parameter is
     * typed OutputStream, while the ByteArrayOutputStream passed in here declares no IOException
     * on write.
     */
    private static void writeInt(OutputStream out, int val) {
        try {
            out.write(val & 0xff);
            out.write((val >> 8) & 0xff);
            out.write((val >> 16) & 0xff);
            out.write((val >> 24) & 0xff);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites four bytes in place at offset in the same little-endian order as writeInt, so
     * readInt recovers the value.
     */
    private static void putInt(byte[] array, int offset, int value) {
        array[offset]   = (byte) (value);
        array[offset+1] = (byte) (value >> 8);
        array[offset+2] = (byte) (value >> 16);
        array[offset+3] = (byte) (value >> 24);
    }

    /**
     * The lower three bytes are masked to stop sign extension; the top byte needs no mask because
     * shifting by 24 puts its sign bit in bit 31.
     */
    private static int readInt(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xff) | (buffer[offset+1] & 0xff) << 8
                | (buffer[offset+2] & 0xff) << 16 | buffer[offset+3] << 24);
    }
}
