/*
 * Shows one chapter's pages as swipeable WebViews and bookmarks the page on screen. Pager
 * positions map to page numbers as startP + 1 + position in the adapter, in the page arguments and
 * in the save button, so the three must stay in step. The intent fields are read in onCreate
 * before the adapter is attached, because the adapter's count depends on them.
 */
package mnf.thecoderx.hoursSigns;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Page viewer: pages startP+1 to EndP of one chapter, opened at SetPage, each page's .bok file in
 * a WebView. The button saves the shown page to the "favorite" preferences as p_<page> = indexnum,
 * the form Tab2Fragment reads.
 */
public class FragSaveStateBrower extends FragmentActivity {
	int indexnum, startP, EndP;
	ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frag_save_state_brower);
		indexnum = getIntent().getIntExtra("indexnum", 0);
		startP = getIntent().getIntExtra("startP", 0);
		EndP = getIntent().getIntExtra("EndP", 0);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagesAdapter(getSupportFragmentManager()));
		// SetPage is turned back into a position: with startP 27 and SetPage 30 the pager opens at
		// item 30 - 27 - 1 = 2.
		pager.setCurrentItem(getIntent().getIntExtra("SetPage", 0) - startP - 1);
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With startP 27, item 3 is page 31, so the key written is p_31.
				int page = startP + 1 + pager.getCurrentItem();
				getSharedPreferences("favorite", Context.MODE_PRIVATE).edit()
						.putString("p_" + page, String.valueOf(indexnum)).commit();
			}
		});
	}

	class PagesAdapter extends FragmentStatePagerAdapter {
		PagesAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Bundle args = new Bundle();
			args.putInt("page", startP + 1 + position);
			Fragment page = new PageFragment();
			page.setArguments(args);
			return page;
		}

		@Override
		public int getCount() {
			// Pages run from startP + 1 to EndP inclusive; for startP 27 and EndP 37 that is pages
			// 28 to 37, so 10 items.
			return EndP - startP;
		}
	}

	/**
	 * Static and public so the framework can recreate it after the state pager drops it; the page
	 * number lives only in its arguments bundle.
	 */
	public static class PageFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			WebView webView = new WebView(getActivity());
			// File access is off by default from targetSdkVersion 30.
			webView.getSettings().setAllowFileAccess(true);
			webView.loadUrl("file://" + Environment.getExternalStorageDirectory().getAbsolutePath()
					+ getString(R.string.ProgLocation) + getArguments().getInt("page") + ".bok");
			return webView;
		}
	}
}
