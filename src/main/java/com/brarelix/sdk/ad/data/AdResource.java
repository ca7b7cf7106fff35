/*
 * Plain record of an ad resource's name, URLs and time strings, with a completeness check and JSON
 * output. isValid requires a non-empty name, valid url and reportUrl, and an endTime that parses
 * as yyyy-MM-dd. toJson writes all six fields under lowercase keys.
 */
package com.brarelix.sdk.ad.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.brarelix.sdk.base.tool.StringUtils;

/**
 * 广告配置资源
 * 
 * AdResource.java
 */
public final class AdResource  {
  public String name;
  public String url;
  public String reportUrl;
  /**
   * 领取/显示有效期
   */
  public String showTime;
  /**
   * 有效期
   */
  public String endTime;
  /**
   * 上次更新时间
   */
  public long lastTime;

  /**
   * 检查是否完整
   * 
   * @return 有效标志
   */
  public static final boolean isValid(final AdResource ar){
    boolean result = false;
    // The loop body runs at most once; each break leaves result false, and only reaching the end
    // sets it true.
    while (ar != null) {
      if (!StringUtils.isNotEmpty(ar.name))    break;
      if (!StringUtils.isValidUrl(ar.url))       break;
      if (!StringUtils.isValidUrl(ar.reportUrl))    break;
      // Only endTime is checked among the time fields; showTime and lastTime may hold anything.
      final String endTime = ar.endTime;
      if (endTime == null)    break;
      // A new formatter is made on each call rather than shared.
      final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
      try {
        Date date = format.parse(endTime);
        if(date == null)break;
      }
      catch (ParseException e) {
        e.printStackTrace();
        break;
      }
      result = true;
      break;
    }
    return result;
  }
  
  /**
   * 根据本对象生成json对象
   * 
   * @return jo
   */
  public final JSONObject toJson() {
    final JSONObject jo = new JSONObject();
      try {
        jo.put("name", name);
        jo.put("url", url);
        jo.put("reporturl", reportUrl);
        jo.put("showtime", showTime);
        jo.put("endtime", endTime);
        jo.put("lasttime", lastTime);
      }
      catch (JSONException e) {
        e.printStackTrace();
      }
    return jo;
  }
}
