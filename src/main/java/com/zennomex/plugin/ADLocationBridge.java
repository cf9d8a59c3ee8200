/*
 * A JS-bridge plugin that answers "location" and "stopLocation" actions with device location
 * results. A location request first stores the callback and options, then checks location
 * permissions, then checks whether GPS or network location is enabled. A missing permission starts
 * a request whose result re-enters getLocation. Disabled providers show a dialog that opens the
 * system location settings, and getLocation runs again on return. Once both checks pass,
 * location() replaces any running client with one from LocationFactory, and each result is
 * serialized to JSON with Gson and sent to the stored callback.
 */
package com.zennomex.plugin;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.jsbridge.CallbackContext;
import com.zennomex.baselibrary.jsbridge.HippiusPlugin;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.TipDialog;
import com.zennomex.locationbridge.ILocation;
import com.zennomex.locationbridge.LocationFactory;
import com.zennomex.locationbridge.LocationInfo;
import com.zennomex.locationbridge.LocationListener;

import org.json.JSONObject;

public class ADLocationBridge extends HippiusPlugin {

    private static final String ACTION_LOCATION = "location";
    private static final String ACTION_STOP_LOCATION = "stopLocation";
    private static final String TAG = "ADLocationBridge";
    /**
     * platform, onceLocation and interval are kept in fields because the permission and settings
     * callbacks arrive later and call location() without the original arguments.
     */
    private String platform;
    private String onceLocation;
    /**
     * Updated only when onceLocation is not "Y", so a one-shot request keeps whatever value an
     * earlier request set, or 0 if none did.
     */
    private int interval;
    private ILocation locationClient;
    /**
     * Replaced by every location action; the shared listener reports to whichever callback was
     * stored last.
     */
    private CallbackContext mCallbackContext;

    /**
     * A single listener instance is reused across clients. Successes are sent as the Gson JSON of
     * LocationInfo, and errors pass the message through unchanged.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocation(LocationInfo info) {
            String result = new Gson().toJson(info);
            LogUtils.e(TAG, result);
            mCallbackContext.onSuccess(result);
        }

        @Override
        public void onError(String errorMessage) {
            mCallbackContext.onError(errorMessage);
        }
    };

    /**
     * Options default to platform "baidu", onceLocation "Y" and interval 2000. Unknown actions do
     * nothing, and every path returns null, so results arrive only through the callback.
     */
    @Override
    public String execute(String action, JSONObject args, CallbackContext callbackContext) {
        if (ACTION_LOCATION.equals(action)) {
            mCallbackContext = callbackContext;
            platform = args.optString("platform", "baidu");
            onceLocation = args.optString("onceLocation", "Y");
            if (!"Y".equals(onceLocation)) {
                interval = args.optInt("interval", 2000);
            }

            String[] permissions =
                    {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            if (hasPermissions(permissions)) {
                getLocation();
            } else {
                // Request code 34 is the value onRequestPermissionsResult matches to resume this
                // flow.
                requestPermissions(permissions, 34);
            }
        } else if (ACTION_STOP_LOCATION.equals(action)) {
            if (locationClient != null) {
                locationClient.stopLocation();
            }
        }
        return null;
    }

    @Override
    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied permission of its own request (34) ends in the location-permission toast.
        if (requestCode == 34 && hasPermissions(permissions)) {
            getLocation();
        } else if (requestCode == 34) {
            Toast.makeText(Hippius.getApplicationContext(), Utils.getString(R.string.base_permission_location), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Providers are checked before any client starts, so with location turned off the user is sent
     * to settings instead.
     */
    private void getLocation() {
        if (isGPSOpen()) {
            location();
        } else {
            showDialog();
        }
    }


    /**
     * Cancel only dismisses the dialog, so in that path the JS callback receives neither a result
     * nor an error.
     */
    private void showDialog() {
        new TipDialog.Builder()
                .setTitle(Utils.getString(R.string.base_tip))
                .setContent(Utils.getString(R.string.base_no_gps_tip))
                .setCancelText(Utils.getString(R.string.base_cancel))
                .setOkText(Utils.getString(R.string.base_ok))
                .setOnCancelClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnOkClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 101 is matched in onActivityResult to retry after the
                        // settings screen closes.
                        startActivityForResult(intent, 101);
                    }
                })
                .build(getActivity())
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored, because the settings screen returns no useful result; if
        // providers are still off, getLocation shows the dialog again.
        if (requestCode == 101) {
            getLocation();
        }
    }

    /**
     * Any running client is stopped before being replaced, so two clients never feed the shared
     * listener at the same time.
     */
    private void location() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
        locationClient = LocationFactory.getLocation(platform, onceLocation, interval);
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    /**
     * Stops updates when the hosting view is destroyed, so the client does not keep calling back
     * into a dead page.
     */
    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }


    /**
     * Either provider is enough, so network-only location passes the check.
     */
    private boolean isGPSOpen() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络定位
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

}
