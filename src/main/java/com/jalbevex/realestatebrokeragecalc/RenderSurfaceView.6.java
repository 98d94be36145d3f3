package com.jalbevex.realestatebrokeragecalc;

import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

// Surface view that draws sprites on a background thread, with sprite-ordering helpers and check box and text helper classes.
public class RenderSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    ActivityContext context;
    private SurfaceHolder holder;
    boolean running = true;
    public RenderThread renderThread;
    CalcUtil.Cursor2 touchQueue;
    ViewFactory viewFactory;
    CalcUtil.ArgList<SpriteLib.Sprite> primaryItems;
    CalcUtil.ArgList<SpriteLib.Sprite> secondaryItems;


    // Reorders the primary sprites by ascending index.
    public void sortPrimaryByIndex() throws Exception {

        CalcUtil.Cursor2 v2 = new CalcUtil.Cursor2();

        SpriteLib.Sprite value = null;

        int maxIndex = 0;

        while((value = this.primaryItems.next(v2))!=null) {

            // maxIndex starts at 0, so sprites with a negative index match no bucket and are
            // dropped from the list.
            if(maxIndex < value.index) maxIndex = value.index;

        }

        // The copy is taken before clearing because the buckets are refilled from it into the same
        // list.
        CalcUtil.ArgList<SpriteLib.Sprite> originList = this.primaryItems.copy();

        this.primaryItems.clear();

        // Bucket pass: one scan of the copy per index from 0 to the highest, so items keep their
        // relative order within an index. Cost is roughly (maxIndex+1) times the list size.
        for(int i = 0; i < maxIndex+1; i++) {

            v2 = new CalcUtil.Cursor2();

            value = null;

            while((value = originList.next(v2))!=null) {

                if(value.index==i) this.primaryItems.add(value);

            }

        }

        originList.clear(); originList = null;

        return;
    }


    // Reorders the secondary sprites by ascending depth.
    public void sortSecondaryByDepth() throws Exception {

        CalcUtil.Cursor2 v2 = new CalcUtil.Cursor2();

        SpriteLib.Sprite value = null;

        int maxDepth = 0;

        while((value = this.secondaryItems.next(v2))!=null) {

            // maxDepth starts at 0, so sprites with a negative depth are dropped when the list is
            // rebuilt.
            if(maxDepth < value.depth) maxDepth = value.depth;

        }

        // Unlike the primary sort, a null copy leaves the list untouched instead of clearing it.
        CalcUtil.ArgList<SpriteLib.Sprite> originList = this.secondaryItems.copy();

        if(originList!=null) {

            this.secondaryItems.clear();

            // Same bucket pass by depth: equal depths keep their existing order, and the cost
            // grows with the highest depth.
            for(int i = 0; i < maxDepth+1; i++) {

                v2 = new CalcUtil.Cursor2();

                value = null;

                while((value = originList.next(v2))!=null) {

                    if(value.depth==i) this.secondaryItems.add(value);

                }

            }

            originList.clear(); originList = null;

        }

        return;
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        try {

            // Starts the thread only if startThread already built it. Calling start twice on one
            // Thread throws, and the catch swallows that.
            if (this.renderThread != null) this.renderThread.start();

        }
        catch(Exception e) {

            e.printStackTrace();

        }

        return;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        if(this.renderThread!=null) {

            boolean retry = true;

            // An interrupt does not abort the wait; the join is retried until the thread has
            // finished.
            while(retry) {

                try {

                    // Blocks until the render loop ends. The loop only ends once running is false,
                    // so running must already be cleared or this waits forever.
                    this.renderThread.join();
                    retry = false;

                } catch (InterruptedException e) {
                }

            }

        }

        return;
    }

    public int percentOf(int iniValue, int percent) {
        // Multiplies before dividing and truncates toward zero, e.g. percentOf(250, 15) = 3750/100
        // = 37. A large iniValue times percent can overflow int.
        return (iniValue * percent)/100;
    }

    public void stopThread() {

        if(this.renderThread==null) return;

        // running is cleared before the join so the loop sees it and exits.
        this.running = false;

        try {

            this.renderThread.join();

        } catch (InterruptedException e) {

            e.printStackTrace();
        }

        // Clearing the reference lets startThread build a new thread, since a finished Thread
        // cannot be restarted.
        this.renderThread = null;

        return;
    }

    public void startThread() {

        this.running = true;

        if(this.renderThread==null) {

            this.renderThread = new RenderThread(this.holder);

            // With no valid surface yet, the thread is built but left unstarted, and
            // surfaceCreated starts it later.
            if (this.holder.getSurface().isValid()) this.renderThread.start();

        }

        return;
    }

    int roundToInt(float arg1) {
        // The cast truncates toward zero, so this rounds half up only for positive values: 2.5
        // gives 3, but -2.5 gives -2.
        int out1 = (int)arg1;
        if((arg1 - ((float)out1))>=0.5f) {
            out1 = out1 + 1;
        }
        return out1;
    }

    String licenseText() {
        return "* nativetemplates\n\nCopyright 2019 Google LLC\n\nLicensed under the Apache License, Version 2.0 (the \"License\");\nyou may not use this file except in compliance with the License.\nYou may obtain a copy of the License at\n\n      http://www.apache.org/licenses/LICENSE-2.0\n\nUnless required by applicable law or agreed to in writing, software\ndistributed under the License is distributed on an \"AS IS\" BASIS,\nWITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied.\nSee the License for the specific language governing permissions and\nlimitations under the License.";
    }

    class RenderThread extends Thread {

        boolean paused = false;

        public void setPaused(boolean value) {

            // Returns early when the state is unchanged, so there is no spurious notify.
            if(value==this.paused) return;

            this.paused = value;

            synchronized (this) {

                // Wakes run if it is blocked in wait after a frame while paused.
                notify();

            }

            return;
        }

        public RenderThread(SurfaceHolder holder) {

            // The holder is stored on the outer view, so every thread shares one holder.
            RenderSurfaceView.this.holder = holder;
        }

        public void requestStop() {

            RenderSurfaceView.this.running = false;

            synchronized (this) {

                // Wakes a paused thread so it can see running is false and leave its loop.
                notify();

            }

            return;
        }

        @Override
        public void run() {

            Canvas canvas = null;

            while(RenderSurfaceView.this.running) {

                try {

                    // lockCanvas may return null, for example when the surface is gone; drawFrame
                    // and the finally both allow for that.
                    canvas = RenderSurfaceView.this.holder.lockCanvas();

                    synchronized (RenderSurfaceView.this.holder) {

                        // Checked again after locking, because running can change while lockCanvas
                        // blocks. The break still runs the finally, so the canvas is posted.
                        if(!RenderSurfaceView.this.running) break;

                        if(!this.paused) this.drawFrame(canvas);

                    }

                }
                catch(Exception e) {

                    e.printStackTrace();

                }
                finally {

                    // Posting in finally releases the canvas even if drawing threw. Without it
                    // later lockCanvas calls would fail.
                    if (canvas != null) holder.unlockCanvasAndPost(canvas);

                }

                synchronized (this) {

                    // While paused, the thread sleeps here after each frame until setPaused or
                    // requestStop notifies it.
                    if(this.paused) {

                        try {

                            this.wait();

                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    }

                }

            }

            return;
        }


        public void drawFrame(Canvas canvas) {

            if(canvas==null) return;

            try {

                if(RenderSurfaceView.this.primaryItems!=null) {

                    SpriteLib.Sprite value = null;

                    // touchQueue serves as the shared iteration cursor and is rewound to the start
                    // for every frame.
                    RenderSurfaceView.this.touchQueue.index = 0;

                    while (true) {

                        value = RenderSurfaceView.this.primaryItems.next(RenderSurfaceView.this.touchQueue);

                        if (value == null) break;

                        if (value.isBitmapRecycled()) {

                            // Sprites with recycled bitmaps are removed while iterating with the
                            // same cursor. Whether next then skips an item depends on how ArgList
                            // handles the cursor.
                            RenderSurfaceView.this.primaryItems.remove(value);
                            continue;
                        }

                        // Moving sprites are stepped once per frame before drawing, so their speed
                        // is tied to the frame rate.
                        if(value.moving) {

                            value.updateDirection();

                            value.tickMove();

                            value.drawBitmap2(canvas);

                        }
                        else value.drawBitmapAndText(canvas);

                    }

                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            return;
        }


    }

    class ProgressObserver {

        public ProgressObserver(TextView tv, String text) {
            this.view = tv;
            this.text = text;
        }

        public TextView view;
        public String text;

        public void updateText() {

            try {

                // Checked before posting to skip the UI hop. The check is repeated inside run
                // because the fields can change before it executes.
                if (this.view == null || this.text == null) return;

                RenderSurfaceView.this.context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            if (ProgressObserver.this.view == null || text == null) return;

                            ProgressObserver.this.view.setText(text);

                        }
                        catch(Exception e) {

                            e.printStackTrace();

                        }

                        return;
                    }
                });

            }
            catch(Exception e) {

                e.printStackTrace();

            }

            return;
        }

    }

    class DealInfo {

        private boolean linkOwner;
        private int count;

        public DealInfo(int size, boolean linkOwner) {

            this.linkOwner = linkOwner;
            this.count = 0;

            // With size 0 or less, items stays null and every add and get becomes a no-op.
            if(size>0) this.items = new CheckItem[size];

        }

        public void clear() {

            this.count = 0;

            if(this.items!=null) {

                for(int i = 0; i < this.items.length; i++) {

                    if(this.items[i]!=null) {

                        this.items[i].clear();
                        this.items[i] = null;
                    }
                }

                // After clear, items is null, so add and addCheckBox always fail until a new
                // DealInfo is made.
                this.items = null;

            }

            return;
        }

        public CheckItem[] items;

        public void add(CheckItem item) {

            // Items past capacity are dropped silently.
            if(item==null || this.items==null || this.count >= this.items.length) return;

            if(this.linkOwner) item.owner = this;

            this.items[this.count++] = item;

            return;
        }

        public CheckBox addCheckBox(String text) {

            if(this.items==null || this.count >= this.items.length) return null;

            // Passing linkOwner as setupOptionData means only owner-linked items get the
            // exclusive-check listener and OptionData.
            this.items[this.count] = new CheckItem(text, this.linkOwner);

            if(this.linkOwner) this.items[this.count].owner = this;

            CheckBox output = this.items[this.count].checkBox;

            this.count++;

            return output;
        }

        public int size() {

            // Returns capacity, not the number added, so get may return null for slots never
            // filled.
            return ((this.items!=null)?this.items.length:0);
        }

        public CheckItem get(int index) {

            if(this.items==null || index < 0 || index >= this.items.length) return null;

            return this.items[index];
        }

        public boolean isChecked(int index) {

            if(this.items==null || index < 0 || index >= this.items.length) return false;

            CheckItem item = this.items[index];
            return ((item!=null)?item.isChecked():false);
        }

        public int countChecked() {

            int out = 0;

            try {

                if (this.items != null) {

                    CheckItem item = null;

                    for (int i = 0; i < this.items.length; i++) {

                        item = this.items[i];

                        if (item != null && item.isChecked()) out++;

                    }

                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            return out;
        }

        public int[] checkedIndices() {

            int[] indices = null;

            try {

                if (this.items != null) {

                    // The array is sized by a first pass. Boxes toggled between the two passes
                    // could make r run past the end, and that exception is caught and logged.
                    int count = countChecked();

                    if (count > 0) {

                        indices = new int[count];

                        int r = 0;

                        for (int i = 0; i < this.items.length; i++) {

                            CheckItem item = this.items[i];

                            if (item != null && item.isChecked()) {

                                indices[r] = i;
                                r++;
                            }

                        }

                    }

                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            // Returns null, not an empty array, when nothing is checked.
            return indices;
        }

    }

    class CheckItem {

        public CheckBox checkBox;
        public CalcUtil.OptionData optionData;

        public DealInfo owner;

        public CheckItem(String text, boolean setupOptionData) {

            try {

                this.checkBox = viewFactory.createCheckBox(text);

                if (setupOptionData) {

                    this.optionData = new CalcUtil.OptionData();
                    this.optionData.args = new CalcUtil.ArgList<>();

                    // Checking one box unchecks the others of its group and forwards the state.
                    this.checkBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            try {

                                if (owner != null) {

                                    if(isChecked && buttonView!=null && owner.items!=null) {

                                        for (int i = 0; i < owner.items.length; i++) {

                                            // Identity comparison: every box in the group except
                                            // the one just checked is unchecked. Each of those
                                            // calls fires its own listener, and dispatch runs with
                                            // false.
                                            if (owner.items[i] != null && owner.items[i].checkBox != buttonView && owner.items[i].checkBox != null) {

                                                owner.items[i].checkBox.setChecked(false);

                                            }

                                        }

                                    }

                                }

                                if (optionData != null) {

                                    if(optionData.args == null) optionData.args = new CalcUtil.ArgList<>();

                                    // Slot 0 of args carries the new checked state for whoever
                                    // receives dispatch.
                                    if(optionData.args!=null) optionData.args.setAt(0, isChecked);

                                    optionData.dispatch();

                                }

                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                        }

                    });

                }

            } catch (Exception e) {

                e.printStackTrace();
            }

        }

        public void setLabel(String label) {

            try {

                if (this.checkBox != null && label != null) {

                    this.checkBox.setText(label);
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            return;
        }

        public boolean isChecked() {

            return ((this.checkBox != null) ? this.checkBox.isChecked() : false);
        }

        public void setCheckedOnUi(boolean isChecked) {

            try {

                if (this.checkBox != null) {

                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {

                                // The checkBox field is read when run executes, so a clear in
                                // between makes this throw, and the throw is caught.
                                checkBox.setChecked(isChecked);

                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                        }
                    });

                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            return;
        }

        public void clear() {

            this.checkBox = null;
            this.owner = null;

            if(this.optionData!=null) {

                this.optionData.clear();
                this.optionData = null;

            }

            return;
        }

    }

    class FrameTimer {

        public CalcUtil.OptionData data;
        public int lastIndex;

        public void reset() {

            this.clear();

            return;
        }

        public void clear() {

            if(this.data!=null) {

                this.data.clear();
                this.data = null;

            }

            this.lastIndex = 0;

            return;
        }

        // Requests the permission when it is missing; returns true if a request was made.
        public boolean requestIfNeeded(String permit, int index, String toast) {

            if(CalcUtil.isMarshmallowOrLater()) {

                if(!context.hasPermission(permit)) {

                    // The index is saved so the permission result can later be matched to this
                    // request.
                    lastIndex = index;

                    context.requestPermission(permit, index, toast);

                    return true;
                }

            }

            return false;
        }

    }


}
