package creativefoto.videoto.image.tablayout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import creativefoto.videoto.image.R;
import unnamed.TabHolder;
import unnamed.VideoSnapFragment;

/**
 * The snap screen: a tab bar over a pager whose one page, Video, plays the chosen video.
 */
public class HomeTab extends FragmentActivity {

	/**
	 * Held in TabHolder for whoever listens to tab changes.
	 */
	public interface TabSelectedListener {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_tab);

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return new VideoSnapFragment();
			}

			@Override
			public int getCount() {
				return 1;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return "Video";
			}
		});
		TabHolder.viewPager = viewPager;

		((SlidingTabLayout) findViewById(R.id.sliding_tabs)).setViewPager(viewPager);
	}
}
