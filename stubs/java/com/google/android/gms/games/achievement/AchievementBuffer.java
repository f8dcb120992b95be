// Stand-in for Google Play services' com.google.android.gms.games.achievement.AchievementBuffer.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;

public final class AchievementBuffer extends ArrayList<Achievement> {
}
