/*
 * Receives location-provider callbacks and turns each into a MainActivity.updateShow call. Slot 2
 * therefore follows new fixes, is cleared when a provider is disabled, and is refilled from the
 * last known fix when one is enabled; status changes are only logged.
 */
package com.TorsaRia.huagong;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

/******************
 *
 * Gps定位回调监听器.
 * 
 * MainActivityClosure3.
 *
 *****************/
class MainActivityClosure3 implements LocationListener {
	final MainActivity mainActivity;

	/***
	 * 构造函数，为了拿到当前上下文对象;
	 * 
	 * Constructor.
	 * @param mainActivity 当前上下文对象
	 */
	MainActivityClosure3(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	/****
	 * 当坐标改变时触发此函数.
	 * 
	 * onLocationChanged.
	 * 
	 * @see android.location.LocationListener#onLocationChanged(android.location.Location)
	 */
	@Override
	public void onLocationChanged(Location location) {
		// The Applet is updated before the time, longitude, latitude and altitude are logged.
		mainActivity.updateShow(location);
		
		Log.i("GpsActivity", "时间：" + location.getTime());
		Log.i("GpsActivity", "经度：" + location.getLongitude());
		Log.i("GpsActivity", "纬度：" + location.getLatitude());
		Log.i("GpsActivity", "海拔：" + location.getAltitude());
	}

	/***
	 * Provider被disable时触发此函数，比如GPS被关闭
	 * OnProviderDisabled.
	 * 
	 * @see android.location.LocationListener#onProviderDisabled(java.lang.String)
	 */
	@Override
	public void onProviderDisabled(String provider) {
		// Passing null makes updateShow store null in slot 2.
		mainActivity.updateShow(null);
	}

	/***
	 * Provider被enable时触发此函数，比如GPS被打开
	 * onProviderEnabled.
	 * 
	 * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
	 */
	@Override
	public void onProviderEnabled(String provider) {
		// The last known fix is null if this provider has none, and updateShow then stores null.
		Location location = mainActivity.getLocationManager().getLastKnownLocation(
				provider);
		mainActivity.updateShow(location);
		
	}

	/***
	 * Provider的转态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
	 * OnStatusChanged.
	 * 
	 *
	 * @param provider 提供者
	 * @param status   状态
	 * @param extras   provider可选包
	 * @see android.location.LocationListener#onStatusChanged(java.lang.String,
	 * int, android.os.Bundle)
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

		// Only the three listed status values are logged; any other value is ignored.
		switch (status) {
			//如果当前是可用服务的状态
			case LocationProvider.AVAILABLE:{

				Log.i("GpsActivity", "当前GPS状态为可见状态");
			}

			break;
			//如果当前是服务区外的状态
			case LocationProvider.OUT_OF_SERVICE:{
				Log.i("GpsActivity", "当前GPS状态为服务区外状态");
			}
			break;
			//如果当前是暂停服务的状态
			case LocationProvider.TEMPORARILY_UNAVAILABLE:{
				Log.i("GpsActivity", "当前GPS状态为暂停服务状态");
			}
			break;
		}
	}
}
