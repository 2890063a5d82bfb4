/*
 * Reports internal and external storage capacity from StatFs figures. The long-returning methods
 * give raw bytes for the data directory or the primary external storage, returning 0 when external
 * storage is not mounted. The string methods first look for a removable volume under /storage,
 * format its size through readableFileSize, and fall back to the primary external storage.
 */
package com.galtemex.pengelolaberkasfile.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.text.DecimalFormat;

public class StorageUtils {

	/**
	 * Check if external storage is available for read and write
	 * */
	public static boolean externalMemoryAvailable() {
		// Only MEDIA_MOUNTED counts; read-only mounts and other states return false.
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Gets the Internal Available Memory Size
	 * 
	 * @return in bytes
	 * */
	public static long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		// Size is block count times block size: 1,000,000 blocks of 4096 bytes gives 4,096,000,000
		// bytes. The int results are widened to long before multiplying, so the product does not
		// overflow int.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * Gets the Internal Total Memory Size
	 * 
	 * @return in bytes
	 * */
	public static long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	/**
	 * Gets the External Available Memory Size
	 * 
	 * @return in bytes
	 * */
	public static long getAvailableExternalMemorySize() {
		// Checked first so StatFs is not built on an unmounted path.
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		}
		else {
			return 0;
		}
	}

	/**
	 * Gets the External Total Memory Size
	 * 
	 * @return in bytes
	 * */
	public static long getTotalExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return totalBlocks * blockSize;
		}
		else {
			return 0;
		}
	}

	/**
	 * Available size of the first removable volume under /storage,
	 * falling back to the primary external storage.
	 */
	public static String getExternalSdCardAvailableSize() {
		File storage = new File("/storage");
		String removable = "";
		File f;
		boolean isRemovable;
		String sdCard = "";

		if (storage.exists()) {
			// Removability of a single volume can only be tested on API 21 and later. On older
			// releases no volume is found and primary storage is used. The first removable entry
			// wins.
			for (File file : storage.listFiles()) {
				if (file.exists()) {
					try {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							isRemovable = Environment.isExternalStorageRemovable(file);
							if (isRemovable) {
								removable = file.getAbsolutePath();
								break;
							}
						}
					}
					catch (Exception e) {
						// A volume that throws, such as a path that is not a storage device, is
						// logged and skipped.
						Log.e("TAG", e.toString());
					}
				}
			}

			// End Loop Method
		}

		// Three outcomes: the removable volume's formatted size, the primary storage's formatted
		// size, or "0" when nothing is mounted. An empty string results only if the found path no
		// longer exists.
		if (!removable.isEmpty()) {
			f = new File(removable);
			if (f.exists()) {
				sdCard = availableSize(f);
			}
			else {
				sdCard = "";
			}
		}
		else {
			if (externalMemoryAvailable()) {
				sdCard = availableSize(Environment.getExternalStorageDirectory());
			}
			else {
				sdCard = "0";
			}
		}
		return sdCard;
	}

	/**
	 * Total size of the first removable volume under /storage,
	 * falling back to the primary external storage.
	 */
	public static String getExternalSdCardSize() {
		File storage = new File("/storage");
		String removable = "";
		File f;
		boolean isRemovable;
		String sdCard = "";

		if (storage.exists()) {
			for (File file : storage.listFiles()) {
				if (file.exists()) {
					try {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							isRemovable = Environment.isExternalStorageRemovable(file);
							if (isRemovable) {
								removable = file.getAbsolutePath();
								break;
							}
						}
					}
					catch (Exception e) {
						Log.e("TAG", e.toString());
					}
				}
			}
		}

		// Same volume selection as getExternalSdCardAvailableSize, but reports capacity through
		// totalSize.
		if (!removable.isEmpty()) {
			f = new File(removable);
			if (f.exists()) {
				sdCard = totalSize(f);
			}
			else {
				sdCard = "";
			}
		}
		else {
			if (externalMemoryAvailable()) {
				sdCard = totalSize(Environment.getExternalStorageDirectory());
			}
			else {
				sdCard = "0";
			}
		}
		return sdCard;
	}

	@SuppressWarnings("deprecation")
	private static String totalSize(File dir) {
		StatFs stat = new StatFs(dir.getPath());
		long blockSize, totalBlocks, totalSize = 0;

		// The long getters exist from API 18; older releases use the int ones, widened before
		// multiplying.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = stat.getBlockSizeLong();
			totalBlocks = stat.getBlockCountLong();
		}
		else {
			blockSize = (long) stat.getBlockSize();
			totalBlocks = (long) stat.getBlockCount();
		}

		totalSize = totalBlocks * blockSize;

		return readableFileSize(totalSize);
	}

	@SuppressWarnings("deprecation")
	private static String availableSize(File dir) {
		StatFs stat = new StatFs(dir.getPath());
		long blockSize, availableBlocks, totalSize = 0;

		// Counts blocks available to the app rather than all free blocks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			blockSize = stat.getBlockSizeLong();
			availableBlocks = stat.getAvailableBlocksLong();
		}
		else {
			blockSize = (long) stat.getBlockSize();
			availableBlocks = (long) stat.getAvailableBlocks();
		}

		totalSize = availableBlocks * blockSize;

		return readableFileSize(totalSize);
	}

	@SuppressWarnings("unused")
	private static String formatSize(long size) {
		String str = null;

		// Scales at most twice, to KB then MB, using integer division: 2^40 bytes becomes 1048576
		// MB and prints "1,048,576MB".
		if (size >= 1024) {
			str = "KB";
			size /= 1024;

			if (size >= 1024) {
				str = "MB";
				size /= 1024;
			}
		}

		StringBuilder builder = new StringBuilder(Long.toString(size));

		// Inserts a comma every three digits from the right; the loop stops before index 0, so no
		// leading comma appears.
		for (int i = builder.length() - 3; i > 0; i -= 3) {
			builder.insert(i, ',');
		}

		if (str != null) {
			builder.append(str);
		}

		return builder.toString();
	}

	public static String readableFileSize(long size) {
		// Zero and negative sizes return early, since log10 gives no usable unit index for them.
		if (size <= 0) {
			return "0";
		}
		final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
		// The unit index is floor(log base 1024 of size): for 1536 this is 1.058, so the index is
		// 1, and 1536/1024 prints "1.5 kB".
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

}
