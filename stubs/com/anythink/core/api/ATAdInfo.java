// Stand-in for the TopOn SDK (not served here): what an ad event reports about the ad (no details used).
package com.anythink.core.api;

public class ATAdInfo {
}
