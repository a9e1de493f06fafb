/*
 * Downloads a chapter archive and unpacks it into its own folder, under a progress dialog that
 * cannot be cancelled. onPreExecute shows the dialog on the UI thread. doInBackground does the
 * network and file work on a worker thread, taking the URL as the first execute argument.
 * onPostExecute dismisses the dialog and toasts only when it gets a non-null failure text.
 */
package mnf.thecoderx.hoursSigns;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a chapter's zip to <storage><location><fileName>, unpacks its pages into that folder
 * and deletes the zip. A failure is told in a Toast.
 */
public class Downloader extends AsyncTask<String, Void, String> {
	private Context context;
	private String location, fileName;
	private ProgressDialog progressDialog;

	public Downloader(Context context, String location, String fileName) {
		this.context = context;
		this.location = location;
		this.fileName = fileName;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("جاري تحميل ملفات الفصل...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	// Returns null when done, else the reason it failed.
	@Override
	protected String doInBackground(String... urls) {
		// location is appended straight to the storage path with no separator, so it must begin
		// with its own slash.
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + location);
		File zip = new File(folder, fileName);
		try {
			folder.mkdirs();
			HttpURLConnection con = (HttpURLConnection) new URL(urls[0]).openConnection();
			// Any status other than 200 stops here, so for a missing file on the server, 404
			// becomes the failure text "HTTP 404" and nothing is saved.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "HTTP " + con.getResponseCode();
			save(con.getInputStream(), zip);
			ZipInputStream zin = new ZipInputStream(new FileInputStream(zip));
			for (ZipEntry entry; (entry = zin.getNextEntry()) != null;) {
				if (!entry.isDirectory())
					save(zin, new File(folder, new File(entry.getName()).getName()));
			}
			zin.close();
			zip.delete();
			return null;
		} catch (IOException e) {
			return e.toString();
		}
	}

	/**
	 * Copies until read returns -1 and closes only the output. With a ZipInputStream that -1 marks
	 * the end of the current entry, so the stream has to stay open for the next getNextEntry.
	 */
	private static void save(InputStream in, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;)
			out.write(buffer, 0, n);
		out.close();
	}

	@Override
	protected void onPostExecute(String result) {
		progressDialog.dismiss();
		if (result != null)
			Toast.makeText(context, "فشل تحميل ملفات الفصل، الرجاء التأكد من اتصالك بالانترنت", Toast.LENGTH_LONG).show();
	}
}
