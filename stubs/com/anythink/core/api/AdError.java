// Stand-in for the TopOn SDK (not served here): why a load failed.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String platformMsg;

    public AdError(String code, String platformMsg) {
        this.code = code;
        this.platformMsg = platformMsg;
    }

    public String getCode() {
        return code;
    }

    public String getPlatformMSG() {
        return platformMsg;
    }
}
