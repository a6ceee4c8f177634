/*
 * Reading surface made of two stacked PageView layers plus a loading view; a page turn fills
 * nextPage from bookSource through TextLayout, animates it with a FlipController and then swaps
 * the two references. Touches flow through onTouchEvent into handleTouch, handleMove and
 * handleRelease, which pick a direction using a slop and a reversal threshold. A load that must
 * wait stores its follow-up in pendingTurn for onLoadFinished to replay. At the book's end in
 * portrait, edgeReached lets currentPage be dragged aside to reveal the activity's lastPageAd;
 * during auto-read a TouchScrollController gets touches first.
 */
package cn.cydevex.reader.ui.read;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.cydevex.reader.R;
import cn.cydevex.reader.model.Reader;
import cn.cydevex.reader.model.ReaderSettings;
import cn.cydevex.reader.model.cache.Book;
import cn.cydevex.reader.model.cache.Page;
import cn.cydevex.reader.ui.local_read.txt.TxtCatalogSource;
import cn.cydevex.reader.ui.read.flip.CompletionListener;
import cn.cydevex.reader.ui.read.flip.DragPageController;
import cn.cydevex.reader.ui.read.flip.FlipController;
import cn.cydevex.reader.ui.read.flip.PageCurlManager;
import cn.cydevex.reader.ui.widget.ToastUtil;
import cn.cydevex.ui.DisplayUtil;
import cn.cydevex.ui.widget.ProgressHudController;

public class ViewBookContentMgr extends FrameLayout implements
        CompletionListener, ProgressCommitListener, BackgroundIndexListener, PageSelectListener,
        RefreshListener {

    /**
     * currentPage is the visible layer and nextPage the one being prepared; swapPages exchanges
     * the references after each committed turn, so the same PageView object alternates between
     * both roles.
     */
    PageView currentPage;     //页面内容层FrameLayout的上下两层
    PageView nextPage;

    ActivityRead readActivity;

    Page bookSource;
    private int width;        //视图的宽度
    int height;       //视图的高度

    private boolean contentTouchActive = false;          //控制内容的点击

    private TextLayout pageBuilder;       //分页的类
    private DragPageController slideTurner;     //翻页的控制器
    private PageCurlManager curlTurner;

    private FlipController turnController;      //翻页动画控制器
    /**
     * Set whenever a load returns -2 and read by onLoadFinished to choose between resuming
     * auto-read, turning back, turning forward or reloading the current page.
     */
    private ReadAction pendingTurn = ReadAction.turnForward;    //控制在加载过程中的下一步动作

    /**
     * X where the drag last reversed; updateDragDirection measures turnThreshold from this point.
     */
    private int anchorX;        //触摸点转折坐标
    private int lastX;      //上一轮的触摸坐标
    private int downX;      //点下的坐标
    private int downY;     //点下的坐标
    /**
     * 5dp; turnThreshold is 10dp and is the travel from anchorX needed before pendingDirection
     * changes.
     */
    private int touchSlop;     //此距离之内的移动不认为是翻页动作。作为翻页最小距离的判断
    private int turnThreshold;

    private View loadingView;     //页面加载的等待页面
    /**
     * Set by loadNextPage at the book's end in portrait outside auto-read; while set, turns drag
     * currentPage itself instead of swapping pages, and taps and touches also reach lastPageAd.
     */
    private boolean edgeReached;    //是否已经到底了

    private TouchScrollController autoReadTask;     //自动阅读的 动画控制
    private ProgressHudController loadingPopup;

    //触摸事件
    private SlideState dragState = SlideState.kNone;
    /**
     * dragDirection is the direction the turn started with, pendingDirection the last direction
     * held for more than turnThreshold; handleRelease commits only when the two match.
     */
    private SlideState dragDirection = SlideState.kNone;
    private SlideState pendingDirection = SlideState.kNone;

    private long autoReadStartTime;

    private ReaderSettings settings;
    /**
     * Set by stopAutoRead when a session lasted over 10 seconds; resetPages checks it.
     */
    private boolean longAutoRead;   //时间长于10秒的自动阅读

    public ViewBookContentMgr(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The cast requires an Activity context; any other Context fails with ClassCastException.
        initViews((Activity) context);
    }

    public ViewBookContentMgr(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews((Activity) context);
    }

    /**
     * Releases the auto-read controller and both page caches; after a long auto-read session it
     * also calls a_2.a with the auto label.
     */
    public void resetPages() {

        if (autoReadTask != null) {
            autoReadTask.release();
            autoReadTask = null;
        }
        currentPage.recycleCache();
        nextPage.recycleCache();
        if (longAutoRead){
            com.umeng.a.a_2.a(getContext(), "turn_page_mode","自动");
        }
    }

    private void initViews(Activity activity) {
        settings = Reader.getAppInstance().getSettings();
        pageBuilder = new TextLayout();

        loadingPopup = new ProgressHudController(activity);
        // Both distances are converted to pixels once, for the activity's density.
        touchSlop = DisplayUtil.dpToPx(activity, 5.0F);
        turnThreshold = DisplayUtil.dpToPx(activity, 10.0F);

        currentPage = new PageView(activity);
        nextPage = new PageView(activity);
        currentPage.bind(pageBuilder, new PageContent());
        nextPage.bind(pageBuilder, new PageContent());
        // Added in this order so currentPage is drawn above nextPage; later turns change the order
        // with bringChildToFront.
        addView(nextPage);
        addView(currentPage);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and given MATCH_PARENT params so it covers the whole view;
        // added last so it draws on top, then hidden until a load needs it.
        loadingView = inflater.inflate(R.layout.view_book_content_loading,
                null, false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        loadingView.findViewById(R.id.loading_icon).setOnClickListener(new ContentClickListener(this));
        loadingView.setLayoutParams(params);
        addView(loadingView);
        loadingView.setVisibility(GONE);

        slideTurner = new DragPageController();
        slideTurner.setListener(this);

        curlTurner = new PageCurlManager(this);
        curlTurner.setCompletionListener(this);
        // The same setting value that getUserTurnController reads: 2 selects the curl controller,
        // and 1 and 2 each send a_2.a their own label.
        if (2 == settings.getCurrentPage()){
            com.umeng.a.a_2.a(getContext(), "turn_page_mode","仿真");
        }else if (1 == settings.getCurrentPage()){
            com.umeng.a.a_2.a(getContext(), "turn_page_mode","滑动");
        }
    }

    /**
     * Read on every turn, so changing the setting affects the next turn; any value other than 2
     * gives the slide controller.
     */
    private FlipController getUserTurnController() {
        FlipController nextController;
        if (2 == settings.getCurrentPage()) {
            nextController = curlTurner;
        } else {
            nextController = slideTurner;
        }
        return nextController;
    }

    @Override
    public void onComplete() {
        // Unless at the edge, currentPage is put back on top at x 0 after an animation; at the
        // edge it stays dragged aside so lastPageAd remains visible.
        if (!edgeReached) {
            bringChildToFront(currentPage);
            moveViewTo(currentPage, 0);
        }
    }

    // 加载页面
    private void showLoadingView() {
        loadingView.setVisibility(VISIBLE);
        bringChildToFront(loadingView);
    }

    /**
     * onTouchEvent and the load methods use bookSource and readActivity without null checks, so
     * this must run before the first touch or load.
     */
    public void bindBook(Page book, ActivityRead activity) {
        bookSource = book;
        readActivity = activity;
        pageBuilder.setTextSize(getContext(),
                activity.getSettings().getRotationFromWindow(activity.getWindowManager()));
    }

    private int dipToPx(int dipValue) {
        return DisplayUtil.dpToPx(getContext(), dipValue);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Both controllers get the new size before the layout is recomputed.
        slideTurner.setPageWidth(w, h);
        curlTurner.setViewSize(w, h);

        width = w;
        height = h;
        // Only the second margin argument differs: 16dp in landscape (w > h) and 20dp in portrait.
        if (w > h) {
            pageBuilder.setLayout(w, h, dipToPx(15), dipToPx(16),
                    dipToPx(15), dipToPx(28));
        } else {
            pageBuilder.setLayout(w, h, dipToPx(15), dipToPx(20),
                    dipToPx(15), dipToPx(28));
        }
        // A TxtCatalogSource reloads on every size change; other sources reload only when
        // isReady() is false.
        if (bookSource != null) {
            if (bookSource instanceof TxtCatalogSource){
                // txt文本
                loadCurrentPage();
            }else if (!bookSource.isReady()) {
                loadCurrentPage();
            }
        }
    }

    @Override
    public void onPageSelected(int style) {        //字号改变后，重新排版当前页并保存到设置中
        applyPageStyle(style);
        // The size that was just applied is stored through settings.setBackground.
        readActivity.getSettings().setBackground(style);

    }

    private void applyPageStyle(int style) {
        pageBuilder.setTextSize(getContext(), style);
        loadCurrentPage();
    }

    @Override
    public void onBackgroundIndexChanged(int index) {
        applyTheme(index);
    }

    public void refreshCurrentPage(int index) {
        // 更新当前页的信息
        pageBuilder.setTextColor(readActivity.getSettings().getMaxPages());
        currentPage.invalidate();
    }

    /**
     * Cases 1 and 7 set flat colors and return before setBackgroundResource; case 2 sets a color
     * and then a drawable that replaces it; an unknown index leaves resId 0, and
     * setBackgroundResource(0) clears the backgrounds.
     */
    void applyTheme(int index) {
        // 更换当前页时要与当前的配置相对应
        pageBuilder.setTextColor(readActivity.getSettings().getMaxPages());
        currentPage.invalidate();

        int resId = 0;
        switch (index) {
            case 0:            //根据颜色的不同而更改
                resId = R.drawable.bg_y1;
                break;
            case 1:
                setBackgroundColor(0xffdeefd6);
                return;
            case 2:
                setBackgroundColor(0xff181818);
                resId = R.drawable.bg_y6;
                break;
            case 3:
                resId = R.drawable.bg_y2;
                break;
            case 4:
                resId = R.drawable.bg_y3;
                break;
            case 5:
                resId = R.drawable.bg_y4;
                break;
            case 6:
                resId = R.drawable.bg_y5;
                break;
            case 7:
                setBackgroundColor(readActivity.getSettings().getPageWidth());
                return;
            default:
                break;
        }
        setBackgroundResource(resId);
    }

    @Override
    public void setBackgroundColor(int color) {

        if (autoReadTask == null) {
            currentPage.setBackgroundColor(color);
        } else {
            currentPage.setBackgroundColor(Color.TRANSPARENT);
        }
        nextPage.setBackgroundColor(color);
        curlTurner.getView().setBackgroundColor(color);
        loadingView.setBackgroundColor(color);

        currentPage.invalidateCache();
        nextPage.invalidateCache();
    }

    @Override
    public void setBackgroundResource(int resId) {
        if (autoReadTask == null) {
            currentPage.setBackgroundResource(resId);
        } else {
            currentPage.setBackgroundColor(Color.TRANSPARENT);
        }
        nextPage.setBackgroundResource(resId);
        curlTurner.getView().setBackgroundResource(resId);
        loadingView.setBackgroundResource(resId);

        currentPage.invalidateCache();
        nextPage.invalidateCache();
    }

    @Override
    public void onProgressCommit(int offset) {
        bookSource.setOffset(offset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consume = false;
        // Returning false while loading or while the loading view shows leaves the event
        // unconsumed.
        if (!bookSource.isLoaded() || loadingView.getVisibility() == VISIBLE) {
            // 还在加载中
            return consume;
        }

        if (readActivity.isPopupShowing()) {
            return consume;
        }

        // On DOWN with currentPage still offset, the event is offered to lastPageAd, and
        // contentTouchActive keeps routing the rest of that gesture there; once currentPage is
        // back at x 0 the edge state ends and lastPageAd is disabled.
        if (edgeReached) {     //最后一页
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (currentPage.getLeft() != 0){
                    // 正在滑动
                    contentTouchActive = dispatchToReader(event);
                    if (contentTouchActive) {
                        return contentTouchActive;
                    }
                }else {
                    // 滑动结束
                    edgeReached = false;
                    readActivity.lastPageAd.setEnabled(false);
                }
            }else {
                if (contentTouchActive) {
                    contentTouchActive = dispatchToReader(event);
                    return contentTouchActive;
                }
            }
        }
        // The auto-read controller gets each event first; when it consumes one, the turn state
        // machine is skipped.
        if (autoReadTask != null) {
            if (autoReadTask.onTouchEvent(event)) {
                return true;
            }
        }

        return handleTouch(event);
    }

    /**
     * Moves the event into lastPageAd's coordinates, e.g. a touch at (300, 500) with the panel at
     * left 20 and top 100 arrives as (280, 400); the original location is restored only when the
     * panel declines, so the event can continue to handleTouch.
     */
    private boolean dispatchToReader(MotionEvent event) {
        boolean dispatchResult;
        float x = event.getX();
        float y = event.getY();
        event.setLocation(x - readActivity.lastPageAd.getLeft(), y
                - readActivity.lastPageAd.getTop());
        dispatchResult = readActivity.lastPageAd
                .dispatchTouchEvent(event);
        if (!dispatchResult) {
            event.setLocation(x, y);
        }
        return dispatchResult;
    }

    private boolean handleTouch(MotionEvent event) {
        boolean handled = true;
        int x = (int) event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = (int) event.getY();
                // A new gesture waits for a direction; both direction fields are cleared so no
                // turn carries over.
                dragState = SlideState.kWaiting;
                dragDirection = SlideState.kNone;
                pendingDirection = SlideState.kNone;
                break;
            case MotionEvent.ACTION_MOVE:
                handled = handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
                handled = handleRelease(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Resets the gesture, so later MOVE and UP events are ignored until the next DOWN.
                // A turn already started animates back without swapping pages.
                if (dragState != SlideState.kNone && dragState != SlideState.kWaiting) {
                    turnController.onAutoFlip(SlideState.kMoveToRight == dragDirection);
                }
                dragState = SlideState.kNone;
                break;
            default:
                // Other actions, such as extra pointers, go to the FrameLayout handler.
                handled = super.onTouchEvent(event);
                break;
        }
        return handled;
    }

    private boolean handleMove(MotionEvent event) {
        boolean handled = false;
        int x = (int) event.getX();
        if (SlideState.kNone != dragState) {
            // Moves with more than one pointer are consumed but do not move the page.
            if (event.getPointerCount() > 1) {
                return true;
            }
            if (SlideState.kWaiting == dragState) {         //在开始的状态
                // With 5dp at density 3, that is 15px: a move from 100 to 110 keeps waiting.
                if (Math.abs(x - downX) < touchSlop) {       //在触摸抖动范围之内
                    return true;
                }

                // The direction is fixed by the first move past the slop: rightward turns back,
                // leftward forward; if the page cannot be loaded, kNone ignores the rest of the
                // gesture until the next DOWN.
                if (x > downX) {
                    if (beginTurnToPrevious()) {        //往前翻
                        dragState = SlideState.kMoveToRight;
                    } else {
                        dragState = SlideState.kNone;
                        return handled;
                    }
                } else {
                    if (beginTurnToNext()) {        //往后翻页
                        dragState = SlideState.kMoveToLeft;
                    } else {
                        dragState = SlideState.kNone;
                        return handled;
                    }
                }
                // anchorX and lastX start at downX, so the first threshold check measures from the
                // down point, and the controller starts from there too, not from the current x.
                dragDirection = dragState;
                anchorX = downX;
                lastX = downX;
                turnController.onTouchDown(downX, downY, SlideState.kMoveToLeft == dragState);
            }
            updateDragDirection(x);
            turnController.onTouchMove(event);
            handled = true;
        }
        return handled;
    }

    private boolean handleRelease(MotionEvent event) {
        boolean handled = false;
        // A short drag that passes the slop but never travels turnThreshold from the anchor leaves
        // pendingDirection at kNone, so it is rolled back.
        if (dragState != SlideState.kNone) {   //手指抬起时至少是两个动作之一，移动或者停止
            if (dragState == SlideState.kWaiting) {
                handleTap(event);
            } else if (dragDirection == pendingDirection) {
                // 状态不变
                if (SlideState.kMoveToRight == pendingDirection) {
                    commitPreviousTurn();
                } else {
                    commitNextTurn();
                }
            } else {    //又转变了方向
                // Calls onAutoFlip with the opposite flag to the one the commit would use, and no
                // pages are swapped.
                turnController.onAutoFlip(SlideState.kMoveToRight == dragDirection);
            }
            dragState = SlideState.kNone;
            handled = true;
        }

        return handled;
    }

    private void moveViewTo(View view, int x) {
        // offsetLeftAndRight takes a delta, so x is an absolute left; e.g. a view at -1080 moved
        // to 0 shifts by 1080.
        view.offsetLeftAndRight(x - view.getLeft());
        invalidate();
    }

    /**
     * Any running animation is cancelled first; at the edge no page is loaded and currentPage
     * itself is dragged back; otherwise the previous page goes into nextPage, placed one width to
     * the left and on top, so it slides in over currentPage.
     */
    private boolean beginTurnToPrevious(){
        if (edgeReached || loadPreviousPage()) {
            if (turnController != null) {
                turnController.onCancel();  //暂时停止其他的动画
            }
            if (edgeReached) {        //处于最后一页的边界，直接拖动当前页
                turnController = slideTurner;
                slideTurner.startDrag(currentPage);
            } else {
                bringChildToFront(nextPage);
                moveViewTo(nextPage, -width);   //先将前一页放在左边
                turnController = getUserTurnController();   //在加载前一页之后，
                //      再开始往右滑动的动画
                turnController.onPagesSet(nextPage, currentPage);
            }
            return true;
        }
        return false;
    }

    private boolean beginTurnToNext(){
        // loadNextPage can itself set edgeReached and still return true, which the inner check
        // handles by moving nextPage off to the left and dragging currentPage directly; otherwise
        // currentPage stays on top and nextPage waits below at x 0 to be revealed.
        if (!edgeReached && loadNextPage()) {
            if (turnController != null) {
                turnController.onCancel();  //暂时停止其他的动画
            }

            if (edgeReached) {        //已经滑到底了
                moveViewTo(nextPage, -width);
                turnController = slideTurner;
                slideTurner.startDrag(currentPage);
            } else {
                bringChildToFront(currentPage); //先保持原来控件的位置
                moveViewTo(nextPage, 0);    //新页面放在底部，且不显示
                turnController = getUserTurnController();
                turnController.onPagesSet(currentPage, nextPage);
            }
            return true;
        }
        return false;
    }

    /**
     * Example with a 30px threshold: dragging left from 500 to 400 sets pending left; reversing to
     * 420 makes the state right with anchor 400 while pending stays left; passing 430 sets pending
     * right, so release then rolls back.
     */
    private void updateDragDirection(int x) {   //触摸点的翻转

        if (SlideState.kMoveToRight == dragState) {
            if (x < lastX) {      // 根据滑动的进程来判新的触摸点和状态，锚点是上一点
                dragState = SlideState.kMoveToLeft;
                anchorX = lastX;
            }
            lastX = x;
        } else if (SlideState.kMoveToLeft == dragState) {
            if (x > lastX) {
                dragState = SlideState.kMoveToRight;
                anchorX = lastX;
            }
            lastX = x;
        } else {
            return;
        }

        if (Math.abs(x - anchorX) > turnThreshold) {
            if (x > anchorX) {
                pendingDirection = SlideState.kMoveToRight;
            } else {
                pendingDirection = SlideState.kMoveToLeft;
            }
        }
    }

    /**
     * Reloads the current page; the last page panel's book list calls this after opening a book.
     */
    @Override
    public void onRefresh() {
        loadCurrentPage();
    }

    /**
     * Hiding first means a -1 result from the load shows the loading view again.
     */
    public boolean loadCurrentPage() {
        //加载当前页，需要将状态提示layout隐藏
        loadingView.setVisibility(GONE);
        return loadPageContent(currentPage);
    }

    /**
     * Measures from offset 0 into the view's own buffer; a read over 0 is laid out forward, -1
     * shows the loading view, -2 shows the popup with updateCurrent pending, and other values
     * return false silently.
     */
    private boolean loadPageContent(PageView view) {        //view已经绑定了数据源
        boolean result = false;
        PageContent content = view.getContent();
        int read = bookSource.measure(content.chars, 0);
        if (read > 0) { // 如果加载数据成功
            view.setContent(pageBuilder.layoutTextPartial(content.chars, read,
                    content, true));
            result = true;
        } else if (read == -1) {
            showLoadingView();
        } else if (read == -2) {
            pendingTurn = ReadAction.updateCurrent;
            loadingPopup.showWithCallback("加载中", new ContentSwipeListener(this));
        }
        return result;
    }

    private boolean loadPreviousPage() { //加载之前，nextPage是之前的显示界面
        boolean succeeded = false;
        PageContent content = nextPage.getContent();
        int read;
        // At start index 0 of a Book, the whole previous chapter is laid out with layoutText; if
        // readChapterChars returns null, the book's lastResult decides what follows.
        if (bookSource.getStartIndex() == 0
                && bookSource instanceof Book) {
            char[] previousChapter = ((Book) bookSource).readChapterChars();
            if (previousChapter != null) {
                content = pageBuilder.layoutText(previousChapter, content);
                nextPage.setContent(content);
                succeeded = true;
                return succeeded;
            } else {
                read = ((Book) bookSource).lastResult;
            }
        } else {
            // Direction -1 reads backward, so the layout call gets false, unlike the forward
            // loads.
            read = bookSource.measure(content.chars, -1);
            if (read > 0) {
                content = pageBuilder.layoutTextPartial(content.chars, read,
                        content, false);
                nextPage.setContent(content);
                succeeded = true;
                return succeeded;
            }
        }

        // -2 waits with updateCurrent replaced by turnBackward, using showMessage without a
        // callback; -3 shows the first-page toast.
        if (read == -2) {
            pendingTurn = ReadAction.turnBackward;
            loadingPopup.showMessage("加载中");
        } else if (read == -3) {
            ToastUtil.show(getContext(), "已经是第一页了", Toast.LENGTH_SHORT);
        }
        return false;
    }


    final boolean loadNextPage() { //加载下一页
        boolean succeeded = true;
        PageContent content = nextPage.getContent();
        // The source index is first set from the visible page's text length so that reading in
        // direction 1 continues after it.
        bookSource.setIndex(currentPage.getContent().getTextLength());
        int read = bookSource.measure(content.chars, 1);
        // A read of 0 also counts as success here.
        if (read > -1) {
            content = pageBuilder.layoutTextPartial(content.chars, read,
                    content, true);
            nextPage.setContent(content);
        } else {
            if (read == -2) {
                // Records whether onLoadFinished should resume auto-read or finish a forward turn.
                pendingTurn = isAutoReading() ? ReadAction.autoRead
                        : ReadAction.turnForward;
                loadingPopup.showWithCallback("加载中", new ContentScrollListener(this));
            } else {
                if (read == -4) {
                    // In portrait outside auto-read, the end enters the edge state and returns
                    // true; in landscape or during auto-read it only shows the last-page toast.
                    if (!isAutoReading() && width < height) {
                        edgeReached = true;
                        readActivity.lastPageAd.setEnabled(true);
                        return succeeded;
                    }
                    ToastUtil.show(getContext(), "已经是最后一页了",
                            Toast.LENGTH_SHORT);
                }
                // Every failure other than -2, and -4 in portrait outside auto-read, ends
                // auto-read; stopAutoRead does nothing when it is not running.
                stopAutoRead();
            }
            succeeded = false;
        }
        return succeeded;
    }

    private void handleTap(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // With width 1080 and height 1920: x ≤ 360 turns back (only x ≤ 216 at the edge); x ≥ 720,
        // or y ≥ 1440 with x > 360, turns forward; the remaining middle opens the menu unless at
        // the edge.
        int vertRegion = height / 4;
        int horiRegion = width / 3;

        if (x <= horiRegion) {      //往前翻页

            if (!edgeReached || x <= width / 5) {
                turnToPrevious();
            }
        } else if (x >= width - horiRegion
                || (y >= height - vertRegion && x > horiRegion)) {
            turnToNext(event);
        } else if (!edgeReached) {
            readActivity.showReadMenu();
        }
    }

    /**
     * Ignored while auto-read runs.
     */
    public void tryTurnToPrevious() {
        if (autoReadTask == null) {
            turnToPrevious();
        }
    }

    public void tryTurnToNext() {
        if (autoReadTask == null) {
            turnToNext(null);
        }
    }

    public void turnToPrevious() {
        if (beginTurnToPrevious()) {
            // A programmatic backward turn starts from the bottom-left corner.
            turnController.onTouchDown(0, height, false);
            commitPreviousTurn();
        }
    }

    public void turnToNext(MotionEvent event) {
        if (beginTurnToNext()) {
            // Without an event, the forward turn starts 50dp in from the bottom-right corner.
            final int offset = DisplayUtil.dpToPx(getContext(), 50.0F);
            if (event == null) {
                turnController.onTouchDown(
                        width - offset, height - offset, true);
            } else {
                turnController.onTouchDown(
                        (int) event.getX(), (int) event.getY(), true);
            }
            commitNextTurn();
        }
    }

    /**
     * The index comes from nextPage, which holds the page being shown, and the swap makes it
     * currentPage; at the edge the panel is hidden instead, and edgeReached is cleared in both
     * cases.
     */
    private void commitPreviousTurn() {
        //更新之前view的索引
        if (!edgeReached) {
            bookSource.setIndex(nextPage.getContent().getTextLength());
            bookSource.setVisible(false);
            swapPages();
        }else {
            readActivity.lastPageAd.hide();
        }
        edgeReached = false;
        turnController.onAutoFlip(false);
    }

    /**
     * At the edge no swap happens and lastPageAd is shown; edgeReached stays set.
     */
    private void commitNextTurn() {
        if (!edgeReached) {
            bookSource.setIndex(currentPage.getContent().getTextLength());
            bookSource.setVisible(true);
            swapPages();
            readActivity.lastPageAd.hide();
        }else {
            readActivity.lastPageAd.show();
        }
        turnController.onAutoFlip(true);
    }

    /**
     * Only the references change; positions and drawing order stay as the controller set them
     * through onPagesSet.
     */
    private void swapPages() {
        //交换可见层面和后来层面
        PageView temp = nextPage;
        nextPage = currentPage;
        currentPage = temp;
    }

    /**
     * nextPage is loaded from the source's current position and placed for the chosen direction;
     * the swap happens before the animation, so currentPage already names the incoming page while
     * it animates.
     */
    public void startPageTurn(boolean toNext) {
        turnController = getUserTurnController();
        loadPageContent(nextPage);       //加载下一页的内容
        if (toNext) {
            moveViewTo(nextPage, 0);     //下一页的内容放在底部，开始重叠翻页动画
            turnController.onTouchDown(width, height, true);
            turnController.onPagesSet(currentPage, nextPage);
        } else {
            moveViewTo(nextPage, -width);    //下一页内容进入，笼盖住现在的页面
            bringChildToFront(nextPage);
            turnController.onTouchDown(0, height, false);
            turnController.onPagesSet(nextPage, currentPage);
        }
        swapPages();        //内容交换，现在的页面已经准备就绪
        turnController.onAutoFlip(toNext);       //动画自动化
    }

    public void onLoadFinished(boolean succeeded) {
        // Acts only while the popup is showing, so a load finishing without the popup changes
        // nothing.
        if (loadingPopup.isShowing()) {
            loadingPopup.hide();
            if (succeeded) {
                if (pendingTurn == ReadAction.autoRead) {
                    resumeAutoRead();
                } else if (pendingTurn == ReadAction.turnBackward) {
                    turnToPrevious();
                } else if (pendingTurn == ReadAction.turnForward) {
                    turnToNext(null);
                } else {
                    loadCurrentPage();
                }
            } else {
                stopAutoRead();
                ToastUtil.show(readActivity,
                        "加载失败，请检查后重试！", Toast.LENGTH_SHORT);
                // After a failed reload of the current page, the loading view is left showing.
                if (pendingTurn == ReadAction.updateCurrent) {
                    showLoadingView();
                }
            }
        }
    }

    public void setDayMode(final boolean day) {
        applyDayNight(day);
    }

    /**
     * Day mode reapplies the theme index from settings.getPageHeight(); night mode keeps the text
     * color from getMaxPages() and uses a black background.
     */
    private void applyDayNight(boolean day) {
        if (day) {
            applyTheme(readActivity.getSettings().getPageHeight());
        } else {
            pageBuilder.setTextColor(readActivity.getSettings()
                    .getMaxPages());
            setBackgroundColor(Color.BLACK);
        }
    }

    public boolean isAutoReading() {
        return autoReadTask != null;
    }

    /**
     * Replaces currentPage, not nextPage: the old view is removed and its cache recycled, and the
     * new one is added last so it draws above nextPage.
     */
    private void rebuildNextPage() {
        if (currentPage != null) {
            removeView(currentPage);
            currentPage.recycleCache();
        }
        currentPage = new PageView(getContext());
        currentPage.bind(pageBuilder, new PageContent());
        addView(currentPage);
    }

    public void startAutoRead() {
        // autoReadTask must be set before applyDayNight so the background setters leave
        // currentPage transparent; resumeAutoRead runs on every call, including when already
        // started.
        if (autoReadTask == null) {     //如果自动阅读控制器为空，那么用于初始化自动阅读的设置
            rebuildNextPage();
            loadCurrentPage();
            moveViewTo(nextPage, 0);
            autoReadTask = new TouchScrollController(this);
            applyDayNight(readActivity.getSettings().isNightMode());
            autoReadStartTime = System.currentTimeMillis();     //记录开始时间

        }
        resumeAutoRead();
    }

    public void stopAutoRead() {
        // Clearing autoReadTask before applyDayNight lets currentPage get its background again;
        // e.g. a start at t and stop at t + 12000 ms sets longAutoRead.
        if (autoReadTask != null) {
            autoReadTask.release();
            autoReadTask = null;
            applyDayNight(readActivity.getSettings().isNightMode());
            currentPage.setDrawMode(DrawMode.kDrawFull);
            nextPage.setDrawMode(DrawMode.kDrawFull);
            if (autoReadStartTime + 10 * 1000 < System.currentTimeMillis()){
                longAutoRead = true;
            }
            autoReadStartTime = 0;
        }
    }

    public void resumeAutoRead() {
        if (autoReadTask != null) {
            // If the next page is still loading, pendingTurn is autoRead, so onLoadFinished calls
            // this again.
            if (loadNextPage()) {
                autoReadTask.refreshPages();
                autoReadTask.startAutoScroll();
            }
        }
    }

    public void pauseAutoRead() {
        if (autoReadTask != null) {
            autoReadTask.pauseAutoScroll();
        }
    }
}
