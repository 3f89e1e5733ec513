// Stand-in for Google Mobile Ads' reward item: MainActivity reads nothing of it.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
