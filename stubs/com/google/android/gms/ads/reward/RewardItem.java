// Stand-in for Google Mobile Ads' RewardItem (SDK not available here): a plain stand-in, no members.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
