/*
 * Hosts the main news screen: a ViewPager of tabs built from the categories selected in the local
 * database, with fixed tabs at each end. onCreate builds the pager, schedules the daily notify
 * service and starts a background poll for a GCM registration id, which is then sent to the API.
 * It also asks the API for an ad unit id, which loadAdTask uses to show a banner. Articles gather
 * in the static articleCache through cacheArticles; flushArticleCache moves them to the database,
 * run by refreshCacheTask every 30 s once more than 10 are held and again in onDestroy. onPause
 * stores a timestamp that onResume uses to restart after ten minutes away, and onDestroy may
 * refresh the category list from the API.
 */
package com.talverio.vn;

import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.td.api.ApiService;
import com.td.api.JsonResponseHandler;
import com.td.util.PrefsStore;
import com.td.widget.BaseActivity;
import com.talverio.net.R;
import com.talverio.vn.model.Article;
import com.talverio.vn.model.CategoryItem;
import com.talverio.vn.data.DatabaseHelper;
import com.talverio.vn.data.NewsDao;
import com.talverio.vn.service.NotifyDailyService;
import com.talverio.vn.view.ArticlePagerAdapter;
import com.talverio.vn.view.CardPageTransformer;
import com.talverio.vn.view.TabInfo;
import com.talverio.vn.view.TabSelectionListener;
import com.talverio.vn.view.TabsFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity {
	ViewPager pager;
	ArticlePagerAdapter pagerAdapter;
	TabsFragment tabsFragment;
	NewsDao articleStore;
	PrefsStore prefs;
	ViewGroup adContainer;
	ArrayList<CategoryItem> channels = new ArrayList<CategoryItem>();
	/**
	 * Minimum gap between category refreshes in onDestroy: 12 × 3,600,000 ms = 43,200,000 ms.
	 */
	long sortIntervalMs = 43200000; //12hours
	

	/**
	 * When true, the next onResume clears it and relaunches the activity with its own intent.
	 */
	public static boolean restartPending = false;
	/**
	 * Static, so it is shared across activity instances; onCreate empties it each time the
	 * activity is built.
	 */
	public static HashMap<Integer,Boolean> seenArticles=new HashMap<Integer, Boolean>();
	/**
	 * Keyed by article id. Entries stay here until flushArticleCache moves them to the
	 * database.
	 */
	public static HashMap<Integer,Article> articleCache=new HashMap<Integer, Article>();
	View progressBar;
	Handler mainHandler = new Handler();
	/**
	 * Hides the progress bar; onCreate posts it one second after the layout is set, and any error
	 * here is swallowed.
	 */
	Runnable hideProgressTask = new Runnable() {
		@Override
		public void run() {
			try
			{
				MainActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try
						{
							progressBar.setVisibility(View.GONE);
						}
						catch(Exception _ex){}						
					}
				});
			}
			catch(Exception _ex){}
		}
	};
	/**
	 * True from onResume until onDestroy; onPause does not clear it.
	 */
	public static boolean inForeground = false;
	String packageName = "";
    String androidId = "";
    /**
     * Shared with the registration thread, which adds one per second and stops polling at 120,
     * about two minutes.
     */
    int gcmRetryCount = 0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);

		prefs = new PrefsStore(this);		
		try
		{
			articleStore = new NewsDao(DatabaseHelper.getInstance(this));	
			// If the database fails here, channels stays empty and buildTabs still yields the four
			// fixed tabs.
			channels.addAll(articleStore.getSelectedCategories());
			
			try
			{					
				final ApiService api = new ApiService(new JsonResponseHandler(), this);
				int apiLevel = Build.VERSION.SDK_INT;
				// Devices below API 8 or without com.google.android.gsf throw here; the inner
				// catch then skips every remaining GCM step, while layout, tabs and ads below
				// still run.
				if (apiLevel < Build.VERSION_CODES.FROYO) {throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + apiLevel + ")");}

				PackageManager pm = this.getPackageManager();
				try {pm.getPackageInfo("com.google.android.gsf", 0);
				} catch (NameNotFoundException e) {throw new UnsupportedOperationException("Device does not have package com.google.android.gsf");}

				
				GCMRegistrar.checkManifest(this);
				
				try
				{
					packageName = this.getApplicationContext().getPackageName();
				}
				catch (Exception ex) {}
				
				try
				{
					androidId = android.provider.Settings.Secure.getString(this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
				}
				catch (Exception ex) {}
				
				// A null lookup result becomes an empty string before the thread hands both values
				// to registerDevice.
				if (androidId == null) {androidId = "";}
		        if (packageName == null) {packageName = "";}
		        
			    String regId = GCMRegistrar.getRegistrationId(this);
	
			    // register only starts the registration, so the resulting id is picked up by the
			    // polling thread below.
			    if (regId.equals("") || regId == null) {GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");}
	
			    if (regId != null && !regId.equals("")) {prefs.putString("regid", regId );}

			    //wait about 2 minutes at most
			    gcmRetryCount = 0;						        
				// Polls once per second: an id that arrives after 5 s is read on the sixth pass,
				// and after 120 empty polls the loop ends with nothing sent. A found id is saved
				// under "regid" and sent to the API with the device and package ids.
				new Thread(new Runnable()
				{
					@Override
					public void run() {						
						String regId = "";
						while(regId.equals(""))
						{
							regId = GCMRegistrar.getRegistrationId(MainActivity.this);
							try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
							gcmRetryCount++;
							if(gcmRetryCount >= 120) {break;}											
						}
						
						if (!regId.equals(""))
						{
							if (androidId == null) {androidId = "";}
							prefs.putString("regid", regId );
							api.registerDevice(androidId, regId, packageName);
						}
					}
				}).start();
			}
			catch(Exception _ex){_ex.printStackTrace();}
		}
		catch(Exception _ex){_ex.printStackTrace();}
		
		seenArticles.clear();
		setContentView(R.layout.activity_main);				
		progressBar = findViewById(R.id.progressbar);
		if (mainHandler != null)
		{
			mainHandler.removeCallbacks(hideProgressTask);		
			mainHandler.postDelayed(hideProgressTask,1000);
		}
		
		adContainer = (ViewGroup)findViewById(R.id.adLeo);
		pager = (ViewPager)findViewById(R.id.pager);
		FragmentManager fm = getSupportFragmentManager();						
		tabsFragment = (TabsFragment)fm.findFragmentById(R.id.tabs);
		// The layout style comes from the default shared preferences key "layout_view", falling
		// back to a string resource, and is handed to the adapter.
		String layoutView = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("layout_view", getString(R.string.layout_view_default));
		pagerAdapter = new ArticlePagerAdapter(fm, buildTabs(),layoutView);
		pager.setAdapter(pagerAdapter);		
		pager.setPageTransformer(true, new CardPageTransformer());
		tabsFragment.setViewPager(pager);
		
		NotifyDailyService.schedule(this.getApplicationContext());
		
		// refreshCacheTask reposts itself every 30 s; removing first avoids a second chain if one
		// is already queued.
		handler.removeCallbacks(refreshCacheTask);
		handler.post(refreshCacheTask);
		// Returns at once while no "aid" is stored. The getAds reply below stores one and posts
		// the task again, only if none was stored before (else this run shows the ad already).
		handler.post(loadAdTask);
		
		// adShown is read before "aid" is overwritten, so the banner task is posted only when the
		// stored id goes from empty to non-empty.
		ApiService api = new ApiService(new JsonResponseHandler() {
			@Override
			public void onJsonParsed(JSONObject response) {									
				try {
					if (response.has("aid"))
					{
						String aid = response.getString("aid");
						boolean adShown = !prefs.getString("aid").equals("");
						prefs.putString("aid", aid);
						if (!aid.equals("") && !adShown)
						{							
							mainHandler.post(loadAdTask);																							
						}
					}
				} catch (Exception e) {}
			}	
			@Override
			public void onFinished(){super.onFinished();}	
		}, this); 
		api.getAds(getApplicationContext().getPackageName());
		
		
	}
	
	/**
	 * Tab order is two leading tabs, one tab per selected category, then two trailing tabs.
	 * Colours cycle through the five adapter colours by index: with three categories, indexes 0 to
	 * 4 take colours 0 to 4 and the tab at index 5 wraps back to colour 0. The last tab is always
	 * grey, and the fixed tabs carry id -1 and an empty URL.
	 */
	private ArrayList<TabInfo> buildTabs()
	{
		ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();		
		tabs.add(new TabInfo("Tin hot",android.graphics.Color.parseColor(ArticlePagerAdapter.colors[tabs.size() % 5]),"",-1,""));
		tabs.add(new TabInfo("Tin mới",android.graphics.Color.parseColor(ArticlePagerAdapter.colors[tabs.size() % 5]),"",-1,""));
		for (int i=0;i<channels.size();i++)		
		{
			CategoryItem cat = channels.get(i);
			// A name like "A - B" is shown on two lines, as "A" and "B".
			tabs.add(new TabInfo(cat.getName().replace(" - ", "\n"),android.graphics.Color.parseColor(ArticlePagerAdapter.colors[tabs.size() % 5]),cat.getUrl(),cat.getId(),""));
		}
		tabs.add(new TabInfo("Đã đọc",android.graphics.Color.parseColor(ArticlePagerAdapter.colors[tabs.size() % 5]),"",-1,""));
		tabs.add(new TabInfo("Cài đặt",android.graphics.Color.parseColor("#C0C0C0"),"",-1,""));
		return tabs;
	}
	
	@Override protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState); 
	}
	@Override protected void onRestoreInstanceState(Bundle state)
	{
	    super.onRestoreInstanceState(state);
	}
	
	@Override protected void onDestroy()
	{		
		// Flushes first, so cached articles reach the database before the activity goes away.
		flushArticleCache();
		super.onDestroy();
		inForeground = false;
		// Ends the 30-second cache chain started in onCreate.
		handler.removeCallbacks(refreshCacheTask);
		try
		{
			// A stored value that does not parse as a number throws, and the catch skips the whole
			// refresh. Last refresh 13 h ago: 46,800,000 > 43,200,000, so channels are requested
			// if "auto_sort" is "1".
			long time = Long.parseLong(prefs.getString("auto_sort_lasttime"));
			if (System.currentTimeMillis() - time > sortIntervalMs)
			{
				if (prefs.getString("auto_sort").equals("1"))
				{	
					ApiService api = new ApiService(new JsonResponseHandler() {
						@Override
						public void onJsonParsed(JSONObject json) {				
							try
							{
								int status = json.getInt("status");
								// Any status other than 200 leaves both the categories and the
								// last-refresh time untouched.
								if (status != 200)
								{								
									return;
								}
								try
								{
									// The time is stored before the items are read, so a failure
									// while parsing still counts as a refresh.
									prefs.putString("auto_sort_lasttime", String.valueOf(System.currentTimeMillis()));	
								}catch (Exception ex) {}
								
								JSONArray array = json.getJSONArray("data");
								for (int i=0;i<array.length();i++)
								{								
									JSONObject item = array.getJSONObject(i);
									CategoryItem category = new CategoryItem();						
									category.setName(item.getString("name"));																																					
									
									try
									{
										// The hex digits after a two-character prefix become one
										// char: "0xf015" gives code point 0xF015. A bad value
										// leaves the icon unset.
										category.setIcon(String.valueOf(Character.toChars(Integer.parseInt(item.getString("new_icon").substring(2), 16))[0]));																				
									}																													
									catch (Exception ex) {ex.printStackTrace();}	
									
									try
									{
										category.setId(item.getInt("cat_id"));
									}
									catch (Exception ex) {ex.printStackTrace();}																				
									
									try
									{
										category.setActive(item.getInt("active"));
									}
									catch (Exception ex) {ex.printStackTrace();}
									
									try
									{
										category.setSelected(item.getInt("selected"));
									}
									catch (Exception ex) {ex.printStackTrace();}						
									
									// The list position becomes the sort order, keeping the
									// server's order.
									category.setOrder(i);
									category.setUrl(item.getString("url"));
																
									try
									{
										// Each category is saved on its own, so one failed save
										// does not stop the rest. A missing "name" or "url" throws
										// outside these guards and ends the loop at that item.
										articleStore.saveCategory(category);
									}
									catch (Exception ex){ex.printStackTrace();}
									
								}								
							}
							catch (Exception ex) {}						
						}
						@Override
						public void onFinished(){super.onFinished();}	
					}, this); 
					api.getChannels();	
					
				}
			}			
		}
		catch(Exception _ex){}
		
	}
	
	@Override protected void onResume()
	{
		super.onResume();		
		inForeground = true;		
		
		try
		{
			// Ten minutes is 600,000 ms. Paused at T and resumed at T + 601,000 ms marks a
			// restart; an "onpause" value that does not parse throws, and no restart is marked.
			long restartAfterMs = 10*60000;
			long time = Long.parseLong(prefs.getString("onpause"));
			if (System.currentTimeMillis() > time + restartAfterMs)
			{
				restartPending = true;
			}
		}
		catch(Exception _ex){}				
		
		if (restartPending)
		{
			restartPending = false;
			// Finishing and starting with the same intent runs onCreate on a new instance, which
			// rebuilds the tabs from the database.
			finish();
			startActivity(getIntent());
		}
		
		try
		{
			// Tells the page now on screen that it was selected, through the object the adapter
			// returns for the current position. If that object is not a TabSelectionListener, the
			// cast fails and is only logged.
			int curPosition = pager.getCurrentItem();
			TabSelectionListener current = (TabSelectionListener)pagerAdapter.instantiateItem(pager, curPosition);			
			current.onTabSelected(curPosition);
		}
		catch (Exception ex) {ex.printStackTrace();}			
 	}
	
	@Override protected void onPause()
	{		
		// Timestamp read by onResume for the ten-minute restart check.
		prefs.putString("onpause", String.valueOf(System.currentTimeMillis()));
		super.onPause();
		
	}
	
	// Moves the cached articles out of the memory cache into the database
	final void flushArticleCache()
	{
		try
		{
			// The store is null if its creation in onCreate failed, so it is built here on demand.
			if (articleStore == null) {articleStore = new NewsDao(DatabaseHelper.getInstance(this));}
			// Values are copied out first and removed in a second loop, because removing from the
			// map while iterating its entry set would throw ConcurrentModificationException. An
			// empty cache still calls saveNews with an empty list.
			ArrayList<Article> articles = new ArrayList<Article>();
			java.util.Set<Map.Entry<Integer,Article>> entrySet = articleCache.entrySet();
			for(Map.Entry<Integer,Article> entry : entrySet)
			{
				articles.add(entry.getValue());						
			}
			for (int i=0;i<articles.size();i++)
			{
				articleCache.remove(articles.get(i).getId());
			}			
			articleStore.saveNews(articles,false);
		}
		catch(Exception _ex){_ex.printStackTrace();}
	}
	
	/**
	 * A later article with the same id replaces the earlier one, so the cache holds one entry per
	 * id until the next flush.
	 */
	public static void cacheArticles(ArrayList<Article> articles)
	{
		for (int i=0;i<articles.size();i++)
		{
			Article cur = articles.get(i);
			articleCache.put(cur.getId(), cur);
		}
	}
	
	
	/**
	 * Asks the API's ad settings and stores their "loading" value, which AdBannerLoader reads.
	 */
	final void fetchData()
	{
		new ApiService(new JsonResponseHandler() {
			@Override
			public void onJsonParsed(JSONObject response) {
				try {
					prefs.putString("loading", response.getString("loading"));
				} catch (Exception e) {}
			}
		}, this).getAds(getPackageName());
	}
	
	Handler handler = new Handler();
	/**
	 * Flushes only when more than 10 articles are held: with 11 cached it flushes, with 10 it
	 * waits for the next pass 30 s later.
	 */
	Runnable refreshCacheTask = new Runnable() {
		@Override
		public void run() {			
			if (articleCache.entrySet().size() > 10)
			{
				flushArticleCache();
			}						
			handler.removeCallbacks(refreshCacheTask);
			handler.postDelayed(refreshCacheTask, 30000);
		}
	};
	
	/**
	 * Needs a stored "aid": it refreshes the "loading" setting through fetchData, then builds a
	 * smart banner with that id as its ad unit on the UI thread.
	 */
	Runnable loadAdTask = new Runnable() {
		@Override
		public void run() {
			if (prefs.getString("aid").equals("")) {return;}			
			fetchData();
			try
			{
				MainActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try
						{
							AdRequest adRequest = new AdRequest.Builder()
							.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
							.addTestDevice("7F1E3C6A0A0BD3C4E635B77C400C75F1")
							.build();	
							AdView adView = new AdView(MainActivity.this);                    
							adView.setAdUnitId(prefs.getString("aid"));                    
							adView.setAdSize(AdSize.SMART_BANNER);        					                
                   	 		// The container is shown while the view is added and the request
                   	 		// starts, then hidden. Only onAdLoaded or onAdOpened show it again, so
                   	 		// a failed request leaves no empty space.
                   	 		adContainer.setVisibility(View.VISIBLE);
                   	 		adContainer.addView(adView);
                   	 		adView.loadAd(adRequest);                    	 		
                   	 		adContainer.setVisibility(View.GONE);
                   	 		adView.setAdListener(new AdListener() {
                   	 			@Override
                   	 			public void onAdFailedToLoad(final int errorCode)
                   	 			{
                   	 				try
                   	 				{
                   	 					MainActivity.this.runOnUiThread(new Runnable() {
                   	 						@Override
                   	 						public void run() {
                   	 							// Hides the container and invalidates the pager so
                   	 							// it redraws without the banner area.
                   	 							adContainer.setVisibility(View.GONE);
                   	 							pager.invalidate();
                   	 						}
                   	 					});
                   	 				}
                   	 				catch (Exception ex) {ex.printStackTrace();}
                   	 				
                   	 				super.onAdFailedToLoad(errorCode);
                   	 			}                    	 			
                   	 			@Override
                   	 			public void onAdLoaded()
                   	 			{                    	 				
                   	 				adContainer.setVisibility(View.VISIBLE);
                   	 				super.onAdLoaded();
                                }
                    	 		@Override
                                public void onAdOpened()
                                {                    	 		                    	 
                   	 				adContainer.setVisibility(View.VISIBLE);                    	 				
                   	 				super.onAdOpened();      
                   	 			}
                   	 		});                   	 	                    	
                  	 }
                  	 catch(Exception _ex){}
					}
				});                    	                    	
			}
			catch (Exception _ex){}
		}
	};
	
	
	
}
