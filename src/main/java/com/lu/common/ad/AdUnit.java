/*
 * Holds the position ids one ad slot tries, in the order they are passed.
 */
package com.lu.common.ad;

/**
 * 一个广告位的广告id, 按加载顺序排列
 */
public class AdUnit {
    public final String[] ids;

    public AdUnit(String... ids) {
        this.ids = ids;
    }
}
