/*
 * Holds static folder paths on external storage and a static limit set to 9.
 */
package com.garlaria.knowtheschool_p.untils;

import android.os.Environment;

public class LocalUrl {
	/**
	 * Each path is computed once, when the class loads, from the external storage root plus a
	 * KnowTheSchool subfolder. It ends in a slash so a file name can be appended directly; nothing
	 * here creates the folders.
	 */
	public static String localfilePath = Environment
			.getExternalStorageDirectory().getPath() + "/KnowTheSchool/file/";
	public static String localPhotoCachePath = Environment
			.getExternalStorageDirectory().getPath()
			+ "/KnowTheSchool/imageCache/";
	public static String localDownloadPath = Environment
			.getExternalStorageDirectory().getPath() + "/KnowTheSchool/download/";
	public static String localVoiceCachePath = Environment
			.getExternalStorageDirectory().getPath() + "/KnowTheSchool/voicecache/";

	public static int NUM_MAX = 9;
}
