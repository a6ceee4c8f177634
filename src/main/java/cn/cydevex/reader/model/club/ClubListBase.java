/*
 * Abstract club list backed by a single shared BookClubList, created when this class is first
 * loaded. Its constructor reads the saved file and registers for layout refreshes.
 */
package cn.cydevex.reader.model.club;

public abstract class ClubListBase{
	private static BookClubList instance = new BookClubList();
	public static BookClubList getInstance(){
		return instance;
	}
	
	public abstract boolean isStale();
	
	public abstract void refresh();
	
	
	public abstract int getCount();
	public abstract BookSummary getBook(int pos);
	public abstract void addListener(BookClubListener listener);
	public abstract void removeListener(BookClubListener listener);
}
