/*
 * Reads a file's byte length and turns byte counts into short strings scaled to Bytes, KB, MB or
 * GB in steps of 1024, with at most two decimals.
 */
package com.galtemex.pengelolaberkasfile.util;

import java.io.File;
import java.text.DecimalFormat;

public class AppSize {

	// Get File Size Here Double not Long
		public static Double getSize(String dir) {
			// Stays 0.0 when the path does not exist; otherwise it holds the raw byte length,
			// unscaled.
			Double size = 0.0;
			File file = new File(dir);
			if (file.exists()) {
				size = Double.parseDouble((file.length()) + "");
				if ((size > (1024 * 1024 * 1024))) {

				} else if ((size > (1024 * 1024))) {

				} else if ((size > (1024))) {

				}
			}
			return size;
		}

		// Size String calculated return here
		public static String sizeString(Double size) {
			String sizeString = "";
			String tag = "Bytes";
			// Thresholds are strict, so exactly 1024 stays "1024 Bytes", while 1536 is divided to
			// 1.5 and prints "1.5 KB".
			if ((size > (1024 * 1024 * 1024))) {
				size = size / (1024 * 1024 * 1024);
				tag = "GB";
			} else if ((size > (1024 * 1024))) {
				size = size / (1024 * 1024);
				tag = "MB";
			} else if ((size > (1024))) {
				size = size / (1024);
				tag = "KB";
			}

			sizeString = new DecimalFormat("###.##").format(size);
			sizeString = sizeString + " " + tag;
			return sizeString;
		}

		public static String calculateSize(String dir) {
			String sizeString = "";
			double size = 0;
			String tag = "Bytes";
			File file = new File(dir);
			// A missing path skips scaling and yields "0 Bytes".
			if (file.exists()) {
				size = file.length();
				if (size > (1024 * 1024 * 1024)) {
					size = size / (1024 * 1024 * 1024);
					tag = "GB";
				} else if (size > (1024 * 1024)) {
					size = size / (1024 * 1024);
					tag = "MB";
				} else if (size > (1024)) {
					size = size / (1024);
					tag = "KB";
				}
			}
			sizeString = new DecimalFormat("###.##").format(size);
			sizeString = sizeString + " " + tag;
			return sizeString;
		}
}
