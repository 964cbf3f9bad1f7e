/*
 * Packs one file into a zip with a single entry, copying it through a 4096-byte buffer.
 */
package mobi.zendanix.tj.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	/**
	 * Writes a zip at zipPath (replacing it) holding the one file at srcPath under its own name.
	 */
	public static void zip(String srcPath, String zipPath) throws IOException {
		File src = new File(srcPath);
		// The output is opened first, so the zip file is created or truncated before the source is
		// opened.
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
		FileInputStream in = new FileInputStream(src);
		try {
			// The entry name is the file's bare name with no directories, so unzipping yields just
			// that file.
			out.putNextEntry(new ZipEntry(src.getName()));
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.closeEntry();
		} finally {
			// These closes run even when copying throws. Closing the ZipOutputStream writes the
			// zip's central directory.
			in.close();
			out.close();
		}
	}
}
