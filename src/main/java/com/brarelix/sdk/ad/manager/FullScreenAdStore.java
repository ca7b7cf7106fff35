/*
 * Keeps a list of full-screen ads as a JSON array string in PrefsStore under "fullscreenconfig",
 * and every public method reloads it from there. Ads are added from ad contents unless an entry
 * with the same name already exists, and entries are stamped with a last-shown time. Picking drops
 * entries whose end date has passed, saves the pruned list, then chooses the least recently shown
 * entry. getAdStartCount counts raw stored entries, including expired ones not yet pruned, and the
 * request thread uses it to cap type-4 requests.
 */
package com.brarelix.sdk.ad.manager;

import android.content.Context;

import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.ad.data.AdResource;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.prefs.PrefsStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullScreenAdStore 
{
	private static final String logTag = FullScreenAdStore.class.getSimpleName();	// 类名

	public static final int getAdStartCount(Context context)
	{
		JSONArray array = loadConfigArray(context);
		// A missing or unparseable config counts as 0.
		return (array != null)?array.length():0;
	}
	
	public static final AdResource pickFullScreenAd(Context context)
	{
		Logger.info(logTag, "getFullScreenAdInfo");
		AdResource resource = null;
		ArrayList list = filterExpiredAds(context);
		if (list != null && list.size() > 0)
		{
			if (list.size() == 1)
			{
				resource = (AdResource)list.get(0);
			}
			else
			{
				// Example: lastTimes [500, 0, 300] pick the 0 entry, because 300 does not beat 0.
				// With [0, 0], the later of the two wins.
				for (int i = 0; i < list.size(); i++)
				{
					AdResource temp = (AdResource)list.get(i);
					// entries never shown yet (lastTime 0) always take over
					if (temp.lastTime == 0 || resource == null || resource.lastTime > temp.lastTime)
						resource = temp;
				}
			}
		}
		
		return resource;
	}
	
	private static final ArrayList loadAdStarts(Context context)
	{
		ArrayList list = null;
		
		JSONArray array = loadConfigArray(context);
		if (array != null && array.length() != 0)
		{
			list = new ArrayList();
			
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject item = array.optJSONObject(i);
				if(item != null)
				{
					String name = item.optString("name");
					String url = item.optString("url");
					String reportUrl = item.optString("reporturl");
					String showTime = item.optString("showtime");
					String endTime = item.optString("endtime");
					// optString gives an empty string for a missing key and optLong gives 0, so a
					// stored entry without lasttime reads as never shown.
					long lastTime = item.optLong("lasttime");
					if (name != null && url != null && reportUrl != null && endTime != null)
					{
						AdResource resource = new AdResource();
						resource.name = name;
						resource.url = url;
						resource.reportUrl = reportUrl;
						resource.showTime = showTime;
						resource.endTime = endTime;
						resource.lastTime = lastTime;
						list.add(resource);
					}
				}
			}
		}
		
		return list;
	}
	
	private static final JSONArray loadConfigArray(Context context)
	{
		JSONArray array = null;
		
        try
        {
			// A parse failure leaves the array null, which callers treat as an empty store.
			String config = PrefsStore.getString(context, "fullscreenconfig");
			Logger.info(logTag, "getAdStart:"+config);
			if (config != null)
			{
				array = new JSONArray(config);
			}
		} 
        catch (JSONException e) 
        {
			e.printStackTrace();
		}
		
		return array;
	}
	
	public static final void updateFullScreenAdInfo(Context context, AdResource info)
	{
		Logger.info(logTag, "updateFullScreenAdInfo");
		ArrayList list = loadAdStarts(context);
		if (list != null && list.size() > 0)
		{
			for (int i = 0; i < list.size(); i++)
			{
				AdResource resource = (AdResource)list.get(i);
				String name = resource.name;
				String infoName = info.name;
				// Every entry with a matching name is stamped. If none match, the list is saved
				// unchanged.
				if (name != null && infoName != null && name.equals(infoName))
				{
					resource.lastTime = System.currentTimeMillis();
				}
			}
			
			saveAdStarts(context, list);
		}
	}
	
	public static final boolean addFullScreenAdInfo(Context context, AdContent adContent)
	{
		if (adContent != null)
		{
			Logger.info(logTag, "addFullScreenAdInfo");
			ArrayList list = loadAdStarts(context);
			if (list != null && list.size() > 0)
			{
				boolean bfind = false;
				for (int i = 0; i < list.size(); i++)
				{
					AdResource resource = (AdResource)list.get(i);
					String name = resource.name;
					
					// Entries are de-duplicated by title only. An existing entry keeps its old
					// URLs and dates, and true is still returned.
					String adname = adContent.getTitle();
					if (name != null && adname != null && name.equals(adname))
					{
						bfind = true;
					}
				}
				
				if (!bfind)
				{
					AdResource temp = new AdResource();
					temp.name = adContent.getTitle();
					temp.url = adContent.getViewUrl1();
					temp.reportUrl = adContent.getClickUrl1();
					temp.showTime = adContent.getViewParam2();
					temp.endTime = adContent.getViewParam1();
					
					list.add(temp);
					return saveAdStarts(context, list);
				}
				else
				{
					return true;
				}
			}
			else
			{
				// With no stored entries, or an unreadable store, a fresh list holding just this
				// ad is saved, replacing whatever was stored.
				AdResource temp = new AdResource();
				temp.name = adContent.getTitle();
				temp.url = adContent.getViewUrl1();
				temp.reportUrl = adContent.getClickUrl1();
				temp.showTime = adContent.getViewParam2();
				temp.endTime = adContent.getViewParam1();					
				
				if (list == null)
					list = new ArrayList();
				list.add(temp);
				
				return saveAdStarts(context, list);
			}
		}
		
		return false;
	}
	
	private static final boolean saveAdStarts(Context context, ArrayList list)
	{
		if (list != null)
		{
			JSONArray array = new JSONArray();
			for (int i = 0; i < list.size(); i++)
			{
				AdResource resource = (AdResource)list.get(i);
				
				if (resource != null)
				{
					array.put(resource.toJson());
				}
			}
			
			if (array != null)
			{
				Logger.info(logTag, "saveAdStarts:"+array.toString());
				// Returns PrefsStore's result, which addFullScreenAdInfo passes up and the request
				// thread uses to set type4Done.
				return PrefsStore.putString(context, "fullscreenconfig", array.toString());
			}
		}
		
		return false;
	}
	
	private static final ArrayList filterExpiredAds(Context context)
	{
		ArrayList list = loadAdStarts(context);
		if (list != null && list.size() > 0)
		{
			ArrayList newList = new ArrayList();
			for (int i = 0; i < list.size(); i++)
			{
				AdResource resource = (AdResource)list.get(i);
				
				String end = resource.endTime;
				// The end date is parsed as yyyy-MM-dd at midnight in the default time zone, so an
				// entry counts as expired from the start of its end day. An unparseable end date
				// throws, the entry is left out of newList, and it is dropped.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		        try 
		        {
	                Date date = sdf.parse(end);
			        Date now = new Date();
			        
			        Logger.info(logTag, "now:"+now.toGMTString() + "   end:"+date.toGMTString());
			        if (now.after(date))
			        {
			        	Logger.info(logTag, "delete");
			        }
			        else
			        {
				        Logger.info(logTag, "not delete");
				        newList.add(resource);
			        }
		        }
		        catch (ParseException e1) 
		        {
	                e1.printStackTrace();
                }
			}
			
			// The pruned list is written back even when nothing was removed. If every entry
			// expired, an empty array is stored and getAdStartCount drops to 0.
			saveAdStarts(context, newList);
			return newList;
		}
		
		return null;
	}
}
