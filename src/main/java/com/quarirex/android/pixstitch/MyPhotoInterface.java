/*
 * Holds shared constants; PixColActivity implements it to use strTag as its log tag.
 */
package com.quarirex.android.pixstitch;

public interface MyPhotoInterface {
		
		int iSingle_Length = 2;
		int iTwo_FourLength = 29;
		int iFive_NineLength = 21;
		
		String strTag = "PhotoFrameGrid";
}
