/*
 * False for a null path or a directory; true for an existing file.
 */
package cn.fendedex.yyg.util;

import java.io.File;

public class FileUtil {

	public static boolean fileIsExists(String path) {
		return path != null && new File(path).isFile();
	}
}
