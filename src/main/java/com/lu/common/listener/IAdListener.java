/*
 * Callbacks an ad slot sends to its owner, each tagged with the ad's type string.
 */
package com.lu.common.listener;

/**
 * 广告事件回调, type 为广告类型 (如 "Splash")
 */
public interface IAdListener {
    void onAdLoad(String type);

    void onAdReady(String type);

    void onAdShow(String type);

    void onAdClick(String type);

    void onAdFailed(String type, String message);
}
