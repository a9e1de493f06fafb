package mnf.thecoderx.hoursSigns;

class GetBooksRunnable3 implements Runnable {
	private final Tab3Fragment.GetBooks getBooks;

	GetBooksRunnable3(Tab3Fragment.GetBooks getBooks) {
        this.getBooks = getBooks;
    }

	@Override
	public void run() {
    	// The stored getBooks is ignored; the call goes through the static Tab3Fragment.gb.
    	Tab3Fragment.gb.Readxml();
	}
}
