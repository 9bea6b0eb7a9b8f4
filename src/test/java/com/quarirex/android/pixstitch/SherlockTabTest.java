/*
 * Check the start screen, where action-bar tabs and a view pager stay in step and each page is a
 * grid of thumbnails. launch finds the launch activity through the manifest rather than by name,
 * and the cast means it must be SherlockTab. page selects a page before looking up its grid,
 * because the pager builds only the current page and its neighbours. Each page's grid is found by
 * its tag, which is the page index as text.
 */
package com.quarirex.android.pixstitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SherlockTabTest {

	/** Starts the app as a launcher does: from the manifest's launch intent. */
	static SherlockTab launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.quarirex.android.pixstitch");
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return (SherlockTab) Robolectric.buildActivity(launcher, intent).setup().get();
	}

	static GridView page(SherlockTab activity, int page) {
		activity.csViewPager.setCurrentItem(page);
		return (GridView) activity.csViewPager.findViewWithTag(String.valueOf(page));
	}

	@Test
	public void startShowsThreeTabsAndPagesOfThumbnails() throws Exception {
		SherlockTab activity = launch();
		ActionBar bar = activity.getSupportActionBar();
		assertEquals("Select Grid", activity.getTitle().toString());
		String[] tabs = { "2 to 4", "5 to 9", "1" };
		// The pages hold 29, 21 and 2 thumbnails, in tab order.
		int[] thumbnails = { 29, 21, 2 };
		assertEquals(3, bar.getTabCount());
		assertEquals(3, activity.csViewPager.getAdapter().getCount());
		for (int p = 0; p < 3; p++) {
			assertEquals(tabs[p], bar.getTabAt(p).getText());
			GridView grid = page(activity, p);
			ListAdapter adapter = grid.getAdapter();
			assertEquals(thumbnails[p], adapter.getCount());
			for (int i = 0; i < thumbnails[p]; i++) {
				// A null convertView makes the adapter build a fresh item, whose image must have a
				// background.
				ImageView thumb = (ImageView) adapter.getView(i, null, grid).findViewById(R.id.PagerImageView);
				assertNotNull(thumb.getBackground());
			}
		}
	}

	@Test
	public void tabsAndPagerFollowEachOther() throws Exception {
		SherlockTab activity = launch();
		ActionBar bar = activity.getSupportActionBar();
		// Selection must pass both ways, from tab to pager and from pager to tab.
		bar.selectTab(bar.getTabAt(2));
		assertEquals(2, activity.csViewPager.getCurrentItem());
		activity.csViewPager.setCurrentItem(1);
		assertEquals(1, bar.getSelectedNavigationIndex());
	}
}
