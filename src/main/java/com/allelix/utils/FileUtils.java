package com.allelix.utils;

import android.content.Context;

import java.io.File;

/**
 * Folders of the avatar pictures.
 */
public class FileUtils {

	// the app's folder for cropped (true) or camera (false) pictures, made if missing, ending in "/"
	public static String getImagePath(Context context, boolean isCrop) {
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		File dir = new File(root, isCrop ? "crop" : "camera");
		dir.mkdirs();
		return dir.getPath() + "/";
	}
}
