package com.samsung.android.sdk;

/**
 * Stand-in for the Samsung Mobile SDK's SsdkInterface (a vendor jar that can't be had here): the
 * type that the SDK's entry classes, such as Sgesture, implement. Nothing calls through it.
 */
public interface SsdkInterface {
}
