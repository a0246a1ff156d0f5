/*
 * Stand-in for the AdMob SDK's Ad (ads are not rebuilt here): anything a listener hears about.
 */
package com.google.ads;

public interface Ad {
}
