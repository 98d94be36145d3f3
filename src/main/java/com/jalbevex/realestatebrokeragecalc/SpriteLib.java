/*
 * Builds canvas-drawn display elements from bitmaps and text. Sprite keeps a bitmap split into
 * frames by a CalcUtil.TileGrid, steps frames and moves toward a target point, and draws its
 * bitmap and text lines. Widget and TreeSprite add ordering fields and child trees that move and
 * recycle with their parent. WidgetBox, SpeechBubble and MessageBox build composite dialogs from
 * Widgets and register them in owner and touch lists supplied by the caller, and SpriteList is a
 * slot array that can hold gaps. Sprites are positioned with moveTo, drawn each frame and released
 * with recycle; the static useNativeLoader and defaultSpeed affect all sprites.
 */
package com.jalbevex.realestatebrokeragecalc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import com.jalbevex.realestatebrokeragecalc.CalcUtil.ArgBundle;
import com.jalbevex.realestatebrokeragecalc.CalcUtil.ScanCursor;
import com.jalbevex.realestatebrokeragecalc.CalcUtil.TextPaintHolder;

public class SpriteLib {
    /**
     * Read only while a sprite is being constructed from a resource id. When true, loading goes
     * through CalcUtil.loadScaledBitmap with the sample size and quality; when false, the full
     * resource is decoded and then scaled, and sample size and quality go unused. Changing it
     * affects only sprites built afterwards.
     */
    public static boolean useNativeLoader = true;
    /**
     * Pixels added per tick along each moving axis in tickMove for any sprite whose customSpeed is
     * 0. Because it is static, a change takes effect at once for such sprites, including ones
     * already moving. With 40 and direction (1, -1), curPoint moves by (+40, -40) each tick.
     */
    public static int defaultSpeed = 40;

    /**
     * Recycles each non-null entry and nulls its slot in place, so the caller's array keeps its
     * length but holds only nulls afterwards. A null array is ignored.
     */
    public static void recycleSprites(Sprite[] spriteArray) {
        if (spriteArray != null) {
            for (int i = 0; i < spriteArray.length; i++) {
                if (spriteArray[i] != null) {
                    spriteArray[i].recycle();
                    spriteArray[i] = null;
                }
            }
        }
    }

    /**
     * Walks the list with a fresh ScanCursor until next returns null, recycling each sprite, then
     * clears the list so it no longer refers to disposed sprites. A null list is ignored.
     */
    public static void recycleSpriteList(ArgBundle<Sprite> spriteList) {
        if (spriteList != null) {
            ScanCursor cursor = new ScanCursor();
            while (true) {
                Sprite sprite = spriteList.next(cursor);
                if (sprite == null) {
                    break;
                }
                sprite.recycle();
            }
            spriteList.clear();
        }
    }

    /**
     * Follows the same walk as recycleSpriteList. Widgets that are TreeSprites run their override,
     * which also recycles their children and removes them from the sprite's owner and touch lists.
     */
    public static void recycleWidgetList(ArgBundle<Widget> widgetList) {
        if (widgetList != null) {
            ScanCursor cursor = new ScanCursor();
            while (true) {
                Widget widget = widgetList.next(cursor);
                if (widget == null) {
                    break;
                }
                widget.recycle();
            }
            widgetList.clear();
        }
    }

    /**
     * Removes each element of toRemove from list without recycling it, so the removed widgets stay
     * usable and can be added back. Nothing happens when either list is null, and toRemove itself
     * is left unchanged.
     */
    public static void removeWidgets(ArgBundle<Widget> list, ArgBundle<Widget> toRemove) {
        if (list != null && toRemove != null) {
            ScanCursor cursor = new ScanCursor();
            while (true) {
                Widget widget = toRemove.next(cursor);
                if (widget == null) {
                    break;
                } else {
                    list.remove(widget);
                }
            }
        }
    }

    /**
     * Does the same as removeWidgets for TreeSprite lists: the sprites are only taken out of list,
     * not recycled, and their children are not touched.
     */
    public static void removeTreeSprites(ArgBundle<TreeSprite> list, ArgBundle<TreeSprite> toRemove) {
        if (list != null && toRemove != null) {
            ScanCursor cursor = new ScanCursor();
            while (true) {
                TreeSprite spr = toRemove.next(cursor);
                if (spr == null) {
                    break;
                } else {
                    list.remove(spr);
                }
            }
        }
    }

    /**
     * Each TreeSprite.recycle recurses into that sprite's children and removes the sprite from its
     * own ownerList and touchList. The final clear empties spriteList whatever those removals left
     * in it.
     */
    public static void recycleTreeSprites(ArgBundle<TreeSprite> spriteList) {
        if (spriteList != null) {
            ScanCursor cursor = new ScanCursor();
            while (true) {
                TreeSprite sprite = spriteList.next(cursor);
                if (sprite == null) {
                    break;
                }
                sprite.recycle();
            }
            spriteList.clear();
        }
    }

    /**
     * A bitmap with a frame grid in animation, which supplies the source cell and destination
     * rectangle that drawBitmap uses. Positioning, text placement and hit testing all go through
     * that grid, so most getters return 0 or false while it is null.
     */
    public static class Sprite implements Cloneable {
        /**
         * Set only at the end of recycle; nothing in this class sets it back to false.
         */
        public boolean disposed;
        /**
         * While true, drawBitmap and animateAndDraw step frames through tickFrame. hide and
         * recycle clear it; startAnimation sets it.
         */
        public boolean animating;
        /**
         * Suppresses drawBitmap, drawText and drawTextAt. Set by hide and recycle, cleared by
         * show, startAnimation and resetState.
         */
        public boolean hidden;
        /**
         * tickMove does nothing while this is false, and it clears the flag once both axes reach
         * endPoint. No method here sets it to true, so a caller sets curPoint, endPoint and
         * direction first and then turns it on.
         */
        public boolean moving;
        /**
         * Per-axis arrival flags for the current move. Once an axis is marked reached, tickMove
         * stops stepping along it; both flags are cleared again when the move ends.
         */
        public boolean reachedX;
        public boolean reachedY;
        /**
         * When true, containsPoint reports false whatever the position, so the sprite ignores taps
         * while it is still drawn.
         */
        public boolean touchDisabled;
        /**
         * Index of the frame tickFrame will select next, kept between 0 and frameCount - 1 by the
         * wrap in tickFrame.
         */
        private int frame;

        /**
         * Number of frames laid out in the bitmap. initAnimation and setFrameCount copy it into
         * the grid's columns and count.
         */
        protected int frameCount;
        /**
         * Time in milliseconds at which the last move ended; tickMove records it and resetState
         * sets it to 0.
         */
        public long lastFinishTime;
        /**
         * Shared by tickFrame and tickMove: each acts only when the current time is later than
         * this value and then stores that time, so together they act at most once per millisecond.
         */
        private long lastFrameTime;
        private Paint textPaint;
        /**
         * Step per tick for this sprite in tickMove; 0 means defaultSpeed is used instead.
         */
        int customSpeed;


        /**
         * Number of animation cycles left before the sprite hides itself; 0 means the animation
         * loops without end.
         */
        private int repeatCount;
        private Bitmap bitmap;
        /**
         * Lines drawn by drawText and drawTextAt from textX and textY, each line one text size
         * below the one before.
         */
        CalcUtil.ItemList textLines;
        /**
         * Runs once in tickFrame when the last repeat cycle ends; recycle releases it.
         */
        ActionTask finishTask;
        CalcUtil.TileGrid animation;
        /**
         * Current position used by tickMove. resetState creates it; recycle drops it.
         */
        CalcUtil.IntPoint curPoint;
        /**
         * Target position for tickMove; the sprite is snapped to it when both axes are reached.
         */
        CalcUtil.IntPoint endPoint;
        /**
         * Sign of travel on each axis, as set by updateDirection: -1, 0 or 1.
         */
        CalcUtil.IntPoint direction;
        /**
         * Taps are routed through this binding; WidgetBox.addItem puts an item into its touch list
         * only when this is set.
         */
        CalcUtil.ClickBinding touchHandler;
        /**
         * Obtained lazily by playSound and reused for later sounds.
         */
        Animator soundPlayer;


        /**
         * Baseline position of the first text line. moveTo, moveToPoint and the place and center
         * methods recompute it, and the layout helpers in this file set it directly after moving.
         */
        int textX;
        int textY;
        /**
         * Extra horizontal shift that moveTo and moveToPoint add to textX whenever it is non-zero.
         */
        int xOffset;

        /**
         * Always reports no collision, whatever other is.
         */
        public boolean collidesWith(Sprite other) {
            return false;
        }

        /**
         * Uses the bitmap as given, with no scaling, treating it as frameCount frames side by
         * side; resetState builds the grid from it.
         */
        public Sprite(Bitmap bitmap, int frameCount) {
            this.bitmap = bitmap;
            this.frameCount = frameCount;
            resetState();
        }

        /**
         * Scales the bitmap to w by h and treats it as a single frame.
         */
        public Sprite(Bitmap bitmap, int w, int h) {
            initBitmapScaled(bitmap, w, h);
        }

        /**
         * Same as the next constructor with quality 64.
         */
        public Sprite(int resId, int w, int h, int frameCount, int sampleSize, CalcUtil.MyReturnException err) {
            initFromResource(resId, w, h, frameCount, sampleSize, err, 64);
        }

        public Sprite(int resId, int w, int h, int frameCount, int sampleSize, CalcUtil.MyReturnException err, int quality) {
            initFromResource(resId, w, h, frameCount, sampleSize, err, quality);
        }

        /**
         * frameCount is set before resetState so initAnimation sees one frame. A null src leaves
         * bitmap null, but the state and grid are still built. Any exception from scaling is
         * printed and skips resetState.
         */
        private void initBitmapScaled(Bitmap src, int w, int h) {
            try {
                frameCount = 1;
                if (src != null) {
                    bitmap = Bitmap.createScaledBitmap(src, w, h, false);
                }
                resetState();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * err reports the outcome to the caller: hasError is cleared first and set at the end
         * whenever no bitmap resulted, and error holds any OutOfMemoryError caught while loading.
         * A resId of 0 loads nothing, so err.hasError ends true. resetState runs on every path, so
         * the sprite gets a grid even without a bitmap.
         */
        private void initFromResource(int resId, int w, int h, int frameCount, int sampleSize, CalcUtil.MyReturnException err, int quality) {
            if (err != null) {
                err.hasError = false;
            }
            this.frameCount = frameCount;
            if (useNativeLoader) {
                if (resId != 0) {
                    try {
                        bitmap = CalcUtil.loadScaledBitmap(resId, w, h, sampleSize, quality);
                    } catch (OutOfMemoryError oom) {
                        oom.printStackTrace();
                        if (err != null) {
                            err.error = oom;
                        }
                    }
                }
            } else if (resId != 0) {
                try {
                    // On this path the full-size decode is recycled right after scaling, so only
                    // the scaled copy stays in memory. A NullPointerException while loading is
                    // printed and leaves bitmap null.
                    Bitmap decoded = new CalcUtil.BitmapLoader().load(AppState.getInstance().resources, resId);
                    bitmap = Bitmap.createScaledBitmap(decoded, w, h, false);
                    decoded.recycle();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    if (err != null) {
                        err.error = e;
                    }
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
            }
            if (err != null) {
                if (bitmap == null) {
                    err.hasError = true;
                }
            }
            resetState();
        }

        /**
         * Leaves the sprite hidden, not animating and disposed, and releases the bitmap, grid,
         * text lines and finish task. The text paint, touchHandler and soundPlayer are kept.
         * Because the grid is gone, getters and hit tests return their defaults afterwards.
         */
        public void recycle() {
            animating = false;
            hidden = true;
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = null;
            }
            if (animation != null) {
                animation.release();
                animation = null;
            }
            if (textLines != null) {
                textLines.release();
                textLines = null;
            }
            if (direction != null) {
                direction = null;
            }
            if (endPoint != null) {
                endPoint = null;
            }
            if (curPoint != null) {
                curPoint = null;
            }
            if (finishTask != null) {
                finishTask.release();
                finishTask = null;
            }
            disposed = true;
        }

        /**
         * Creates fresh points and a new grid from the current bitmap and frameCount, and rewinds
         * frame timing. It does not change moving, repeatCount, customSpeed or the text fields.
         */
        public void resetState() {
            lastFrameTime = 0;
            frame = 0;
            hidden = false;
            animating = false;
            curPoint = new CalcUtil.IntPoint();
            endPoint = new CalcUtil.IntPoint();
            direction = new CalcUtil.IntPoint();
            reachedX = false;
            reachedY = false;
            lastFinishTime = 0;
            initAnimation();
        }

        /**
         * Count and columns both equal frameCount, so the grid describes one row of frames;
         * tickFrame then uses setHorizontalCell unless the grid reports more than one row.
         */
        public void initAnimation() {
            this.animation = new CalcUtil.TileGrid(this.bitmap);
            CalcUtil.TileGrid grid = this.animation;
            grid.count = grid.columns = this.frameCount;
        }

        /**
         * Keeps the grid in step with the new count without rebuilding it; frame is not reset, so
         * tickFrame wraps it at the next step if it is now out of range.
         */
        public void setFrameCount(int count) {
            this.frameCount = count;
            if (animation != null) {
                animation.columns = count;
                animation.count = count;
            }
        }

        /**
         * Places the grid at x, y and puts the text to the right of the first cell: textX is the
         * left edge plus one cell width plus xOffset, and textY is the top. With left 100, cell
         * width 50 and xOffset 10, textX is 160. Returns the grid's result, or false when there is
         * no grid.
         */
        public boolean moveTo(int x, int y) {
            boolean result = false;
            try {
                if (animation == null) {
                    return false;
                }
                result = animation.setPosition(x, y);
                textX = animation.boundsRect.left + animation.computeCellWidth();
                if (xOffset != 0) {
                    textX += xOffset;
                }
                textY = animation.boundsRect.top;
                return result;
            } catch (NullPointerException ex) {
                ex.printStackTrace();
                return result;
            }
        }

        /**
         * Same placement as moveTo, taking a point and returning nothing. The text position is
         * left unchanged when the grid has no bounds.
         */
        public void moveToPoint(CalcUtil.IntPoint point) {
            if (animation != null) {
                animation.setPosition(point);
                if (animation.boundsRect != null) {
                    try {
                        textX = animation.boundsRect.left + animation.computeCellWidth();
                        if (xOffset != 0) {
                            textX += xOffset;
                        }
                        textY = animation.boundsRect.top;
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        /**
         * Returns 0 when there is no grid or no bounds, which callers cannot tell apart from a
         * real left edge of 0.
         */
        public int getLeft() {
            if (animation == null) {
                return 0;
            }
            if (animation.boundsRect == null) {
                return 0;
            }
            return animation.boundsRect.left;
        }

        public int getTop() {
            if (animation == null) {
                return 0;
            }
            if (animation.boundsRect == null) {
                return 0;
            }
            return animation.boundsRect.top;
        }


        /**
         * Object.clone copies the fields shallowly; only the grid reference is replaced with the
         * grid's own clone, so the clone can be positioned on its own. The bitmap, paint, text
         * lines, points and finish task stay shared with the original. On any exception the result
         * may be null.
         */
        @Override
        public Object clone() {
            Object object = null;
            try {
                object = super.clone();
                if (((Sprite) object).animation != null) {
                    ((Sprite) object).animation = (CalcUtil.TileGrid) ((Sprite) object).animation.clone();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return object;
        }

        /**
         * Selects the cell for the current frame, then advances. Grids with more than one row take
         * a flat index through selectCell; single-row grids use setHorizontalCell. With frameCount
         * 4 the frames shown run 0, 1, 2, 3, 0, and each wrap to 0 uses up one repeat while
         * repeatCount is above 0.
         */
        public void tickFrame() {
            long currentTime = System.currentTimeMillis();
            if (currentTime > this.lastFrameTime) {
                this.lastFrameTime = currentTime;
                if (animation != null) {
                    if (animation.rows > 1) {
                        animation.selectCell(this.frame);
                    } else {
                        animation.setHorizontalCell(this.frameCount, this.frame);
                    }
                }
                this.frame++;
                if (this.frame >= this.frameCount) {
                    this.frame = 0;
                    if (this.repeatCount > 0) {
                        this.repeatCount--;
                        // On the last cycle the sprite hides itself and runs finishTask.
                        // startRepeating is the only place shown that sets finishTask, so the count
                        // should be set through it.
                        if (this.repeatCount == 0) {
                            hide();
                            this.finishTask.execute();
                        }
                    }
                }
            }
        }

        /**
         * Adds speed times direction to curPoint on each axis not yet reached, moves the grid
         * there, then marks an axis reached once it passes endPoint in its direction of travel.
         * Any direction value other than -1 or 1 counts as reached at once. With x from 0 to 100,
         * direction 1 and speed 40, x goes 40, 80, 120; the third tick reaches the target and
         * snaps x to 100.
         */
        public void tickMove() {
            if (this.moving) {
                long currentTime = System.currentTimeMillis();
                if (currentTime > this.lastFrameTime) {
                    this.lastFrameTime = currentTime;
                    if (!this.reachedX) {
                        if (this.customSpeed == 0) {
                            this.curPoint.posX += defaultSpeed * this.direction.posX;
                        } else {
                            this.curPoint.posX += this.customSpeed * this.direction.posX;
                        }
                    }
                    if (!this.reachedY) {
                        if (this.customSpeed == 0) {
                            this.curPoint.posY += defaultSpeed * this.direction.posY;
                        } else {
                            this.curPoint.posY += this.customSpeed * this.direction.posY;
                        }
                    }
                    // The step position is applied before the arrival checks, but an overshooting
                    // position is replaced by endPoint later in the same call, so it is never
                    // drawn.
                    moveTo(this.curPoint.posX, this.curPoint.posY);
                    if (this.direction.posX == -1) {
                        if (this.curPoint.posX <= this.endPoint.posX) {
                            this.reachedX = true;
                        }
                    } else if (this.direction.posX == 1) {
                        if (this.curPoint.posX >= this.endPoint.posX) {
                            this.reachedX = true;
                        }
                    } else {
                        this.reachedX = true;
                    }
                    if (this.direction.posY == -1) {
                        if (this.curPoint.posY <= this.endPoint.posY) {
                            this.reachedY = true;
                        }
                    } else if (this.direction.posY == 1) {
                        if (this.curPoint.posY >= this.endPoint.posY) {
                            this.reachedY = true;
                        }
                    } else {
                        this.reachedY = true;
                    }
                    // Finishing clears moving and both reached flags, so the next move starts
                    // clean, and records the finish time in lastFinishTime.
                    if (this.reachedX && this.reachedY) {
                        this.moving = false;
                        this.reachedY = false;
                        this.reachedX = false;
                        this.lastFinishTime = currentTime;
                        moveTo(this.endPoint.posX, this.endPoint.posY);
                    }
                }
            }
        }

        /**
         * Returns -1 when the current x is right of the target, 0 when equal and 1 when left of
         * it; for example current 50 and target 20 gives -1.
         */
        public int computeDirX() {
            if (this.curPoint.posX > this.endPoint.posX) {
                return -1;
            }
            if (this.curPoint.posX >= this.endPoint.posX) {
                return 0;
            }
            return 1;
        }

        /**
         * Same rule on the y axis: -1 when below the target in screen terms (larger y), 0 when
         * equal, 1 when above.
         */
        public int computeDirY() {
            if (this.curPoint.posY > this.endPoint.posY) {
                return -1;
            }
            if (this.curPoint.posY >= this.endPoint.posY) {
                return 0;
            }
            return 1;
        }

        /**
         * Call after setting curPoint and endPoint and before turning on moving, because tickMove
         * treats direction 0 as already reached.
         */
        public void updateDirection() {
            this.direction.posX = computeDirX();
            this.direction.posY = computeDirY();
        }

        public void startAnimation() {
            this.animating = true;
            this.hidden = false;
        }

        /**
         * Creates a new finish task and sets the cycle count. With count 3 the sprite hides and
         * runs the task at the end of the third full cycle; with count 0 the decrement branch
         * never runs, so the animation loops.
         */
        public void startRepeating(int count) {
            this.finishTask = new ActionTask();
            this.repeatCount = count;
            startAnimation();
        }

        /**
         * Draws only while animating; a stopped sprite is skipped even if it is visible.
         */
        public void animateAndDraw(Canvas canvas) {
            if (this.animating) {
                tickFrame();
                drawBitmap(canvas);
            }
        }

        /**
         * The text is drawn whether or not the bitmap was, as drawText checks only hidden, the
         * lines and the paint.
         */
        public void drawAll(Canvas canvas) {
            animateAndDraw(canvas);
            drawText(canvas);
        }

        /**
         * Copies the grid's current cell from the bitmap into its bounds rectangle with no paint,
         * so the cell is scaled to the bounds. A RuntimeException from the canvas, such as drawing
         * a recycled bitmap, is printed and the frame is skipped.
         */
        public void drawBitmap(Canvas canvas) {
            if (!this.hidden) {
                if (this.animating) {
                    tickFrame();
                }
                try {
                    if (this.bitmap != null && this.animation != null) {
                        canvas.drawBitmap(this.bitmap, this.animation.cellRect, this.animation.boundsRect, null);
                    }
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Needs a paint from initText, initPaint, initPaintScaled or setTextPaint; unlike
         * drawTextAt it never creates one. Line i is drawn at textY plus i times the text size,
         * for as many lines as countNonNull reports.
         */
        public void drawText(Canvas canvas) {
            if (this.textLines != null && this.textLines.size() != 0) {
                if (!this.hidden) {
                    if (this.textPaint != null) {
                        try {
                            int count = this.textLines.countNonNull();
                            for (int i = 0; i < count; i++) {
                                // The list is checked again on each pass because recycle can set
                                // it to null.
                                if (this.textLines == null) {
                                    break;
                                }
                                canvas.drawText(this.textLines.get(i), this.textX, this.textY + this.textPaint.getTextSize() * i, this.textPaint);
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        public void drawBitmapAndText(Canvas canvas) {
            drawBitmap(canvas);
            drawText(canvas);
        }

        /**
         * Like drawText, but creates the paint when it is missing, so it can be used before any
         * paint setup.
         */
        public void drawTextAt(Canvas canvas, int size, int percent, int color) {
            if (this.textLines != null && this.textLines.size() != 0) {
                if (!this.hidden) {
                    // Creates the paint on first use, so the size, percent and color arguments
                    // only matter for the first call.
                    if (this.textPaint == null) {
                        initPaint(size, percent, color, true);
                    }
                    try {
                        int count = this.textLines.countNonNull();
                        for (int i = 0; i < count; i++) {
                            canvas.drawText(this.textLines.get(i), this.textX, this.textY + this.textPaint.getTextSize() * i, this.textPaint);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Recycles the current bitmap unless it is already recycled, then takes ownership of the
         * new one. The grid is not rebuilt; initAnimation must be called if the new bitmap has a
         * different frame layout.
         */
        public void setBitmap(Bitmap bitmap) {
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                this.bitmap.recycle();
            }
            this.bitmap = bitmap;
        }

        /**
         * Swaps the reference without recycling, so the previous bitmap stays with whoever else
         * holds it.
         */
        public void setBitmapRaw(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        Bitmap getBitmap() {
            return this.bitmap;
        }

        /**
         * A missing bitmap reports false, so this cannot tell an empty sprite from a live one;
         * isEmpty covers that case.
         */
        public boolean isBitmapRecycled() {
            if (this.bitmap != null) {
                return this.bitmap.isRecycled();
            }
            return false;
        }

        /**
         * A null argument is ignored and leaves the current bitmap in place; otherwise the old
         * bitmap is recycled before the swap.
         */
        public void replaceBitmap(Bitmap bitmap) {
            if (bitmap != null) {
                if (this.bitmap != null) {
                    this.bitmap.recycle();
                }
                this.bitmap = bitmap;
            }
        }

        /**
         * True whenever nothing could be drawn or placed: no bitmap, a recycled bitmap, no grid or
         * no grid bounds.
         */
        public boolean isEmpty() {
            if (this.bitmap == null) {
                return true;
            }
            if (this.bitmap.isRecycled()) {
                return true;
            }
            if (this.animation == null) {
                return true;
            }
            if (this.animation.boundsRect == null) {
                return true;
            }
            return false;
        }

        /**
         * Has no effect until a paint exists.
         */
        public void setTextColor(int color) {
            if (this.textPaint != null) {
                this.textPaint.setColor(color);
            }
        }

        /**
         * Replaces textLines with a new empty list, releasing the old one. The paint is created
         * only if missing, so size, percent, color and isBold matter only on the first setup.
         */
        public void initText(int size, int percent, int color, boolean isBold) {
            if (this.textLines != null) {
                this.textLines.release();
            }
            this.textLines = new CalcUtil.ItemList();
            initPaint(size, percent, color, isBold);
        }

        /**
         * Only the first call configures the paint; later calls keep the existing size and color.
         * setTextColor and setTextSizeScaled change an existing paint. Typeface style 1 is bold.
         */
        public void initPaint(int size, int percent, int color, boolean isBold) {
            if (this.textPaint == null) {
                this.textPaint = new Paint();
                if (isBold) {
                    this.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                }
                this.textPaint.setColor(color);
                this.textPaint.setStyle(Paint.Style.FILL);
                this.textPaint.setTextSize(CalcUtil.percentOf(size, percent));
            }
        }

        /**
         * Sizes the text from screenWidth and a float percent, always bold, with a one-pixel black
         * shadow, and then places the text at the top-left with placeTextTop. Nothing changes if a
         * paint already exists.
         */
        public void initPaintScaled(float percent, int color) {
            if (this.textPaint == null) {
                this.textPaint = new Paint();
                this.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                this.textPaint.setColor(color);
                this.textPaint.setStyle(Paint.Style.FILL);
                this.textPaint.setTextSize(CalcUtil.percentOfFloat(AppState.getInstance().screenWidth, percent));
                this.textPaint.setShadowLayer(1.0f, 0.0f, 0.0f, Color.BLACK);
                placeTextTop();
            }
        }

        /**
         * textY is the top plus the font spacing, so the first baseline sits one line below the
         * top edge, inside the sprite.
         */
        public void placeTextTop() {
            if (this.textPaint != null) {
                this.textX = getLeft();
                this.textY = ((int) this.textPaint.getFontSpacing()) + getTop();
            }
        }

        /**
         * Puts the first baseline one line below the sprite's bottom edge. Only the paint is
         * checked, so the grid must exist.
         */
        public void placeTextBottom() {
            if (this.textPaint != null) {
                this.textX = getLeft();
                this.textY = ((int) this.textPaint.getFontSpacing()) + this.animation.getBoundsBottom();
            }
        }

        /**
         * Starts the text at the grid's right edge, one line below the top; as with
         * placeTextBottom, the grid must exist.
         */
        public void placeTextRight() {
            if (this.textPaint != null) {
                this.textX = this.animation.getBoundsRight();
                this.textY = ((int) this.textPaint.getFontSpacing()) + getTop();
            }
        }

        /**
         * Starts from the top-left placement, adds half the cell size, then subtracts half the
         * longest line's width and the font spacing divided by 1.5. With left 0, top 0, a 200 by
         * 100 cell, spacing 30 and a longest line measuring 80: textX = 100 - 40 = 60 and textY =
         * 30 + 50 - 20 = 60. Without a grid, half the full bitmap size is used instead.
         */
        public void centerText() {
            if (this.textPaint != null && this.textLines != null) {
                String longestLine = this.textLines.longest();
                if (longestLine != null) {
                    placeTextTop();
                    if (this.animation != null) {
                        this.textX += this.animation.computeCellWidth() / 2;
                        this.textY += this.animation.computeCellHeight() / 2;
                    } else {
                        this.textX += getWidth() / 2;
                        this.textY += getHeight() / 2;
                    }
                    this.textX = (int) (this.textX - (this.textPaint.measureText(longestLine) / 2.0f));
                    this.textY = (int) (this.textY - (this.textPaint.getFontSpacing() / 1.5f));
                }
            }
        }

        /**
         * Changes only an existing paint; call initPaint or initText first.
         */
        public void setTextSizeScaled(int size, int percent) {
            if (this.textPaint != null) {
                this.textPaint.setTextSize(CalcUtil.percentOf(size, percent));
            }
        }

        /**
         * Sizes the text from screenWidth and the given percent; does nothing without a paint.
         */
        public void setTextSizeFor(int percent) {
            if (this.textPaint != null) {
                this.textPaint.setTextSize(CalcUtil.percentOf(AppState.getInstance().screenWidth, percent));
            }
        }


        /**
         * Stores the caller's Paint object itself, so later changes such as setTextColor affect
         * every sprite sharing it.
         */
        public void setTextPaint(Paint paint) {
            this.textPaint = paint;
        }

        public Paint getTextPaint() {
            return this.textPaint;
        }


        public float getTextSize() {
            if (this.textPaint != null) {
                return this.textPaint.getTextSize();
            }
            return 0.0f;
        }


        /**
         * Returns 0 for a missing paint or empty text, so button width calculations treat such
         * text as zero width.
         */
        public float measureText(String text) {
            if (this.textPaint == null) {
                return 0.0f;
            }
            if (CalcUtil.isNullOrEmpty(text)) {
                return 0.0f;
            }
            return this.textPaint.measureText(text);
        }

        /**
         * Besides the flags, clears the grid's bounds; show only clears the flag and leaves the
         * grid as hide left it.
         */
        public void hide() {
            this.hidden = true;
            this.animating = false;
            if (this.animation != null) {
                this.animation.clearBounds();
            }
        }

        public void show() {
            this.hidden = false;
        }

        public boolean isVisible() {
            return !this.hidden;
        }

        /**
         * The copy gets a new Bitmap from the full source area and the same frameCount; position,
         * text, flags and handlers are not carried over. The source bitmap must be present and not
         * recycled.
         */
        public Sprite copySprite() {
            return new Sprite(Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight()), this.frameCount);
        }

        /**
         * The full bitmap width, which for a multi-frame strip spans all frames rather than one
         * cell; 0 when missing or recycled.
         */
        public int getWidth() {
            if (this.bitmap == null || this.bitmap.isRecycled()) {
                return 0;
            }
            return this.bitmap.getWidth();
        }

        public int getHeight() {
            if (this.bitmap == null || this.bitmap.isRecycled()) {
                return 0;
            }
            return this.bitmap.getHeight();
        }

        /**
         * Defers to the grid's containsPoint unless touch is disabled or there is no grid.
         */
        public boolean containsPoint(int x, int y) {
            if (this.touchDisabled) {
                return false;
            }
            if (this.animation == null) {
                return false;
            }
            return this.animation.containsPoint(x, y);
        }

        /**
         * Does nothing when either argument is null; any exception from the player is printed and
         * ignored.
         */
        public void playSound(Context context, String soundName) {
            if (soundName != null) {
                if (context != null) {
                    try {
                        // The player is fetched once per sprite and reused for later sounds.
                        if (this.soundPlayer == null) {
                            this.soundPlayer = Animator.getInstance();
                        }
                        this.soundPlayer.playFile(soundName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Adds depth, index, label and resId, which MessageBox and TreeSprite fill in when they
     * register widgets in owner and touch lists.
     */
    public static class Widget extends Sprite {
        int depth;
        int index;
        String label;
        int resId;

        public Widget(Bitmap bitmap, int frameCount) {
            super(bitmap, frameCount);
        }

        public Widget(Bitmap img, int width, int height) {
            super(img, width, height);
        }

        /**
         * The resource id is kept in resId.
         */
        public Widget(int resId, int w, int h, int frameCount, int sampleSize, CalcUtil.MyReturnException err) {
            super(resId, w, h, frameCount, sampleSize, err);
            this.resId = resId;
        }

        /**
         * Centre of the full bitmap rectangle; both parts are 0 when there is no grid or no
         * bitmap.
         */
        int centerX() {
            return getLeft() + (getWidth() / 2);
        }

        int centerY() {
            return getTop() + (getHeight() / 2);
        }

        /**
         * Called after moveTo and a hand-set textX/textY, where MessageBox and SpeechBubble call
         * show(); moveTo has already moved the bounds, so the text is left where it was put.
         */
        void updateBounds() {
            show();
        }
    }

    /**
     * A widget with child TreeSprites that follow it on moveTo and are recycled with it, and that
     * share its owner and touch lists.
     */
    public static class TreeSprite extends Widget implements Cloneable {
        /**
         * Created on the first addChild; null means no children.
         */
        ArgBundle<TreeSprite> children;
        /**
         * While set, isBitmapRecycled reports false even if the bitmap has been recycled.
         */
        boolean locked;
        /**
         * This field is separate from Widget.label; findByName and collectByName read this one.
         */
        String label;
        /**
         * Lists this sprite and its children are removed from on recycle. The add-child methods
         * copy them to each child, but adding a child does not put it into them.
         */
        ArgBundle<TreeSprite> ownerList;
        ArgBundle<TreeSprite> touchList;
        Object userData;

        public TreeSprite(int resId, int w, int h, int frameCount, int sampleSize, CalcUtil.MyReturnException err) {
            super(resId, w, h, frameCount, sampleSize, err);
        }

        /**
         * Loads one frame at sample size 1 with no error report.
         */
        public TreeSprite(int resId, int w, int h) {
            super(resId, w, h, 1, 1, null);
        }

        public TreeSprite(Bitmap bitmap, int frameCount) {
            super(bitmap, frameCount);
        }

        public TreeSprite(Bitmap img, int width, int height) {
            super(img, width, height);
        }

        /**
         * Each child is removed from this sprite's lists and then recycled, which recurses through
         * its own children; after that this sprite leaves its lists and drops them before the base
         * recycle runs.
         */
        @Override
        public void recycle() {
            if (children != null) {
                ScanCursor cursor = new ScanCursor();
                while (true) {
                    TreeSprite child = children.next(cursor);
                    if (child == null) {
                        break;
                    }
                    if (ownerList != null) {
                        ownerList.remove(child);
                    }
                    if (touchList != null) {
                        touchList.remove(child);
                    }
                    child.recycle();
                }
                children.clear();
                children = null;
            }
            if (ownerList != null) {
                ownerList.remove(this);
            }
            if (touchList != null) {
                touchList.remove(this);
            }
            touchList = null;
            ownerList = null;
            super.recycle();
        }

        /**
         * After the shallow base clone, the children list is replaced by clones of each child made
         * recursively, so each copy has its own tree. The copies keep the same ownerList and
         * touchList references but are not added to those lists.
         */
        @Override
        public Object clone() {
            Object object = null;
            try {
                object = super.clone();
                TreeSprite cloned = (TreeSprite) object;
                if (cloned.children != null) {
                    cloned.children = cloned.cloneChildren(cloned);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return object;
        }

        public void setOwnerLists(ArgBundle<TreeSprite> owners, ArgBundle<TreeSprite> touchable) {
            this.ownerList = owners;
            this.touchList = touchable;
        }

        /**
         * Clones children in list order through each child's clone, which clones its own children
         * in turn; a parent with no children gives null.
         */
        private ArgBundle<TreeSprite> cloneChildren(TreeSprite parent) {
            if (parent == null || parent.children == null) {
                return null;
            }
            ArgBundle<TreeSprite> clonedList = new ArgBundle<>();
            ScanCursor cursor = new ScanCursor();
            cursor.index = 0;
            while (true) {
                TreeSprite child = parent.children.next(cursor);
                if (child != null) {
                    clonedList.add((TreeSprite) child.clone());
                } else {
                    return clonedList;
                }
            }
        }

        @Override
        public boolean isBitmapRecycled() {
            if (!this.locked) {
                return super.isBitmapRecycled();
            }
            return false;
        }

        /**
         * The child takes the parent's index and depth unchanged, plus its lists; duplicates are
         * allowed. A sprite that is null or the parent itself is ignored.
         */
        public void addChild(TreeSprite sprite) {
            if (sprite != null && sprite != this) {
                if (children == null) {
                    children = new ArgBundle<>();
                }
                if (children != null) {
                    sprite.index = index;
                    sprite.depth = depth;
                    sprite.ownerList = ownerList;
                    sprite.touchList = touchList;
                    children.add(sprite);
                }
            }
        }

        /**
         * The child is placed one level deeper: index + 1 and depth - 1, so parent index 2 and
         * depth 5 give 3 and 4. addUnique keeps the same sprite from being listed twice.
         */
        public void addChildUnique(TreeSprite sprite) {
            if (sprite != null && sprite != this) {
                if (children == null) {
                    children = new ArgBundle<>();
                }
                if (children != null) {
                    sprite.index = index + 1;
                    sprite.depth = depth - 1;
                    sprite.ownerList = ownerList;
                    sprite.touchList = touchList;
                    children.addUnique(sprite);
                }
            }
        }

        /**
         * Same levels as addChildUnique, but duplicates are allowed.
         */
        public void addChildDeeper(TreeSprite sprite) {
            if (sprite != null && sprite != this) {
                if (children == null) {
                    children = new ArgBundle<>();
                }
                if (children != null) {
                    sprite.index = index + 1;
                    sprite.depth = depth - 1;
                    sprite.ownerList = ownerList;
                    sprite.touchList = touchList;
                    children.add(sprite);
                }
            }
        }

        /**
         * Loads the child at sample size 1 with no error report, so a failed load still gives a
         * child with no bitmap.
         */
        public TreeSprite createChild(int resId, int w, int h, int frameCount) {
            TreeSprite child = new TreeSprite(resId, w, h, frameCount, 1, null);
            addChild(child);
            return child;
        }

        public TreeSprite createChildDeeper(int resId, int w, int h, int frameCount) {
            TreeSprite child = new TreeSprite(resId, w, h, frameCount, 1, null);
            addChildDeeper(child);
            return child;
        }

        /**
         * Checks this sprite and its direct children only; grandchildren are not searched, unlike
         * collectByName. A null name finds nothing.
         */
        public TreeSprite findByName(String name) {
            if (name == null) {
                return null;
            }
            if (this.label != null && CalcUtil.equalsNonNull(this.label, name)) {
                return this;
            }
            if (children != null) {
                ScanCursor cursor = new ScanCursor();
                while (true) {
                    TreeSprite child = children.next(cursor);
                    if (child == null) {
                        break;
                    } else if (CalcUtil.equalsNonNull(child.label, name)) {
                        return child;
                    }
                }
            }
            return null;
        }

        /**
         * Depth-first: this sprite is added before its children, and each child's subtree before
         * the next child. A null name returns null even when a list was passed in; a null list is
         * created.
         */
        public ArgBundle<TreeSprite> collectByName(String name, ArgBundle<TreeSprite> list) {
            if (name == null) {
                return null;
            }
            if (list == null) {
                list = new ArgBundle<>();
            }
            if (this.label != null && CalcUtil.equalsNonNull(this.label, name)) {
                list.add(this);
            }
            if (children != null) {
                ScanCursor cursor = new ScanCursor();
                while (true) {
                    TreeSprite child = children.next(cursor);
                    if (child != null) {
                        list = child.collectByName(name, list);
                    } else {
                        return list;
                    }
                }
            }
            return list;
        }

        public TreeSprite getLastChild() {
            if (children == null) {
                return null;
            }
            return children.last();
        }

        /**
         * The offset is taken from the position before moving, then each child is shifted by it
         * and carries its own children. Parent (10, 10) moved to (30, 5) gives offset (20, -5), so
         * a child at (50, 60) goes to (70, 55). Returns true whatever the base moveTo returned.
         */
        @Override
        public boolean moveTo(int x, int y) {
            try {
                int deltaX = x - getLeft();
                int deltaY = y - getTop();
                super.moveTo(x, y);
                if (children != null) {
                    ScanCursor cursor = new ScanCursor();
                    while (true) {
                        TreeSprite child = children.next(cursor);
                        if (child == null) {
                            break;
                        }
                        child.moveTo(child.getLeft() + deltaX, child.getTop() + deltaY);
                    }
                }
                return true;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Adds this sprite and then every descendant in pre-order; a null list adds nothing.
         */
        public void collectAll(ArgBundle<Widget> list) {
            if (list != null) {
                list.add(this);
                if (children != null) {
                    ScanCursor cursor = new ScanCursor();
                    while (true) {
                        TreeSprite child = children.next(cursor);
                        if (child != null) {
                            child.collectAll(list);
                        } else {
                            return;
                        }
                    }
                }
            }
        }


        /**
         * Renumbers the whole subtree from this sprite's values: with root index 0 and depth 10,
         * children get 1 and 9 and grandchildren 2 and 8.
         */
        public void increaseDepthAll() {
            if (children != null) {
                ScanCursor cursor = new ScanCursor();
                while (true) {
                    TreeSprite child = children.next(cursor);
                    if (child == null) {
                        return;
                    }
                    child.index = index + 1;
                    child.depth = depth - 1;
                    child.increaseDepthAll();
                }
            }
        }

        /**
         * Moves every descendant onto this sprite's top-left corner; the recursive call realigns
         * grandchildren after each child's moveTo has shifted them.
         */
        public void alignChildren() {
            if (children != null) {
                ScanCursor cursor = new ScanCursor();
                while (true) {
                    TreeSprite child = children.next(cursor);
                    if (child == null) {
                        return;
                    }
                    child.moveTo(getLeft(), getTop());
                    child.alignChildren();
                }
            }
        }


    }

    /**
     * A vertical stack of widgets under an optional header, registered in the owner and touch
     * lists given at construction.
     */
    public static class WidgetBox {
        boolean laidOut;
        ArgBundle<Widget> items;
        ArgBundle<Widget> ownerList;
        Widget header;
        ArgBundle<Widget> touchList;

        public WidgetBox(ArgBundle<Widget> owners) {
            ownerList = owners;
        }

        public WidgetBox(ArgBundle<Widget> owners, ArgBundle<Widget> touches) {
            ownerList = owners;
            touchList = touches;
        }

        /**
         * With no lists, the items are recycled through recycleWidgetList; otherwise each is
         * removed from both lists first. The header is recycled but not removed from any list.
         */
        public void recycle() {
            laidOut = false;
            if (items != null) {
                if (ownerList == null && touchList == null) {
                    SpriteLib.recycleWidgetList(items);
                } else {
                    ScanCursor cursor = new ScanCursor();
                    while (true) {
                        Widget item = items.next(cursor);
                        if (item == null) {
                            break;
                        }
                        if (ownerList != null) {
                            ownerList.remove(item);
                        }
                        if (touchList != null) {
                            touchList.remove(item);
                        }
                        item.recycle();
                    }
                    items.clear();
                }
                items = null;
            }
            if (header != null) {
                header.recycle();
                header = null;
            }
        }

        /**
         * Returns the result of adding to items; only a successful add registers the item, in
         * ownerList always and in touchList only when its touchHandler is already set at this
         * point.
         */
        public boolean addItem(Widget item) {
            if (item == null) {
                return false;
            }
            if (items == null) {
                items = new ArgBundle<>();
            }
            boolean added = items.add(item);
            if (added) {
                if (ownerList != null) {
                    ownerList.addUnique(item);
                }
                if (item.touchHandler != null && touchList != null) {
                    touchList.addUnique(item);
                }
            }
            return added;
        }

        /**
         * The header and the first item are both placed at x, y. Each item's text starts a fixed
         * percentage of its width in from the left, one text size below the top, and y then grows
         * by the item's height plus a small percentage of it, so items stack downward in list
         * order.
         */
        public void layout(int x, int y) {
            if (header != null) {
                header.moveTo(x, y);
                header.show();
            }
            if (items != null) {
                ScanCursor cursor = new ScanCursor();
                while (true) {
                    Widget item = items.next(cursor);
                    if (item == null) {
                        break;
                    }
                    item.moveTo(x, y);
                    item.textX = item.getLeft() + CalcUtil.percentOf(item.getWidth(), 15);
                    item.textY = (int) (item.textY + item.getTextSize());
                    item.show();
                    y += item.getHeight() + CalcUtil.percentOf(item.getHeight(), 5);
                }
            }
            laidOut = true;
        }
    }

    /**
     * A single speech bubble widget whose tap notifies the listener and then recycles the bubble.
     */
    public static class SpeechBubble {
        Widget bubble;
        CalcUtil.ResultCallback listener;


        /**
         * A width or height of 0 falls back to 40 percent of screenWidth or 20 percent of screenHeight.
         */
        public SpeechBubble(boolean inverted, int widthPercent, int heightPercent) {
            AppState appState = AppState.getInstance();
            if (widthPercent == 0) {
                widthPercent = 40;
            }
            if (heightPercent == 0) {
                heightPercent = 20;
            }
            if (inverted) {
                this.bubble = new Widget(R.drawable.speechbubble_inv, CalcUtil.percentOf(appState.screenWidth, widthPercent), CalcUtil.percentOf(appState.screenHeight, heightPercent), 1, 1, null);
            } else {
                this.bubble = new Widget(R.drawable.speechbubble, CalcUtil.percentOf(appState.screenWidth, widthPercent), CalcUtil.percentOf(appState.screenHeight, heightPercent), 1, 1, null);
            }
            if (this.bubble == null) {
                return;
            }
            // The tap handler passes null to the listener and then recycles; afterwards bubble is
            // null, and the lists given to showAt still hold the recycled widget.
            this.bubble.touchHandler = new CalcUtil.ClickBinding(new CalcUtil.TouchListener() {
                @Override
                public void onTouchEvent(CalcUtil.ArgBundle<Object> result) {
                    if (SpeechBubble.this.listener != null) {
                        SpeechBubble.this.listener.onResult(null);
                    }
                    SpeechBubble.this.recycle();
                }
            });
            // Created here so each text setter can append without a null check; every setter
            // appends, so calls add up rather than replace.
            this.bubble.textLines = new CalcUtil.ItemList();
        }

        /**
         * Clears the listener before recycling, so no further results are delivered.
         */
        public void recycle() {
            this.listener = null;
            if (this.bubble != null) {
                this.bubble.recycle();
                this.bubble = null;
            }
        }

        public void initTextPaint() {
            if (this.bubble != null) {
                // Opaque black text; text size is 4 percent of screenWidth.
                this.bubble.initPaint(AppState.getInstance().screenWidth, 4, Color.BLACK, false);
            }
        }

        /**
         * Splits with CalcUtil.splitFixedWidth and 10 and appends the parts; the paint is set up
         * on the first text call only. The bubble must not have been recycled.
         */
        public void setText(String msg) {
            if (msg == null) {
                return;
            }
            this.bubble.textLines.addAll(CalcUtil.splitFixedWidth(msg, 10));
            this.bubble.initPaint(AppState.getInstance().screenWidth, 4, Color.BLACK, false);
        }

        /**
         * Appends the lines as given, with no splitting.
         */
        public void setLines(String[] lines) {
            if (lines == null) {
                return;
            }
            this.bubble.textLines.addAll(lines);
            this.bubble.initPaint(AppState.getInstance().screenWidth, 4, Color.BLACK, false);
        }

        /**
         * Like setText, with the split width supplied by the caller.
         */
        public void setTextWrapped(int width, String msg) {
            if (msg == null) {
                return;
            }
            this.bubble.textLines.addAll(CalcUtil.splitFixedWidth(msg, width));
            this.bubble.initPaint(AppState.getInstance().screenWidth, 4, Color.BLACK, false);
        }

        /**
         * Splits with CalcUtil.splitByDot when splitAtDots is set, otherwise like setText. Nothing
         * here centres the text; it is placed by showAt like the other setters.
         */
        public void setTextCentered(String msg, boolean splitAtDots) {
            if (msg == null) {
                return;
            }
            if (splitAtDots) {
                this.bubble.textLines.addAll(CalcUtil.splitByDot(msg));
            } else {
                this.bubble.textLines.addAll(CalcUtil.splitFixedWidth(msg, 10));
            }
            this.bubble.initPaint(AppState.getInstance().screenWidth, 4, Color.BLACK, false);
        }

        /**
         * Splits with CalcUtil.splitByWordCount using maxChars.
         */
        public void setTextFormatted(int maxChars, String msg) {
            if (msg == null) {
                return;
            }
            this.bubble.textLines.addAll(CalcUtil.splitByWordCount(maxChars, msg));
            this.bubble.initPaint(AppState.getInstance().screenWidth, 4, Color.BLACK, false);
        }

        /**
         * After moving, the text starts a small percentage of the bubble's width in from the left
         * and one text size below the top. The bubble is added to each non-null list at most once.
         */
        public void showAt(int x, int y, ArgBundle<Widget> ownerList, ArgBundle<Widget> touchList) {
            this.bubble.moveTo(x, y);
            this.bubble.textX = this.bubble.getLeft() + CalcUtil.percentOf(this.bubble.getWidth(), 5);
            this.bubble.textY = this.bubble.getTop() + ((int) this.bubble.getTextSize());
            this.bubble.show();
            if (ownerList != null) {
                ownerList.addUnique(this.bubble);
            }
            if (touchList != null) {
                touchList.addUnique(this.bubble);
            }
        }
    }

    /**
     * A dialog built from a box widget that shares the lines list and an optional row of buttons.
     * Call order: setMessage and addButton, then showMessage, showBox or showBoxSized to build the
     * box, then showButtons or showButtonsWithText to place and register everything; recycle tears
     * it down.
     */
    public static class MessageBox {
        Widget box;
        ArgBundle<Widget> buttons;
        final int defaultLines = 4;
        /**
         * Horizontal space between buttons and from the box's right edge, taken from screenWidth.
         */
        int gap;
        /**
         * Added to each button's text width in addButton and counted again when showMessageScaled
         * totals the button row.
         */
        int padding;
        CalcUtil.ItemList lines;
        ArgBundle<Widget> ownerList;
        /**
         * Added to the width of each button created by later addButton calls.
         */
        int extraButtonWidth;
        ArgBundle<Widget> touchList;

        public MessageBox() {
            AppState appState = AppState.getInstance();
            this.lines = new CalcUtil.ItemList();
            this.gap = CalcUtil.percentOf(appState.screenWidth, 3);
            this.padding = CalcUtil.percentOf(appState.screenWidth, 5);
        }

        /**
         * Removes the buttons and the box from the lists recorded by the show methods before
         * recycling them. Button taps without their own binding and the show timeout both call
         * this.
         */
        public void recycle() {
            if (this.buttons != null) {
                CalcUtil.ScanCursor cursor = new CalcUtil.ScanCursor();
                while (true) {
                    Widget button = this.buttons.next(cursor);
                    if (button == null) {
                        break;
                    }
                    if (this.ownerList != null) {
                        this.ownerList.remove(button);
                    }
                    if (this.touchList != null) {
                        this.touchList.remove(button);
                    }
                    button.recycle();
                }
                this.buttons.clear();
                this.buttons = null;
            }
            if (this.lines != null) {
                this.lines.release();
                this.lines = null;
            }
            if (this.box != null) {
                if (this.ownerList != null) {
                    this.ownerList.remove(this.box);
                }
                if (this.touchList != null) {
                    this.touchList.remove(this.box);
                }
                this.box.recycle();
                this.box = null;
            }
        }

        /**
         * Splits on newlines and appends, so repeated calls add lines.
         */
        public void setMessage(String msg) {
            if (msg == null) {
                return;
            }
            this.lines.addAll(CalcUtil.splitByNewline(msg));
        }

        /**
         * Width is the longest line plus 20 percent of screenWidth, or the total button width if that
         * is larger, then multiplied by widthFactor unless it is 0. Height is 9 percent of screenHeight
         * plus the line count plus 2 times the font size. With screenWidth 1000, fontSize is 40, so 3
         * lines add 200.
         */
        public void showMessageScaled(float widthFactor) {
            if (this.lines == null) {
                return;
            }
            AppState appState = AppState.getInstance();
            if (this.lines.maxLength() == 0) {
                return;
            }
            int fontSize = CalcUtil.percentOf(appState.screenWidth, 4);
            TextPaintHolder style = new TextPaintHolder();
            style.createPaint(appState.screenWidth, 4, Color.WHITE, true);
            float textWidth = style.measureText(this.lines.get(this.lines.indexOfLongest()));
            style.release();
            float totalWidth = textWidth + appState.calculatePercent(appState.screenWidth, 20);
            int buttonsWidth = 0;
            if (this.buttons != null) {
                ScanCursor cursor = new ScanCursor();
                while (true) {
                    Widget button = this.buttons.next(cursor);
                    if (button == null) {
                        break;
                    }
                    if (button.textLines != null) {
                        buttonsWidth = (int) (buttonsWidth + button.measureText(button.textLines.get(0)));
                        buttonsWidth += this.padding;
                    }
                    buttonsWidth += this.gap;
                }
                buttonsWidth += this.padding;
            }
            float finalWidth = buttonsWidth;
            if (finalWidth > totalWidth) {
                totalWidth = finalWidth;
            }
            if (widthFactor != 0.0f) {
                totalWidth *= widthFactor;
            }
            if (this.box != null) {
                // The old box is unhooked from the shared lines first, so its recycle does not
                // release them.
                this.box.textLines = null;
                this.box.recycle();
            }
            this.box = new Widget(R.drawable.msgbox, (int) totalWidth, appState.calculatePercent(appState.screenHeight, 9) + (this.lines.count() + 2) * fontSize, 1, 1, null);
            this.box.textLines = this.lines;
            this.box.initPaint(appState.screenWidth, 4, Color.BLACK, true);
        }

        /**
         * Uses the computed width unscaled.
         */
        public void showMessage() {
            showMessageScaled(0.0f);
        }

        /**
         * Builds a box of fixed size, a percentage of screenWidth and screenHeight, whatever the
         * text length.
         */
        public void showBox() {
            if (this.lines == null) {
                return;
            }
            AppState appState = AppState.getInstance();
            if (this.box != null) {
                this.box.textLines = null;
                this.box.recycle();
            }
            // The message lines are handed to the box, so its drawText shows them directly.
            this.box = new Widget(R.drawable.msgbox, CalcUtil.percentOf(appState.screenWidth, 70), CalcUtil.percentOf(appState.screenHeight, 30), 1, 1, null);
            this.box.textLines = this.lines;
            this.box.initPaint(appState.screenWidth, 4, Color.BLACK, true);
        }

        /**
         * boxWidth and boxHeight are percentages of screenWidth and screenHeight, and textSize is
         * the text percent passed to initPaint.
         */
        public void showBoxSized(int textSize, int boxWidth, int boxHeight) {
            if (this.lines == null) {
                return;
            }
            AppState appState = AppState.getInstance();
            if (this.box != null) {
                this.box.textLines = null;
                this.box.recycle();
            }
            this.box = new Widget(R.drawable.msgbox, CalcUtil.percentOf(appState.screenWidth, boxWidth), CalcUtil.percentOf(appState.screenHeight, boxHeight), 1, 1, null);
            this.box.textLines = this.lines;
            this.box.initPaint(appState.screenWidth, textSize, Color.BLACK, true);
        }

        public void setExtraButtonWidth(int width) {
            this.extraButtonWidth = width;
        }

        /**
         * A bgRes of 0 uses the standard button image, and an empty label uses a fixed default
         * label. The text is measured with the same white bold paint settings the button then
         * uses, so the label fits the width. The button is only stored; the show methods place and
         * register it.
         */
        public Widget addButton(int bgRes, String label, CalcUtil.ClickBinding clickBinding) {
            AppState appState = AppState.getInstance();
            if (bgRes == 0) {
                bgRes = R.drawable.msgbox_btn;
            }
            TextPaintHolder style = new TextPaintHolder();
            style.createPaint(appState.screenWidth, 6, Color.WHITE, true);
            if (CalcUtil.isNullOrEmpty(label)) {
                label = "확인";
            }
            int textWidth = ((int) style.measureText(label)) + 1;
            style.release();
            int buttonWidth = textWidth + this.padding;
            // Button width is the text width plus 1, plus padding, plus extraButtonWidth.
            Widget button = new Widget(bgRes, this.extraButtonWidth + buttonWidth, CalcUtil.percentOf(appState.screenHeight, 9), 1, 1, null);
            button.textLines = new CalcUtil.ItemList(label);
            button.initPaint(appState.screenWidth, 6, Color.WHITE, true);
            // Without a clickBinding, the button simply closes the whole message box.
            if (clickBinding == null) {
                button.touchHandler = new CalcUtil.ClickBinding();
                button.touchHandler.listener = new CalcUtil.TouchListener() {
                    @Override
                    public void onTouchEvent(CalcUtil.ArgBundle<Object> result) {
                        MessageBox.this.recycle();
                    }
                };
            } else {
                button.touchHandler = clickBinding;
            }
            if (this.buttons == null) {
                this.buttons = new ArgBundle<>();
            }
            this.buttons.add(button);
            return button;
        }

        /**
         * Places the box, then right-aligns the buttons along its bottom edge from right to left
         * in the order they were added. With right edge 900, gap 30 and widths 200 then 150, the
         * first button goes to 670 and the second to 490. The box gets an empty tap handler and a
         * depth of at least 1 when a touch list is given; buttons sit one depth lower.
         */
        public void showButtonsWithText(int boxX, int boxY, long timeout, String defaultLabel, int ownerIndex, ArgBundle<Widget> owners, ArgBundle<Widget> touches) {
            AppState appState = AppState.getInstance();
            // A position of -1 means 10 percent of screenWidth or screenHeight. The box must have been built
            // by a showBox or showMessage call first.
            if (boxX == -1) {
                boxX = CalcUtil.percentOf(appState.screenWidth, 10);
            }
            int x = boxX;
            if (boxY == -1) {
                boxY = CalcUtil.percentOf(appState.screenHeight, 10);
            }
            int y = boxY;
            this.box.moveTo(x, y);
            this.box.textX = this.box.getLeft() + CalcUtil.percentOf(this.box.getWidth(), 5);
            // The first baseline sits two text sizes below the box's top.
            this.box.textY = this.box.getTop() + ((int) this.box.getTextSize()) + ((int) this.box.getTextSize());
            this.box.show();
            if (owners != null) {
                this.ownerList = owners;
                owners.addUnique(this.box);
            }
            if (touches != null) {
                this.touchList = touches;
                this.box.touchHandler = new CalcUtil.ClickBinding(new CalcUtil.TouchListener() {
                    @Override
                    public void onTouchEvent(CalcUtil.ArgBundle<Object> result) {
                    }
                });
                if (this.box.depth == 0) {
                    this.box.depth = 1;
                }
                touches.addUnique(this.box);
            }
            if (this.buttons != null) {
                ScanCursor cursor = new ScanCursor();
                int cursorX = this.box.animation.getBoundsRight();
                while (true) {
                    Widget button = this.buttons.next(cursor);
                    if (button == null) {
                        break;
                    }
                    int buttonX = (cursorX - button.getWidth()) - this.gap;
                    button.moveTo(buttonX, this.box.animation.getBoundsBottom() - button.getHeight());
                    // moveTo placed textX past the button's left edge; subtracting the button
                    // width moves it back, and a small screen-width offset insets it.
                    button.textX = (button.textX - button.getWidth()) + CalcUtil.percentOf(appState.screenWidth, 2);
                    button.textY = (int) (button.textY + (button.getTextSize() + CalcUtil.percentOf(appState.screenWidth, 2)));
                    button.show();
                    if (owners != null) {
                        button.index = ownerIndex;
                        owners.addUnique(button);
                    }
                    if (touches != null) {
                        button.depth = this.box.depth - 1;
                        touches.addUnique(button);
                    }
                    cursorX = buttonX;
                }
            } else {
                // With no buttons added, one default button closing the box is created with
                // defaultLabel and placed flush with the bottom-right corner, without the gap.
                Widget defaultButton = addButton(0, defaultLabel, null);
                defaultButton.moveTo(this.box.animation.getBoundsRight() - defaultButton.getWidth(), this.box.animation.getBoundsBottom() - defaultButton.getHeight());
                defaultButton.textX = (defaultButton.textX - defaultButton.getWidth()) + CalcUtil.percentOf(appState.screenWidth, 2);
                defaultButton.textY = (int) (defaultButton.textY + (defaultButton.getTextSize() + CalcUtil.percentOf(appState.screenWidth, 2)));
                defaultButton.show();
                if (owners != null) {
                    defaultButton.index = ownerIndex;
                    owners.addUnique(defaultButton);
                }
                if (touches != null) {
                    defaultButton.depth = this.box.depth - 1;
                    touches.addUnique(defaultButton);
                }
            }
            // A positive timeout closes the dialog through recycle on the main thread after that
            // many milliseconds, whether or not a button was tapped.
            if (timeout > 0) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MessageBox.this.recycle();
                    }
                }, timeout);
            }
        }

        /**
         * Same layout as showButtonsWithText; when no buttons were added, the default button uses
         * addButton's fixed default label.
         */
        public void showButtons(int boxX, int boxY, long timeout, int ownerIndex, ArgBundle<Widget> owners, ArgBundle<Widget> touches) {
            AppState appState = AppState.getInstance();
            if (boxX == -1) {
                boxX = CalcUtil.percentOf(appState.screenWidth, 10);
            }
            int x = boxX;
            if (boxY == -1) {
                boxY = CalcUtil.percentOf(appState.screenHeight, 10);
            }
            int y = boxY;
            this.box.moveTo(x, y);
            this.box.textX = this.box.getLeft() + CalcUtil.percentOf(this.box.getWidth(), 5);
            this.box.textY = this.box.getTop() + ((int) this.box.getTextSize()) + ((int) this.box.getTextSize());
            this.box.show();
            if (owners != null) {
                this.ownerList = owners;
                owners.addUnique(this.box);
            }
            if (touches != null) {
                this.touchList = touches;
                this.box.touchHandler = new CalcUtil.ClickBinding(new CalcUtil.TouchListener() {
                    @Override
                    public void onTouchEvent(CalcUtil.ArgBundle<Object> result) {
                    }
                });
                if (this.box.depth == 0) {
                    this.box.depth = 1;
                }
                touches.addUnique(this.box);
            }
            if (this.buttons != null) {
                ScanCursor cursor = new ScanCursor();
                int cursorX = this.box.animation.getBoundsRight();
                while (true) {
                    Widget button = this.buttons.next(cursor);
                    if (button == null) {
                        break;
                    }
                    int buttonX = (cursorX - button.getWidth()) - this.gap;
                    button.moveTo(buttonX, this.box.animation.getBoundsBottom() - button.getHeight());
                    button.textX = (button.textX - button.getWidth()) + CalcUtil.percentOf(appState.screenWidth, 2);
                    button.textY = (int) (button.textY + (button.getTextSize() + CalcUtil.percentOf(appState.screenWidth, 2)));
                    button.show();
                    if (owners != null) {
                        button.index = ownerIndex;
                        owners.addUnique(button);
                    }
                    if (touches != null) {
                        button.depth = this.box.depth - 1;
                        touches.addUnique(button);
                    }
                    cursorX = buttonX;
                }
            } else {
                Widget defaultButton = addButton(0, null, null);
                defaultButton.moveTo(this.box.animation.getBoundsRight() - defaultButton.getWidth(), this.box.animation.getBoundsBottom() - defaultButton.getHeight());
                defaultButton.textX = (defaultButton.textX - defaultButton.getWidth()) + CalcUtil.percentOf(appState.screenWidth, 2);
                defaultButton.textY = (int) (defaultButton.textY + (defaultButton.getTextSize() + CalcUtil.percentOf(appState.screenWidth, 2)));
                defaultButton.show();
                if (owners != null) {
                    defaultButton.index = ownerIndex;
                    owners.addUnique(defaultButton);
                }
                if (touches != null) {
                    defaultButton.depth = this.box.depth - 1;
                    touches.addUnique(defaultButton);
                }
            }
            if (timeout > 0) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MessageBox.this.recycle();
                    }
                }, timeout);
            }
        }
    }

    /**
     * A growable array of sprite slots in which removal leaves gaps; a null slot is free space and
     * counts are of filled slots only.
     */
    public static class SpriteList {
        public Sprite[] items;
        /**
         * Read position for next(); only resetCursor, recycle and clear set it back to 0.
         */
        int position = 0;

        /**
         * Recycles every sprite and drops the array, so the next add allocates a fresh one.
         */
        public void recycle() {
            if (this.items != null) {
                for (int i = 0; i < this.items.length; i++) {
                    if (this.items[i] != null) {
                        this.items[i].recycle();
                        this.items[i] = null;
                    }
                }
                this.items = null;
                this.position = 0;
            }
        }

        /**
         * Drops the array without recycling, for when the sprites are still owned elsewhere.
         */
        public void clear() {
            if (this.items != null) {
                for (int i = 0; i < this.items.length; i++) {
                    if (this.items[i] != null) {
                        this.items[i] = null;
                    }
                }
                this.items = null;
                this.position = 0;
            }
        }

        /**
         * Needs a non-null array; get checks that first, but removeAt does not.
         */
        public boolean isOutOfRange(int idx) {
            if (idx >= this.items.length || idx < 0) {
                return true;
            }
            return false;
        }

        // Reallocates to newSize slots, or to 10 more slots when newSize is 0.
        private void grow(int newSize) {
            // An empty list starts with 10 slots and a full one gains 10, so 10 becomes 20. A
            // non-zero newSize is used as is, and existing entries keep their indexes.
            int growSize = this.items != null ? this.items.length + 10 : 10;
            if (newSize != 0) {
                growSize = newSize;
            }
            Sprite[] newItems = new Sprite[growSize];
            if (this.items != null) {
                for (int i = 0; i < this.items.length; i++) {
                    newItems[i] = this.items[i];
                }
            }
            this.items = newItems;
        }

        /**
         * Fills the first free slot, which may be a gap left by remove. When every slot is taken
         * the array grows by 10 and the sprite goes in the first new slot, so ten full slots give
         * twenty, with the sprite at index 10. Duplicates are allowed.
         */
        public boolean add(Sprite sprite) {
            if (sprite == null) {
                return false;
            }
            if (this.items == null) {
                grow(0);
            }
            int i;
            for (i = 0; i < this.items.length; i++) {
                if (this.items[i] == null) {
                    this.items[i] = sprite;
                    return true;
                }
            }
            grow(0);
            // After a full scan, i equals the old length, which is the first slot of the grown
            // array.
            this.items[i] = sprite;
            return true;
        }

        // Returns "null", "dupl", "_Ok" or "FALSE" as a status code.
        public String addUnique(Sprite sprite) {
            if (sprite == null) {
                return "null";
            }
            if (this.items == null) {
                grow(0);
            }
            // Compares by identity, so an equal but distinct sprite is still added.
            for (int i = 0; i < this.items.length; i++) {
                if (this.items[i] == sprite) {
                    return "dupl";
                }
            }
            if (add(sprite)) {
                return "_Ok";
            }
            return "FALSE";
        }

        /**
         * Returns true even when the slot was already taken and left unchanged. The array grows by
         * 10 only once, so idx must fall within that growth.
         */
        public boolean setIfEmpty(Sprite sprite, int idx) {
            if (sprite == null) {
                return false;
            }
            if (this.items == null) {
                grow(0);
            } else if (this.items.length <= idx) {
                grow(0);
            }
            if (this.items[idx] == null) {
                this.items[idx] = sprite;
            }
            return true;
        }

        /**
         * Overwrites whatever is in the slot; the replaced sprite is neither recycled nor
         * returned. The same one-time growth of 10 limits idx.
         */
        public boolean set(int idx, Sprite sprite) {
            if (sprite == null) {
                return false;
            }
            if (this.items == null) {
                grow(0);
            } else if (this.items.length <= idx) {
                grow(0);
            }
            this.items[idx] = sprite;
            return true;
        }

        /**
         * Returns null for a missing array, an index out of range or an empty slot.
         */
        public Sprite get(int idx) {
            if (this.items == null) {
                return null;
            }
            if (isOutOfRange(idx)) {
                return null;
            }
            return this.items[idx];
        }

        public void resetCursor() {
            this.position = 0;
        }

        /**
         * Returns the next filled slot at or after position and moves position past it. At the end
         * it returns null without rewinding, so resetCursor is needed before another pass.
         */
        public Sprite next() {
            if (this.items == null) {
                return null;
            }
            int i = this.position;
            while (i < this.items.length) {
                if (this.items[i] != null) {
                    this.position = i + 1;
                    return this.items[i];
                }
                i++;
            }
            return null;
        }

        /**
         * Works like next, but keeps its place in the caller's cursor, so several walks can run at
         * once without touching position.
         */
        public Sprite nextFrom(ScanCursor cursor) {
            if (this.items == null) {
                return null;
            }
            if (cursor == null) {
                return null;
            }
            if (cursor.index >= this.items.length) {
                return null;
            }
            try {
                for (int i = cursor.index; i < this.items.length; i++) {
                    if (this.items[i] != null) {
                        cursor.index = i + 1;
                        return this.items[i];
                    }
                }
                return null;
            } catch (NullPointerException ex) {
                ex.printStackTrace();
                return null;
            }
        }

        /**
         * Leaves a gap rather than shifting later entries, so the indexes of other sprites stay
         * the same.
         */
        public boolean removeAt(int idx) {
            if (isOutOfRange(idx)) {
                return false;
            }
            this.items[idx] = null;
            return true;
        }

        /**
         * Clears only the first slot holding this exact object; a null argument clears the first
         * free slot and reports true.
         */
        public boolean remove(Sprite sprite) {
            if (this.items == null) {
                return false;
            }
            for (int i = 0; i < this.items.length; i++) {
                if (this.items[i] == sprite) {
                    this.items[i] = null;
                    return true;
                }
            }
            return false;
        }

        public int countNonNull() {
            int count = 0;
            if (this.items == null) {
                return 0;
            }
            for (int i = 0; i < this.items.length; i++) {
                if (this.items[i] != null) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Counts filled slots, not the array length.
         */
        public int size() {
            return countNonNull();
        }

        /**
         * Moves each later sprite into the first gap, keeping order. [A, null, B, null, C] becomes
         * [A, B, null, null, C] and then [A, B, C, null, null].
         */
        public void compact() {
            if (this.items != null) {
                int i = 0;
                while (i < this.items.length) {
                    if (this.items[i] == null) {
                        int j = i + 1;
                        while (true) {
                            if (j >= this.items.length) {
                                break;
                            } else if (this.items[j] != null) {
                                this.items[i] = this.items[j];
                                this.items[j] = null;
                                break;
                            } else {
                                j++;
                            }
                        }
                    }
                    i++;
                }
            }
        }

        /**
         * Makes room for all of other's sprites, compacts so that free slots sit at the end, and
         * then appends other's sprites in order through add. With 10 slots, 8 filled and 5
         * incoming, the gap is 2 and the array grows to 13. other's read position is reset and
         * used up by the walk, and duplicates are not skipped.
         */
        public void addAll(SpriteList other) {
            if (other != null) {
                int otherSize = other.size();
                if (this.items == null) {
                    grow(otherSize);
                }
                int gap = this.items.length - size();
                if (otherSize > gap) {
                    grow(this.items.length + otherSize - gap);
                }
                compact();
                other.resetCursor();
                while (true) {
                    Sprite sprite = other.next();
                    if (sprite != null) {
                        add(sprite);
                    } else {
                        return;
                    }
                }
            }
        }
    }


}
