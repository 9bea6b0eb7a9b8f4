/*
 * Builds a photo collage inside a square frame and saves or shares it. The grid layout is picked
 * by name from the "position" and "page" intent extras and inflated into the frame, which holds up
 * to nine cells. Tapping a cell opens an image chooser whose request code is the cell number, and
 * onActivityResult uses that code to decode a downsampled bitmap into the matching PhotoSortrView.
 * The toolbar buttons recolor the frame, or copy it into a JPEG under external storage. After
 * saving, the file is announced to the media scanner, then offered for viewing or sharing.
 */
package com.quarirex.android.pixstitch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Implements MyPhotoInterface only for strTag and OnClickListener for the three toolbar buttons;
 * grid cells use the separate myListener instead.
 */
public class PixColActivity extends Activity implements MyPhotoInterface,View.OnClickListener {

	private static final String FOLDER_NAME = "anpix";
    String[] strMethodNames = { "One,Two,Three,Four"};

	LinearLayout mLLayout1;
	LinearLayout mLLayout2;
	LinearLayout mLLayout3;
	LinearLayout mLLayout4;
	LinearLayout mLLayout5;
	LinearLayout mLLayout6;
	LinearLayout mLLayout7;
	LinearLayout mLLayout8;
	LinearLayout mLLayout9;

	/**
	 * Last decoded picked image, static and shared; onActivityResult hands it to the target cell's
	 * view.
	 */
	public static Bitmap mSBmp;
	/**
	 * Cell number 1 to 9 while a picked image is being placed; it is set back to 0 in onCreate and
	 * after each placement.
	 */
	public static int mCurrentGrid;
	/**
	 * The nine cell views are created up front with a null Uri and are attached to their cell only
	 * when that cell first gets an image.
	 */
	PhotoSortrView mImgView1;
	PhotoSortrView mImgView2;
	PhotoSortrView mImgView3;
	PhotoSortrView mImgView4;
	PhotoSortrView mImgView5;
	PhotoSortrView mImgView6;
	PhotoSortrView mImgView7;
	PhotoSortrView mImgView8;
	PhotoSortrView mImgView9;


	/**
	 * Screen size divided by 1.5; for example, a 1080 px wide screen gives 720.
	 */
	public int imageWidth = 0;
	public int imageHeight = 0;

	LinearLayout csCommRectLinLay = null;
	ImageView csImage1 = null;
	ImageView csImage2 = null;
	ImageView csImage3 = null;
	ImageView csImage4 = null;
	Button csColorBtn;
	Button csSaveBtn;
	Button csShareBtn;
	/**
	 * Root of the inflated grid layout; it stays null if inflation fails, and then nothing is
	 * added to the frame.
	 */
	View csSelectedView = null;
	/**
	 * Square frame holding the grid; its background takes the picked color, and its drawing cache
	 * is what gets saved.
	 */
	FrameLayout csRctangleLinLay;
	/**
	 * Side length of the square frame in pixels, set by setLayoutParams.
	 */
	float fRecSize = 0;
	public final int ACTION_REQUEST_GALLERY = 21;
	public final int ACTION_REQUEST_CAMERA = 22;
	public final int ACTION_REQUEST_TEXT = 23;
	public final int ACTION_REQUEST_EFFECTS = 24;
	public final int ACTION_REQUEST_FEATHER = 100;
	public final int INVALID_IMAGE = 1000;
	/**
	 * Last color confirmed in the picker, kept static.
	 */
	public static int mColor;
	/**
	 * Becomes true on the first onResume and, being static, stays true for later instances in the
	 * same process.
	 */
	public static Boolean bIsAppWizAd = false;
	public  String LOG_TAG = "Tag";
	public String mFileName = null;
	/**
	 * Set once by createFolders in onCreate; getNextFileName depends on it.
	 */
	private File mGalleryFolder;
	private String mSessionId;
	public  String mOutputFilePath;
	/**
	 * Absolute path of the most recently saved JPEG; shareImage reads this field, so a save must
	 * come before any share.
	 */
	public String mCurrentPhotoPath;
	Uri mUri;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics outMetrics = getResources().getDisplayMetrics();
		
		// For example, 1080x1920 gives 720x1280.
		imageWidth= (int) (outMetrics.widthPixels/ 1.5);
		imageHeight = (int) (outMetrics.heightPixels/ 1.5);
		
		// Must come before getActityResources and setSelectedLayout, because both look up views in
		// this layout by id.
		setContentView(R.layout.homelayout);
		mCurrentGrid = 0;
		getActityResources();
		setSelectedLayout();

		mUri = null;

		// All nine share the same null Uri; images reach them later through setImage in
		// onActivityResult.
		mImgView1 = new PhotoSortrView(this, mUri);
		mImgView2 = new PhotoSortrView(this, mUri);
		mImgView3 = new PhotoSortrView(this, mUri);
		mImgView4 = new PhotoSortrView(this, mUri);
		mImgView5 = new PhotoSortrView(this, mUri);
		mImgView6 = new PhotoSortrView(this, mUri);
		mImgView7 = new PhotoSortrView(this, mUri);
		mImgView8 = new PhotoSortrView(this, mUri);
		mImgView9 = new PhotoSortrView(this, mUri);
		mGalleryFolder = createFolders();

	}

	/**
	 * Wires the color, save and share buttons to this activity's onClick.
	 */
	public void getActityResources() {

		csColorBtn = (Button) findViewById(R.id.stylecolor);
		csSaveBtn = (Button) findViewById(R.id.stylesave);
		csShareBtn = (Button) findViewById(R.id.styleshare);

		csColorBtn.setOnClickListener(this);
		csSaveBtn.setOnClickListener(this);
		csShareBtn.setOnClickListener(this);

	}

	public void setSelectedLayout() {
		// Sizes the frame first, because csRctangleLinLay is found there and used at the end of
		// this method.
		setLayoutParams();
		Bundle csBundle = getIntent().getExtras();
		int iGridPos = 0;
		int iPageNo = 0;
		// Without extras, both values stay 0, so the layout name becomes "tf_zero".
		if (csBundle != null) {
			iGridPos = csBundle.getInt("position");
			iPageNo = csBundle.getInt("page");
		}
		Log.v(strTag, "Method Name  : "+ getStringFromNumber(iGridPos, iPageNo));

		try {

			// The layout is resolved by its name at run time. If no layout has that name, the
			// inflate call fails, and the catch below only logs it, so the frame stays empty.
			int id = getResources().getIdentifier(getStringFromNumber(iGridPos, iPageNo), "layout", getPackageName());
			csSelectedView = LayoutInflater.from(this).inflate(id, null);

			mLLayout1 = null;
			// A layout may define fewer than nine cells; findViewById returns null for absent ids,
			// which is why each listener is set only after a null check.
			mLLayout1 = (LinearLayout) csSelectedView.findViewById(R.id.ll1);
			mLLayout2 = (LinearLayout) csSelectedView.findViewById(R.id.ll2);
			mLLayout3 = (LinearLayout) csSelectedView.findViewById(R.id.ll3);
			mLLayout4 = (LinearLayout) csSelectedView.findViewById(R.id.ll4);
			mLLayout5 = (LinearLayout) csSelectedView.findViewById(R.id.ll5);
			mLLayout6 = (LinearLayout) csSelectedView.findViewById(R.id.ll6);
			mLLayout7 = (LinearLayout) csSelectedView.findViewById(R.id.ll7);
			mLLayout8 = (LinearLayout) csSelectedView.findViewById(R.id.ll8);
			mLLayout9 = (LinearLayout) csSelectedView.findViewById(R.id.ll9);

			if (mLLayout1 != null)
				mLLayout1.setOnClickListener(myListener);
			if (mLLayout2 != null)
				mLLayout2.setOnClickListener(myListener);
			if (mLLayout3 != null)
				mLLayout3.setOnClickListener(myListener);
			if (mLLayout4 != null)
				mLLayout4.setOnClickListener(myListener);
			if (mLLayout5 != null)
				mLLayout5.setOnClickListener(myListener);
			if (mLLayout6 != null)
				mLLayout6.setOnClickListener(myListener);
			if (mLLayout7 != null)
				mLLayout7.setOnClickListener(myListener);
			if (mLLayout8 != null)
				mLLayout8.setOnClickListener(myListener);
			if (mLLayout9 != null)
				mLLayout9.setOnClickListener(myListener);
		} catch ( Exception e) {
			Log.v(strTag, "Exception occured");
		}
		if (csSelectedView != null)
			csRctangleLinLay.addView(csSelectedView);
	}

	/**
	 * Makes the frame square at the screen width divided by 1.1; for example, 1080 px gives 981.8,
	 * cast to 981 for both sides. The cast to MarginLayoutParams requires the frame's parent to
	 * supply margin-capable params.
	 */
	public void setLayoutParams() {
		DisplayMetrics csMetrics = getResources().getDisplayMetrics();
		fRecSize = (float) (csMetrics.widthPixels / 1.1);

		csRctangleLinLay = (FrameLayout) findViewById(R.id.rectangleLay);
		ViewGroup.MarginLayoutParams csParams = (ViewGroup.MarginLayoutParams) csRctangleLinLay.getLayoutParams();
		csParams.width = (int) fRecSize;
		csParams.height = (int) fRecSize;
		csRctangleLinLay.setLayoutParams(csParams);
	}

	/**
	 * Builds a layout name from the page prefix plus the spelled-out cell number. Pages 0, 1 and 2
	 * map to "tf_", "fn_" and "s_"; any other page keeps "tf_". For example, page 1 with position
	 * 7 gives "fn_seven".
	 */
	public String getStringFromNumber(int iNumber, int iPageNo) {

		String[] strNamesArr = { "zero", "one", "two", "three", "four", "five",
				"six", "seven", "eight", "nine", "ten", "eleven", "twelve",
				"thirteen", "fourteen", "fifteen", "sixteen", "seventeen",
				"eighteen", "nineteen", "twenty" };

		String strName = "tf_";
		if (iPageNo == 2) {
			strName = "s_";
		} else if (iPageNo == 0) {
			strName = "tf_";
		} else if (iPageNo == 1) {
			strName = "fn_";
		}

		// Numbers above 20 become "twenty" plus the last digit; for example, 23 gives "twenty",
		// then 23 % 10 = 3 adds "three", so the name is "tf_twentythree".
		if (iNumber > 20) {
			strName = strName + "twenty";
			iNumber = iNumber % 10;
		}
		if (iNumber < strNamesArr.length)
			strName = strName + strNamesArr[iNumber];

		return strName;
	}

	/**
	 * Maps each cell id to its number 1 to 9 and passes it on as the chooser's request code.
	 */
	View.OnClickListener myListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.ll1:
				Log.v(strTag, "Lay 1 clicked");
				pickFromGallery(1);
				break;

			case R.id.ll2:
				
				Log.v(strTag, "Lay 2 clicked");
				pickFromGallery(2);
				break;

			case R.id.ll3:
				Log.v(strTag, "Lay 3 clicked");
				pickFromGallery(3);
				break;

			case R.id.ll4:
				Log.v(strTag, "Lay 4 clicked");
				pickFromGallery(4);
				break;

			case R.id.ll5:
				Log.v(strTag, "Lay 5 clicked");
				pickFromGallery(5);
				break;

			case R.id.ll6:
				Log.v(strTag, "Lay 6 clicked");
				pickFromGallery(6);
				break;

			case R.id.ll7:
				Log.v(strTag, "Lay 4 clicked");
				pickFromGallery(7);
				break;

			case R.id.ll8:
				Log.v(strTag, "Lay 5 clicked");
				pickFromGallery(8);
				break;
			case R.id.ll9:
				Log.v(strTag, "Lay 6 clicked");
				pickFromGallery(9);
				break;
			}

		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.stylecolor:
			// Opens a color picker starting at red. Cancel changes nothing; OK stores the color
			// and paints the frame, so the color also appears in later saves.
			AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.RED,
					new AmbilWarnaDialog.OnAmbilWarnaListener() {
						@Override
						public void onCancel(AmbilWarnaDialog dialog) {
						}

						@Override
						public void onOk(AmbilWarnaDialog dialog, int color) {
							mColor = color;
							csRctangleLinLay.setBackgroundColor(mColor);

						}
					});
			dialog.show();
			break;
		case R.id.stylesave:
			// false shows the View/Share dialog after saving; true goes straight to sharing.
			captureScreen(false);
			break;
		case R.id.styleshare:
			captureScreen(true);
			break;
		}
	}

	/**
	 * The cell number doubles as the request code, which is how onActivityResult knows which cell
	 * gets the image.
	 */
	private void pickFromGallery(int layoutvalue) {

		/*
		 * Create intent of Images collection which
		 * will be choose by user later.
		 */
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		
		// Create the selection choser to choose from.
		Intent chooser = Intent.createChooser(intent, " Choose a Picture ");
		startActivityForResult(chooser, layoutvalue);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("TAG", "PSA > Inside onActivityResult ");

		// Cancelled picks and request codes outside 1 to 9 are ignored.
		if (resultCode == RESULT_OK) {

			if (requestCode >= 1 && requestCode <= 9) {
				mCurrentGrid = requestCode;

				// Picks are decoded at about 640x640 from the file path found for the returned
				// URI; if decoding yields null, no cell changes.
				mSBmp = decodeSampledBitmapFromResource(getResources(),
						getRealPathFromURI(data.getData()), 640, 640);

				if (mSBmp != null && mCurrentGrid > 0 && mCurrentGrid < 10) {

					switch (mCurrentGrid) {
					case 1:
						// Only the first pick for a cell attaches the view; adding a view that
						// already has a parent throws, so later picks just replace the image.
						if (mImgView1.getParent() == null)
							mLLayout1.addView(mImgView1);
						mImgView1.setImage(mSBmp);
						mImgView1.loadImages(this);
						break;
					case 2:
						if (mImgView2.getParent() == null)
							mLLayout2.addView(mImgView2);
						mImgView2.setImage(mSBmp);
						mImgView2.loadImages(this);
						break;
					case 3:
						if (mImgView3.getParent() == null)
							mLLayout3.addView(mImgView3);
						mImgView3.setImage(mSBmp);
						mImgView3.loadImages(this);
						break;
					case 4:
						if (mImgView4.getParent() == null)
							mLLayout4.addView(mImgView4);
						mImgView4.setImage(mSBmp);
						mImgView4.loadImages(this);
						break;
					case 5:
						if (mImgView5.getParent() == null)
							mLLayout5.addView(mImgView5);
						mImgView5.setImage(mSBmp);
						mImgView5.loadImages(this);
						break;
					case 6:
						if (mImgView6.getParent() == null)
							mLLayout6.addView(mImgView6);
						mImgView6.setImage(mSBmp);
						mImgView6.loadImages(this);
						break;
					case 7:
						if (mImgView7.getParent() == null)
							mLLayout7.addView(mImgView7);
						mImgView7.setImage(mSBmp);
						mImgView7.loadImages(this);
						break;
					case 8:
						if (mImgView8.getParent() == null)
							mLLayout8.addView(mImgView8);
						mImgView8.setImage(mSBmp);
						mImgView8.loadImages(this);
						break;
					case 9:
						if (mImgView9.getParent() == null)
							mLLayout9.addView(mImgView9);
						mImgView9.setImage(mSBmp);
						mImgView9.loadImages(this);
						break;
					}
					mCurrentGrid = 0;

				}

			}

		}

	}
	/*
	 * Method to return real image path on sd card.
	 * @param result of gallery activity.
	 * @return String ,Image path
	 */
	private String getRealPathFromURI(Uri contentURI) {
		String result;
		// With no cursor, or no DATA column in it, the URI path is used as is; otherwise the file
		// path comes from the DATA column of the first row.
		Cursor cursor = getContentResolver().query(contentURI, null, null,
				null, null);

		if (cursor == null) {
			result = contentURI.getPath();
		} else {
			// Moves to the first row so the DATA column is read from it.
			cursor.moveToFirst();
			int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			result = idx == -1 ? contentURI.getPath() : cursor.getString(idx);
			cursor.close();
		}
		return result;
	}

	private void captureScreen(Boolean bIsDirectShare) {
		Boolean bIsFileSaveSuccess = false;
		Bitmap mergedImages = null;

		// View content of the specified view will be traversed and
		// the captured will be saved.
		View screen = csRctangleLinLay;
		// The cache must be on for getDrawingCache to produce the frame's pixels; createBitmap
		// copies them, so the copy outlives turning the cache off.
		screen.setDrawingCacheEnabled(true);

		// Create Bitmap from View.
		try {
			// If getDrawingCache returns null, createBitmap throws the NullPointerException caught
			// here; mergedImages stays null, and nothing is saved or shown.
			mergedImages = Bitmap.createBitmap(screen.getDrawingCache());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		screen.setDrawingCacheEnabled(false);

		// If captured image is good then save it in user's sd card.
		if (mergedImages != null) {

			// Folder where image will be stored.
			String strRootDir = Environment.getExternalStorageDirectory()
			.toString();
			File myDir = new File(strRootDir + PhotoGridInterface.IMAGE_SAVE_FOLDER_NAME);
			// Creates the folder and any missing parents; if it already exists, nothing changes.
			myDir.mkdirs();

			// File Name will be Unique.
			String strTimeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
			.format(new Date());
			String fname = PhotoGridInterface.IMAGE_FILE_PREFIX + strTimeStamp + ".jpg";
			File file = new File(myDir, fname);
			if (file.exists())
				file.delete();

			// Save image in sd card.
			try {
				FileOutputStream out = new FileOutputStream(file);
				// JPEG at quality 90 out of 100.
				mergedImages.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
				bIsFileSaveSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
				bIsFileSaveSuccess = false;
				Toast.makeText(getApplicationContext(),"Error in Image Save",Toast.LENGTH_SHORT).show();
			}

			// Only a written file is scanned and offered; on failure, the toast above is the only
			// feedback.
			if (bIsFileSaveSuccess) {
				mCurrentPhotoPath = file.getAbsolutePath();
				galleryAddPic(mCurrentPhotoPath);
				if (bIsDirectShare == false) {
					showAlertSuccess(mCurrentPhotoPath);
					
				} else {
					shareImage();
				}
			}
		}
	}
	/**
	 * Broadcasts the file to the media scanner so gallery apps can list the new image.
	 */
	private void galleryAddPic(String mCurrentPhotoPath) {
	    Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
	    File f = new File(mCurrentPhotoPath);
	    Uri contentUri = Uri.fromFile(f);
	    mediaScanIntent.setData(contentUri);
	    sendBroadcast(mediaScanIntent);
	}
	/**
	 * Sends the file at mCurrentPhotoPath as an image stream through a share chooser.
	 */
	public void shareImage() {

		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		Uri screenshotUri = Uri.fromFile(new File(mCurrentPhotoPath));
		sharingIntent.setType("image/jpg");
		sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM,
				screenshotUri);
		startActivity(Intent.createChooser(sharingIntent, "Share image using"));
	}

	/**
	 * "View" opens the saved file with ACTION_VIEW; "Share" calls shareImage, which reads
	 * mCurrentPhotoPath rather than this parameter.
	 */
	public void showAlertSuccess(String mCurrentPhotoPath) {
		final String filePath = mCurrentPhotoPath;
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				PixColActivity.this);
		alertDialogBuilder.setTitle(PhotoGridInterface.APP_NAME);
		alertDialogBuilder
        .setMessage(
                "The image is saved in the folder. Do you want to View/Share?")
        .setCancelable(true)
        .setPositiveButton("View",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int id) {

                        Intent intent = new Intent();
        				File f = new File(filePath);
        				Uri contentUri = Uri.fromFile(f);
        				intent.setAction(Intent.ACTION_VIEW);
        				intent.setDataAndType(contentUri, "image/*");
        				startActivity(intent);
                    }
                })
        .setNegativeButton("Share",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int id) {

                        shareImage();
                    }
                });

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();

	}

	/**
	 * Two passes: the first reads only the dimensions, and the second decodes at the reduced
	 * sample size. If the bounds cannot be read, outWidth and outHeight are -1, the sample size
	 * stays 1, and decodeFile returns null.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, String path,
	        int reqWidth, int reqHeight) {
	
	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(path, options);
	
	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
	
	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    return BitmapFactory.decodeFile(path, options);
	}
	/**
	 * For example, 3264x2448 against 640x640 gives widthRatio round(5.1) = 5 and heightRatio
	 * round(3.825) = 4. The smaller value, 4, is chosen, so the decode comes out near 816x612.
	 * Images already within both limits keep a sample size of 1.
	 */
	public static int calculateInSampleSize(
		            BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;
	
	    if (height > reqHeight || width > reqWidth) {
	        
	        // Calculate ratios of height and width to requested height and width
	    	int heightRatio = Math.round((float) height / (float) reqHeight);
	    	int widthRatio = Math.round((float) width / (float) reqWidth);
	                    
	    	// Choose the smallest ratio as inSampleSize value, this will guarantee
	    	// a final image with both dimensions larger than or equal to the
	    	// requested height and width.
	        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
	    }
	
	    return inSampleSize;
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (bIsAppWizAd == false) {
			bIsAppWizAd = true;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	// Check whether external device's memory is available.
	private boolean isExternalStorageAvilable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}
	// Get next image's filename.
	private File getNextFileName() {
		File file = new File(mGalleryFolder, "enicmcache.jpg");
		if (mGalleryFolder != null && mGalleryFolder.exists()) {
			return file;
		} else {
			return null;
		}
	}
	// Create new folder to save images which will be edited.
	private File createFolders() {
		File baseDir;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			baseDir = Environment.getExternalStorageDirectory();
		} else {
			baseDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		}

		if (baseDir == null)
			return Environment.getExternalStorageDirectory();

		Log.d(LOG_TAG, "Pictures folder: " + baseDir.getAbsolutePath());
		File aviaryFolder = new File(baseDir, FOLDER_NAME);

		if (aviaryFolder.exists())
			return aviaryFolder;
		if (aviaryFolder.mkdirs())
			return aviaryFolder;

		return Environment.getExternalStorageDirectory();
	}
}
