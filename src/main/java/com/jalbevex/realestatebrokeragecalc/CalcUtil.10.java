package com.jalbevex.realestatebrokeragecalc;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import java.util.Random;

/**
 * Grab-bag of small growable containers and click helpers; the containers use -1 or null as the
 * empty marker instead of tracking a count.
 */
public class CalcUtil {


    /* ------------------------------------------------
    * " ClickBinding " (클래스-구현부)
    ------------------------------------------------ */
    public static class ClickBinding {
        /**
         * Passed as-is to the handler on dispatch and may be null; clear() releases it along with
         * dropping the handler.
         */
        ArgBundle<Object> args;
        TouchHandler handler;

        public ClickBinding() {}
        public ClickBinding(TouchHandler handler) {
            this.handler = handler;
        }
        public void clear() {
            handler = null;
            if (args != null) {
                args.release();
                args = null;
            }
        }
        /**
         * Does nothing once clear() has run or when no handler was set.
         */
        public void dispatch() {   // 핸들러에 args 전달
            if (handler != null) handler.onTouchEvent(args);
        }
    }


    /* ------------------------------------------------
    * " 50] Cursor2  " (클래스-구현부)
    ------------------------------------------------ */
    public static class Cursor2 {
        int index;
    }

    /* ------------------------------------------------
    * " 52] ByteSlots  " (클래스-구현부)
    ------------------------------------------------ */

    public static class ByteSlots {
        //--------------------------------
        // Constructor
        //--------------------------------
        public ByteSlots() {
            slots = null;
            readPos = 0;
        }
        /**
         * Every slot starts at -1, the empty marker, so stored values must be 0..127; a size below
         * 1 leaves slots null until the first add.
         */
        public ByteSlots(int arrySize) {
            if (arrySize < 1) return;
            slots = new byte[arrySize];
            for (int i = 0; i < slots.length; i++) {
                slots[i] = (byte) -1;
            }
            readPos = 0;
        }
        /**
         * slots is null here, so add() grows to 10 slots before storing; a negative index is
         * rejected and leaves slots null.
         */
        public ByteSlots(byte index) {
            add(index);
            readPos = 0;
        }
        /**
         * The array is adopted without copying and without re-marking, so any -1 inside it is read
         * as an empty slot.
         */
        public ByteSlots(byte[] slots) {
            this.slots = slots;
            readPos = 0;
        }
        //--------------------------------
        // Variables
        //--------------------------------
        private byte[] slots;
        private int readPos;
        /**
         * Zero or less means no cap; otherwise add() refuses once size() reaches it.
         */
        int limit;
        //--------------------------------
        // abouts Slots  (1)
        //--------------------------------
        void allocate(int arrySize) {
            if (arrySize < 1) return;
            slots = new byte[arrySize];
            for (int i = 0; i < slots.length; i++) {
                slots[i] = (byte) -1;
            }
            readPos = 0;
        }
        public void release() {
            if (slots != null) {
                slots = null;
            }
        }
        public void clear() {
            if (slots == null) return;
            for (int i = 0; i < slots.length; i++) {
                slots[i] = (byte) -1;
            }
            readPos = 0;
        }

        /**
         * Throws NullPointerException when slots is null; callers that may run before allocation
         * must check first.
         */
        public boolean isOutOfRange(int index) {
            if (index >= slots.length) return true;
            else if (index < 0) return true;
            return false;
        }
        /**
         * Negative values are never stored, so they are answered false without scanning.
         */
        public boolean contains(int value) {
            if (value < 0) return false;
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] == value) return true;
            }
            return false;
        }
        /**
         * Grows by a fixed 10 each time (null to 10, 10 to 20); new cells are -1 so the old items
         * keep their indexes and the rest read as empty.
         */
        private void grow() {
            int expendSize = 10;
            if (slots != null) expendSize += slots.length;  // expand 10
            byte[] newSlots = new byte[expendSize];
            for (int i = 0; i < expendSize; i++) newSlots[i] = (byte) -1;
            CalcUtil.copyBytesInto(slots, newSlots);
            slots = newSlots;
        }
        public String add(byte item) {  // add item to arry Elements
            // Status strings are returned instead of exceptions; callers compare against "_Ok".
            if (limit > 0 && size() >= limit) return "break limit";
            if (item < 0) return "invalid input";
            if (slots == null) grow();
            // A byte counter wraps past 127, so the scan misbehaves once slots grows beyond 127
            // cells.
            byte i;
            for (i = 0; i < slots.length; i++) {
                if (slots[i] == -1) {
                    slots[i] = item;
                    return "_Ok";
                }
            }
            // Reached only when every cell is taken, so i equals the old length, which is the
            // first new cell after growing.
            grow();
            slots[i] = item;
            return "_Ok";
        }
        /**
         * Duplicate check runs before add(), so a full pool holding the value reports "exist dupl"
         * and not "break limit".
         */
        public String addIfAbsent(byte index) { // 중복안되게 idx추가 (중복이면 skip)
            if (index < 0) return "invalid input";
            if (contains(index)) return "exist dupl";
            return add(index);
        }
        public byte get(byte index) {    // return Item
            // Also returns -1 for an in-range empty cell, so -1 cannot tell missing from empty.
            if (isOutOfRange(index)) return -1;
            return slots[index];
        }
        public void resetCursor() {
            readPos = 0;
        }
        /**
         * Skips empty cells and leaves readPos after the item returned; once exhausted it keeps
         * returning -1 until resetCursor().
         */
        public byte next() { // nextItem
            if (slots == null) return -1;
            for (int i = readPos; i < slots.length; i++) {
                byte item = slots[i];
                if (item != -1) {
                    readPos = i + 1;
                    return item;
                }
            }
            return -1;
        }

        public byte[] getSlots() {
            return slots;
        }
        /**
         * Moves the shared read cursor, so an iteration with next() running at the same time loses
         * its place.
         */
        public byte[] toArray() { // size에 딱맞게 리턴(Index순서대로)
            if (size() == 0) return null;
            byte[] arry = new byte[size()];
            resetCursor();
            // Stops at the first -1 from next(), which walks every non-empty cell, so exactly
            // size() entries are filled.
            for (int i = 0; ; i++) {
                byte item = next();
                if (item == -1) return arry;
                arry[i] = item;
            }
        }

        //--------------------------------
        // abouts Slots  (2)
        //--------------------------------
        public void setSlots(byte[] slots) {
            this.slots = slots;
            readPos = 0;
        }
        /**
         * Leaves a -1 hole instead of shifting, so indexes of other items stay put and add()
         * refills the hole first.
         */
        public void removeAt(int index) { // remove Item
            if (isOutOfRange(index)) return;
            slots[index] = (byte) -1;
        }

        /**
         * Counted in a byte, so more than 127 occupied cells overflow the result.
         */
        public byte countNonNull() {
            if (slots == null) return 0;
            byte count = 0;
            for (byte i = 0; i < slots.length; i++) {
                if(slots[i] >= 0 ) count++;
            }
            return count;
        }
        public byte size() { // table Size
            return countNonNull();
        }
        /**
         * Ties keep the lowest index; an all-empty array gives 0, and a null array throws.
         */
        public byte indexOfMax() {
            int index = 0;
            // Start value -127 means a stored -128 would never win, though add() never stores
            // negatives.
            byte max = -127;
            for (byte i = 0; i < slots.length; i++) {
                if(slots[i] > max ){
                    max = slots[i];
                    index = i;
                }
            }
            return (byte) index;
        }
        /**
         * Scans only the first countNonNull() cells, so it assumes the items are packed at the
         * front with no holes.
         */
        public byte maxExcept(byte min) {
            boolean isPassed = false;
            byte max = -128;
            for (byte i = 0; i < countNonNull(); i++) {
                byte value = slots[i];
                if(value != min ){
                    isPassed = true;
                    if(value > max) max = value;
                }
            }
            // -1 means every scanned value equalled min or none were scanned.
            if(isPassed == false) return -1;
            return max;
        }



    }

    /* ------------------------------------------------
    * " 56] CheckState " (클래스-구현부)
    ------------------------------------------------ */
    public static class CheckState {
        boolean checked;
    }

    /* ------------------------------------------------
    * " 53] ObjectQueue  " (클래스-구현부)
    ------------------------------------------------ */

    public static class ObjectQueue <T> {

        private T[] items;
        private int readIndex;
        private int writeIndex;

        public ObjectQueue() {
            items = (T[]) new Object[10];
            readIndex = 0;
            writeIndex = 0;
        }

        /**
         * A size below 1 leaves items null; the first write() then grows it to 10.
         */
        public ObjectQueue(int arrySize) {
            readIndex = 0;
            writeIndex = 0;

            if (arrySize < 1) return;
            items = (T[]) new Object[arrySize];
        }

        /**
         * Rewinds reads only, so already dequeued items can be read again.
         */
        public void resetRead() {
            readIndex = 0;
        }

        public void clear() {
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    items[i] = null;
                }
            }
            readIndex = 0;
            writeIndex = 0;
        }

        public void release() {
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    items[i] = null;
                }
                items = null;
            }
            readIndex = 0;
            writeIndex = 0;
        }

        /**
         * Grows by 10 and keeps positions, so readIndex and writeIndex stay valid.
         */
        private void grow() {
            int prevSize = items == null ? 0 : items.length;
            int newSize = 10 + prevSize;
            T[] newItems = (T[]) new Object[newSize];
            CalcUtil.copyObjectsInto(items, newItems);
            items = newItems;
        }

        public void write(T item) {   // push
            if (items == null) grow();
            if (writeIndex >= items.length) {
                grow();
            }
            items[writeIndex] = item;
            writeIndex++;
        }

        /**
         * The length check looks redundant because writeIndex never exceeds length after write().
         */
        public boolean hasNext() {
            if (items == null) return false;
            if (readIndex >= items.length) return false;
            return readIndex < writeIndex;
        }

        /**
         * Does not check writeIndex, so past the last write it returns null from unused cells
         * instead of stopping.
         */
        public T dequeue() {  // dequeue
            if (items == null) return null;
            if (readIndex >= items.length) return null;
            T item = items[readIndex];
            readIndex++;
            return item;
        }

        /**
         * Takes from the write end, so pop and dequeue together give stack and queue use of one
         * array; the cell is not nulled.
         */
        public T pop() {   // pop
            if (items == null) return null;
            if (writeIndex < 1) return null;
            writeIndex--;
            T item = items[writeIndex];
            return item;
        }

        public int size() {
            if (items == null) return 0;
            // Can go negative if pop() moves writeIndex below readIndex.
            return writeIndex - readIndex;
        }

        /**
         * Counts cells still holding references, including items already dequeued or popped, so it
         * can differ from size().
         */
        public int countNonNull() {
            if (items == null) return 0;
            int count = 0;
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null) ++count;
            }
            return count;
        }
    }




    /* ------------------------------------------------
    * "  ClickListener  "
    ------------------------------------------------ */
    public static class ButtonHolder {
        public Button button;
        public CalcUtil.ClickBinding binding;
        /**
         * Button creation failure is only printed, so button may stay null and later calls must
         * allow for it.
         */
        public ButtonHolder(Context context, String caption) {
            try {
                button = new Button(context);
                if (CalcUtil.isNotEmpty(caption)) button.setText(caption);
            } catch (Exception e) {e.printStackTrace();}
        }
        public ButtonHolder(Button button) {
            this.button = button;
        }
        public void release() {
            try {
                if (binding != null) {
                    binding.clear();
                    binding = null;
                }
                button = null;
            } catch (Exception es) {es.printStackTrace();}
        }

        /**
         * The listener reads binding at click time, so binding may be set or replaced after this
         * call.
         */
        public void setClickListener() {
            try {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (binding != null) binding.dispatch();
                        } catch (Exception es) {es.printStackTrace();}
                    }
                });
            } catch (Exception es) {es.printStackTrace();}
        }
    }


    /* ------------------------------------------------
    * " PageRange " (클래스-구현부)
    ------------------------------------------------ */
    public static class PageRange {
        public PageRange(){}
        public PageRange(int start, int end){
            this.start = start;
            this.end = end;
        }
        int start;
        int end;
    }


    //=================================================================================================
    // [5] itemPool
    //=================================================================================================
    public static class ItemPool {
        //--------------------------
        // Variables
        //--------------------------
        public SpriteUtil.Sprite[] slots;
        int readPos = 0;
        //--------------------------
        // Methods
        //--------------------------
        public void release() {
            if (slots != null) {
                for (int i = 0; i < slots.length; i++) {
                    SpriteUtil.Sprite item = slots[i];
                    // recycle() runs on every held sprite before the array is dropped; clear()
                    // only drops references.
                    if (item != null) item.recycle();
                }
                slots = null;
                readPos = 0;
            }
        }
        public void clear() {
            if (slots != null) {
                for (int i = 0; i < slots.length; i++) {
                    if (slots[i] != null) slots[i] = null;
                }
                slots = null;
                readPos = 0;
            }
        }

        public boolean isOutOfRange(int index) {
            if (index >= slots.length) return true;
            else if (index < 0) return true;
            return false;
        }
        /**
         * A size of 0 means grow by 10; a non-zero size must be at least the current length or the
         * copy overflows.
         */
        private void grow(int arrySize) {
            int newSize = 10;
            if (slots != null) newSize += slots.length;
            if (arrySize == 0) arrySize = newSize;

            SpriteUtil.Sprite[] newSlots = new SpriteUtil.Sprite[arrySize];
            if(slots != null) {
                for (int i = 0; i < slots.length; i++) {
                    newSlots[i] = slots[i];
                }
            }
            slots = newSlots;
        }
        public boolean add(SpriteUtil.Sprite item) {
            if (item == null) return false;
            if (slots == null) grow(0);
            int i;
            for (i = 0; i < slots.length; i++) {
                if (slots[i] == null) {
                    slots[i] = item;
                    return true;
                }
            }
            grow(0);
            slots[i] = item;
            return true;
        }
        public String addIfAbsent(SpriteUtil.Sprite item) {
            if (item == null) return "null";
            if (slots == null) grow(0);
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] == item) return "dupl";
            }
            if (add(item)) return "_Ok";
            return "FALSE";
        }
        /**
         * Returns true even when the cell was taken and nothing was stored; an index 10 or more
         * past the end still throws.
         */
        public boolean putIfEmpty(SpriteUtil.Sprite item, int index) {
            if (item == null) return false;
            if (slots == null) grow(0);
            else if (slots.length <= index) grow(0);

            if (slots[index] == null) slots[index] = item;
            return true;
        }
        public boolean set(int index, SpriteUtil.Sprite item) {
            if (item == null) return false;
            if (slots == null) grow(0);
            else if (slots.length <= index) grow(0);

            slots[index] = item;
            return true;
        }
        public SpriteUtil.Sprite get(int index) {
            if (slots == null) return null;
            if (isOutOfRange(index)) return null;
            return slots[index];
        }
        public void resetCursor() {
            readPos = 0;
        }
        public SpriteUtil.Sprite next() {
            if (slots == null) return null;

            for (int i = readPos; i < slots.length; i++) {
                SpriteUtil.Sprite item = slots[i];
                if (item != null) {
                    readPos = i + 1;
                    return item;
                }
            }
            return null;
        }
        public boolean removeAt(int index) {
            if (isOutOfRange(index)) return false;
            slots[index] = null;
            return true;
        }
        public boolean remove(SpriteUtil.Sprite item) {
            if (slots == null) return false;
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] == item) {
                    slots[i] = null;
                    return true;
                }
            }
            return false;
        }
        public int countNonNull() {
            if (slots == null) return 0;

            int count = 0;
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] != null) ++count;
            }
            return count;
        }
        public int size() {
            return countNonNull();
        }
        /**
         * Moves each item into the first hole before it, keeping order; for example, [a, null, b]
         * becomes [a, b, null].
         */
        public void compact() {
            if (slots == null) return;
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] != null) continue;
                for (int j = i + 1; j < slots.length; j++) {
                    SpriteUtil.Sprite item = slots[j];
                    if (item != null) {
                        slots[i] = item;
                        slots[j] = null;
                        break;
                    }
                }
            }
        }
        /**
         * Grows once up front so the adds below fill free cells instead of growing by 10 at a
         * time.
         */
        public void addAll(ItemPool sourcePool) {
            if (sourcePool == null) return;
            int sourceCount = sourcePool.size();
            if (slots == null) grow(sourceCount);
            int freeCount = slots.length - size();
            // Example: 10 slots, 7 used, 5 incoming; free is 3, so the size becomes 10+5-3 = 12.
            if (sourceCount > freeCount) grow(slots.length + sourceCount - freeCount);

            // Packing first puts the free cells at the end, so appended items keep the source
            // order after the existing ones.
            compact();
            sourcePool.resetCursor();
            while (true) {
                SpriteUtil.Sprite item = sourcePool.next();
                if (item == null) break;
                add(item);
            }
        }
    }

    //=================================================================================================
    // RandomPicker
    //=================================================================================================
    public static class RandomPicker {
        /**
         * A hit on the excluded number moves to its neighbour, so those neighbours come up about
         * twice as often; with bound 1 and exceptNo 0 the result is 1, which is out of range.
         */
        public int randomExcept(int bound, int exceptNo) {
            Random r = new Random();
            int no = r.nextInt(bound);
            if (exceptNo != -1 && no == exceptNo) {
                if (no == 0) no += 1;
                else no -= 1;
            }
            return no;
        }
    }

}
