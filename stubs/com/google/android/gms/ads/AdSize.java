// Stand-in for Google Play services ads (an ad network, not rebuilt): the banner size.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
