/*
 * A reading view: a FrameLayout that stacks two PageView children under a hidden menu overlay, and
 * turns pages by swapping which child is currentView. Each page is filled by reading bytes from
 * the ChapterLoader into that view's PageBuffer and laying them out with the shared PageFactory. A
 * read result above 0 is a byte count, and -2 means the chapter must be downloaded first, which
 * shows a progress dialog and records turnDirection so that onDownloadFinished can repeat the
 * action. Touch input runs a small state machine: drags of at least 20 px move a page and either
 * finish the turn or slide it back, and short taps go to tap zones. attach must run before any
 * page method, since chapterLoader and activity stay null until then.
 */
package cn.cydevex.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.cydevex.reader.data.ChapterLoader;

public class ViewBookContentMgr extends FrameLayout implements OnFontChangedListener, OnProgressChangedListener, OnBackgroundIndexChangedListener
{
	private cn.cydevex.ui.widget.LoadingDialog loadingDialog;
	private ChapterLoader chapterLoader;
	private PageFactory pageFactory;
	ActivityRead activity;

	/**
	 * Both PageViews stay children for the view's whole life; turning swaps the two references,
	 * and nextView also holds the previous page during a backward drag.
	 */
	PageView currentView;
	private PageView nextView;
	View menuView;
	
	private PageAnimation pageAnimation;

	private int viewWidth;
	private int viewHeight;
	/**
	 * Set after a tap turns a page; handleTouch ignores every event for the next 200 ms.
	 */
	private long lastTapTime;
	/**
	 * Records which action onDownloadFinished repeats once a download completes: a backward turn,
	 * a forward turn or a rebuild of the current page.
	 */
	private PageTurnDirection turnDirection = PageTurnDirection.turnForward;
	/**
	 * kWaiting until the finger moves 20 px, then kTurnFront (previous page) or kTurnNext; kError
	 * makes later moves and the release be ignored.
	 */
	private TouchState touchState = TouchState.kNone;
	private int touchDownX;
	private boolean isDragging;

	public ViewBookContentMgr(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	public ViewBookContentMgr(Context context, AttributeSet attrs, int DefaultTheme)
	{
		super(context, attrs, DefaultTheme);
		init(context);
	}

	// Left or top area turns back, right or bottom area turns forward, the rest toggles the menu.
	private void handleTapZone(int x, int y)
	{
		// Example on a 600x900 view: xMargin 200, yMargin 300. A tap at (100,500) turns back, and
		// (300,100) falls in the top band with x at most 400, so it also turns back. (500,100) and
		// (300,800) turn forward, and (300,450) toggles the menu.
		int yMargin = viewHeight / 3;
		int xMargin = viewWidth / 3;
		if( x <= xMargin|| 
			(y <= yMargin && x <= viewWidth - xMargin) )
		{
			turnPrevious();
			lastTapTime = System.currentTimeMillis();
		}
		else if( x >= viewWidth - xMargin ||
			(y >= viewHeight - yMargin && x >= -xMargin) )
		{
			turnNext();
			lastTapTime = System.currentTimeMillis();
		}
		else
		{
			activity.toggleMenu();
		}
	}
	
	private void init(Context context)
	{
		// nextView is added before currentView so that currentView draws on top; the menu is added
		// last and starts hidden.
		currentView = new PageView(context);
		nextView = new PageView(context);
		pageFactory = new PageFactory();

		loadingDialog = new cn.cydevex.ui.widget.LoadingDialog(context);

		currentView.init(pageFactory, new PageBuffer(1024));
		nextView.init(pageFactory, new PageBuffer(1024));
		addView(nextView);
		addView(currentView);
		
		pageAnimation = new PageAnimation();
		pageAnimation.setAnimationListener(new PageAnimationListener(this));
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuView = layoutInflater.inflate(R.layout.read_view_bar, null, false);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		menuView.findViewById(R.id.click_black).setOnClickListener(new ReadBarClickListener(this));
		menuView.setLayoutParams(layoutParams);
		addView(menuView);
		menuView.setVisibility(View.GONE);
	}

	private void slideOutView(View view, int millisecond)
	{
		// A target of -viewWidth moves the view fully past the left edge; slideInView moves it
		// back to 0.
		pageAnimation.startSlide(view, -viewWidth, millisecond);
	}
	
	private void slideInView(View view, int millisecond)
	{
		pageAnimation.startSlide(view, 0, millisecond);
	}

	private boolean handleTouch(MotionEvent event)
	{
		// Lockout after a tap turn, so the events that follow cannot start a second turn at once.
		if(lastTapTime + 200 > System.currentTimeMillis())
			return false;
		
		int eventX = (int) event.getX();
		switch (event.getAction())
		{	
		case MotionEvent.ACTION_DOWN:
			touchDownX = eventX;
			touchState = TouchState.kWaiting;
			return true;
		// A cancelled gesture returns the dragged page to its rest position with duration 0: the
		// previous page goes back off the left edge, or the current page goes back to 0.
		case MotionEvent.ACTION_CANCEL:
			isDragging = false;
			if(touchState == TouchState.kTurnFront)
				slideOutView(nextView, 0);
			else if(touchState == TouchState.kTurnNext)
				slideInView(currentView, 0);
			touchState = TouchState.kNone;
			return true;
		case MotionEvent.ACTION_UP:
			isDragging = false;
			// Events are not consumed while idle or after a failed prepare; a gesture still
			// waiting at release counts as a tap.
			if(touchState == TouchState.kNone || touchState == TouchState.kError)
				return false;
			
			if(touchState == TouchState.kWaiting)
			{
				handleTapZone((int)event.getX(), (int)event.getY());
			}
			else if(touchState == TouchState.kTurnFront)
			{
				releaseForward(eventX);
			}
			else if(touchState == TouchState.kTurnNext)
			{
				releaseBackward(eventX);
			}
			touchState = TouchState.kNone;
			return true;
		case MotionEvent.ACTION_MOVE:
			if(touchState == TouchState.kNone || touchState == TouchState.kError)
				return false;
			
			if(touchState == TouchState.kWaiting)
			{
				// The first move stops any running page animation. Under 20 px the gesture keeps
				// waiting; example: a down at 300 with a move to 290 keeps waiting, while a move
				// to 330 becomes kTurnFront.
				pageAnimation.stop();
				if(Math.abs(eventX - touchDownX) < 20)
					return true;
				else if(eventX > touchDownX)
					touchState = TouchState.kTurnFront;
				else
					touchState = TouchState.kTurnNext;
			}
			if(touchState == TouchState.kTurnFront)
			{
				// Only single-finger moves drag a page; multi-touch moves are consumed but change
				// nothing.
				if(event.getPointerCount() == 1)
					dragForward(eventX);
			}
			else if(touchState == TouchState.kTurnNext)
			{
				if(event.getPointerCount() == 1)
					dragBackward(eventX);
			}
			return true;
		}
		// Actions other than down, move, up and cancel go to FrameLayout's handling.
		return super.onTouchEvent(event);
	}

	private void applyFontSize(int size)
	{
		pageFactory.setFontSize(size);
		prepareCurrentPage();
	}
	
	private void applyBackgroundStyle(int style)
	{
		// The text colour is applied first so that every style, including the early-return colour
		// cases, updates it.
		pageFactory.setTextColor(activity.getSettings().getTextColor());
		
		int preference = 0;
		switch (style)
		{
		case 0:
			preference = R.drawable.bg_default;
			break;
		case 1:
			// Styles 1 and 2 are solid colours and return early, so setBackgroundResource is never
			// given a colour value. An index outside 0 to 7 leaves preference at 0, which clears
			// the background.
			preference = -2166826; // 浅绿
			currentView.setBackgroundColor(preference);
			nextView.setBackgroundColor(preference);
			return;
		case 2:
			preference = -15198184; // 黑
			currentView.setBackgroundColor(preference);
			nextView.setBackgroundColor(preference);
			return;
		case 3:
			preference = R.drawable.bg_leather;
			break;
		case 4:
			preference = R.drawable.bg_newspaper;
			break;
		case 5:
			preference = R.drawable.bg_red;
			break;
		case 6:
			preference = R.drawable.bg_watercolor;
			break;
		case 7:
			preference = R.drawable.bg_wood;
			break;
		}
		
		currentView.setBackgroundResource(preference);
		nextView.setBackgroundResource(preference);
	}

	/**
	 * The first move prepares the previous page in nextView, placed fully off the left edge; if
	 * that fails, kError stops the gesture. Then nextView's right edge follows the finger: a down
	 * at 100 with the finger at 250 gives dx 150, so the right edge moves from 0 to 150. Moving
	 * back left of the start snaps it back to 0.
	 */
	private void dragForward(int eventX)
	{
		if(!isDragging)
		{
			if(!preparePreviousPage())
			{
				touchState = TouchState.kError;
				return;
			}
			isDragging = true;
		}
		int dx = eventX - touchDownX;
		int offsetX = nextView.getRight();
		if(dx <= 0)
		{
			if(offsetX != 0)
			{
				// Cancel.
				nextView.offsetLeftAndRight(-offsetX);
				invalidate();
			}
		}
		else if(dx != offsetX)
		{
			nextView.offsetLeftAndRight(dx - offsetX);
			invalidate();
		}
	}
	
	private void applyNightMode(boolean nightModeOn)
	{
		if(nightModeOn)
		{
			applyBackgroundStyle(activity.getSettings().getBackgroundIndex());
		}
		else
		{
			pageFactory.setTextColor(activity.getSettings().getTextColor());
			currentView.setBackgroundColor(0xFF000000);
			nextView.setBackgroundColor(0xFF000000);
		}
	}

	/**
	 * Mirrors dragForward on currentView's left edge. Example: a down at 400 with the finger at
	 * 250 gives dx 150, and a left edge of 0 is shifted by -150. Moving right of the start
	 * restores 0.
	 */
	private void dragBackward(int eventX)
	{
		if(!isDragging)
		{
			if(!prepareNextPage())
			{
				touchState = TouchState.kError;
				return;
			}
			isDragging = true;
		}
		int dx = touchDownX - eventX;
		int offsetX = currentView.getLeft();
		if(dx <= 0)
		{
			if(offsetX != 0)
			{
				// Cancel turn to next.
				currentView.offsetLeftAndRight(-offsetX);
				invalidate();
			}
		}
		else if(dx != -offsetX)
		{
			currentView.offsetLeftAndRight(-(offsetX + dx));
			invalidate();
		}
	}
	
	private void releaseForward(int eventX)
	{
		// The turn completes only if the finger ends at least 20 px right of where it went down;
		// otherwise the previous page slides back out.
		if(eventX - touchDownX - 20 >= 0)
		{
			turnToPrevious(true);
		}
		else
		{
			slideOutView(nextView, 0);
		}
	}
	
	private void releaseBackward(int eventX)
	{
		if(touchDownX - eventX - 20 >= 0)
		{
			turnToNext(true);
		}
		else
		{
			slideInView(currentView, 0);
		}
	}
	
	@Override
	public void setFontSize(int size)
	{
		// The page is rebuilt with the new size before the size is stored in the settings.
		applyFontSize(size);
		activity.getSettings().setFontSize(size);
	}
	
	public void attach(ChapterLoader chapterLoader, ActivityRead activity)
	{
		this.chapterLoader = chapterLoader;
		this.activity = activity;
		// The initial font size comes from the settings, computed with the activity's window
		// manager.
		pageFactory.setFontSize(activity.getSettings().getFontSize(activity.getWindowManager()));
	}
	
	public void turnToNext(boolean needLoadNextPage)
	{
		// Starts sliding the outgoing page off, then swaps the references so the page already laid
		// out underneath becomes current. The loader offset follows the new page. needLoadNextPage
		// is false from resetPages, where the loader has already been repositioned.
		slideOutView(currentView, -50);

		if(needLoadNextPage)
			chapterLoader.turnPage(true);
		PageView temp = currentView;
		currentView = nextView;
		nextView = temp;
		chapterLoader.setOffset(currentView.getContent().getOffset());
		if(currentView.getLeft() != 0)
			currentView.offsetLeftAndRight(-currentView.getLeft());
	}
	
	public boolean prepareCurrentPage()
	{
		boolean result = true;
		PageBuffer pageBuffer = currentView.getContent();
		// The read direction is 0 here, -1 for the previous page and 1 for the next. A successful
		// build moves the loader offset to the built page.
		int readBytes = chapterLoader.read(pageBuffer.buffer, 0);
		
		if(readBytes > 0)
		{
			PageBuffer turnedPageBuffer = pageFactory.buildPage(pageBuffer.buffer, readBytes, pageBuffer, true);
			currentView.setContent(turnedPageBuffer);
			chapterLoader.setOffset(turnedPageBuffer.getOffset());
		}
		else
		{
			if(readBytes == -1)
			{
				// -1 brings up the menu overlay, and -2 shows a cancelable download dialog whose
				// completion rebuilds this page (updateCurrent).
				menuView.setVisibility(View.VISIBLE);
				bringChildToFront(menuView);				
			}
			else if(readBytes == -2)
			{
				// The chapter has to be downloaded first.
				turnDirection = PageTurnDirection.updateCurrent;
				loadingDialog.showCancelable("下载中", new PageDownloadListener(this));
			}
			result = false;
		}
		return result;
	}

	/**
	 * Same read and build as prepareCurrentPage, but it leaves the loader offset alone and takes
	 * no action on -1 or -2.
	 */
	public boolean fillPage(final PageView pageView)
	{
		boolean result = true;
		PageBuffer pageBuffer = pageView.getContent();
		int readBytes = chapterLoader.read(pageBuffer.buffer, 0);
		
		if(readBytes > 0)
		{
			PageBuffer turnedPageBuffer = pageFactory.buildPage(pageBuffer.buffer, readBytes, pageBuffer, true);
			pageView.setContent(turnedPageBuffer);
		}
		else
			result = false;
		
		return result;
	}

	@Override
	public void onProgressChanged(int percent)
	{
		chapterLoader.setProgress(percent);
	}

	public void turnToPrevious(boolean needLoadPreviousPage)
	{
		// The swap comes first so that the loader offset and turnPage(false) act on the page being
		// shown; the old page is then reset to left 0 behind it.
		PageView temp = currentView;
		currentView = nextView;
		nextView = temp;
		chapterLoader.setOffset(currentView.getContent().getOffset());
		if(needLoadPreviousPage)
			chapterLoader.turnPage(false);
		slideInView(currentView, 0);
		if(nextView.getLeft() != 0)
			nextView.offsetLeftAndRight(-nextView.getLeft());
		invalidate();
	}

	/**
	 * On success nextView is raised over the current page and placed with its right edge at 0,
	 * fully off to the left, so that dragForward can pull it in. Returns true for a positive count
	 * and also for 0, without building; returns false for -1, and for -2 after starting a download
	 * that repeats the backward turn.
	 */
	public boolean preparePreviousPage()
	{
		boolean result = true;
		final PageBuffer pageBuffer = nextView.getContent();
		int readBytes = chapterLoader.read(pageBuffer.buffer, -1);
		
		if(readBytes > 0)
		{
			bringChildToFront(nextView);
			if(nextView.getRight() != 0)
				nextView.offsetLeftAndRight(-nextView.getRight());
			PageBuffer currentPageBuffer = pageFactory.buildPage(pageBuffer.buffer, readBytes, pageBuffer, false);
			nextView.setContent(currentPageBuffer);
		}
		else if(readBytes == 0)
		{
			return result;
		}
		else if(readBytes == -1)
		{
			result = false;
		}
		else if(readBytes == -2)
		{
			turnDirection = PageTurnDirection.turnBackward;
			loadingDialog.show("下载中");
			result = false;
		}
		else
		{
			result = false;
		}
		return result;
	}
	
	/**
	 * nextView is filled before the loader offset is reset to 0, and the turn is then made without
	 * another turnPage. A backward reset raises nextView first, because turnToPrevious slides it
	 * in from the left.
	 */
	public void resetPages(boolean forward)
	{
		fillPage(nextView);
		chapterLoader.setOffset(0);
		
		if(forward)
		{
			turnToNext(false);
		}
		else
		{
			bringChildToFront(nextView);
			turnToPrevious(false);
		}
	}
	
	/**
	 * Here the current page stays in front and the next page is laid out beneath it at left 0, so
	 * a drag reveals it. Return values follow preparePreviousPage, with -2 recording a forward
	 * turn.
	 */
	public boolean prepareNextPage()
	{
		final PageBuffer pageBuffer = nextView.getContent();
		boolean result = true;
		int readBytes = chapterLoader.read(pageBuffer.buffer, 1);
		if(readBytes > 0)
		{
			bringChildToFront(currentView);
			if(nextView.getLeft() != 0)
			{
				nextView.offsetLeftAndRight(-nextView.getLeft());
				invalidate();
			}
			PageBuffer currentPageBuffer = pageFactory.buildPage(pageBuffer.buffer, readBytes, pageBuffer, true);
			nextView.setContent(currentPageBuffer);
		}
		else if(readBytes == 0)
		{
			return result;
		}
		else if(readBytes == -1)
		{
			result = false;
		}
		else if(readBytes == -2)
		{
			turnDirection = PageTurnDirection.turnForward;
			loadingDialog.show("下载中");
			result = false;
		}
		else
		{
			result = false;
		}
		return result;
	}
	
	public void turnPrevious()
	{
		if(preparePreviousPage())
			turnToPrevious(true);
	}
	
	@Override
	public void setBackgroundStyle(int index)
	{
		applyBackgroundStyle(index);
	}
	
	public void onDownloadFinished(boolean isSuccess)
	{
		// The result is acted on only while the download dialog is still showing; if it was
		// dismissed, for example by cancelling, the page stays as it is.
		if(loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
			if(isSuccess)
			{
				if(turnDirection == PageTurnDirection.turnBackward)
					turnPrevious();
				else if(turnDirection == PageTurnDirection.turnForward)
					turnNext();
				else
					prepareCurrentPage();
			}
			else
			{
				// On failure a toast says "network error, please check and retry"; when the
				// current page was being rebuilt, the menu overlay is shown.
				Toast.makeText(activity, "网络错误，请检查后重试！", Toast.LENGTH_SHORT).show();
				if(turnDirection == PageTurnDirection.updateCurrent)
				{
					menuView.setVisibility(View.VISIBLE);
					bringChildToFront(menuView);
				}
			}
		}
	}
	
	public void turnNext()
	{
		if(prepareNextPage())
			turnToNext(true);
	}

	public void setNightMode(boolean nightModeOn)
	{
		applyNightMode(nightModeOn);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH)
	{
		pageFactory.setSize(w, h);
		viewWidth = w;
		viewHeight = h;
		// Landscape uses smaller vertical margins (24) than portrait (32). The current page is
		// rebuilt only once attach has supplied a loader.
		if(w > h)
			pageFactory.setMargins(20, 24, 20, 24);
		else
			pageFactory.setMargins(20, 32, 20, 32);
		if(chapterLoader != null)
		{
			bringChildToFront(currentView);
			prepareCurrentPage();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches pass through while the menu overlay or the activity's panel is showing, so pages
		// cannot turn underneath them.
		if(menuView.getVisibility() == View.VISIBLE)
			return false;
		if(activity.isPanelShowing())
			return false;
		return handleTouch(event);
	}
}
