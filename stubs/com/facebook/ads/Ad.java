/* Stand-in for the Audience Network ad SDK (com.facebook.ads), which cannot be had here: a plain ad that loads on the main looper. */
package com.facebook.ads;

public interface Ad {
}
