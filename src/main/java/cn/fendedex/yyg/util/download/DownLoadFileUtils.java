/*
 * Returns the path of a Download folder, creating the folder first. The folder sits under the
 * external storage root when external storage is mounted, and under the app's cache directory
 * otherwise.
 */
package cn.fendedex.yyg.util.download;

import android.os.Environment;

import cn.fendedex.yyg.common.FendedexApplication;

import java.io.File;

public class DownLoadFileUtils {
	private static String mSdRootPath = Environment.getExternalStorageDirectory().getPath();
	private static String mDataRootPath = null;
	private static String FOLDER_NAME = "/Download";

	public static String getStorageDownLoadPath() {
		 // The cache path is looked up on the first call and reused by later calls.
		 if(mDataRootPath == null) {
			 mDataRootPath =  FendedexApplication.getInstance().getCacheDir().getPath();
		 }

		 File file;
		 String path;
		 if (android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			 path = mSdRootPath + FOLDER_NAME;
			 file = new File(path);
		 } else {
			 path = mDataRootPath + FOLDER_NAME;
			 file = new File(path);
		 }
		 file.mkdirs();
		 return path;
	}
}
