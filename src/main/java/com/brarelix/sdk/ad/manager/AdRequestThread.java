/*
 * Runs one ad-fetch cycle on a background thread for a FtadManager, reading and writing that
 * manager's package-visible fields (context, adParams, needers, lastRunTime, lastLocationTime). It
 * first gathers the ad types that willing needers accept, plus types 4 and 5 from AdConfig and
 * local state, into a comma list stored in adParams. When that list is non-empty it checks
 * permissions, network and publisher id, posts the params as JSON, parses the reply and routes
 * each ad by view type to FullScreenAdStore, InterstitialAdView or matching needers; a failure
 * state goes to the needers instead. Cached tasks merged with returned tasks are then processed
 * and saved, and location is refreshed at most every five minutes.
 */
package com.brarelix.sdk.ad.manager;

import com.brarelix.sdk.ad.AdConfig;
import com.brarelix.sdk.ad.cache.AdTaskCache;
import com.brarelix.sdk.ad.data.AdContent;
import com.brarelix.sdk.ad.data.AdParams;
import com.brarelix.sdk.ad.data.FtAdConfig;
import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.view.FtadNeeder;
import com.brarelix.sdk.ad.view.InterstitialAdView;
import com.brarelix.sdk.base.FtSdk;
import com.brarelix.sdk.base.device.FtLocation;
import com.brarelix.sdk.base.device.FtNetInfo;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.net.FtHttp;
import com.brarelix.sdk.base.task.StatEvent;
import com.brarelix.sdk.base.task.TaskProcessor;
import com.brarelix.sdk.base.tool.StringUtils;

import java.util.ArrayList;

final class AdRequestThread extends Thread
{
    private FtadManager manager;

    AdRequestThread(FtadManager manager)
    {
        this.manager = manager;
    }

	@Override
	public final void run()
	{
		Logger.info(FtadManager.logTag, "AdThread start");
		
		// Stamped at the start of the cycle, so FtadManager.start measures its 15-second and
		// interval gaps from when a cycle began, not from when it finished.
		manager.lastRunTime = System.currentTimeMillis();
		
		// Needers set only types 2, 3, 6, 7, 8 and 9; subtypes such as "6.2" or "8.3" fold into
		// their main type, and unknown strings are ignored. For example, a needer offering {"2",
		// "8.3"} sets has2 and has8.
		boolean has2 = false, has3 = false, has4 = false, has5 = false, has6 = false, has7 = false, has8 = false, has9 = false;
		if (manager.needers != null)
    	{
			for (int i = 0; i < manager.needers.size(); i++)
			{
	    		FtadNeeder needer = (FtadNeeder)manager.needers.get(i);
	    		if (needer != null && needer.canReceiveAd())
	    		{
	    			String[] adType = needer.getCanReceiveAdType();
	    			if (adType != null)
	    			{
		    			for (int j = 0; j < adType.length; j++)
		    			{
		    				String type = adType[j];
		    				if (type != null)
		    				{
		    					if (type.equals("2"))
		    						has2 = true;
		    					else if (type.equals("3"))
		    						has3 = true;
		    					else if (type.equals("6") || type.equals("6.3") || type.equals("6.2"))
		    						has6 = true;
		    					else if (type.equals("8") || type.equals("8.2") || type.equals("8.3"))
		    						has8 = true;
		    					else if (type.equals("9"))
		    						has9 = true;
		    					else if (type.equals("7"))
		    						has7 = true;
		    				}
		    			}
	    			}
	    		}
			}
    	}
		
		// Type 4 is requested only while it is enabled, not yet marked done in this process, and
		// fewer than five full-screen entries are stored. Four stored entries still request it,
		// five stop it.
		if (AdConfig.type4Enabled && !AdConfig.type4Done && FullScreenAdStore.getAdStartCount(manager.context) < 5)
		{
			has4 = true;
		}
		
		if (AdConfig.type5Enabled && InterstitialAdView.canPreload())
		{
			has5 = true;
		}
		
		// Types are appended in a fixed numeric order, and the first flag keeps commas between
		// them. For example, has3, has5 and has9 give "3,5,9". If no flag is set the string is
		// empty and the whole request block below is skipped.
		StringBuffer adTypes = new StringBuffer();
		boolean first = true;
		
		if (has2)
		{
			FtadManager.appendAdType(adTypes, first, "2");
			first = false;
		}
		if (has3)
		{
			FtadManager.appendAdType(adTypes, first, "3");
			first = false;
		}
		if (has4)
		{
			FtadManager.appendAdType(adTypes, first, "4");
			first = false;
		}
		if (has5)
		{
			FtadManager.appendAdType(adTypes, first, "5");
			first = false;
		}
		if (has6)
		{
			FtadManager.appendAdType(adTypes, first, "6");
			first = false;
		}
		if (has7)
		{
			FtadManager.appendAdType(adTypes, first, "7");
			first = false;
		}
		if (has8)
		{
			FtadManager.appendAdType(adTypes, first, "8");
			first = false;
		}
		if (has9)
		{
			FtadManager.appendAdType(adTypes, first, "9");
		}
		
		manager.adParams.setAdTypes(adTypes.toString());

		Logger.info(FtadManager.logTag, "adtype:"+adTypes.toString());
		
		// Cached tasks are loaded before the request, so they are still processed when no ad type
		// is wanted or the request fails.
		ArrayList tasks = AdTaskCache.getTasks(manager.context);
		
		
		FtAdConfig adConfig = null;

		if (StringUtils.isNotEmpty(manager.adParams.getAdTypes()))
		{
			FtadReceiveState state = FtadReceiveState.success;
			
			// The checks run in order and only the first failing one is reported. A missing
			// INTERNET permission is therefore reported even when the network is also down.
			if (!StringUtils.hasPermission(manager.context, "android.permission.INTERNET"))
				state = FtadReceiveState.no_internet_permission;
	        else if (!StringUtils.hasPermission(manager.context, "android.permission.ACCESS_NETWORK_STATE"))
	            state = FtadReceiveState.no_network_state_permission;
	        else if (!FtNetInfo.isNetworkAvailable(manager.context))
	            state = FtadReceiveState.net_not_aviliable;
	        else if (StringUtils.isEmpty(manager.adParams.getPublisherId()))
	            state = FtadReceiveState.not_set_publisherid;
	        else
	        {
	        	long time1 = System.currentTimeMillis();
	        	String adJson = null;
	        	// A null context leaves adJson null, which ends up reported as no_ad_fill.
	        	if (manager.context != null)
				{
		            String url = AdParams.getUrl();
		
		            String data = manager.adParams.toJson(manager.context).toString();
		            if (StringUtils.isNotBlank(url) && StringUtils.isNotEmpty(data))
		            {
		                adJson = FtHttp.getPostString(manager.context, url, data);
		            }
				}
	        	long time2 = System.currentTimeMillis();
	        	Logger.info(FtadManager.logTag, "get ad list cast time:" + (time2 - time1));
	
	            Logger.info(FtadManager.logTag, adJson);
	
	            // A null reply counts as no fill, an unparseable one as a content error, and a
	            // parsed reply with zero ads as no fill.
	            if (adJson != null)
	            {
	            	long time3 = System.currentTimeMillis();
	                adConfig = FtAdConfig.parse(manager.context, adJson);
	            	long time4 = System.currentTimeMillis();
	            	Logger.info(FtadManager.logTag, "parser ad list cast time:" + (time4 - time3));
	            	
	                if (null ==  adConfig)
	                {
	                	state = FtadReceiveState.ad_content_error;
	                }
	                else  if (adConfig.getAdCount() > 0)
	                {
	                	long time5 = System.currentTimeMillis();
	                	// Ad contents are loaded on this worker thread before the distribution
	                	// loop below hands them out.
	                	new AdContentLoader(adConfig.getAdContents()).load(manager.context);
	                	long time6 = System.currentTimeMillis();
	                	Logger.info(FtadManager.logTag, "prepare adcontents data cast time:" + (time6 - time5));
	                }
	                else
	                {
	                	state = FtadReceiveState.no_ad_fill;
	                }
	            }
	            else
	            {
	            	state = FtadReceiveState.no_ad_fill;
	            }
	        }
			
			if (state == FtadReceiveState.success)
			{
				if (adConfig != null && adConfig.getAdCount() > 0)
				{
					for (int i = 0; i < adConfig.getAdCount(); i ++)
					{
						AdContent adContent = adConfig.getAd(i);
						
						if (adContent != null && StringUtils.isNotEmpty(adContent.getViewType()))
						{
							String viewType = adContent.getViewType();
							
							// A type "4" ad with both view params goes to the full-screen store,
							// which keeps param1 as the end date and param2 as the show time. A
							// "4" missing either param falls through to the interstitial queue
							// along with "5".
							if (viewType.equals("4") && StringUtils.isNotEmpty(adContent.getViewParam1()) && StringUtils.isNotEmpty(adContent.getViewParam2()))
							{
								boolean done = FullScreenAdStore.addFullScreenAdInfo(manager.context, adContent);
								
								// The done flag flips only when the store's save succeeds; after
								// that, type 4 is no longer requested for the rest of this
								// process.
								if (!AdConfig.type4Done && done)
									AdConfig.type4Done = true;
							}
							else if (viewType.equals("4") || viewType.equals("5"))
							{
								InterstitialAdView.addPendingAd(adContent);
							}
							else
							{
								// Every other view type goes to each needer whose list contains
								// exactly that string, so an ad of "6.3" reaches needers listing
								// "6.3" but not those listing only "6". One ad can reach several
								// needers or none, and canReceiveAd is not checked again here.
								if (manager.needers != null)
								{
						    		for (int j = 0; j < manager.needers.size(); j++)
						    		{
						    			FtadNeeder needer = (FtadNeeder)manager.needers.get(j);
						    			if (needer != null)
						    			{
						    				String[] adType = needer.getCanReceiveAdType();
						    				if (adType != null)
						    				{
						    	    			for (int n = 0; n < adType.length; n++)
						    	    			{
						    	    				if (adType[n] != null && adType[n].equals(viewType))
						    	    					needer.receiveAdContent(adContent);
						    	    			}
						    				}
						    			}
						    		}
								}
							}
						}
					}
				}
			}
			else
			{
				Logger.info(FtadManager.logTag, "no adcontents data to prepare");
				
				// On failure, every registered needer gets the state, including needers that did
				// not ask for ads.
				if (manager.needers != null)
				{
		    		for (int j = 0; j < manager.needers.size(); j++)
		    		{
		    			FtadNeeder needer = (FtadNeeder)manager.needers.get(j);
		    			if (needer != null)
		    			{
		    				needer.receiveAdContentFailed(state);
		    			}
		    		}
				}
			}
		}

		// Returned tasks are appended to the cached ones. adConfig stays null when no request was
		// made, so in that case only cached tasks run.
		if (adConfig != null && adConfig.getTasks() != null && adConfig.getTasks().size() > 0)
		{
			if (tasks == null)
				tasks = new ArrayList();
			tasks.addAll(adConfig.getTasks());
		}

        if (tasks != null && tasks.size() > 0)
        {
            Logger.info(FtadManager.logTag, tasks.size() + " tasks will be processed");
            
            for (int i = 0; i < tasks.size(); i ++)
            {
            	StatEvent task = (StatEvent)tasks.get(i);
            	
            	// The params are serialised to JSON again for each task.
            	TaskProcessor.processTask(manager.context, task, manager.adParams.toJson(manager.context).toString());
            }

            // The merged list, including the tasks just processed, is written back to the cache.
            AdTaskCache.saveTasks(manager.context, tasks);
        }
        else
        {
        	Logger.info(FtadManager.logTag, "no task to process");
        }
        
        // 5*60*1000 is 300000 ms. The timestamp is set before the lookup, so even a lookup that
        // fails waits out the full five minutes.
        if (FtSdk.isLocation() && System.currentTimeMillis() - manager.lastLocationTime > 5*60*1000)
        {
        	manager.lastLocationTime = System.currentTimeMillis();
        	FtLocation.getGpsInfo(manager.context);
        }
        
        
	
   }
}
