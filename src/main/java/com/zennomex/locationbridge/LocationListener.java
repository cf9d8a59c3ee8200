package com.zennomex.locationbridge;

/**
 * Receives each fix of an {@link ILocation}, or the reason a fix failed.
 */
public interface LocationListener {

    void onLocation(LocationInfo info);

    void onError(String errorMessage);
}
