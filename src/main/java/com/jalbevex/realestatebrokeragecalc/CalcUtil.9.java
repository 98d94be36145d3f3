package com.jalbevex.realestatebrokeragecalc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import com.jalbevex.realestatebrokeragecalc.SpriteUtil.TreeSprite;
import java.util.ArrayList;

@SuppressWarnings({"PointlessArithmeticExpression", "ResultOfMethodCallIgnored", "UnusedAssignment"})
public class CalcUtil {

    public interface TouchListener {
        void onTouchEvent(ArgBundle<Object> arg);
    }

    public static class ClickBinding {
        TouchListener listener = null;
        ArgBundle<Object> args = null;

        public ClickBinding() {

        }

        public ClickBinding(TouchListener l) {
            listener = l;
        }

        public void clear() {
            listener = null;
            if(args != null) {
                args.clear();
                args = null;
            }
        }

        /**
         * Does nothing without a listener. args can be null when the binding was made without
         * them.
         */
        public void dispatch() {
            if(listener == null) return;
            listener.onTouchEvent(args);
        }

    }

    public static class PageRange {
        int start;
        int end;
        public PageRange() {
        }

        public PageRange(int startIndex, int endIndex) {
            start = startIndex;
            end = endIndex;
        }
    }

    public static class PageBuilder {
        private int[] ids;
        private Bitmap[] bitmaps;
        private ArgBundle<ItemList> styles;
        private TextPaintHolder textPaint;
        private int itemWidth;
        private int itemHeight;
        private ArgBundle<TreeSprite> primaryList;
        private ArgBundle<TreeSprite> secondaryList;
        private int cursorX;
        private int cursorY;
        private boolean rightAligned;

        public SpriteUtil.TreeSprite root;
        public SlotArray renderConfig;

        public PageBuilder(int[] imageIds, ArgBundle<ItemList> buttonStyle, TextPaintHolder defaultTextPaint, int width, int height, ArgBundle<TreeSprite> storage, ArgBundle<TreeSprite> touchStorage){
            ids = imageIds;
            styles = buttonStyle;
            textPaint = defaultTextPaint;
            itemWidth = width;
            itemHeight = height;
            primaryList = storage;
            secondaryList = touchStorage;
        }

        public PageBuilder(Bitmap[] bitmaps, ArgBundle<ItemList> buttonStyle, TextPaintHolder defaultTextPaint, int width, int height, ArgBundle<TreeSprite> storage, ArgBundle<TreeSprite> touchStorage){
            this.bitmaps = bitmaps;
            styles = buttonStyle;
            textPaint = defaultTextPaint;
            itemWidth = width;
            itemHeight = height;
            primaryList = storage;
            secondaryList = touchStorage;
        }

        public void enableAutoLayout() {
            rightAligned = true;
        }

        public ArgBundle<TreeSprite> buildFromCursor(int itemsPerRow, int itemSpaceX, int itemSpaceY, PageRange range, TouchListener callback) {
            return build(cursorX, cursorY, itemsPerRow, itemSpaceX, itemSpaceY, range, callback);
        }

        public ArgBundle<TreeSprite> build(int itemsPerRow, PageRange range, TouchListener callback) {
            return build(cursorX, cursorY, itemsPerRow, range, callback);
        }

        public ArgBundle<TreeSprite> build(int x, int y, int itemsPerRow, PageRange range, TouchListener callback) {
            return build(x, y, itemsPerRow, 0, range, callback);
        }

        public ArgBundle<TreeSprite> build(int x, int y, int itemsPerRow, int itemSpaceY, PageRange range, TouchListener callback) {
            return build(x, y, itemsPerRow, 0, itemSpaceY, range, callback);
        }

        /**
         * Lays out sprites for indices start to end-1 in rows of itemsPerRow, beginning at
         * (cursorX, cursorY), and returns them in order. The end index is cut to the array length
         * but the start is not. Any exception is printed and stops the loop, so the caller gets
         * the sprites built up to that point. Returns null only when neither ids nor bitmaps are
         * set.
         */
        public ArgBundle<TreeSprite> build(int cursorX, int cursorY, int itemsPerRow, int itemSpaceX, int itemSpaceY, PageRange range, TouchListener callback) {
            if(ids == null && bitmaps == null) return null;
            ArgBundle<TreeSprite> bundle = new ArgBundle<>();
            TreeSprite menuItem = null;
            try {
                // Stored so that buildFromCursor and the shorter build overloads start from the
                // last origin used.
                this.cursorX = cursorX;
                this.cursorY = cursorY;

                int startIndex = 0, endIndex;
                int posX = cursorX, posY = cursorY;
                if(range != null) {
                    startIndex = range.start;
                    endIndex = range.end;
                } else if(ids != null) {
                    endIndex = ids.length;
                } else if(bitmaps != null) {
                    endIndex = bitmaps.length;
                } else {
                    endIndex = 0;
                }

                // Clamps the end index only; a range start past the array still throws inside the
                // try block.
                if(ids != null) {
                    if(endIndex >= ids.length) endIndex = ids.length;
                } else if(bitmaps != null) {
                    if(endIndex >= bitmaps.length) endIndex = bitmaps.length;
                }


                int itemCount = 0;
                // i is the absolute index, so styles and renderConfig are looked up by position in
                // the full array, not within the range.
                for (int i = startIndex; i < endIndex; i++) {
                    if(ids != null) {
                        menuItem = new TreeSprite(ids[i], itemWidth, itemHeight, 1, 1, null);
                    } else if(bitmaps != null) {
                        menuItem = new TreeSprite(bitmaps[i], itemWidth, itemHeight);
                    }
                    if(menuItem == null) continue;
                    menuItem.moveTo2(posX, posY);
                    if(styles != null) {
                        ItemList words = styles.getNonNull(i);
                        if(words != null) {
                            menuItem.textLines = words.copy();
                        }
                        // Text placement runs only when the style has lines. With no paint holder,
                        // the sprite gets a scaled black paint.
                        if(menuItem.textLines != null) {
                            if(textPaint != null) {
                                menuItem.setTextPaint(textPaint.getPaint());
                            } else {
                                menuItem.initPaintScaled(5.0f, Color.BLACK);
                            }
                            if(rightAligned) {
                                menuItem.placeTextRight();
                            } else {
                                menuItem.centerText();
                            }
                        }
                    }
                    if(root != null) {
                        root.addChildDeeper(menuItem);
                    }
                    // A touch binding is made only when both a callback and a touch list exist.
                    // The bound args hold the sprite itself, so the listener can tell which item
                    // was pressed.
                    if(callback != null) {
                        if (secondaryList != null) {
                            menuItem.touchHandler = new ClickBinding();
                            menuItem.touchHandler.args = new ArgBundle<>();
                            menuItem.touchHandler.args.add(menuItem);
                            menuItem.touchHandler.listener = callback;
                            secondaryList.add(menuItem);
                        }
                    }
                    if(primaryList != null) {
                        primaryList.add(menuItem);
                    }
                    bundle.add(menuItem);
                    // Spacing is added only when positive; a negative gap is ignored, not used to
                    // overlap items.
                    posX += menuItem.getWidth();
                    if(itemSpaceX > 0) posX += itemSpaceX;
                    itemCount++;
                    // wrap to the next row once the row is full
                    if(itemsPerRow > 0 && itemCount >= itemsPerRow) {
                        posX = cursorX;
                        posY += menuItem.getHeight2();
                        if(itemSpaceY > 0) posY += itemSpaceY;
                        itemCount = 0;
                    }
                    // Runs after posX/posY have moved on, but the badge is placed from the item's
                    // own bounds. It is centred horizontally on the item's left edge at its top.
                    if(renderConfig != null) {
                        if(renderConfig.contains(i)) {
                            AppHelper info = AppHelper.getInstance();
                            TreeSprite spot = new TreeSprite(R.drawable.new_icon, percentOf(info.valueA, 4), percentOf(info.valueB, 4));
                            menuItem.addChildDeeper(spot);
                            spot.moveTo2(menuItem.getLeft() - spot.getWidth() / 2, menuItem.getTop());
                            primaryList.add(spot);
                        }
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

            return bundle;
        }

        /**
         * Drops only the ids and the two lists; bitmaps, styles and root are kept.
         */
        public void release() {
            ids = null;
            primaryList = null;
            secondaryList = null;
        }
    }

    public static class ConnectorLine {
        Path path = new Path();
        Paint linePaint = new Paint();
        Paint textPaint = new Paint();
        ArrayList<ListCellHolder> labels = new ArrayList<>();
        int segmentCount = 0;
        boolean released = false;

        public ConnectorLine() {
            AppHelper info = AppHelper.getInstance();
            linePaint.setColor(Color.WHITE);
            linePaint.setStrokeWidth(percentOfInt(info.valueA, 1.5d));
            linePaint.setStyle(Paint.Style.STROKE);

            textPaint.setTextSize(percentOf(info.valueB, 5));
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        }

        /**
         * Starts a new Path rather than rewinding, and clears labels, so later segments don't join
         * earlier ones.
         */
        public void reset() {
            path.close();
            path = new Path();
            segmentCount = 0;
            labels.clear();
        }

        public void setLineColor(int color) {
            linePaint.setColor(color);
            textPaint.setColor(color);
        }

        /**
         * Each segment starts its own subpath with moveTo, so segments are never joined even when
         * they share endpoints.
         */
        public void addSegment(int startX, int startY, int endX, int endY) {
            path.moveTo(startX, startY);
            path.lineTo(endX, endY);

            segmentCount++;

            int xInterval, yInterval;

            if(startX > endX) {
                xInterval = (startX - endX) / 2;
            } else if(startX < endX) {
                xInterval = (endX - startX) / 2;
            } else {
                xInterval = 0;
            }

            if(startY > endY) {
                yInterval = (startY - endY) / 2;
            } else if(startY < endY) {
                yInterval = (endY - startY) / 2;
            } else {
                yInterval = 0;
            }
        }

        /**
         * The released flag is checked first because release() nulls the path and paints.
         */
        public void drawLines(Canvas canvas) {
            try {
                if(released) return;
                canvas.drawPath(path, linePaint);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        public void drawLabels(Canvas canvas) {
            if(released) return;
            for (int i = 0; i < labels.size(); i++) {
                ListCellHolder str = labels.get(i);
                canvas.drawText(str.label, str.offsetX, str.offsetY, textPaint);
            }
        }

        /**
         * Sets the flag before nulling fields, so the draw methods return early afterwards instead
         * of touching null members.
         */
        public void release() {
            released = true;
            if(path != null) {
                path.close();
                path = null;
            }
            linePaint = null;
            textPaint = null;
            if(labels != null) {
                for (int i = 0; i < labels.size(); i++) {
                    ListCellHolder holder = labels.get(i);
                    if(holder == null) continue;
                    holder.release();
                }
                labels.clear();
                labels = null;
            }
        }
    }

    public static class ListCellHolder {
        private Paint paint;
        String label;
        int offsetX, offsetY;

        public ListCellHolder(String listLabel, int listOffsetX, int listOffsetY) {
            label = listLabel;
            offsetX = listOffsetX;
            offsetY = listOffsetY;
            initPaints();
        }

        public ListCellHolder(){
            label = new String();
            offsetX = offsetY = 0;
            initPaints();
        }

        private void initPaints() {
            paint = new Paint();
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            paint.setColor(Color.WHITE);
        }

        public void setTextSize(float size) {
            paint.setTextSize(size);
        }

        public void setTextColor(int color) {
            paint.setColor(color);
        }

        public Paint getPaint() {
            return paint;
        }

        public void release(){
            label = null;
            paint = null;
        }
    }

    // pos is shared by add, next, nextNonZero and resetCursor. It is the write index for add and
    // the read cursor for the others, so count() equals the number of added values only while no
    // reads happen between adds.
    public static class Cursor2 {
        public int[] values;
        /**
         * A size below 1 leaves values null. Methods other than nextNonZero, clear, release and
         * add then throw on the null array.
         */
        public Cursor2(int size){
            if(size < 1) return;
            values = new int[size];
            pos = 0;
        }

        public Cursor2(int[] nums){
            if(nums == null) return;
            values = nums;
            pos = 0;
        }

        public Cursor2(){
            values = null;
            pos = 0;
        }

        public void allocate(int size) {
            if(size < 1) return;
            values = new int[size];
            pos = 0;
        }

        public void release(){
            if(values != null) {
                values = null;
            }
        }

        public void clear(){
            if(values == null) return;
            for (int i = 0; i < values.length; i++) {
                values[i] = 0;
            }
        }

        // Advances to the next non-zero value, wrapping around to the start.
        public int nextNonZero(){
            // Moves one step past pos before searching, so the current value is never returned
            // again while another non-zero value exists. For {0,5,0,7} with pos 1, the search
            // starts at 2 and returns 7, leaving pos at 3. The next call finds nothing after 3,
            // wraps, and returns 5. Returns 0 when every value is 0.
            if(values == null) return 0;
            if(pos >= values.length) pos = 0;
            else pos++;
            for (int i = pos; i < values.length; i++) {
                if(values[i] != 0) {
                    pos = i;
                    return values[i];
                }
            }
            for (int i = 0; i < values.length; i++) {
                if(values[i] != 0) {
                    pos = i;
                    return values[i];
                }
            }
            return 0;
        }

        public boolean isOutOfRange(int index) {
            if(index >= values.length) return true;
            if(index < 0) return true;
            return false;
        }

        public boolean contains(int num){
            for (int i = 0; i < values.length; i++) {
                if(values[i] == num) return true;
            }
            return false;
        }

        /**
         * Grows by 10 slots at a time, keeping existing values at the front.
         */
        private void grow(){
            int[] newArray;
            if(values == null){
                newArray = new int[10];
            } else {
                newArray = new int[values.length + 10];
            }
            copyIntsInto(values, newArray);
            values = newArray;
        }

        public void add(int value){
            if(values == null) {
                grow();
            }

            // Grows only when pos has reached the end, so add always writes at pos and moves it
            // forward.
            if(values.length <= pos) {
                grow();
            }
            values[pos++] = value;

        }

        /**
         * contains scans the whole array, including unused trailing zeros, so addUnique(0) is
         * refused once the array exists with free slots.
         */
        public boolean addUnique(int value){
            if(contains(value)) return false;
            add(value);
            return true;
        }

        public int get(int index) {
            if(isOutOfRange(index)) return 0;
            return values[index];
        }

        int pos = 0;

        public void resetCursor(){
            pos = 0;
        }



        /**
         * Returns a step with hasValue false at the end instead of wrapping. Call resetCursor to
         * read from the start again.
         */
        public CursorStep next() {
            CursorStep ptr = new CursorStep();
            if(pos >= values.length) {
                ptr.hasValue = false;
                return ptr;
            }

            ptr.value = values[pos];
            ptr.hasValue = true;
            pos++;

            return ptr;
        }

        public int count() {
            return pos;
        }

        /**
         * Scans the full array, not just count(). Ties keep the first index, and an all-small
         * array returns index 0.
         */
        public int indexOfMax(){
            int max = -999999;
            int maxIdx = 0;
            for (int i = 0; i < values.length; i++) {
                if(values[i] > max) {
                    max = values[i];
                    maxIdx = i;
                }
            }
            return maxIdx;
        }

        // Largest of the first count() values (at most 101) that differ from number.
        public int maxExcluding(final int number) {
            // The loop is also capped at index 100, so at most 101 entries are compared. Returns 0
            // when no entry differs from number, which looks the same as a real maximum of 0.
            int max = -999999;
            int target = 0;
            int count = count();

            boolean has = false;

            for (int i = 0; i < count && 100 >= i; i++) {
                if(values[i] == number) {
                } else {
                    has = true;
                    if(max <= values[i]) max = values[i];
                }
            }

            if(!has) return 0;

            target = max;
            return target;
        }

        /**
         * Returns null when cnt is below 1 or larger than the array. Otherwise it returns a new
         * array holding the first cnt values.
         */
        public int[] copyFirst(int cnt){
            if(cnt < 1) return null;
            if(values.length < cnt) {
                return null;
            }
            int[] buf = new int[cnt];
            for (int i = 0; i < cnt; i++) {
                buf[i] = values[i];
            }
            return buf;
        }
    }

    public static class CursorStep {
        public int value;
        public boolean hasValue;
    }

    interface DismissListener {
        void onResult(ArgBundle<Object> arg);
    }

    public static class DelayedTask {
        DismissListener listener;
        ArgBundle<Object> args;

        public void release(){
            if(args != null) {
                args.clear();
                args = null;
            }
            listener = null;
        }

        /**
         * Posts to the main looper, so the listener always runs on the UI thread after the delay.
         * listener is read again when the task fires, so release() before then suppresses the
         * callback. A released task that fires passes null args.
         */
        public void run(long delay){
            if(listener == null) return;
            try  {
                Handler h = new Handler(Looper.getMainLooper());
                final Runnable r = new Runnable() {
                    public void run()
                    {
                        if(listener == null) return;
                        listener.onResult(args);
                    }
                };
                h.postDelayed(r, delay);
            } catch(RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
