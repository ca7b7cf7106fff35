package com.brarelix.sdk.stat.data;

/**
 * Stat data carried by an ad click (AdClickRouter holds one); it has no members yet.
 */
public class StatData {
}
