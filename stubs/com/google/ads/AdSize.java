// Stand-in for the old AdMob SDK's banner size: only the size that the activity asks for.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
