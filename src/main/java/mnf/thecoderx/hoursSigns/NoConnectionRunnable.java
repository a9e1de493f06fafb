/*
 * Shows the same short toast with the same fixed Arabic message as BadResponseRunnable, on the
 * activity of getBooks.tab3Fragment.
 */
package mnf.thecoderx.hoursSigns;

import android.widget.Toast;

class NoConnectionRunnable implements Runnable {
	private final Tab3Fragment.GetBooks getBooks;

	NoConnectionRunnable(Tab3Fragment.GetBooks getBooks) {
        this.getBooks = getBooks;
    }

	@Override
	public void run() {
    	// The message text is identical to the bad-response case, so the user cannot tell the two
    	// apart.
    	Toast.makeText(getBooks.tab3Fragment.getActivity(), "الرجاء التأكد من اتصالك بالانترنت لتحميل قائمة الكتب الاخرى", Toast.LENGTH_SHORT).show();	
	}
}
