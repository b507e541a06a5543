/*
 * Converts decimal-degree coordinates into a Baidu GeoPoint, which stores integer microdegrees.
 */
package com.valrolix.platform.util;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapUtils {
	
	/**
	* 将经纬度（度）转换为以微度表示的GeoPoint
	*/
	 public static GeoPoint getGeoPoint(double latitude , double longitude) { 
	  // The cast truncates toward zero, so 39.9151234 becomes 39915123.
	  int latitudeE6 = (int)(latitude * 1E6); 
	  int longitudeE6 = (int)(longitude * 1E6); 
	  return new GeoPoint(latitudeE6, longitudeE6); 
	 } 
	
	
}
