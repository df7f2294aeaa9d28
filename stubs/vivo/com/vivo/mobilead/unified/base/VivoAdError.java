/*
 * Stand-in for the vivo ad SDK's VivoAdError (stubs/, not the real SDK): a failed load's reason.
 */
package com.vivo.mobilead.unified.base;

public class VivoAdError {
    private final String msg;

    public VivoAdError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
