/*
 * Base for an ad slot that walks its AdUnit's ids in order. load() starts the id at mIndex unless
 * a load is already running, and loadNext() moves on after a failure.
 */
package com.lu.common.ad;

import android.app.Activity;

import com.lu.common.listener.IAdListener;

/**
 * 广告位基类: 按顺序加载 AdUnit 的广告id, 失败时换下一个
 */
public abstract class AdUnitBase {
    protected Activity mActivity;
    protected IAdListener mListener;
    protected boolean mIsLoading;
    private final AdUnit mAdUnit;
    private int mIndex;

    public AdUnitBase(Activity activity, AdUnit adUnit, IAdListener listener) {
        mActivity = activity;
        mAdUnit = adUnit;
        mListener = listener;
    }

    /**
     * 加载当前id; 正在加载时不重复加载, id用完后从第一个重新开始
     */
    public void load() {
        if (mIsLoading) return;
        // Wraps back to the first id once loadNext has gone past the end; with two ids, index 2
        // becomes 0.
        if (mIndex >= mAdUnit.ids.length) mIndex = 0;
        mIsLoading = true;
        loadAd(mAdUnit.ids[mIndex]);
    }

    /**
     * 换下一个id加载; id用完时不再加载
     */
    public void loadNext() {
        // Advances even when no load follows, and load() returns at once while mIsLoading is set,
        // so that flag must be cleared first.
        if (++mIndex < mAdUnit.ids.length) load();
    }

    public void onDestroy() {
        mIsLoading = false;
    }

    public abstract boolean isReady();

    public abstract void show();

    protected abstract void loadAd(String unitId);
}
