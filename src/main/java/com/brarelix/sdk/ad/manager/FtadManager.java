/*
 * Owns the ad-fetch schedule, holding the application context, the request params, the needer list
 * and a java.util.Timer that runs AdRequestTask. start either schedules a single run when the
 * interval is 0, or a repeating run every downloadInterval seconds with 15 as the minimum. stop
 * and close cancel the timer. addFtadNeeder moves a needer away from any other manager, so a
 * needer sits in at most one manager's list. lastRunTime and lastLocationTime are shared with the
 * request thread to throttle requests and location lookups.
 */
package com.brarelix.sdk.ad.manager;

import android.content.Context;

import com.brarelix.sdk.ad.AdConfig;
import com.brarelix.sdk.ad.data.AdParams;
import com.brarelix.sdk.ad.view.FtadNeeder;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.tool.StringUtils;

import java.util.LinkedList;
import java.util.Timer;

public class FtadManager
{
	static final String logTag       = FtadManager.class.getSimpleName();	// 类名
	
	Context    context;

	/**
	 * Interval in seconds, where 0 means a single run. start raises any other value below 15,
	 * including negatives, to 15.
	 */
	private int        downloadInterval = 15;

	AdParams   adParams;
	
	/**
	 * Raw list of FtadNeeder, read by index from the request thread.
	 */
	LinkedList needers;
	
    /**
     * Stays true until a repeating timer is scheduled. start reschedules only while this is true,
     * so calling start again on a running manager does not stack timers.
     */
    private boolean    stopped = true;
    private Timer      timer = new Timer();
    
    long lastRunTime;
    long lastLocationTime;
    
    
	/**
     * 构造函数
     * @param appContext
     */
    public FtadManager(Context appContext)
    {
    	// Keeps the application context, so the manager does not hold on to the component that was
    	// passed in.
    	context = appContext.getApplicationContext();

    	Logger.verbose(logTag, "construct");
		
    	adParams = new AdParams(AdConfig.TAG);
		adParams.setVersion("1");
    }
    
    static void appendAdType(StringBuffer sb, boolean first, String value)
	{
		if (sb != null && value != null)
		{
			if (!first)
				sb.append(",");
			sb.append(value);
		}
	}
    
    public void addFtadNeeder(FtadNeeder needer)
    {
    	if (needer != null)
    	{
    		if (needers == null)
				needers = new LinkedList();
    		// A needer already registered anywhere, including with this manager, is removed first
    		// and then appended at the end, so it never appears twice.
    		if (needer.getAdManager() == null)
    		{
				needers.add(needer);
				needer.setAdManager(this);
    		}
    		else
    		{
				needer.getAdManager().removeFtadNeeder(needer);
				
				needers.add(needer);
				needer.setAdManager(this);
    		}
    	}
    }

    /**
     * Leaves timer null, so every caller must create a new Timer before scheduling.
     */
    private void cancelTimer()
	{
		if (timer != null)
		{
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}
    
    /**
     * close
     */
    public void close()
    {
        Logger.verbose(logTag, "close");

        try
        {
            cancelTimer();
            stopped = true;
        }
        catch (Exception e)
        {
            Logger.warn(logTag, e);
        }
    }

    public String getPublisherId()
    {
    	return (adParams != null)?adParams.getPublisherId():"";
    }
    
    public void removeFtadNeeder(FtadNeeder needer)
    {
    	if (needers != null && needer != null)
    	{
    		needers.remove(needer);
    	}
    }

    /**
     * A new interval takes effect only at the next start while stopped.
     */
    public void setDownloadInterval(int time) 
    {
    	downloadInterval = time;
    }
    
    public void setPublisherId(String id)
    {
    	// An empty id is ignored and the previous id is kept.
    	if (StringUtils.isNotEmpty(id))
			adParams.setPublisherId(id);
    }
    
    /**
     * start service
     */
    public void start()
    {
        Logger.verbose(logTag, "start");

        if (downloadInterval == 0)
        {
        	Logger.verbose(logTag, "getAdOnce");
        	
        	// Calls made within 15000 ms of the last run do nothing.
        	if (System.currentTimeMillis() - lastRunTime >= 15*1000)
        	{
	            try
	            {
	                // The old timer, a repeating one too, is cancelled; a new Timer is always created
	                // because a cancelled one would throw on schedule.
	                cancelTimer();
	                // Marked stopped after scheduling a single run, so a later start with a
	                // nonzero interval still sets up a repeating timer.
	                stopped = true;
	                timer = new Timer();
	            	timer.schedule(new AdRequestTask(this), 0);
	            	lastRunTime = System.currentTimeMillis();
	            }
	            catch (Exception e)
	            {
	                Logger.warn(logTag, e);
	            }
        	}
        }
        else
        {
	        if (downloadInterval < 15)
	        {
	        	downloadInterval = 15;
	        }
	
	        if (stopped)
	        {
	            Logger.verbose(logTag, "restart");
	
	            try
	            {
	                // If a full interval has passed since the last run, the first run happens at
	                // once. Otherwise the first delay is the remaining time: with a 30 s interval
	                // and a last run 10 s ago, 30000 - 10000 = 20000 ms, then every 30000 ms.
	                if (System.currentTimeMillis() - lastRunTime >= downloadInterval*1000)
	                {
	                    cancelTimer();
	                    timer = new Timer();
	                	timer.schedule(new AdRequestTask(this), 0, downloadInterval*1000);
	
	                    stopped = false;
	                }
	                else
	                {
	                    cancelTimer();
	                    timer = new Timer();
	                    timer.schedule(new AdRequestTask(this), downloadInterval*1000 - (System.currentTimeMillis() - lastRunTime), downloadInterval*1000);
	
	                    stopped = false;
	                }
	            }
	            catch (Exception e)
	            {
	                Logger.warn(logTag, e);
	            }
	        }
        }
    }

    /**
     * stop service
     */
    public void stop()
    {
        Logger.verbose(logTag, "stop");

        try
        {
            cancelTimer();
            stopped = true;
        }
        catch (Exception e)
        {
            Logger.warn(logTag, e);
        }
    }
    
}
