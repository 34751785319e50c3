/*
 * Keeps one ViewPager and one tab-selection listener in static fields that any class can read or
 * replace.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import creativefoto.videoto.image.tablayout.HomeTab;

public class TabHolder {
	public static ViewPager viewPager;
	public static HomeTab.TabSelectedListener tabSelectedListener;
}
