/*
 * Turns a raw .9.png stream, with its one-pixel marker border, into a drawable at runtime.
 * decodeBitmap decodes the image and has buildNinePatchChunk read the border into a chunk. It then
 * crops the border off and puts the chunk into the private mNinePatchChunk field of the cropped
 * Bitmap by reflection. loadDrawable reads the padding back out of that chunk to build a
 * NinePatchDrawable, or a BitmapDrawable when the bitmap has no chunk. Chunk ints are
 * little-endian, and the header fills the first 32 bytes.
 */
package mobi.zendanix.integrate.util;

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
import java.lang.reflect.Field;

/**
 * 此类用于加载.9.png文件
 * @类名：NinePatchUtils
 * @包名：mobi.zendanix.integrate.util
 * 
 */
public class NinePatchUtils {
	private static final int VERSION = 1;

	public static Drawable loadDrawable(InputStream is) throws Exception {
		Bitmap bitmap = decodeBitmap(is);
		// No chunk means an ordinary image, so it is wrapped as a plain bitmap.
		if (bitmap.getNinePatchChunk() == null)
			return new BitmapDrawable(bitmap);

		Rect padding = new Rect();
		readPadding(bitmap.getNinePatchChunk(), padding);

		return new NinePatchDrawable(bitmap, bitmap.getNinePatchChunk(),
				padding, null);
	}

	public static Bitmap decodeBitmap(InputStream is) throws Exception {
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		byte[] chunk = buildNinePatchChunk(bitmap);
		if (NinePatch.isNinePatchChunk(chunk)) {
			// Crops one pixel from each edge, dropping the marker border; the original is recycled
			// once the copy exists.
			Bitmap noDraw = Bitmap.createBitmap(bitmap, 1, 1,
					bitmap.getWidth() - 2, bitmap.getHeight() - 2);
			bitmap.recycle();
			// Sets the private field so that getNinePatchChunk on the cropped bitmap returns the
			// built chunk, which loadDrawable relies on.
			Field ninePatchChunk = noDraw.getClass().getDeclaredField(
					"mNinePatchChunk");
			ninePatchChunk.setAccessible(true);
			ninePatchChunk.set(noDraw, chunk);
			return noDraw;
		} else {
			return bitmap;
		}
	}

	public static void readPadding(byte[] ninePatchChunk, Rect padding) {
		padding.left = readChunkInt(ninePatchChunk, 12);
		padding.right = readChunkInt(ninePatchChunk, 16);
		padding.top = readChunkInt(ninePatchChunk, 20);
		padding.bottom = readChunkInt(ninePatchChunk, 24);
	}

	public static byte[] buildNinePatchChunk(Bitmap bitmap) throws IOException {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		for (int i = 0; i < 32; i++)
			os.write(0);
		boolean begin;
		boolean end;
		int xDivisionCount = 0;
		int lastColor = 0;
		int[] pixels = new int[w - 2];
		// Reads the top row without its corner pixels. A change is any pixel that differs from the
		// one before it, starting from 0: for interior pixels transparent, black, black,
		// transparent, transparent, the offsets 1 and 3 are written, numXDivs is 2 and the region
		// count is 3.
		bitmap.getPixels(pixels, 0, w, 1, 0, w - 2, 1);
		begin = pixels[0] == Color.BLACK;
		end = pixels[w - 3] == Color.BLACK;
		for (int i = 0; i < pixels.length; i++) {
			if (lastColor != pixels[i]) {
				xDivisionCount++;
				writeChunkInt(os, i);
				lastColor = pixels[i];
			}
		}
		// A black run that reaches the last pixel is closed with an offset equal to the row
		// length.
		if (end) {
			xDivisionCount++;
			writeChunkInt(os, pixels.length);
		}
		int numXDivs = xDivisionCount;
		xDivisionCount++;
		if (begin)
			xDivisionCount--;
		if (end)
			xDivisionCount--;
		int yDivisionCount = 0;
		lastColor = 0;
		pixels = new int[h - 2];
		// Reads the left column the same way, one pixel per row.
		bitmap.getPixels(pixels, 0, 1, 0, 1, 1, h - 2);
		begin = pixels[0] == Color.BLACK;
		end = pixels[h - 3] == Color.BLACK;
		for (int i = 0; i < pixels.length; i++) {
			if (lastColor != pixels[i]) {
				yDivisionCount++;
				writeChunkInt(os, i);
				lastColor = pixels[i];
			}
		}
		if (end) {
			yDivisionCount++;
			writeChunkInt(os, pixels.length);
		}
		int numYDivs = yDivisionCount;
		yDivisionCount++;
		if (begin)
			yDivisionCount--;
		if (end)
			yDivisionCount--;
		// One int of value 1 is written for each region in the x-by-y grid.
		for (int i = 0, count = xDivisionCount * yDivisionCount; i < count; i++) {
			writeChunkInt(os, 1);
		}
		byte[] chunk = os.toByteArray();
		chunk[0] = VERSION;
		chunk[1] = (byte) numXDivs;
		chunk[2] = (byte) numYDivs;
		// Counts are stored as single bytes, so values above 255 wrap.
		chunk[3] = (byte) (xDivisionCount * yDivisionCount);
		fillPaddingInfo(bitmap, chunk);
		return chunk;
	}

	private static void fillPaddingInfo(Bitmap bitmap, byte[] ninePatchChunk) {
		int w = bitmap.getWidth() - 2;
		int[] pixels = new int[w];
		bitmap.getPixels(pixels, 0, w, 1, bitmap.getHeight() - 1, w, 1);
		for (int i = 0; i < w; i++) {
			if (Color.BLACK == pixels[i]) {
				writeChunkIntAt(ninePatchChunk, 12, i);
				break;
			}
		}
		for (int i = w - 1; i >= 0; i--) {
			if (Color.BLACK == pixels[i]) {
				// Padding is the distance from each edge to the outermost black pixel of the
				// bottom row and of the right column: bottom interior pixels transparent, black,
				// black, black, transparent give left 1 and right 5 - 3 - 1 = 1.
				writeChunkIntAt(ninePatchChunk, 16, w - i - 1);
				break;
			}
		}
		int h = bitmap.getHeight() - 2;
		pixels = new int[h];
		bitmap.getPixels(pixels, 0, 1, bitmap.getWidth() - 1, 1, 1, h);
		for (int i = 0; i < h; i++) {
			if (Color.BLACK == pixels[i]) {
				writeChunkIntAt(ninePatchChunk, 20, i);
				break;
			}
		}
		for (int i = h - 1; i >= 0; i--) {
			if (Color.BLACK == pixels[i]) {
				writeChunkIntAt(ninePatchChunk, 24, h - i - 1);
				break;
			}
		}
	}

	private static void writeChunkInt(OutputStream os, int i)
			throws IOException {
		os.write(i & 0xFF);
		os.write((i >> 8) & 0xFF);
		os.write((i >> 0x10) & 0xFF);
		os.write((i >> 0x18) & 0xFF);
	}

	private static void writeChunkIntAt(byte[] buf, int offset, int i) {
		buf[offset] = (byte) i;
		buf[offset + 1] = (byte) (i >> 8);
		buf[offset + 2] = (byte) (i >> 16);
		buf[offset + 3] = (byte) (i >> 24);
	}

	/**
	 * The unmasked top byte keeps its sign, giving back the same int that writeChunkIntAt stored.
	 */
	private static int readChunkInt(byte[] buf, int offset) {
		return (buf[offset] & 0xFF) | (buf[offset + 1] & 0xFF) << 8
				| (buf[offset + 2] & 0xFF) << 16 | buf[offset + 3] << 24;
	}
}
