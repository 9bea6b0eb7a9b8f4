/*
 * Constants for saved collages: the output folder, the file-name prefix and the dialog title.
 */
package com.quarirex.android.pixstitch;

public interface PhotoGridInterface {
	
	String IMAGE_SAVE_FOLDER_NAME = "/anpix";
	String IMAGE_FILE_PREFIX = "anpixs";
	String APP_NAME = "Pix Stitch Collage";
}
