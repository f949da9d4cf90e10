// Stand-in for the Xiaomi ad mediation SDK's reward, given when a reward video is watched through.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}
