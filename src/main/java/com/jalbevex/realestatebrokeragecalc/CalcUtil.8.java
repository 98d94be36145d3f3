package com.jalbevex.realestatebrokeragecalc;
import android.graphics.Bitmap;

import com.jalbevex.realestatebrokeragecalc.SpriteManager.TreeSprite;

import static com.jalbevex.realestatebrokeragecalc.SpriteManager.appendTreeSprites;
import static com.jalbevex.realestatebrokeragecalc.SpriteManager.recycleTreeSprites;

/**
 * Static helpers for a paged grid of sprites, with prev and next buttons and a background panel.
 */
public class CalcUtil {
    public interface TouchListener {
        public void onTouchEvent(ItemList<Object> args);
    }

    /**
     * Pairs a listener with the argument list it receives on dispatch.
     */
    public static class ClickBinding {
        ItemList<Object> args;
        TouchListener listener;

        public ClickBinding() {
        }

        public ClickBinding(TouchListener listener) {
            this.listener = listener;
        }

        /**
         * Drops the listener and empties the argument list, so later dispatches do nothing.
         */
        public void clear() {
            listener = null;
            if (args != null) {
                args.clear();
                args = null;
            }
        }

        /**
         * With no listener set this is a no-op, so an empty binding is harmless to hold.
         */
        public void dispatch() {
            if (listener != null) {
                listener.onTouchEvent(args);
            }
        }
    }

    /**
     * Item index range for one page; start is inclusive and end is the upper bound passed to the
     * page builder.
     */
    public static class PageRange {
        int start;
        int end;

        public PageRange() {
        }

        public PageRange(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Iteration position for ItemList.next; a fresh instance starts from the first element.
     */
    public static class Cursor2 {
        int index;
    }

    public static class PageNavigator {
        private int baseResId;
        private int prevResId;
        private int nextResId;
        private int pageSpan = 10;
        private int rowCount = 5;
        private int columnCount;
        private int gapSize;
        private ItemList<TreeSprite> currentItems;
        private int pageCount;
        /**
         * Index one past the last item shown, not a page number. After buildPager it equals
         * pageSpan, for example 10.
         */
        private int currentPage; //current page index
        private ItemList<TreeSprite> primaryList;
        private ItemList<TreeSprite> secondaryList;
        private TreeSprite prevButton;
        private TreeSprite nextButton;
        public TreeSprite baseWidget;
        private boolean autoLayout;
        public ClickBinding touchSlot;
        private TouchListener touchListener;
        private int marginX;
        private int marginY;//margin
        public PagerState pagerState;
        public PageBuilder pageBuilder;

        /**
         * This constructor and the next differ only in passing resource ids or bitmaps to the
         * PageBuilder.
         */
        public PageNavigator(int base, int prev, int next, int[] libResIds, ItemList<TextLines> list,
                             BookContext bookCtx, int width, int height,
                             ItemList<TreeSprite> bookTree, ItemList<TreeSprite> header) {
            this.baseResId = base;
            this.prevResId = prev;
            this.nextResId = next;
            this.primaryList = bookTree;
            this.secondaryList = header;
            this.pageBuilder = new CalcUtil.PageBuilder(libResIds, list, bookCtx, width, height, bookTree, header);
        }

        public PageNavigator(int base, int prev, int next, Bitmap[] libBitmaps, ItemList<TextLines> list,
                             BookContext bookCtx, int width, int height,
                             ItemList<TreeSprite> bookTree, ItemList<TreeSprite> header) {
            this.baseResId = base;
            this.prevResId = prev;
            this.nextResId = next;
            this.primaryList = bookTree;
            this.secondaryList = header;
            this.pageBuilder = new CalcUtil.PageBuilder(libBitmaps, list, bookCtx, width, height, bookTree, header);
        }

        public void setRowCount(int rows) {
            this.rowCount = rows;
        }

        public void setColumnCount(int cols) {
            this.columnCount = cols;
        }

        public void setGapSize(int gap) {
            this.gapSize = gap;
        }

        public void enableAutoLayout() {

            this.autoLayout = true;

        }

        public void setPageSpan(int span) {
            this.pageSpan = span;
        }


        public void setMarginX(int marginX) {
            this.marginX = marginX;
        }

        public void setMarginY(int marginY) {
            this.marginY = marginY;
        }

        /**
         * Only the first call creates baseWidget. Each call moves it, replaces its touch handler
         * and adds it to both lists again.
         */
        public void buildPager(int baseX, int baseY, int width, int height) {

            AppHelper ah = AppHelper.getInstance();

            if (baseWidget == null) {
                baseWidget = new TreeSprite(baseResId, width, height,
                        1, 1, null);
                baseWidget.depth = 1;
            }
            baseWidget.moveTo2(baseX, baseY);

            //create touch handler
            baseWidget.touchHandler=new ClickBinding();
            baseWidget.touchHandler.listener=new TouchListener() {
                @Override
                public void onTouchEvent(ItemList<Object> args) {
                    // Runs the outer slot first. Touching the panel then tears down the whole
                    // navigator through release().
                    if(touchSlot!=null) {
                        touchSlot.dispatch();
                    }
                    if(currentItems!=null){
                        appendTreeSprites(primaryList,currentItems);
                        appendTreeSprites(secondaryList,currentItems);
                        recycleTreeSprites(currentItems);
                        currentItems=null;
                    }
                    release();
                }
            };

            primaryList.add(baseWidget);
            secondaryList.add(baseWidget);

            // A resource id of 0 means no previous button is created.
            if (prevResId != 0) {
                prevButton=new TreeSprite(prevResId,percentOf(ah.valueA,15),percentOf(ah.valueB,15),1,1,null);
                int left=baseWidget.getLeft()+percentOf(ah.valueA,10);
                int top=baseWidget.animation.getBoundsBottom()-prevButton.getWidth()-percentOf(ah.valueB,10);
                prevButton.moveTo2(left,top);
                prevButton.touchHandler=new ClickBinding();
                prevButton.touchHandler.listener=new TouchListener() {
                    @Override
                    public void onTouchEvent(ItemList<Object> args) {
                        AppHelper ah = AppHelper.getInstance();
                        // First index of the page now shown. With currentPage 14 and pageCount 4,
                        // start is 10.
                        int start=currentPage-pageCount; //start index
                        // Equal only when pageCount is 0, meaning no page is shown.
                        if(currentPage==start){
                            MessageDialog exitDlg=new MessageDialog(ah.context);
                            exitDlg.show("첫 페이지 입니다(this is first page)");
                            return;
                        }
                        //calculate previous page
                        PageRange range = new PageRange(start-pageSpan,start);
                        // A negative start means a full page of pageSpan items does not fit before
                        // the current one.
                        if(range.start<0){
                            MessageDialog exitDlg=new MessageDialog(ah.context);
                            exitDlg.show("첫 페이지 입니다(this is first page)");
                            return;
                        }

                        // Keeps the end at pageSpan or more, so the page is never shorter than the
                        // first one.
                        if (range.end< pageSpan) {
                            range.end = pageSpan;
                        }
                        ItemList<TreeSprite> items = pageBuilder.buildPage(
                                rowCount, columnCount, gapSize, range, getTouchListener());
                        // An empty result leaves the current page and counters unchanged.
                        if (items!=null&&items.size() > 0) {
                            pageCount = items.size();
                            // The new page ends where the old one began, so currentPage moves back
                            // to start.
                            currentPage =start;
                            // The old page's sprites are passed out of both lists before the new
                            // page replaces them.
                            appendTreeSprites(primaryList,currentItems);
                            appendTreeSprites(secondaryList,currentItems);
                            recycleTreeSprites(currentItems);
                            currentItems = items;
                            refreshPages();
                        }
                    }
                };

                primaryList.add(prevButton);
                secondaryList.add(prevButton);
            }

            if (nextResId != 0) {
                nextButton=new TreeSprite(nextResId,percentOf(ah.valueA,15),percentOf(ah.valueB,15),1,1,null);
                int left=baseWidget.animation.getBoundsRight()-nextButton.getWidth()-percentOf(ah.valueA,10);
                int top=baseWidget.animation.getBoundsBottom()-nextButton.getWidth()-percentOf(ah.valueB,10);
                nextButton.moveTo2(left,top);
                nextButton.touchHandler=new ClickBinding();
                nextButton.touchHandler.listener=new TouchListener() {
                    @Override
                    public void onTouchEvent(ItemList<Object> args) {
                        AppHelper ah = AppHelper.getInstance();
                        // The next page begins at currentPage. With currentPage 10 and span 10 the
                        // request is 10 to 20.
                        PageRange range = new PageRange(currentPage, currentPage + pageSpan);
                        ItemList<TreeSprite> items = pageBuilder.buildPage(
                                rowCount, columnCount, gapSize, range, getTouchListener());
                        if (items!=null) {
                            if (items.size() > 0) {
                                pageCount = items.size();
                                // Moves forward by the number of items actually built. Four items
                                // from index 10 give currentPage 14, so a short last page stays
                                // consistent with the prev logic.
                                currentPage += pageCount;
                                appendTreeSprites(primaryList,currentItems);
                                appendTreeSprites(secondaryList,currentItems);
                                recycleTreeSprites(currentItems);
                                currentItems = items;
                                refreshPages();
                            } else {
                                MessageDialog exitDlg=new MessageDialog(ah.context);
                                exitDlg.show("마지막 페이지 입니다(this is last page)");
                            }
                        }
                    }
                };

                primaryList.add(nextButton);
                secondaryList.add(nextButton);
            }

            // The first page is 0 to pageSpan, and currentPage is set to its end before the build.
            this.currentPage = pageSpan;
            PageRange range = new PageRange(0, pageSpan);
            int x,y;
            // A margin of 0 means the default of 10 percent of the base size.
            if(marginX==0){
                x = baseWidget.getLeft() + percentOf(ah.valueA,10);
            }else{
                x = baseWidget.getLeft() + marginX;
            }
            if(marginY==0){
                y = baseWidget.getTop() + percentOf(ah.valueB,10);
            }else{
                y = baseWidget.getTop() + marginY;
            }

            if (this.autoLayout) {
                this.pageBuilder.enableAutoLayout();
            }

            // The builder lays items out relative to the panel, so it must get the panel before
            // layoutPage.
            this.pageBuilder.baseSprite=baseWidget;
            this.currentItems = this.pageBuilder.layoutPage(
                    x, y, rowCount, columnCount, gapSize, range, getTouchListener());
            refreshPages();
        }

        public void setTouchListener(TouchListener listener) {
            this.touchListener = listener;
        }

        private TouchListener getTouchListener() {
            return this.touchListener;
        }

        /**
         * Rebuilds secondaryList sorted by ascending depth. Within one depth, items keep their
         * earlier order. Each depth takes a full pass, so the cost grows with item count times the
         * highest depth.
         */
        private void refreshPages() {

            // re-order sprites by depth
            if (secondaryList != null) {
                Cursor2 cur=new Cursor2();
                int depthMax = 0;
                while (true){
                    TreeSprite item = secondaryList.next(cur);
                    if (item == null) break;

                    if (depthMax < item.depth) {
                        depthMax = item.depth;
                    }
                }
                // A copy is iterated while the original is cleared and refilled.
                ItemList<TreeSprite> tempItems = secondaryList.copy();

                if (tempItems != null) {
                    secondaryList.clear();
                    for (int depth = 0; depth < (depthMax+1); depth++) {
                        cur=new Cursor2();
                        while (true){
                            TreeSprite sp = tempItems.next(cur);
                            if (sp == null) break;
                            if (sp.depth == depth) {
                                secondaryList.add(sp);
                            }
                        }
                    }
                    tempItems.clear();
                }
            }
        }

        /**
         * Always returns null, so callers can clear their field in the same assignment.
         */
        private TreeSprite releaseWidget(TreeSprite widget){
            if (widget == null) return null;

            if (primaryList!=null) primaryList.remove(widget);
            if (secondaryList!=null) secondaryList.remove(widget);
            widget.release();
            return null;
        }

        /**
         * Page items are released first, then the builder, then the buttons and panel. Repeated
         * calls find null fields and skip those steps.
         */
        public void release(){
            if(currentItems!=null){
                appendTreeSprites(primaryList,currentItems);
                appendTreeSprites(secondaryList,currentItems);
                recycleTreeSprites(currentItems);
                currentItems=null;
            }
            if(pageBuilder!=null){
                pageBuilder.release();
                pageBuilder=null;
            }
            prevButton=releaseWidget(prevButton);
            nextButton=releaseWidget(nextButton);
            baseWidget=releaseWidget(baseWidget);
        }
    }
}
