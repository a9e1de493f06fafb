package mnf.thecoderx.hoursSigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.FileHost;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * Both failure runnables show this same text, so a toast alone cannot tell a refused
	 * connection from a bad status.
	 */
	static final String NO_INTERNET = "الرجاء التأكد من اتصالك بالانترنت لتحميل قائمة الكتب الاخرى";
	File hostFolder;
	HttpServer host;
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@After
	public void stopHost() {
		if (host != null)
			host.stop(0);
	}

	/**
	 * A null body starts the host without writing the file, so the request gets a 404; with no
	 * serve call at all nothing listens and the connection fails.
	 */
	void serve(String name, byte[] body) throws Exception {
		if (host == null) {
			hostFolder = Files.createTempDirectory("host").toFile();
			host = FileHost.start(hostFolder);
		}
		if (body != null)
			Files.write(new File(hostFolder, name).toPath(), body);
	}

	void idle() {
		// Runs everything queued on the main looper, including runnables posted by runOnUiThread
		// and AsyncTask's onPostExecute.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Starts the app as a launcher does and lets the books list arrive.
	void launch() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Joining first makes sure the GetBooks runnable is already queued, so the idle below runs
		// it.
		Tab3Fragment.gb.join();
		idle();
	}

	/**
	 * Selecting item 1 makes the favourites fragment visible, which is when it lists;
	 * FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>.
	 */
	Tab2Fragment favourites() {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
		idle();
		return (Tab2Fragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
	}

	void favourite(String page, String chapter) {
		RuntimeEnvironment.getApplication().getSharedPreferences("favorite", Context.MODE_PRIVATE).edit()
				.putString("p_" + page, chapter).commit();
	}

	void tapFirstRow() {
		// Clicks row 0 with a row view built by the list's own adapter, as a real tap would.
		Tab2Fragment.lv.performItemClick(Tab2Fragment.gd.getView(0, null, Tab2Fragment.lv), 0, 0);
		idle();
	}

	File page(int number) {
		// The file the viewer's WebView loads, as the viewer test asserts.
		return new File(Environment.getExternalStorageDirectory(), "hoursSigns/" + number + ".bok");
	}

	@Test
	public void startShowsBothTabsAndBothDialogs() throws Exception {
		launch();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("كتب أخرى", pager.getAdapter().getPageTitle(0));
		assertEquals("المفضلة", pager.getAdapter().getPageTitle(1));
		// Both start dialogs show on a first launch, since no preference hides them yet.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void favouritesShowEmptyViewThenSavedPagesWhenTabBecomesVisible() throws Exception {
		launch();
		// Until its tab is shown the favourites fragment has listed nothing, so its empty view is
		// visible.
		assertEquals(View.VISIBLE, Tab2Fragment.lv.getEmptyView().getVisibility());
		favourite("40", "5");
		favourites();
		assertEquals(View.GONE, Tab2Fragment.lv.getEmptyView().getVisibility());
		assertEquals(1, Tab2Fragment.lv.getCount());
		View row = Tab2Fragment.gd.getView(0, null, Tab2Fragment.lv);
		assertEquals("الفصل السادس", ((TextView) row.findViewById(R.id.textView)).getText().toString());
		assertEquals("40", ((TextView) row.findViewById(R.id.textView2)).getText().toString());

		// Saved with this tab shown, then restored in a new process (its statics unset): it lists again.
		Bundle state = new Bundle();
		// Clearing the statics mimics a new process; the restored pager must reopen at item 1 and
		// the tab must still list the saved page.
		controller.saveInstanceState(state).pause().stop().destroy();
		Tab2Fragment.prefs = null;
		Tab2Fragment.fav_array = null;
		Tab2Fragment.gd = null;
		activity = Robolectric.buildActivity(MainActivity.class).setup(state).get();
		Tab3Fragment.gb.join();
		idle();
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(1, Tab2Fragment.lv.getCount());
	}

	@Test
	public void favouriteWithPageOpensViewerWhichSavesShownPage() throws Exception {
		page(30).getParentFile().mkdirs();
		Files.write(page(30).toPath(), "<p>30</p>".getBytes());
		favourite("30", "2");
		launch();
		favourites();
		tapFirstRow();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FragSaveStateBrower.class.getName(), intent.getComponent().getClassName());
		// For page 30 of chapter 2 the viewer gets startP 27 and EndP 37, so it has 10 pages,
		// opens at item 30 - 27 - 1 = 2, and item 3 saves p_31 = 2.
		assertEquals(27, intent.getIntExtra("startP", -1));
		assertEquals(37, intent.getIntExtra("EndP", -1));

		FragSaveStateBrower viewer = Robolectric.buildActivity(FragSaveStateBrower.class, intent).setup().get();
		assertEquals(10, viewer.pager.getAdapter().getCount());
		assertEquals(2, viewer.pager.getCurrentItem());
		// instantiateItem returns the fragment at item 2, and its view holds the WebView as its
		// first child.
		Fragment shown = (Fragment) viewer.pager.getAdapter().instantiateItem(viewer.pager, 2);
		assertEquals("file://" + page(30).getAbsolutePath(), shadowOf((WebView) ((ViewGroup) shown.getView()).getChildAt(0)).getLastLoadedUrl());
		viewer.pager.setCurrentItem(3);
		viewer.findViewById(R.id.save).performClick();
		assertEquals("2", viewer.getSharedPreferences("favorite", Context.MODE_PRIVATE).getString("p_31", null));

		// A sixth-chapter favourite has no page list here: its tap opens nothing, not the chapter tapped before.
		viewer.getSharedPreferences("favorite", Context.MODE_PRIVATE).edit().clear().commit();
		favourite("40", "5");
		Files.write(page(40).toPath(), "<p>40</p>".getBytes());
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
		favourites();
		tapFirstRow();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	// Taps the first row and answers "yes" with the chapter's URL pointed at the stand-in host.
	void download(Tab2Fragment tab2) throws Exception {
		tapFirstRow();
		// Set after the tap but before the positive button, so the Downloader fetches from the
		// local host.
		tab2.Urls = "http://127.0.0.1:8000/signs1.zip";
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// get() blocks until doInBackground ends; the next idle runs onPostExecute, which
		// dismisses the dialog and may toast.
		tab2.downloadTask.get();
		idle();
	}

	@Test
	public void missingPageAsksThenDownloadsChapter() throws Exception {
		favourite("20", "1");
		launch();
		Tab2Fragment tab2 = favourites();
		tapFirstRow();
		// Declining downloads nothing, so not even the chapter folder is made.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(page(20).getParentFile().exists());

		// With no file served, the 404 makes the download fail with the toast below and no page.
		serve("signs1.zip", null);
		download(tab2);
		assertEquals("فشل تحميل ملفات الفصل، الرجاء التأكد من اتصالك بالانترنت", ShadowToast.getTextOfLatestToast());
		assertFalse(page(20).exists());

		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		out.putNextEntry(new ZipEntry("20.bok"));
		out.write("<p>20</p>".getBytes());
		out.close();
		serve("signs1.zip", zip.toByteArray());
		download(tab2);
		assertEquals("<p>20</p>", new String(Files.readAllBytes(page(20).toPath())));
		// After unpacking, the archive is deleted and only the pages remain.
		assertFalse(new File(page(20).getParentFile(), "signs1.zip").exists());
		// A finished download opens nothing; only the next tap starts the viewer, at SetPage 20.
		assertNull(shadowOf(activity).getNextStartedActivity());
		tapFirstRow();
		assertEquals(20, shadowOf(activity).getNextStartedActivity().getIntExtra("SetPage", -1));
	}

	// Closes the shown dialog of that title, ticked or not, and tells whether it was shown.
	boolean closeDialog(String title, boolean tick) throws Exception {
		// Each call launches again, so whether the dialog appears reflects what the previous close
		// stored.
		launch();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && title.equals(shadowOf(dialog).getTitle())) {
				((CheckBox) dialog.findViewById(R.id.dialogcheckBox)).setChecked(tick);
				dialog.findViewById(R.id.dialogButtonOK).performClick();
				return true;
			}
		}
		return false;
	}

	// The dialog of that title comes back until closed ticked, and that leaves the other one shown.
	void staysAwayOnlyAfterTickAndOk(String title, String other) throws Exception {
		// Closed unticked, it shows on the next launch; closed ticked, it does not; the other
		// dialog is still found showing.
		assertTrue(closeDialog(title, false));
		assertTrue(closeDialog(title, true));
		assertFalse(closeDialog(title, true));
		assertTrue(closeDialog(other, false));
	}

	@Test
	public void guidanceDialogStaysAwayOnlyAfterTickAndOk() throws Exception {
		staysAwayOnlyAfterTickAndOk("معلومة مهمة!", "هام جدا");
	}

	@Test
	public void helpDialogStaysAwayOnlyAfterTickAndOk() throws Exception {
		staysAwayOnlyAfterTickAndOk("هام جدا", "معلومة مهمة!");
	}

	@Test
	public void booksListArrivesFromHost() throws Exception {
		// Two titles served as UTF-8 become two rows, in document order.
		serve("books.xml", "<books><book>كتاب أ</book><book>كتاب ب</book></books>".getBytes("UTF-8"));
		launch();
		assertEquals(2, Tab3Fragment.gb.tab3Fragment.lv.getCount());
		assertEquals("كتاب ب", Tab3Fragment.gb.tab3Fragment.lv.getItemAtPosition(1));
	}

	@Test
	public void booksListFailuresToast() throws Exception {
		// The first launch has no host, so the connection fails; the second has a host without
		// books.xml, which answers 404. Both toast the same text and leave the list without an
		// adapter.
		launch();
		assertEquals(NO_INTERNET, ShadowToast.getTextOfLatestToast());
		assertNull(Tab3Fragment.gb.tab3Fragment.lv.getAdapter());
		serve("books.xml", null);
		// Reset so the second assertion sees only the new toast.
		ShadowToast.reset();
		launch();
		assertEquals(NO_INTERNET, ShadowToast.getTextOfLatestToast());
		assertNull(Tab3Fragment.gb.tab3Fragment.lv.getAdapter());
	}
}
