/*
 * Calls Readxml on the GetBooks instance kept in Tab3Fragment's static gb field.
 */
package mnf.thecoderx.hoursSigns;

class ReadBooksRunnable implements Runnable {
	private final Tab3Fragment.GetBooks getBooks;

	ReadBooksRunnable(Tab3Fragment.GetBooks getBooks) {
        this.getBooks = getBooks;
    }

	@Override
	public void run() {
    	Tab3Fragment.gb.Readxml();
	}
}
