/*
 * Shows three pages of picture thumbnails in a ViewPager, each page tied to an action-bar tab, and
 * opens PixColActivity with the tapped cell's position and page index. onCreate creates the shared
 * lists, fills them, then builds the tabs and the pager adapter, so the lists must exist before
 * any adapter reads them. Tab i and page i share index i in csPagerChilds and csTabNamesList.
 * Selecting a tab moves the pager, and swiping the pager selects the tab. A StartApp ad is shown
 * on every second resume.
 */
package com.quarirex.android.pixstitch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.SherlockActivity;
import com.startapp.android.publish.StartAppAd;

import java.util.ArrayList;

public class SherlockTab extends SherlockActivity implements ActionBar.TabListener, MyPhotoInterface 
{
	ViewPager csViewPager = null;
	/**
	 * One array of drawable ids per page, read by MyGridAdapter through its page index.
	 */
	ArrayList <Integer[]> csPagerChilds = null;
	ArrayList <String> csTabNamesList = null;
	DisplayMetrics csDispMetrics = null;
	float fScreenWidth = 0;
	float fScreenHeight = 0;
	public  static Boolean bIsAppwizAd1 = false;
	public Boolean bIsFirstTimeSkipAd = true;
    private StartAppAd startAppAd = null; 

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_Sherlock);
		setContentView(R.layout.viewpageslay);
		// Overrides the true initializer, so the onResume that follows creation takes the else
		// branch and shows no ad. Later resumes then alternate between showing an ad and skipping
		// it.
		bIsFirstTimeSkipAd = false;
	    if(getSupportActionBar() != null)
	    {
	    	setTitle("Select Grid");
	    	getSupportActionBar().setIcon(R.drawable.topcolor);
    		// The order matters: this creates the lists, AddChildsAndImages fills them, and
    		// addTabs and setAdapter then read them.
    		getActivityResources();
	    	AddChildsAndImages();
	    	addTabs();
	    	setAdapter();
	    	setPageChangeListener();
	    }
	    else
	    {
	    	Toast.makeText(getApplicationContext(), "Action bar null", Toast.LENGTH_LONG).show();
	    }
	    
	    // Created here, before the first onResume, which calls startAppAd.onResume without a null
	    // check.
	    startAppAd = new StartAppAd(this);
	}
	
	public void onResume() {

	    super.onResume();
	    startAppAd.onResume();
		    Log.v("RTAG","Inside onResume Value:" + bIsFirstTimeSkipAd);
	    // Alternate between showing an ad and skipping it on each resume
	    if(bIsFirstTimeSkipAd)
	    {
	    	startAppAd.showAd();
	    	startAppAd.loadAd();
	    	bIsFirstTimeSkipAd = false;
	    }
	    else
	    {
	    	bIsFirstTimeSkipAd = true;
	    }
	}
	
	public void getActivityResources()
	{
	    getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);	
		csDispMetrics = getResources().getDisplayMetrics();
		getScreenOffset(csDispMetrics);
		csViewPager = (ViewPager) findViewById(R.id.myPager);
		csPagerChilds = new ArrayList<Integer[]>();
		csTabNamesList = new ArrayList<String>();				
		fScreenHeight = csDispMetrics.heightPixels;
		fScreenWidth = csDispMetrics.widthPixels;		
	}
	
	/**
	 * Returns the screen diagonal in inches by Pythagoras on the physical width and height. For
	 * example, 1080 px at 400 dpi is 2.7 in and 1920 px at 400 dpi is 4.8 in, giving sqrt(7.29 +
	 * 23.04), about 5.51.
	 */
	public float getScreenOffset(DisplayMetrics csMetrics)
	{
		float fOffset = (float)0.0;
		double fYOffset = 0.0;
		double fXOffset = 0.0;
		
		fXOffset = Math.pow((csMetrics.widthPixels/csMetrics.xdpi), 2);
		fYOffset = Math.pow((csMetrics.heightPixels/csMetrics.ydpi), 2);
		fOffset = (float) Math.sqrt(fXOffset + fYOffset);
		return fOffset;
	}
	
	public void AddChildsAndImages()
	{
		Integer[] csImages = new Integer[iSingle_Length];
		int i=0;
		for(i=0; i<csImages.length; i++)
		{
			// Looks up drawables named s0, s1 and so on by name. getIdentifier yields 0 when no
			// drawable has that name.
			csImages[i] = getResources().getIdentifier("s"+i, "drawable",getPackageName());
		}
		
		Integer[] csImages1 = new Integer[iTwo_FourLength];
		
		for(i=0; i<csImages1.length;++i)
		{
			csImages1[i] = getResources().getIdentifier("tf"+i, "drawable", getPackageName());	
		}
		
				
		Integer[] csImages2 = new Integer[iFive_NineLength];
		for(i=0;i<csImages2.length; ++i)
		{
			csImages2[i] = getResources().getIdentifier("fn"+i, "drawable", getPackageName());	
		}
		
				
		// Fixes the page order: page 0 is "2 to 4", page 1 is "5 to 9" and page 2 is "1". The page
		// index sent to PixColActivity follows this order, not the tab labels.
		csPagerChilds.add(csImages1);
		csPagerChilds.add(csImages2);
		csPagerChilds.add(csImages);
		csTabNamesList.add("2 to 4");
		csTabNamesList.add("5 to 9");
		csTabNamesList.add("1");
	}
	
	public void addTabs()
	{
		ActionBar.Tab csTab;
		int i=0;
		for(i=0; i<csTabNamesList.size();++i)
		{	
			csTab = getSupportActionBar().newTab();		
			csTab.setText(csTabNamesList.get(i));
			csTab.setTabListener(this);
			getSupportActionBar().addTab(csTab);
		}
	}
	
	public void setAdapter()
	{
		MyPagerAdapter csAdapter = new MyPagerAdapter();
		csViewPager.setAdapter(csAdapter);
		csViewPager.setCurrentItem(0);
	}
	
	public void setPageChangeListener()
	{
		csViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageSelected(int position) 
			{
				// Selecting the tab calls back into onTabSelected, which sets the pager to the
				// page it is already on.
				getSupportActionBar().selectTab(getSupportActionBar().getTabAt(position));
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			public void onPageScrollStateChanged(int arg0)
			{}
			
		});
	}
	
	public void onTabSelected(Tab tab, FragmentTransaction arg1) {
		// Reads the position from the action bar's selected tab rather than from the tab argument.
		csViewPager.setCurrentItem(getSupportActionBar().getSelectedTab().getPosition());
	}

	public void onTabUnselected(Tab arg0, FragmentTransaction arg1) {
		
	}

	public void onTabReselected(Tab arg0, FragmentTransaction arg1) {
		
	}

	public class MyGridAdapter extends BaseAdapter
	{
		int iPage = 0;
		Integer[] csArray = null;
		
		public MyGridAdapter(int page) 
		{
			iPage = page;
		}
		
		/**
		 * getCount also caches this page's array in csArray. getView reads csArray, so it depends
		 * on the grid calling getCount first.
		 */
		public int getCount()
		{
			csArray = csPagerChilds.get(iPage);
			return csArray.length;
		}

		public Object getItem(int arg0) {
			
			return null;
		}

		public long getItemId(int arg0) {
			
			return 0;
		}

		public View getView(int position, View arg1, ViewGroup arg2) 
		{
			View csView;
			LayoutInflater csLayout = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates a new view for every cell and ignores the recycled view passed in.
			csView = csLayout.inflate(R.layout.pagersdesign, null);
			ImageView csImage = (ImageView)csView.findViewById(R.id.PagerImageView);
			csImage.setBackgroundResource(csArray[position]);
			LayoutParams csParams = csImage.getLayoutParams();
			// The 80 x 80 size is in raw pixels, so it looks smaller on denser screens.
			csParams.height = 80;
			csParams.width = 80;
			csImage.setLayoutParams(csParams);	
			return csView;
		}	
	}
	
	public class MyPagerAdapter extends PagerAdapter
	{
		public int getCount()
		{
			return csPagerChilds.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object)
		{		    
		    return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			  container.removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// Each page is a new GridView holding its own MyGridAdapter for that page index.
			GridView csGridView = new GridView(SherlockTab.this);
			csGridView = setGridViewWithTag(csGridView,position);
			MyGridAdapter csAdap = new MyGridAdapter(position);
			csGridView.setAdapter(csAdap);
			// Adds the grid to csViewPager, which is the container this adapter serves, and
			// returns the grid as the key that isViewFromObject compares.
			csViewPager.addView(csGridView);
			return csGridView;
		}
        
		
		public GridView setGridViewWithTag(GridView csGridView,int iTagValue)
		{
			csGridView.setNumColumns(3);
			csGridView.setGravity(Gravity.CENTER);
			// Splits the screen width into three columns, for example 1080 px gives 360-px
			// columns.
			csGridView.setColumnWidth((int)(fScreenWidth)/3);
			// Stores the page index as a String, and the click listener parses it back to find the
			// page.
			csGridView.setTag(String.valueOf(iTagValue));
			csGridView.setOnItemClickListener(csGridListener);
			csGridView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));		
			csGridView.setPadding(5, 5, 5, 5);
			csGridView.setCacheColorHint(Color.TRANSPARENT);
			csGridView.setVerticalSpacing(25);
			csGridView.setHorizontalSpacing(25);
			return csGridView;
		}
		
		/**
		 * A single listener is shared by every page's grid. It tells the pages apart only by the
		 * parent grid's tag.
		 */
		OnItemClickListener csGridListener = new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View arg1, int position,	long arg3)
			{
			     Log.v(strTag,"Grid Tag value  : " + parent.getTag() + " Grid Position   : "+ position);
			     String mstr=(String) parent.getTag();
			     // The tag is always a String set in setGridViewWithTag, so parseInt gets a
			     // decimal page index.
			     int mPage=Integer.parseInt(mstr);
			     Intent csIntent = new Intent(SherlockTab.this,PixColActivity.class);
			     csIntent.putExtra("position", position);
			     csIntent.putExtra("page", mPage);
			     startActivity(csIntent);
			     
			}	
		};
	}
	
}
