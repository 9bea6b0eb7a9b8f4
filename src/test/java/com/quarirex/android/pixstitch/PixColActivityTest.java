/*
 * Drive the collage screen the way a user does: open it from a start-screen thumbnail, fill cells
 * by answering the picker, drag and pinch a photo, pick a frame colour, then save and share. The
 * helpers build on each other. open reaches the screen through the start screen, fill answers a
 * cell's picker, draw renders a view to a bitmap, and assertNear compares pixels loosely. touch
 * sends hand-made finger events, press clicks a dialog button, and savedFile finds the single
 * saved picture. PixColActivity.mSBmp is read after a pick and holds the last decoded picture.
 */
package com.quarirex.android.pixstitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PixColActivityTest {

	/** Taps thumbnail position on page of the start screen and starts the collage screen it asks for. */
	static PixColActivity open(int position, int page) throws Exception {
		SherlockTab start = SherlockTabTest.launch();
		GridView grid = SherlockTabTest.page(start, page);
		grid.performItemClick(null, position, 0);
		// The shadow only records the intent, so the collage screen is built by hand below from
		// that exact intent.
		Intent intent = shadowOf(start).getNextStartedActivity();
		assertEquals(PixColActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(position, intent.getIntExtra("position", -1));
		assertEquals(page, intent.getIntExtra("page", -1));
		// setup() takes the activity through create, start, resume and becoming visible, so its
		// views are laid out and have sizes.
		return Robolectric.buildActivity(PixColActivity.class, intent).setup().get();
	}

	/** Taps a cell and answers the picker with a solid picture of the given size and colour. */
	static void fill(PixColActivity activity, int cellId, int requestCode, int width, int height, int color)
			throws Exception {
		fill(activity, cellId, requestCode, Uri.fromFile(picture(activity, width, height, color)));
	}

	static void fill(PixColActivity activity, int cellId, int requestCode, Uri picked) {
		activity.findViewById(cellId).performClick();
		// The cell asks for a chooser whose EXTRA_INTENT holds the actual GET_CONTENT request for
		// images.
		IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		Intent pick = asked.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		assertEquals(requestCode, asked.requestCode);
		// This delivers the result to onActivityResult. The idle then runs the work that result
		// posts, so the photo view is in place and laid out before any assertion.
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picked));
		shadowOf(activity.getMainLooper()).idle();
	}

	static File picture(PixColActivity activity, int width, int height, int color) throws Exception {
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		// Every call writes the same name, so a later picture overwrites the earlier one; the
		// provider test relies on this file path.
		File file = new File(activity.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the decoded pixels are exactly the solid colour, and the quality
			// argument does not matter.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	static Bitmap draw(View view) {
		// The view must already be laid out, since a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	static void assertNear(int expected, int actual) {
		// Alpha is ignored and the three channel gaps are summed. Expected 0xff0000ff against
		// 0xff0a05f0 gives 10+5+15=30, which passes, leaving room for JPEG loss and filtering.
		int diff = Math.abs(Color.red(expected) - Color.red(actual))
				+ Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual));
		assertTrue(String.format("%08x vs %08x", expected, actual), diff < 40);
	}

	@Test
	public void thumbnailOpensItsGridInTheFrame() throws Exception {
		// Position 23 of page "2 to 4" names tf_twentythree, a grid of four cells.
		PixColActivity activity = open(23, 0);
		FrameLayout frame = activity.findViewById(R.id.rectangleLay);
		// The frame's only child is the inflated grid, which holds the cells.
		assertEquals(1, frame.getChildCount());
		int[] cells = { R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4 };
		for (int cell : cells)
			assertTrue(frame.findViewById(cell).hasOnClickListeners());
		assertNull(frame.findViewById(R.id.ll5));
		// The frame is kept square.
		assertEquals(frame.getWidth(), frame.getHeight());
		// Opening the screen creates this folder under the public pictures directory.
		assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"anpix").isDirectory());
	}

	@Test
	public void gridNameWithoutLayoutLeavesFrameEmpty() throws Exception {
		// Position 40 would name s_twentyzero, which no layout has.
		Intent intent = new Intent().putExtra("position", 40).putExtra("page", 2);
		// Built straight from an intent, without the start screen, to reach a position no
		// thumbnail offers.
		PixColActivity activity = Robolectric.buildActivity(PixColActivity.class, intent).setup().get();
		FrameLayout frame = activity.findViewById(R.id.rectangleLay);
		assertEquals(0, frame.getChildCount());
	}

	@Test
	public void pickedPictureFillsTheCellAtReducedSize() throws Exception {
		PixColActivity activity = open(1, 2);
		ViewGroup cell = activity.findViewById(R.id.ll1);
		fill(activity, R.id.ll1, 1, 2000, 1400, Color.BLUE);
		// 1400/640 rounds to 2, below 2000/640, so the picture is decoded at half size.
		assertEquals(1000, PixColActivity.mSBmp.getWidth());
		assertEquals(700, PixColActivity.mSBmp.getHeight());
		assertEquals(1, cell.getChildCount());
		PhotoSortrView photo = (PhotoSortrView) cell.getChildAt(0);
		assertEquals(cell.getWidth(), photo.getWidth());
		Bitmap shown = draw(cell);
		// Blue in two opposite corners shows the picture covers the whole cell rather than fitting
		// inside it.
		assertNear(Color.BLUE, shown.getPixel(1, 1));
		assertNear(Color.BLUE, shown.getPixel(cell.getWidth() - 2, cell.getHeight() - 2));
	}

	@Test
	public void secondPickFromProviderWithoutPathColumnReplacesThePicture() throws Exception {
		PixColActivity activity = open(1, 2);
		ViewGroup cell = activity.findViewById(R.id.ll1);
		fill(activity, R.id.ll1, 1, 300, 300, Color.BLUE);
		// The provider has only a name column, so the picture is read from the URI's path.
		ShadowContentResolver.registerProviderInternal("pictures", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
				MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME });
				cursor.addRow(new Object[] { "picked.png" });
				return cursor;
			}
			public String getType(Uri uri) { return "image/png"; }
			public Uri insert(Uri uri, ContentValues v) { return null; }
			public int delete(Uri uri, String s, String[] a) { return 0; }
			public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
		});
		File red = picture(activity, 300, 300, Color.RED);
		// The URI's path equals the red file's path, so reading from that path finds the red
		// picture.
		fill(activity, R.id.ll1, 1, Uri.parse("content://pictures" + red.getPath()));
		// Still one child: the second pick replaced the photo instead of adding another.
		assertEquals(1, cell.getChildCount());
		assertNear(Color.RED, draw(cell).getPixel(cell.getWidth() / 2, cell.getHeight() / 2));
	}

	@Test
	public void cancelledPickLeavesTheCellEmpty() throws Exception {
		PixColActivity activity = open(0, 0);
		ViewGroup cell = activity.findViewById(R.id.ll2);
		cell.performClick();
		IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		// The second cell uses request code 2, as ll1 uses 1.
		assertEquals(2, asked.requestCode);
		// No data comes with a cancel, and the cell must stay without a child.
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		assertEquals(0, cell.getChildCount());
	}

	@Test
	public void photoMovesWithOneFingerAndScalesWithTwo() throws Exception {
		PixColActivity activity = open(1, 2);
		fill(activity, R.id.ll1, 1, 100, 100, Color.GREEN);
		View photo = ((ViewGroup) activity.findViewById(R.id.ll1)).getChildAt(0);
		int w = photo.getWidth(), h = photo.getHeight();
		touch(photo, MotionEvent.ACTION_DOWN, 0, 0);
		// A drag by half the width moves the photo right by w/2, so the left half shows only the
		// transparent view and the right half stays green.
		touch(photo, MotionEvent.ACTION_MOVE, w / 2f, 0);
		touch(photo, MotionEvent.ACTION_UP, w / 2f, 0);
		// Only the photo view is drawn, not the cell, so uncovered pixels are transparent.
		Bitmap moved = draw(photo);
		assertEquals(Color.TRANSPARENT, moved.getPixel(w / 4, h / 2));
		assertNear(Color.GREEN, moved.getPixel(w * 3 / 4, h / 2));
		// Two fingers pressed around the right half's centre and pulled to a quarter of their
		// spread shrink the picture to a quarter.
		float cx = w * 3 / 4f, cy = h / 2f, d = w / 8f;
		touch(photo, MotionEvent.ACTION_DOWN, cx - d, cy);
		// The pointer index is packed into the action bits to say finger 1 is the one going down.
		// This event only records the two-finger baseline.
		touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				cx - d, cy, cx + d, cy);
		touch(photo, MotionEvent.ACTION_MOVE, cx - d / 4, cy, cx + d / 4, cy);
		Bitmap scaled = draw(photo);
		assertEquals(Color.TRANSPARENT, scaled.getPixel(w * 3 / 4, h / 2 - h / 4));
		assertNear(Color.GREEN, scaled.getPixel(w * 3 / 4, h / 2));
	}

	static void touch(View view, int action, float... xy) {
		// Coordinates come in x, y pairs, one pair per finger, and finger i gets id i.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// The arguments after the coordinates are zero meta and button state, precision 1, and
		// zero device, edge flags, source and flags. Dispatching straight to the view makes the
		// coordinates view-local.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void colourOkPaintsTheFrameAndCancelLeavesIt() throws Exception {
		PixColActivity activity = open(0, 0);
		FrameLayout frame = activity.findViewById(R.id.rectangleLay);
		// The cast needs the frame's background to be a plain colour.
		int before = ((ColorDrawable) frame.getBackground()).getColor();
		activity.findViewById(R.id.stylecolor).performClick();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(before, ((ColorDrawable) frame.getBackground()).getColor());
		activity.findViewById(R.id.stylecolor).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		// OK applies the dialog's preselected colour, opaque red.
		assertEquals(0xffff0000, ((ColorDrawable) frame.getBackground()).getColor());
	}

	/** Presses a button of the dialog last shown; the dialog hands the press on through the looper. */
	static void press(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// getButton gives a button only for a dialog already shown.
		dialog.getButton(button).performClick();
		shadowOf(dialog.getContext().getMainLooper()).idle();
	}

	static File savedFile() {
		File[] saved = new File(Environment.getExternalStorageDirectory(), "anpix").listFiles();
		// Exactly one file is expected in this folder, so a test may save only once.
		assertEquals(1, saved.length);
		// The name is "anpixs", eight digits, an underscore, six digits and ".jpg".
		assertTrue(saved[0].getName(), saved[0].getName().matches("anpixs\\d{8}_\\d{6}\\.jpg"));
		return saved[0];
	}

	@Test
	public void saveWritesTheFrameAndOffersViewAndShare() throws Exception {
		PixColActivity activity = open(0, 2);
		fill(activity, R.id.ll1, 1, 300, 300, Color.BLUE);
		activity.findViewById(R.id.stylecolor).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		activity.findViewById(R.id.stylesave).performClick();

		File file = savedFile();
		FrameLayout frame = activity.findViewById(R.id.rectangleLay);
		Bitmap jpeg = BitmapFactory.decodeFile(file.getPath());
		// The saved JPEG is the frame drawn at its own size.
		assertEquals(frame.getWidth(), jpeg.getWidth());
		assertEquals(frame.getHeight(), jpeg.getHeight());
		// A red corner shows the frame's background colour around the cell; blue in the middle
		// shows the photo.
		assertNear(Color.RED, jpeg.getPixel(1, 1));
		assertNear(Color.BLUE, jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2));

		// Saving tells the media scanner about the new file through a broadcast.
		Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
		assertEquals(Uri.fromFile(file), scan.getData());

		// After saving, a dialog offers viewing as its positive button and sharing as its negative
		// one, and each press starts one activity.
		press(DialogInterface.BUTTON_POSITIVE);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(file), view.getData());
		assertEquals("image/*", view.getType());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertShared(shadowOf(activity).getNextStartedActivity(), file);
	}

	static void assertShared(Intent chooser, File file) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent, whose stream is the saved file's URI.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void shareSavesAndGoesToTheChooser() throws Exception {
		PixColActivity activity = open(5, 1);
		// Sharing first saves, even with no photo picked, then starts the chooser for that file.
		activity.findViewById(R.id.styleshare).performClick();
		assertShared(shadowOf(activity).getNextStartedActivity(), savedFile());
	}
}
