// Stand-in for the GameFeat ad SDK (an ad service, not rebuilt here): the ad wall types called.
package jp.basicinc.gamefeat.android.sdk.enums;

public enum GFAdsType {
    RANKING
}
