package mnf.thecoderx.hoursSigns;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * Start screen: a pager of the other books tab then the favourites tab. Tab2Fragment must not be
 * the first page, since the primary page gets setUserVisibleHint(true) before its onCreateView.
 */
public class MainActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
		org_guidlines.showGuide(this);
		org_help_gaza.showGuide(this);
	}

	class TabsAdapter extends FragmentPagerAdapter {
		TabsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0)
				return new Tab3Fragment();
			return new Tab2Fragment();
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (position == 0)
				return "كتب أخرى";
			return "المفضلة";
		}
	}
}
