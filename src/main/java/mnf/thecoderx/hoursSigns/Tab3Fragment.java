/*
 * Loads the other-books list off the UI thread and fills the list view with it. Each onCreateView
 * starts a new GetBooks thread and stores it in the static gb. The thread keeps the whole response
 * body in xml, then posts one of three runnables to the UI thread according to the outcome. On
 * success ReadBooksRunnable calls gb.Readxml, which parses xml and sets the adapter.
 */
package mnf.thecoderx.hoursSigns;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Other books tab. GetBooks fetches the list at BooksUrl, {@code <books><book>title</book>…</books>},
 * and shows the titles.
 */
public class Tab3Fragment extends Fragment {
	/**
	 * Replaced on every onCreateView; Readxml is reached through it, so it always works on the
	 * latest thread's body and fragment.
	 */
	static GetBooks gb;
	ListView lv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		lv = (ListView) inflater.inflate(R.layout.fragment_tab3, container, false);
		gb = new GetBooks(this);
		gb.start();
		return lv;
	}

	static class GetBooks extends Thread {
		final Tab3Fragment tab3Fragment;
		String xml;

		GetBooks(Tab3Fragment tab3Fragment) {
			this.tab3Fragment = tab3Fragment;
		}

		@Override
		public void run() {
			try {
				HttpURLConnection con = (HttpURLConnection) new URL(tab3Fragment.getString(R.string.BooksUrl)).openConnection();
				if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// The \\A delimiter matches only at the start of input, so next() returns the
					// whole UTF-8 body as one token.
					xml = new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A").next();
					tab3Fragment.getActivity().runOnUiThread(new ReadBooksRunnable(this));
				} else {
					tab3Fragment.getActivity().runOnUiThread(new BadResponseRunnable(this));
				}
			} catch (IOException e) {
				tab3Fragment.getActivity().runOnUiThread(new NoConnectionRunnable(this));
			}
		}

		// Parses the kept body and lists every <book>'s text.
		void Readxml() {
			ArrayList<String> books = new ArrayList<String>();
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(new StringReader(xml));
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					// nextText reads the element's text and leaves the parser on its end tag; for
					// <book>a</book><book>b</book> the list becomes a, b.
					if (event == XmlPullParser.START_TAG && parser.getName().equals("book"))
						books.add(parser.nextText());
				}
			} catch (XmlPullParserException e) {
			} catch (IOException e) {
			}
			// Parse errors are swallowed, so the list shows whatever titles came before the error,
			// possibly none.
			tab3Fragment.lv.setAdapter(new ArrayAdapter<String>(tab3Fragment.getActivity(),
					android.R.layout.simple_list_item_1, books));
		}
	}
}
