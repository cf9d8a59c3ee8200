/*
 * Adapts the AMap location client to the ILocation interface. startLocation builds a new client
 * with high-accuracy options and a background notification, then starts it. The anonymous
 * AMapLocationListener turns each fix into a LocationInfo for the registered LocationListener. The
 * client, options and listener are shared fields, so call setLocationListener before startLocation
 * if the first fix must reach it. Without a listener, successful fixes are only logged and errors
 * are dropped. stopLocation ends updates but keeps the client; the next start destroys it.
 */
package com.zennomex.locationbridge.gaode;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zennomex.baselibrary.activity.PendingActivity;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.locationbridge.ILocation;
import com.zennomex.locationbridge.LocationInfo;
import com.zennomex.locationbridge.LocationListener;
import com.zennomex.locationbridge.R;

public class GaodeLocation implements ILocation {

    private static final String TAG = "GaodeLocation";
    /**
     * Null until the first startLocation call, which is why stopLocation checks it; replaced on
     * every start.
     */
    public AMapLocationClient mLocationClient;
    public AMapLocationClientOption mLocationOption;
    private LocationListener mLocationListener;
    /**
     * True only for the exact string "Y"; "y", "N" or null all select continuous updates.
     */
    private boolean onceLocation;
    /**
     * Period given to setInterval in continuous mode; not used when onceLocation is true.
     */
    private int interval;

    public GaodeLocation(String onceLocation, int interval) {
        // Calling equals on the constant means a null argument gives false instead of throwing.
        this.onceLocation = "Y".equals(onceLocation);
        this.interval = interval;
    }

    private void initLocation() {
        // Stopping and destroying the previous client first means a repeated startLocation does
        // not leave an older client running next to the new one.
        stopLocation();
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        // The application context is used so the client is not tied to any activity's lifetime.
        mLocationClient = new AMapLocationClient(Hippius.getApplicationContext());
        mLocationClient.setLocationListener(mGaodeLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One-shot mode requests a single fix; otherwise the client repeats every interval.
        if (onceLocation) {
            mLocationOption.setOnceLocation(true);
            mLocationOption.setOnceLocationLatest(true);
        } else {
            mLocationOption.setInterval(interval);
        }
        mLocationOption.setNeedAddress(true);
        // 10000 ms gives the network request, including the address lookup enabled above, ten
        // seconds.
        mLocationOption.setHttpTimeOut(10000);
        mLocationClient.setLocationOption(mLocationOption);

        // This notification is handed to enableBackgroundLocation below and is shown while
        // background location runs.
        NotificationManager manager = (NotificationManager) Hippius
                .getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(Hippius
                .getApplicationContext());
        Intent nfIntent = new Intent(Hippius.getApplicationContext(), PendingActivity.class);
        builder.setContentIntent(PendingIntent.getActivity(Hippius
                .getApplicationContext(), 0, nfIntent, 0))
                .setContentTitle(Utils.getString(R.string.base_background_location_title))
                .setSmallIcon(Utils.getDrawableResId("ic_launcher", Hippius
                        .getApplicationContext()))
                .setContentText(Utils.getString(R.string.base_background_location_text))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        // From API 26 a notification needs a channel, so one is created with the package name as
        // its id, and the builder must use that same id.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(Hippius
                    .getApplicationContext().getPackageName(), "hippius",
                    NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
            builder.setChannelId(Hippius.getApplicationContext().getPackageName());
        }
        Notification notification = builder.build();
        notification.defaults = Notification.DEFAULT_SOUND;
        // 1001 is the notification id. Background mode is switched on before startLocation, so the
        // first request already runs with the notification.
        mLocationClient.enableBackgroundLocation(1001, notification);
        mLocationClient.startLocation();
    }

    @Override
    public void startLocation() {
        initLocation();
    }

    @Override
    public void setLocationListener(LocationListener listener) {
        this.mLocationListener = listener;
    }

    /**
     * 声明AMapLocationListener接口.
     */
    public AMapLocationListener mGaodeLocationListener = new AMapLocationListener() {

        // Called for each result from the current client. A null result is ignored. Error code 0
        // means success; any other code goes to onError with the library's message.
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //解析定位结果
                    LocationInfo locationInfo = new LocationInfo();
                    // Coordinates become strings by concatenation, e.g. 116.397 becomes "116.397".
                    locationInfo.setLongitude(amapLocation.getLongitude() + "");
                    locationInfo.setLatitude(amapLocation.getLatitude() + "");
                    LocationInfo.Address address = new LocationInfo.Address();
                    address.setStreetNum(amapLocation.getStreetNum());
                    address.setStreet(amapLocation.getStreet());
                    address.setProvince(amapLocation.getProvince());
                    address.setCity(amapLocation.getCity());
                    address.setDistrict(amapLocation.getDistrict());
                    address.setCountry(amapLocation.getCountry());
                    address.setCityCode(amapLocation.getCityCode());
                    address.setAddrStr(amapLocation.getAddress());
                    locationInfo.setAddress(address);
                    // Results may arrive before a listener is set. They are then logged but not
                    // delivered.
                    if (mLocationListener != null) {
                        mLocationListener.onLocation(locationInfo);
                    }
                    LogUtils.e(TAG, amapLocation.getAddress() +
                            amapLocation.getLongitude() + "==" +
                            amapLocation.getLatitude());
                } else {
                    // Logging sits inside the null check, so a failure with no listener set is not
                    // logged.
                    if (mLocationListener != null) {
                        LogUtils.e(TAG, amapLocation.getErrorCode() + "-" +
                                amapLocation.getErrorInfo());
                        mLocationListener.onError(amapLocation.getErrorInfo());
                    }
                }
            }
        }
    };

    @Override
    public void stopLocation() {
        if (mLocationClient != null) {
            // Passing true removes the notification added by enableBackgroundLocation.
            mLocationClient.disableBackgroundLocation(true);
            mLocationClient.stopLocation();
        }
    }
}
