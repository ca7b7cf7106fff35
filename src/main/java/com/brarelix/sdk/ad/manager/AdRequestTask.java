/*
 * Timer task that starts a new AdRequestThread for its manager on each run, so the timer thread
 * does not wait for the request itself.
 */
package com.brarelix.sdk.ad.manager;

import java.util.TimerTask;

/**
 * 定时任务: 每次运行启动一个广告请求线程。
 */
final class AdRequestTask extends TimerTask
{
	private final FtadManager manager;

	AdRequestTask(FtadManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void run()
	{
		new AdRequestThread(manager).start();
	}
}
