/*
 * Either successful with no data, or onError carrying the failure text.
 */
package com.galtetec.googleplaysdk.callback;

/**
 * Outcome of GooglePlayUtils.consumption.
 */
public interface ConsumptionInterface {
    void successful();

    void onError(String message);
}
