/*
 * Longitude and latitude in degrees, filled by GetLocationGpsInfo.
 */
package com.bratelor.common;

// 经纬度，没有定位时为0
public class SLocationGpsInfo
{
	public double dblLongitude = 0;
	public double dblLatitude = 0;
}
