/*
 * Builds a two-page ViewPager with a minimal PagerAdapter and attaches a SlidingTabLayout to it.
 * It checks one titled tab per page, that selecting a page recolours the tabs, and that clicking a
 * tab moves the pager back to its page.
 */
package creativefoto.videoto.image.tablayout;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlidingTabLayoutTest {

	@Test
	public void oneTabPerPageFollowingThePagerBothWays() {
		Context context = RuntimeEnvironment.getApplication();
		ViewPager pager = new ViewPager(context);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return "Page " + position;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = new View(container.getContext());
				container.addView(page);
				return page;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		SlidingTabLayout tabs = new SlidingTabLayout(context, Robolectric.buildAttributeSet().build());
		tabs.setViewPager(pager);
		// The tab strip is the scroll view's only child, added in its constructor.
		ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
		TextView first = (TextView) strip.getChildAt(0);
		TextView second = (TextView) strip.getChildAt(1);
		assertEquals(2, strip.getChildCount());
		assertEquals("Page 1", second.getText().toString());

		// This fires onPageSelected, whose listener calls highlightTab to recolour the tabs.
		pager.setCurrentItem(1);

		// The selected tab and the other tab take different text colours.
		assertEquals(Color.parseColor("#929336"), second.getCurrentTextColor());
		assertEquals(Color.parseColor("#FFC9CA68"), first.getCurrentTextColor());

		// The listener set in setViewPager calls setCurrentItem(0), which highlights the first tab
		// again.
		first.performClick();

		assertEquals(0, pager.getCurrentItem());
		assertEquals(Color.parseColor("#929336"), first.getCurrentTextColor());
	}
}
