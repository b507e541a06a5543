/*
 * Tracks the device's GPS fix. The constructor registers a satellite-status listener and asks for
 * location updates every 1000 ms with a 0 m minimum distance, but only when the GPS provider is
 * enabled; otherwise serverStart becomes false and nothing is registered. Each update overwrites
 * local. getLocal blocks the calling thread for 30 seconds and then returns whatever fix has
 * arrived, which can be null. disable removes the location listener.
 */
package com.valrolix.platform.location;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class GPSLocation

{

	/**
	 * Latest fix written by onLocationChanged; it stays null until the first update arrives.
	 */
	Location local;

	public String provider;

	private LocationManager locationManager;

	public Boolean serverStart = true;

	GpsStatus.Listener listener = new GpsStatus.Listener()
	{

		public void onGpsStatusChanged(int event)
		{

			String TAG = "com.mec.dingfu.platform.gps.service";

			switch (event)
			{

			case GpsStatus.GPS_EVENT_FIRST_FIX:

				Log.e(TAG, "第一次定位");

				break;

			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:

				Log.e(TAG, "卫星状态改变");

				// 获取当前状态

				GpsStatus gpsStatus = locationManager.getGpsStatus(null);

				// 获取卫星颗数的默认最大值

				int maxSatellites = gpsStatus.getMaxSatellites();

				// 创建一个迭代器保存所有卫星

				Iterator<GpsSatellite> iters = gpsStatus.getSatellites()
						.iterator();

				int count = 0;

				// Counts the satellites in the current status, stopping once the count passes
				// getMaxSatellites; the count is only logged.
				while (iters.hasNext() && count <= maxSatellites)

				{

					iters.next();

					count++;

				}

				Log.e(TAG, "搜索到：" + count + "颗卫星");

				break;

			case GpsStatus.GPS_EVENT_STARTED:

				Log.e(TAG, "定位启动");

				break;

			case GpsStatus.GPS_EVENT_STOPPED:

				Log.e(TAG, "定位结束");

				break;

			}

		}

	};

	private final LocationListener locationListener = new LocationListener()
	{

		public void onStatusChanged(final String provider, final int status,
				final Bundle extras)
		{

		}

		public void onProviderEnabled(final String provider)
		{

		}

		public void onProviderDisabled(final String provider)
		{

		}

		public void onLocationChanged(Location location)
		{

			local = location;

		}

	};

	public GPSLocation(Context context)
	{

		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			List<String> providers = locationManager.getAllProviders();
			Log.e("NavitVehicle", "Providers " + providers);

			provider = LocationManager.GPS_PROVIDER;
			Log.e("NavitVehicle", "Provider " + provider);

			locationManager.addGpsStatusListener(listener);
			locationManager.requestLocationUpdates(provider, 1000, 0,
					locationListener);

		} else
		{

			serverStart = false;

		}

	}

	public Location getLocal()
	{

		try
		{

			// Sleeps 30000 ms to give the provider time to deliver a fix; an interrupt ends the
			// wait early and returns immediately.
			Thread.sleep(30000);

		} catch (InterruptedException e)
		{
		}

		return local;

	}

	public LocationManager getLocationManager()
	{

		return locationManager;

	}

	public void disable()
	{

		locationManager.removeUpdates(locationListener);

	}

}
