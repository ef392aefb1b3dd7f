/*
 * Stand-in for the androidfilemanage library (not served): reads one block of a file for the
 * chunked upload.
 */
package cwj.androidfilemanage.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class FileUtil {

    /**
     * Returns the bytes of the file from offset, at most blockSize of them; the last block of a
     * file is shorter (never padded), and an offset at or past the end gives an empty array.
     * Returns null when the file cannot be read.
     */
    public static byte[] getBlock(int offset, File file, int blockSize) {
        byte[] buffer = new byte[blockSize];
        int length = 0;
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(offset);
            // read until the block is full or the file ends
            while (length < blockSize) {
                int n = raf.read(buffer, length, blockSize - length);
                if (n == -1) {
                    break;
                }
                length += n;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return length == blockSize ? buffer : Arrays.copyOf(buffer, length);
    }
}
