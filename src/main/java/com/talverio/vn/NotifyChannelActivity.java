/*
 * Lets the user pick which active categories send notifications. onCreate reads the saved choice
 * from prefs into selectedChannels; it is a JSON array of objects with "id" and "name". List
 * clicks toggle entries in that map, the adapter draws each row's check from it, and onPause
 * writes the map back as a new JSON array.
 */
package com.talverio.vn;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.td.util.PrefsStore;
import com.talverio.net.R;
import com.talverio.vn.model.CategoryItem;
import com.talverio.vn.data.DatabaseHelper;
import com.talverio.vn.data.NewsDao;
import com.talverio.vn.view.PresetChannelIcon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifyChannelActivity extends com.td.widget.BaseActivity {
	private ListView listView;
	ArrayList<CategoryItem> channels = new ArrayList<CategoryItem>();
	ChannelAdapter adapter;
	PrefsStore prefs;
	/**
	 * Maps category id to name; a key being present means the category is checked.
	 */
	HashMap<Integer, String> selectedChannels = new HashMap<Integer, String>();
	JSONArray selectedJson = new JSONArray();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		prefs = new PrefsStore(this.getApplicationContext());		
		try
		{
			// An unparsable saved string leaves the map empty; a single bad entry is skipped while
			// the rest still load.
			selectedJson = new JSONArray(prefs.getChannel());
			for(int i=0;i<selectedJson.length();i++)
			{
				try
				{
					JSONObject channel = selectedJson.getJSONObject(i);
					selectedChannels.put(channel.getInt("id"), channel.getString("name"));	
				}
				catch(Exception _ex){}
			}
		}
		catch(Exception _ex){}
		
		setContentView(R.layout.activity_notify_channel_list);
		channelStore = new NewsDao(DatabaseHelper.getInstance(this));
		channels = channelStore.getActiveCategories();
		// An empty list triggers a database reset and a second read, so the screen is refilled
		// from a fresh database.
		if (channels.size() == 0)
		{
			DatabaseHelper.getInstance(this).reset();
			channelStore = new NewsDao(DatabaseHelper.getInstance(this));
			channels = channelStore.getActiveCategories();
		}
		listView = (ListView) findViewById(R.id.list);
		listView.setFastScrollEnabled(true);
		// Checked state comes from selectedChannels rather than the list's choice mode, so several
		// categories can be checked at once.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CategoryItem item = channels.get(position);
				// Clicking a checked category drops it and clicking an unchecked one adds it; the
				// list then redraws its checks.
				if (selectedChannels.containsKey(item.getId()))
				{
					selectedChannels.remove(item.getId());	
				}
				else
				{
					selectedChannels.put(item.getId(), item.getName());
				}
				adapter.notifyDataSetChanged();
			}
		});		
		adapter = new ChannelAdapter();
		listView.setAdapter(adapter);
	}
	
	@Override protected void onPause()
	{
		try
		{
			// Rebuilt from scratch on each pause, so unchecked categories drop out of the saved
			// string; entry order follows the HashMap.
			selectedJson = new JSONArray();
		    java.util.Set<Map.Entry<Integer, String>> entrySet = selectedChannels.entrySet();
		    for(Map.Entry<Integer, String> entry : entrySet)
		    {
		    	try
		    	{
		    		JSONObject channel = new JSONObject();
		    		channel.put("id", entry.getKey());
		    		channel.put("name", entry.getValue());
		    		selectedJson.put(channel);
		    	}
		    	catch(Exception _ex){}
		    }		    				
			prefs.setChannel(selectedJson.toString()); 
		}
		catch(Exception _ex){}		
		super.onPause();
	}
	
	@Override public void onDestroy() {
		getLoaderManager().destroyLoader(0);		
	    super.onDestroy();	    
	}

	final class ChannelAdapter extends BaseAdapter {
		
		@Override public int getCount() {return channels.size();}

		/**
		 * Clicks use the position to index channels, so getItem and getItemId carry no data.
		 */
		@Override public Object getItem(int position) {return null;}

		@Override public long getItemId(int position) {return 0;}

		@Override public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.channel_list_item, parent, false);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.nameTextView);
				holder.iconView = (PresetChannelIcon) convertView.findViewById(R.id.iconTextView);
				holder.sortIcon = convertView.findViewById(R.id.ic_sort);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CategoryItem item = channels.get(position);
			// Icon colours cycle by position: row 7 takes colour 2.
			holder.iconView.setColorIndex(position % 5);
			holder.sortIcon.setVisibility(View.GONE);
			holder.titleView.setText(item.getName());
			// The icon is stored as text and passed through Html.fromHtml before display.
			holder.iconView.setText(Html.fromHtml(item.getIcon()));	
			holder.iconView.setChecked(selectedChannels.containsKey(item.getId()));
			return convertView;
		}
	}

	static final class ViewHolder {
		TextView titleView;
		PresetChannelIcon iconView;
		View sortIcon;
	}
	
	NewsDao channelStore;
}
