package com.jalbevex.realestatebrokeragecalc;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ThumbnailUtils;

import java.io.ByteArrayOutputStream;

public class CalcUtil {
    /**
     * Throws any Throwable, checked or not, without declaring it, because the cast to T is
     * unchecked and erased at runtime; callers write "throw rethrow(x)" so the compiler sees the
     * statement ends there.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable x) throws T {
        throw (T) x;
    }

    public static Bitmap toBinaryBitmap(Bitmap sourceImage) {
        if (sourceImage == null) {
            return null;
        }

        int width = sourceImage.getWidth();
        int height = sourceImage.getHeight();
        Bitmap binaryImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int pixelColor = sourceImage.getPixel(i, j);
                int alpha = Color.alpha(pixelColor);
                int red = Color.red(pixelColor);
                int green = Color.green(pixelColor);
                int blue = Color.blue(pixelColor);

                // 밝기 계산을 위한 간단한 가중치
                int grayLevel = (int) ((0.2989 * red) + (0.5870 * green) + (0.1140 * blue));
                // A value of exactly 128 falls on the dark side.
                int binaryColor = grayLevel > 128 ? 255 : 0;
                binaryImage.setPixel(i, j, Color.argb(alpha, binaryColor, binaryColor, binaryColor));
            }
        }

        return binaryImage;
    }

    /**
     * Returns false for null and for the empty string; only ASCII digits and '.' count as allowed.
     */
    public static boolean containsNonDigitOrDot(String str) {
        if (str == null) {
            return false;
        }

        int length = str.length();

        for (int i = 0; i < length; i++) {
            char ch = str.charAt(i);
            if (!isDigit(ch) && (ch != '.')) {
                return true;
            }
        }

        return false;
    }

    public static String keepDigitsAndDots(String str) {
        if (str == null) return null;

        // When nothing needs removing, the same string instance is returned without copying.
        if (containsNonDigitOrDot(str)) {
            StringBuilder filteredStr = new StringBuilder();
            int length = str.length();

            for (int i = 0; i < length; i++) {
                char ch = str.charAt(i);
                if (isDigit(ch)) {
                    filteredStr.append(ch);
                } else if (ch == '.') {
                    filteredStr.append(ch);
                }
            }

            return filteredStr.toString();
        }
        return str;
    }

    public static Bitmap toRedWhiteBitmap(Bitmap sourceImage) {
        if (sourceImage == null) {
            return null;
        }

        int width = sourceImage.getWidth();
        int height = sourceImage.getHeight();
        Bitmap binaryImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int pixelColor = sourceImage.getPixel(i, j);
                int alpha = Color.alpha(pixelColor);
                int red = Color.red(pixelColor);
                int green = Color.green(pixelColor);
                int blue = Color.blue(pixelColor);

                // 밝기 계산을 위한 간단한 가중치
                int grayLevel = (int) ((0.2989 * red) + (0.5870 * green) + (0.1140 * blue));

                // Light pixels become white and dark ones red, with the same 128 cut-off as
                // toBinaryBitmap.
                if (grayLevel > 128) {
                    binaryImage.setPixel(i, j, Color.argb(alpha, 255, 255, 255));
                } else {
                    binaryImage.setPixel(i, j, Color.argb(alpha, 255, 0, 0));
                }
            }
        }

        return binaryImage;
    }

    public static Bitmap scaleBitmap(Bitmap srcBitmap, int destWidth, int destHeight) {
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();

        Matrix scaleMatrix = new Matrix();
        // Scale factors per axis; a 200x100 source scaled to 100x100 gives 0.5 by 1.0, so the
        // aspect ratio is not kept.
        scaleMatrix.postScale((float) destWidth / width, (float) destHeight / height);

        Bitmap resultBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, width, height, scaleMatrix, false);
        // Recycles the caller's source bitmap, so the caller must not draw or read srcBitmap after
        // this call.
        srcBitmap.recycle();
        return resultBitmap;
    }

    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 10 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG , 10, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        return byteArray;
    }

    public static Bitmap recompressBitmap(Bitmap bitmap) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding with sample size 2 halves each dimension, so a 400x400 bitmap comes back as
        // 200x200.
        options.inSampleSize = 2;
        options.inPreferredConfig = Bitmap.Config.RGB_565; // This will use less memory per pixel

        Bitmap resizedBitmap = null;
        resizedBitmap = BitmapFactory.decodeByteArray(toPngBytes(bitmap), 0, toPngBytes(bitmap).length, options);

        return resizedBitmap;
    }

    public static Bitmap loadScaledBitmap(int resourceId, int newWidth, int newHeight, int purgeable, int batchSize ) {
        AppState.getInstance();
        Bitmap scaledBitmap = null;
        try {
            Bitmap bitmap = new ResourceLoader().load(resourceId);

            scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
            bitmap.recycle(); // 메모리 해제
        } catch (OutOfMemoryError e) {
            // The fallback only runs when the plain load or scale threw OutOfMemoryError; a normal
            // failure of the loader passes out of this method.
            System.gc();
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inSampleSize = batchSize;
            options.inPurgeable = true;
            options.inDither = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;

            int allow_cnt = 1000;

            for (int cnt = 0; cnt < allow_cnt; cnt ++) {
                try {
                    // The sample size doubles before each try, so the first decode already uses
                    // twice batchSize; with batchSize 2 the tries use 4, 8, 16 and so on.
                    options.inSampleSize *= 2;

                    if (bitmap != null) bitmap.recycle();

                    bitmap = BitmapFactory.decodeResource(AppState.getInstance().resources, resourceId, options);

                    scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);

                    bitmap.recycle();

                    // Returns on the first decode that succeeds; scaledBitmap stays null only if
                    // every try ran out of memory.
                    if (scaledBitmap != null) return scaledBitmap;
                } catch (OutOfMemoryError mem) {
                    // After the first failed decode every later try uses RGB_565, which drops
                    // alpha and halves the bytes per pixel compared with ARGB_8888.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                }
            }
        }
        return scaledBitmap;
    }

    public static Bitmap loadResourceBitmap(Resources resources, int resourceId, int newWidth,int newHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inSampleSize = 1;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;

        // 리소스 디코딩
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, resourceId, options), newWidth, newHeight, true);
    }

    public static Bitmap loadSampledBitmap(int resourceId, int newWidth, int newHeight, int batchSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = batchSize;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;

        Bitmap bitmap = BitmapFactory.decodeResource(AppState.getInstance().resources, resourceId, options);

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        bitmap.recycle();
        return scaledBitmap;
    }

    public static Bitmap loadSampledScaledBitmap(int resourceId, int newWidth, int newHeight, int batchSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inSampleSize = batchSize;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap bitmap = BitmapFactory.decodeResource(AppState.getInstance().resources, resourceId, options);

        // loading bitmap scale down
        Bitmap scaledBitmap = scaleBitmap(bitmap, newWidth, newHeight);
        bitmap.recycle();

        return scaledBitmap;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 원본 이미지의 높이와 너비
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        // 원본 이미지의 사이즈가 요청된 사이즈 보다 크면 조절해야
        if (height > reqHeight || width > reqWidth) {

            // 요청된 사이즈 대비 높이와 너비의 비율
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);

            // 둘 중 작은 비율을 사용
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }
        return inSampleSize;
    }

    /**
     * The parameters are height then width, the reverse of the other helpers here.
     */
    public static Bitmap scaleToCover(Bitmap source, int newHeight, int newWidth) {
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();

        float scaleWidth = (float) newWidth / srcWidth;
        float scaleHeight = (float) newHeight / srcHeight;
        // The larger factor makes the image cover the whole target; the overflow on the other axis
        // is centered and cut off by the canvas edge.
        float scale = Math.max(scaleWidth, scaleHeight);

        // A negative offset centers the overflow: a 200x100 source into 100x100 gives scale 1.0, a
        // 200-wide drawing and dx = -50.
        float dx = (newWidth - srcWidth * scale) / 2;
        float dy = (newHeight - srcHeight * scale) / 2;

        RectF dest = new RectF(dx, dy, dx + srcWidth * scale, dy + srcHeight * scale);

        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.drawBitmap(source, null, dest, null);

        return scaledBitmap;
    }

    public static Bitmap extractThumbnail(Bitmap bitmap, int compensation)
    {
        // Divides the source size by compensation, so 4 turns a 400x300 bitmap into a 100x75
        // thumbnail; compensation must not be zero.
        int width_rate = bitmap.getWidth() /compensation;
        int height_rate = bitmap.getHeight() /compensation;

        return ThumbnailUtils.extractThumbnail(bitmap, width_rate, height_rate );
    }

    public static long toUnsignedLong(int value) {
        // Masks to the low 32 bits, so -1 becomes 4294967295 instead of the sign-extended -1L.
        return value & 0x00000000FFFFFFFFL;
    }

    public static int percentOfInt(double number, double percent) {
        // The cast truncates toward zero, so 33.3 percent of 10 yields 3.
        return (int)(number * percent / 100.0);
    }

    public static float percentOfFloat(float number, float percent) {
        return number * percent / 100.0F;
    }

    public static int toUnsignedInt(byte value) {
        // Maps -128 to -1 onto 128 to 255; for example -1 becomes 255.
        return (int) value + (value < 0 ? 256 : 0);
    }

    /**
     * Big-endian: the most significant byte comes first, so 0x01020304 gives {1, 2, 3, 4}.
     */
    public static byte[] intToBytes(int value) {
        return new byte[] {(byte) (value >> 24),
                (byte) (value >> 16),
                (byte) (value >> 8),
                (byte) (value)};
    }

    public static byte[] longToBytes(long value) {
        return new byte[] {(byte) (value >> 56),
                (byte) (value >> 48),
                (byte) (value >> 40),
                (byte) (value >> 32),
                (byte) (value >> 24),
                (byte) (value >> 16),
                (byte) (value >> 8),
                (byte) (value)};
    }

    public static class Cursor2 {
        int index;
    }

    /**
     * 빈 칸(null)을 빈 자리로 쓰는 가변 길이 배열
     */
    public static class ArgBundle<T> implements Cloneable {
        public T[] items;
        int position;

        public ArgBundle() {
            this.position = 0;
        }

        public ArgBundle(int size) {
            if (size < 1) {
                // With size below 1 the array stays null, and the first add or setAt allocates 10
                // slots.
                return;
            }

            this.items = (T[]) new Object[size];
            this.position = 0;
        }

        public ArgBundle(T item) {
            this.position = 0;
            this.add(item);
        }

        public void allocate(int size) {
            if (size < 1) {
                return;
            }

            this.items = (T[]) new Object[size];
            this.position = 0;
        }

        public void clear() {
            if (this.items != null) {
                for (int iList = 0; iList < this.items.length; iList++) {
                    this.items[iList] = null;
                }
                this.items = null;
                this.position = 0;
            }
        }

        @Override
        public Object clone() {
            try {
                Object cloneObj = super.clone();
                return cloneObj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        private void grow(int size) {
            int defaultUnit = 10;

            int increaseUnit;

            if (this.items == null) {
                increaseUnit = defaultUnit;
            } else {
                increaseUnit = (this.items.length) + defaultUnit;
            }

            // A size of 0 or below grows by 10 slots over the current length; a positive size sets
            // the new length exactly.
            Object[] grow = new Object[size <= 0 ? increaseUnit : size];

            if (this.items != null) {
                for (int iGrow = 0; iGrow < this.items.length; iGrow++) {
                    grow[iGrow] = this.items[iGrow];
                }
            }

            this.items = (T[]) grow;
        }

        public boolean setAt(int position, T item) {
            if (item == null) return false;

            if (this.items == null) {
                this.grow(0);
            } else if (this.items.length <= position) {
                this.grow(position + 1);
            }

            this.items[position] = item;
            return true;
        }

        public boolean add(T item) {
            if (item == null) return false;

            if (this.items == null) {
                this.grow(0);
            }

            int iList = 0;

            // Fills the first empty slot, so items can land before others that were added earlier.
            for (; iList < this.items.length; iList++) {
                if (this.items[iList] == null) {
                    this.items[iList] = item;
                    return true;
                }
            }

            // Reached only when every slot is full; iList then equals the old length, which is the
            // first new slot.
            this.grow(0);
            this.items[iList] = item;

            return true;
        }

        /**
         * Returns "null", "dupl" or "_Ok" as status text instead of a boolean.
         */
        public String addUnique(T item) {

            if (item == null) return "null";

            if (this.items == null) {
                this.grow(0);
            }

            Cursor2 cursor = new Cursor2();

            T tempItem = null;

            while ((tempItem = this.next(cursor)) != null) {
                // Duplicates are found by reference identity, not equals(), here and in contains
                // and remove.
                if (tempItem == item) {
                    return "dupl";
                }
            }

            if (this.add(item)) {
                return "_Ok";
            }

            return "FALSE";
        }

        public boolean contains(T item) {
            if (item == null) return false;

            if (this.items == null) return false;

            Cursor2 cursor = new Cursor2();

            T tempItem = null;

            while ((tempItem = this.next(cursor)) != null) {
                if (tempItem == item) {
                    return true;
                }
            }

            return false;
        }

        public boolean remove(T item) {
            if (this.items == null) {
                return false;
            }

            for (int iList = 0; iList < this.items.length; iList++) {
                if (this.items[iList] == item) {
                    // Only the first matching slot is cleared; the array does not shrink.
                    this.items[iList] = null;
                    return true;
                }
            }

            return false;
        }

        public void resetCursor() {
            position = 0;
        }

        /**
         * The cursor keeps the scan position, so several walks can run over the same bundle at
         * once; each call moves it past the item it returns.
         */
        public T next(Cursor2 cursor) {

            if (this.items == null) {
                return null;
            }

            if (cursor == null) {
                return null;
            }

            for (int iList = cursor.index; iList < this.items.length; iList++) {
                if (this.items[iList] != null) {
                    cursor.index = (iList + 1);
                    return this.items[iList];
                }
            }

            return null;
        }

        public int size() {
            if (this.items == null) {
                return 0;
            }

            int size = 0;

            for (int iList = 0; iList < this.items.length; iList++) {
                if (this.items[iList] != null) {
                    size++;
                }
            }

            return size;
        }

        public boolean isOutOfRange(int index) {
            if (index >= this.items.length) return true;

            if (index < 0) return true;

            return false;
        }

        /**
         * index counts only occupied slots, so with [null, a, b] index 0 returns a.
         */
        public T getNonNull(int index) {
            if (this.items == null) return null;

            if (isOutOfRange(index)) return null;

            int nonNullIndex = 0;

            for (int iList = 0; iList < (this.items.length); iList++) {
                T item = this.items[iList];
                if (item != null) {
                    if (index == nonNullIndex) return item;
                    nonNullIndex++;
                }
            }

            return null;
        }

        /**
         * index is a raw slot number, so it may return null for an empty slot.
         */
        public T get(int index) {
            if (this.items == null) return null;
            if (isOutOfRange(index)) return null;

            return this.items[index];
        }

        public T last() {
            if (this.items == null) {
                return null;
            }
            if (this.size() == 0) {
                return null;
            }

            // The scan starts from the count of occupied slots, not from the array end, so it only
            // looks at slots 0 to size()-1; with items [a, null, b] it checks slots 1 and 0 and
            // returns a.
            for (int iList = this.size() - 1; iList >= 0; iList--) {
                T item = this.items[iList];
                if (item != null) {
                    return item;
                }
            }

            return null;
        }

        public ArgBundle<T> copy() {
            if (this.items == null) {
                return null;
            }

            // Copies the slot layout including gaps; the items themselves are shared, not cloned.
            ArgBundle<T> copy = new ArgBundle<>(this.items.length);

            ArgBundle<T> src = this;

            for (int iList = 0; iList < this.items.length; iList++) {
                copy.items[iList] = src.items[iList];
            }

            return copy;
        }

        public void compact() {
            if (this.items == null) return;

            // Moves each later item into the first gap, so the order of occupied items is kept.
            for (int index = 0; index < this.items.length; index++) {
                if (this.items[index] == null) {
                    for (int left = index + 1; left < this.items.length; left++) {
                        T item = this.items[left];
                        if (item != null) {
                            this.items[index] = item;
                            this.items[left] = null;
                            break;
                        }
                    }
                }
            }
        }

        public void addAll(ArgBundle<T> anotherGrowingArray) {

            if (anotherGrowingArray == null) return;

            int anotherArraySize = anotherGrowingArray.size();

            if (this.items == null) {
                this.grow(anotherArraySize);
            }

            // emptyLength is the number of free slots; if it is too small the array grows by
            // exactly the shortfall.
            int emptyLength = this.items.length - this.size();

            if (anotherArraySize > emptyLength) {
                this.grow(this.items.length + anotherArraySize - emptyLength);
            }

            // Compacting first puts the free slots at the end, where add() fills them in order.
            this.compact();

            Cursor2 cursor = new Cursor2();

            T tempItem = null;

            while ((tempItem = anotherGrowingArray.next(cursor)) != null) {
                this.add(tempItem);
            }
        }
    }

    public static boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    public static boolean isUpperCase(char ch) {
        return ch >= 'A' && ch <= 'Z';
    }

    public static boolean isLowerCase(char ch) {
        return ch >= 'a' && ch <= 'z';
    }

}
