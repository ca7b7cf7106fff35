package com.brarelix.sdk.notify.data;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The ads of the last response that are not shown yet; a poll takes the next one from here
 * before it asks the server again.
 */
public class NotifyDataStore
{
	/**
	 * nextAd casts each item, so anything but an AdContent put here throws ClassCastException when
	 * it is taken.
	 */
	private LinkedList ads = new LinkedList();

	/**
	 * Replaces the stored ads with those of a new response.
	 */
	public final synchronized void setAds(ArrayList pAds) {
		ads.clear();
		if (pAds != null) {
			ads.addAll(pAds);
		}
	}

	/**
	 * Takes the next stored ad off the store, or null when none is left.
	 */
	public final synchronized AdContent nextAd() {
		return (AdContent) ads.poll();
	}

	public final synchronized boolean isEmpty() {
		return ads.isEmpty();
	}
}
