/*
 * Adds pinch/pan zoom to an ImageView through PhotoViewAttacher and maps single taps onto
 * rectangles defined in unscaled image coordinates. Every matrix change records the displayed
 * image rectangle and its scale relative to the base size in matrixState. A confirmed single tap
 * uses that state to convert each region to view coordinates and reports the first region that
 * contains the tap. release() tears down the attacher and clears the region bundle.
 */
package com.jalbevex.realestatebrokeragecalc;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoZoomHelper {

    public CalcUtil.ClickBinding tapListener;
    public CalcUtil.ClickBinding selectionListener;
    public CalcUtil.ClickBinding onMatrixChangedListener;
    /**
     * Null when the helper was built with a null view, and null again after release().
     */
    public ImageMatrixState matrixState;

    private ImageView imageView;
    private PhotoViewAttacher attacher;
    /**
     * The tap handler reads the constructor's bundle directly rather than this field. Because they
     * are the same object, clearing it in release() also empties what the handler scans.
     */
    private CalcUtil.ArgBundle<RegionRect> regionSource;

    public PhotoZoomHelper(
            ImageView imgView, float imageWidth,
            float imageHeight, CalcUtil.ArgBundle<RegionRect> regions) {

        initialize(imgView, imageWidth, imageHeight, regions);
    }

    /**
     * Uses the view's current size as the base size. Before layout Android reports 0 for both
     * values. A null view leaves every field unset.
     */
    public PhotoZoomHelper(ImageView imgView) {

        if (imgView != null) {
            initialize(imgView, imgView.getWidth(), imgView.getHeight(), null);
        }
    }

    private void initialize(
            ImageView imgView, float imageWidth,
            float imageHeight, CalcUtil.ArgBundle<RegionRect> regions) {

        if (imgView == null) {
            return;
        }

        try {
            imageView = imgView;
            regionSource = regions;
            matrixState = new ImageMatrixState();
            matrixState.baseWidth = imageWidth;
            matrixState.baseHeight = imageHeight;
            // Created after matrixState so that the matrix listener registered next always has a
            // state object to write into.
            attacher = new PhotoViewAttacher(imgView, true);

            attacher.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
                @Override
                public void onMatrixChanged(RectF rect) {
                    try {
                        if(rect != null) {
                            matrixState.displayLeft = rect.left;
                            matrixState.displayTop = rect.top;
                            matrixState.displayRight =  rect.right;
                            matrixState.displayBottom =  rect.bottom;
                            matrixState.displayWidth =  rect.width();
                            matrixState.displayHeight =  rect.height();
                            // Scale is displayed size over base size. For example, a base width of
                            // 1000 shown 500 wide gives scaleX 0.5.
                            matrixState.scaleX = matrixState.displayWidth / matrixState.baseWidth;
                            matrixState.scaleY = matrixState.displayHeight / matrixState.baseHeight;
                        }

                        // The listener fires even when rect is null, in which case it sees the
                        // previous values.
                        if(onMatrixChangedListener != null) {
                            onMatrixChangedListener.dispatch();
                        }
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            attacher.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {

                    try {
                        float touchX = e.getX();
                        float touchY = e.getY();

                        if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_UP) {

                            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                            } else if (e.getAction() == MotionEvent.ACTION_UP) {
                            }

                            if(tapListener != null)
                                {
                                    if(tapListener.args == null)
                                        {
                                            tapListener.args = new CalcUtil.ArgBundle<Object>();
                                        }
                                    // Slot 0 of the reused bundle is overwritten with the tap
                                    // event on each tap.
                                    tapListener.args.setAt(0, e);
                                    tapListener.dispatch();
                                }

                            if (regions != null) {
                                CalcUtil.ScanCursor cursor =
                                        new CalcUtil.ScanCursor();

                                // find the first region containing the tap, in view coordinates
                                for (RegionRect cur;
                                     (cur =
                                             regions.next(cursor)) != null; ) {
                                    // Example: with scaleX 0.5 and displayLeft -30, a region at x
                                    // 200 and width 100 spans view x 70 to 120.
                                    float left = cur.x * matrixState.scaleX;
                                    float top = cur.y * matrixState.scaleY;
                                    float rWidth = cur.width * matrixState.scaleX;
                                    float rHeight = cur.height * matrixState.scaleY;

                                    // The display offset is added either way: negative when the
                                    // image is panned past the left or top edge, positive when it
                                    // is shown smaller than the view and centred.
                                    left += matrixState.displayLeft;
                                    top += matrixState.displayTop;

                                    // Edges are inclusive, and regions are tested in scan order,
                                    // so where regions overlap the earlier one wins.
                                    if(
                                            touchX >= left && touchX <= left + rWidth &&
                                                    touchY >= top && touchY <= top + rHeight) {

                                        if(selectionListener != null) {
                                            CalcUtil.ArgBundle<Object> originalArgs = null;
                                            if(selectionListener.args != null) {
                                                originalArgs = selectionListener.args;
                                            }

                                            // The new bundle holds one less than the cursor's
                                            // index after the match, followed by the previous
                                            // bundle if there was one. Repeated selections
                                            // therefore nest each earlier bundle inside the next.
                                            selectionListener.args =
                                                    new CalcUtil.ArgBundle<Object>();

                                            selectionListener.args.add(cursor.index - 1);

                                            if(originalArgs != null) {
                                                selectionListener.args.add(originalArgs);
                                            }

                                            selectionListener.dispatch();
                                        }

                                        // The scan stops at the first hit. Every path in this
                                        // handler returns false.
                                        return false;
                                    }
                                }
                            }

                        }
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }

                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }
            });
        } catch(Exception t) {
            t.printStackTrace();
        }
    }

    /**
     * Ignores a null bitmap, and does nothing before a non-null view has been attached.
     */
    public void setBitmap(Bitmap bmp) {
        if(bmp != null && imageView != null) {
            imageView.setImageBitmap(bmp);
        }
    }


    /**
     * tapListener and onMatrixChangedListener are left set. Only the selection listener, the
     * state, the regions and the attacher are dropped.
     */
    public  void release() throws  Exception {
        matrixState = null;

        if(selectionListener != null) {
            selectionListener = null;
        }

        if(regionSource != null) {
            regionSource.clear();
            regionSource = null;
        }

        if(attacher != null) {
            attacher.cleanup();
            attacher = null;
        }
    }

    /**
     * Always returns null, so a caller can release and clear its reference in one assignment:
     * helper = releaseHelper(helper).
     */
    public static PhotoZoomHelper releaseHelper(PhotoZoomHelper helper) {
        if(helper != null) {
            try {
                helper.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Coordinates are in unscaled image pixels; the tap handler multiplies them by the current
     * scale and then adds the display offset.
     */
    public static class RegionRect {
        float x;
        float y;
        float width;
        float height;

        public RegionRect() {
            x = y = width = height = 0;
        }
    }

    /**
     * Holds the base size given at construction, plus the latest displayed rectangle and scale
     * written by the matrix listener.
     */
    public static class ImageMatrixState {
        public float baseWidth;
        public float baseHeight;
        public float offsetX;
        public float offsetY;
        public float scaleX;
        public float scaleY;
        public float displayHeight;
        public float displayWidth;
        public float displayBottom;
        public float displayRight;
        public float displayTop;
        public float displayLeft;

        public ImageMatrixState() {
            baseWidth =
                    baseHeight =  offsetX = offsetY = scaleX = scaleY = displayHeight =
                            displayWidth = displayBottom = displayRight = displayTop = displayLeft = 0;
        }
    }
}
