/*
 * Static helpers for storage sizes: free space on the volume that holds a path, total bytes under
 * a file or folder, and human-readable size text. Exceptions are printed and become 0 or null
 * instead of being thrown.
 */
package unnamed;

import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

public class FileSizeUtils {
    public static boolean isFolderSmallerThan(String path, long maxSize) {
        return getFolderSize(path) < maxSize;
    }

    /**
     * Returns 0 for a null path, and also when StatFs throws, for example on a path that does not
     * exist.
     */
    public static long getAvailableSpace(String path) {
        if (null == path) {
            return 0;
        }
        long availableBlocks = 0;
        long blockSize = 0;
        try {
            StatFs fs = new StatFs(path);
            // API 18 and later use the long getters; older versions fall back to the int getters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                availableBlocks = fs.getAvailableBlocksLong();
                blockSize = fs.getBlockSizeLong();
            } else {
                availableBlocks = fs.getAvailableBlocks();
                blockSize = fs.getBlockSize();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        // Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes give
        // 4,096,000.
        return availableBlocks * blockSize;
    }

    // Get a folder/file size in byte
    public static long getFolderSize(String path) {
        // A blank or nonexistent path returns 0; a regular file returns its own length.
        long total = 0;
        try {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    if (file.isDirectory()) {
                        // BFS
                        List<File> queue = new LinkedList<>();
                        queue.add(file);
                        while (!queue.isEmpty()) {
                            File current = queue.remove(0);
                            // Skips entries that vanished after being queued.
                            if (current.exists()) {
                                File[] files = current.listFiles();
                                // listFiles returns null when the directory cannot be read, and
                                // those entries add nothing.
                                if (files != null && files.length > 0) {
                                    for (File sub : files) {
                                        // Each directory entry also adds its own File.length
                                        // value. Subdirectories are queued, so any depth is walked
                                        // without recursion.
                                        total += sub.length();
                                        if (sub.isDirectory()) {
                                            queue.add(sub);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        total = file.length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }

    /**
     * Returns null for zero or negative sizes.
     */
    public static String formatFileSize(long value) {
        if (value > 0) {
            try {
                long bytesPerMb = 1024 * 1024;
                if (value / bytesPerMb > 0) {
                    // 1,572,864 bytes divided by 1,048,576 is 1.5, giving "1.5 MB"; the pattern
                    // keeps at most two decimals.
                    return new DecimalFormat("#.##").format((float) value / bytesPerMb) + " MB";
                }
                long bytesPerKb = 1024;
                if (value / bytesPerKb > 0) {
                    // Integer division truncates, so 1536 bytes gives "1 KB".
                    return (value / bytesPerKb) + " KB";
                }
                return value + " B";
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }
}
