/*
 * Integer event type codes stored in StatEvent and written to its JSON.
 */
package com.brarelix.sdk.stat.data;

public final class EventType {

    // 应用启动
    public static final int TYPE_START = 0;
}
