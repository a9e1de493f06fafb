/*
 * Captures the app's first screen for inspection and asserts nothing. It serves a two-title books
 * list, starts MainActivity, waits for the list and prints the tab titles, book rows and dialog
 * titles. Then it draws the window to a PNG. The host is stopped in finally, so port 8000, which
 * AppTest also binds, is freed even if drawing fails.
 */
package mnf.thecoderx.hoursSigns;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stubs.FileHost;

/**
 * The app's start under Robolectric: the stand-in host serves a books list, MainActivity starts,
 * and what its screen shows is printed and drawn to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		// The host serves this temp folder, so books.xml must be written before any request
		// arrives.
		File folder = Files.createTempDirectory("host").toFile();
		Files.write(new File(folder, "books.xml").toPath(),
				"<books><book>الفتن والملاحم</book><book>أشراط الساعة الكبرى</book></books>".getBytes("UTF-8"));
		HttpServer host = FileHost.start(folder);
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Join then idle, so the posted runnable has set the list adapter before the rows are
			// counted.
			Tab3Fragment.gb.join();
			shadowOf(Looper.getMainLooper()).idle();
			ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
			for (int i = 0; i < pager.getAdapter().getCount(); i++)
				System.out.println("tab: " + pager.getAdapter().getPageTitle(i));
			ListView books = Tab3Fragment.gb.tab3Fragment.lv;
			for (int i = 0; i < books.getCount(); i++)
				System.out.println("book: " + books.getItemAtPosition(i));
			for (Dialog dialog : ShadowDialog.getShownDialogs())
				System.out.println("dialog: " + shadowOf(dialog).getTitle());
			View window = activity.getWindow().getDecorView();
			// The decor view already has its size from the layout pass in setup, and NATIVE
			// graphics mode makes draw produce real pixels.
			Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(bitmap));
			// The path is relative to the working directory, so the target folder must already
			// exist.
			FileOutputStream png = new FileOutputStream("target/start.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			png.close();
			System.out.println("window drawn to target/start.png");
		} finally {
			host.stop(0);
		}
	}
}
