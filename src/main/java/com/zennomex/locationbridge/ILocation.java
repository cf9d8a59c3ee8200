package com.zennomex.locationbridge;

/**
 * A location source: fixes go to the listener set before startLocation, until stopLocation.
 */
public interface ILocation {

    void startLocation();

    void stopLocation();

    void setLocationListener(LocationListener listener);
}
