// Stand-in for the Maps v1 add-on (not on any registry): something drawn over the map.
package com.google.android.maps;

public abstract class Overlay {
}
