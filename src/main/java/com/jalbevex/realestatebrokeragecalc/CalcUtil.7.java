package com.jalbevex.realestatebrokeragecalc;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import java.util.Stack;

public class CalcUtil {

    //============================================================
	// SlotArray.nextValue 用の走査位置
	//============================================================
    public static class Cursor2 {
        int index;
    }

    //============================================================
	// -1 を空きとする独自の可変長整数配列
    //============================================================
    public static class SlotArray
    {
        public int[]	slots;
        int cursor;

        public SlotArray(){
            slots = null;
            cursor = 0;
        }
        public SlotArray( int size )
        {
            if( size < 1 ){return;}

            slots = new int[ size ];
            for( int i = 0; i < slots.length; ++i ){
                slots[ i ] = -1;
            }
            cursor = 0;
        }
        public SlotArray( int[] _slots )
        {
            slots = _slots;
            cursor = 0;
        }
        void allocate( int size )
        {
            if( size < 1 ){return;}

            slots = new int[ size ];
            for( int i = 0; i < slots.length; ++i ){
                slots[ i ] = -1;
            }
            cursor = 0;
        }
        public boolean isOutOfRange( int index )
        {
            // An unallocated array reports every index as in range, so callers that then touch
            // slots must check for null themselves.
            if( slots == null ){
                return false;
            }
            if( index >=  slots.length ){
                return true;
            }
            if( index < 0 ){
                return true;
            }
            return false;
        }
        public boolean contains( int id )
        {
            if( id < 0 ){
                return false;
            }
            // Only non-negative ids can match, so -1 is never reported as present.
            for( int i = 0; i <slots.length; ++i ){
                if( slots[ i ] > -1 ){
                    if( slots[ i ] == id ){
                        return true;
                    }
                }
            }
            return false;
        }
        public boolean isPresent( int id )
        {
            return contains( id );
        }
        private void grow( int size )
        {
            int[] tmp = null;
            // A size below 1 grows by 10 slots, starting from 10 when nothing is allocated yet.
            if( size < 1 ){
                if( slots == null ){
                    tmp = new int[ 10 ];
                }else{
                    tmp = new int[ slots.length + 10 ];
                }
            }else{
                tmp = new int[ size ];
            }
            for( int i = 0; i < tmp.length; ++i ){
                tmp[ i ] = -1;
            }
            // Existing values keep their positions; all new slots start as -1 and count as empty.
            CalcUtil.copyIntsInto( slots, tmp );
            slots = tmp;
            tmp = null;
        }
        public boolean set( int index, int id )
        {
            // The guard tests the internal cursor, not index, so a negative index is not rejected
            // here; any index at or past the end grows the array to index + 1 slots.
            if( isOutOfRange( cursor ) ){
                return false;
            }
            if( slots == null ){
                grow( 0 );
            }
            if( slots.length <= index ){
                grow( index + 1 );
            }
            slots[ index ] = id;
            return true;
        }
        public int add( int id )
        {
            if( id < 0 ){
                return -1;
            }
            if( slots == null ){
                grow( 0 );
            }
            if( slots.length <= cursor ){
                grow( 0 );
            }
            // Reuses the first empty slot, so ids are not kept in insertion order once any slot
            // has been cleared.
            for( int i = 0; i < slots.length; ++i ){
                if( slots[ i ] == -1 ){
                    slots[ i ] = id;
                    return i;
                }
            }
            // 空きが無いので拡張し、拡張前の末尾の次へ入れる
            int idx = slots.length;
            grow( 0 );
            slots[ idx ] = id;
            return idx;
        }
        public int addUnique( int id )
        {
            if( id < 0 ){
                return -1;
            }

            if( contains( id ) ){
                return -1;
            }
            return add( id );
        }
        public int get( int idx )
        {
            if( isOutOfRange( idx ) ){
                return -1;
            }
            return slots[ idx ];
        }
        public void rewind()
        {
            cursor = 0;
        }
        public int nextValue( Cursor2 cursor )
        {
            if( slots == null ){
                return -1;
            }
            if( cursor == null ){
                return -1;
            }
            // Scanning starts at the cursor's index and leaves it one past the value returned, so
            // repeated calls walk all filled slots in order; the cursor is not moved once the end
            // is reached.
            for( int i = cursor.index; i < slots.length; ++i ){
                if( slots[ i ] != -1 ){
                    cursor.index = i + 1;
                    return slots[ i ];
                }
            }
            return -1;
        }
        public int lastIndex()
        {
            if( slots == null ){
                return -1;
            }
            int lastIdx = -1;
            // Scans from the end so the result is the highest filled index; pop relies on this to
            // take the last value and leave that slot empty.
            for( int i = slots.length - 1; i >= 0; --i ){
                if( slots[ i ] != -1 ){
                    lastIdx = i;
                    break;
                }
            }
            return lastIdx;
        }
        public int pop()
        {
            int v = -1;
            int idx = lastIndex();
            if( idx != -1 ){
                v = get( idx );
                removeAt( idx );
            }
            return v;
        }
        public void removeAt( int idx )
        {
            if( isOutOfRange( idx ) ){
                return;
            }
            slots[ idx ] = -1;
        }
        /**
         * Counts only slots holding 0 or more, so size() is the number of ids held, not the
         * capacity.
         */
        public int count()
        {
            int count = 0;
            for( int i = 0; i < slots.length; ++i ){
                if( slots[ i ] >= 0 ){
                    ++count;
                }
            }
            return count;
        }
        public int size()
        {
            return count();
        }
        public int indexOfMax()
        {
            // Returns 0 when the array is empty or no slot beats -999999, so the result cannot
            // tell an empty array from a maximum at index 0.
            int Max = -999999;
            int idx = 0;
            for( int i = 0; i < slots.length; ++i ){
                if( slots[ i ] > Max ){
                    Max = slots[ i ];
                    idx = i;
                }
            }
            return idx;
        }
        public int indexOfMin()
        {
            // Empty slots are skipped; with no value from 0 up to 999998 the result falls back to
            // 0.
            int Min = 999999;
            int idx = 0;
            for( int i = 0; i < slots.length; ++i ){
                if( (slots[ i ] >= 0) && (slots[ i ] < Min) ){
                    Min = slots[ i ];
                    idx = i;
                }
            }
            return idx;
        }
        public int maxExcluding( int id ){
            int Max = -999999;
            boolean has = false;
            int cnt = count();

            // Only the first count() slots are scanned, so values sitting after an empty slot can
            // be missed, and at most 101 slots are ever looked at.
            for( int i = 0; i < cnt; ++i ){
                if( 100 < i )break;
                if( slots[ i ] != id ){
                    has = true;
                    if( slots[ i ] > Max ){
                        Max = slots[ i ];
                    }
                }
            }
            // Returns -1 when every scanned slot equals id or none are scanned; empty slots hold
            // -1 and count toward the maximum unless id is -1.
            if( !has )return -1;
            return Max;
        }
        /**
         * Returns null for a count below 1 or above the capacity; empty slots are copied as -1.
         */
        public int[] copyFirst(int count)
        {
            if( count < 1 ){return null;}
            if( slots.length < count ){return null;}

            int[] cp = new int[count];

            for( int i = 0; i < count; ++i ){
                cp[i] = slots[i];
            }
            return cp;
        }
    }

    //============================================================
	// 文字を積むスタック
	// getString は積んだ文字を逆順に取り出して文字列にする
    //============================================================
    public static class CharStack
    {
        Stack<Character> stack;
        public CharStack()
        {
            stack = new Stack<Character>();
        }
        public void release()
        {
            try{
                if( stack != null ){
                    stack.clear();
                    stack = null;
                }
            }catch( Exception e ){
                e.printStackTrace();
            }
        }
        public void push( char c )
        {
            try{
                stack.push( c );
            }catch( Exception e ){
                e.printStackTrace();
            }
        }
        public void push( String s )
        {
            if( s == null ){return;}
            try{
                int len = s.length();
                for( int i = 0; i < len; ++i ){
                    char c = s.charAt( i );
                    stack.push( c );
                }
            }catch( Exception e ){
                e.printStackTrace();
            }
        }
        public char pop()
        {
            // An empty stack throws here instead of returning a default character.
            Character c = stack.pop();
            return c.charValue();
        }
        /**
         * Pops every character, so the stack is empty afterwards and a second call returns null;
         * pushing "abc" gives "cba".
         */
        public String getString()
        {
            int len = stack.size();
            if( len < 1 ){
                return null;
            }
            StringBuilder sb = new StringBuilder( len );

            for( int i = 0; i < len; ++i ){
                if( stack.isEmpty() ){
                    break;
                }
                char c = pop();
                sb.append( c );
            }

            String  ret = sb.toString();

            return ret;
        }
    }

    //============================================================
	// 概要:
	// 単体Bitmapローダー
    //============================================================
    public static class BitmapLoader
    {
        private static final float BYTES_PER_PIXEL = 4.0f;

        BitmapLoader()
        {
        }

        //画像の読み込み(大きすぎる場合は縮小して読み込む)
        public Bitmap load( int id )
        {
            // The size is the decoded image in MB at 4 bytes per pixel, e.g. 1000 x 1000 pixels is
            // about 3.8 MB.
            float size = readSize( id );
            float score = MemoryStats.getMemoryScore();

            // An image larger than the score is decoded at 1/32 of its width and height in
            // ARGB_4444 to keep memory use low.
            if( size > score ){
                return decodeSampled( id, 32 );
            }
            AppState app = AppState.getInstance();
            Bitmap bmp;
            bmp = BitmapFactory.decodeResource( app.resources, id );
            return bmp;
        }

        public Bitmap load( Resources resources, int id )
        {
            float size = readSize( resources, id );
            float score = MemoryStats.getMemoryScore();

            if( size > score ){
                return decodeSampled( resources, id, 32 );
            }
            Bitmap bmp;
            bmp = BitmapFactory.decodeResource( resources, id );
            return bmp;
        }

        public Bitmap loadScaled( int id, int new_width, int new_height )
        {
            Bitmap bmp;

            bmp = load( id );
            if( bmp == null )return null;

            // The original bitmap is recycled after scaling, so only the scaled copy may be used
            // afterwards.
            Bitmap bmpResized = Bitmap.createScaledBitmap( bmp, new_width, new_height
                                , false );
            bmp.recycle();
            return bmpResized;
        }

        private float readSize( int id )
        {
            AppState app = AppState.getInstance();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only reads the width and height without allocating pixels, so the size can be
            // checked before the full decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource( app.resources, id, options );

            float height = (float)options.outHeight;
            float width = (float)options.outWidth;
            String type = options.outMimeType;

            return ( width * height * BYTES_PER_PIXEL  / MemoryStats.BYTES_PER_MB);
        }
        private float readSize( Resources resources, int id )
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource( resources, id, options );

            float height = (float)options.outHeight;
            float width = (float)options.outWidth;
            String type = options.outMimeType;
            return ( width * height * BYTES_PER_PIXEL  / MemoryStats.BYTES_PER_MB );
        }
        private Bitmap decodeSampled( int id, int size )
        {
            // Sample sizes outside 1 to 32 return null instead of decoding.
            if( ( size < 1 ) || ( size > 32 ) ){return null;}

            BitmapFactory.Options options	= new BitmapFactory.Options();
            options.inJustDecodeBounds	= false;
            options.inSampleSize		= size;
            options.inPreferredConfig	= Bitmap.Config.ARGB_4444;
            AppState app = AppState.getInstance();

            Bitmap bmp = BitmapFactory.decodeResource(
                            app.resources, id, options );

            return bmp;
        }
        private Bitmap decodeSampled( Resources resources, int id, int size )
        {
            if( ( size < 1 ) || ( size > 32 ) ){return null;}

            BitmapFactory.Options options	= new BitmapFactory.Options();
            options.inJustDecodeBounds	= false;
            options.inSampleSize		= size;
            options.inPreferredConfig	= Bitmap.Config.ARGB_4444;

            Bitmap bmp = BitmapFactory.decodeResource(
                            resources, id, options );

            return bmp;
        }
    }

    //============================================================
	// 概要:
	// Runtime のメモリ量(MB単位)から概算の指標を求める
	// Runtime.getRuntime().maxMemory() が使用可能な最大MEMORY容量
	// Runtime.getRuntime().totalMemory() が現在確保されているMEMORY容量
    //============================================================
    public static class MemoryStats
    {
        public static final float BYTES_PER_MB = 1024.0f * 1024.0f;

        public static float getMemoryScore()
        {
            // The score is allocated MB multiplied by maximum MB, e.g. 32 MB allocated and 256 MB
            // maximum give 8192.
            float score = Runtime.getRuntime().totalMemory() / BYTES_PER_MB;
            score *= getMaxMemoryMb();
            return score;
        }
        public static float getMaxMemoryMb()
        {
            return ((float)Runtime.getRuntime().maxMemory()) / BYTES_PER_MB;
        }
    }

    //============================================================
	// 概要:
	// 捕捉した例外とその有無を保持する
    //============================================================
    public static class MyReturnException
    {
        public Throwable	error;
        boolean		hasError;
    }

    //============================================================
	// タッチ時に引数をまとめて受け取るリスナーと、その呼び出し用の束
    //============================================================
    public static interface TouchListener
    {
        public void onTouchEvent( CalcUtil.ArgBundle<Object> ev );
    }
    public static class ClickBinding
    {
        TouchListener			listener;
        ArgBundle<Object>		args;

        public ClickBinding()
        {
            listener = null;
            args = null;
        }
        public ClickBinding( TouchListener _listener )
        {
            listener = _listener;
            args = null;
        }
        public void clear()
        {
            listener = null;
            if( args != null ){
                args.clear();
                args = null;
            }
        }
        /**
         * Passes the stored arguments, which may be null, and does nothing when no listener is
         * set.
         */
        public void dispatch()
        {
            if( listener != null ){
                listener.onTouchEvent( args );
            }
        }
    }

    //============================================================
	// 概要:
	// 1枚のBitmapを格子状のセルに分割し、選択中のセルと表示位置を保持する
    //============================================================
    public static class TileGrid implements Cloneable, Parcelable
    {
        public IntSize	size;//Bitmap自身の解像度
        public Rect		cellRect;//このセルの分割されたサイズ・横位置・縦位置
        protected Rect		boundsRect;//このセルの表示位置
        int count;
        int index;
        int columns;
        int rows;
        int cellWidth;
        int cellHeight;

        public void setBoundsRect( Rect rect )
        {
            boundsRect = rect;
        }
        public Rect getBoundsRect()
        {
            return boundsRect;
        }
        public int getBoundsTop()
        {
            if( boundsRect != null ){
                return boundsRect.top;
            }
            return 0;
        }
        public int getBoundsLeft()
        {
            if( boundsRect != null ){
                return boundsRect.left;
            }
            return 0;
        }
        public int getBoundsRight()
        {
            if( boundsRect != null ){
                return boundsRect.right;
            }
            return 0;
        }
        public int getBoundsBottom()
        {
            if( boundsRect != null ){
                return boundsRect.bottom;
            }
            return 0;
        }
        public boolean containsPoint( int x, int y )
        {
            if( boundsRect != null ){
                return boundsRect.contains( x, y );
            }
            return false;
        }
        ////////////////////////////////////////////////////////////
        //Parcelable
        ////////////////////////////////////////////////////////////
        protected TileGrid( Parcel in )
        {
            // Fields must be read in the same order writeToParcel writes them; cellWidth and
            // cellHeight are not carried over and start at 0.
            cellRect = (Rect)in.readParcelable( Rect.class.getClassLoader() );
            boundsRect = (Rect)in.readParcelable( Rect.class.getClassLoader() );
            size = (IntSize)in.readParcelable( IntSize.class.getClassLoader() );
            count = in.readInt();
            index = in.readInt();
            rows = in.readInt();
            columns = in.readInt();
        }
        public static final Parcelable.Creator<TileGrid> CREATOR = new Parcelable.Creator<TileGrid>()
        {
            @Override
            public TileGrid createFromParcel( Parcel in )
            {
                return new TileGrid( in );
            }
            @Override
            public TileGrid[] newArray( int size )
            {
                return new TileGrid[size];
            }
        };
        ////////////////////////////////////////////////////////////
        public void release()
        {
            boundsRect = null;
            cellRect = null;
            size = null;
        }
        public TileGrid( Bitmap bmp )
        {
            size = new IntSize();
            cellRect = new Rect();
            boundsRect = new Rect();

            count = 1;
            columns = 1;
            rows = 1;
            index = 0;

            cellRect.bottom	= 0;
            cellRect.right	= 0;
            cellRect.top	= 0;
            cellRect.left	= 0;

            boundsRect.bottom	= 0;
            boundsRect.right	= 0;
            boundsRect.top		= 0;
            boundsRect.left		= 0;

            if( bmp == null ){
                return;
            }
            // Without a bitmap the grid stays a single cell with a zero size and zero rectangles.
            size.width	= cellWidth = bmp.getWidth();
            size.height	= cellHeight = bmp.getHeight();
            cellRect.right	= boundsRect.right	= size.width;
            cellRect.bottom	= boundsRect.bottom	= size.height;
        }
        public void setHorizontalCell( int _count, int _index )
        {
            // A count of 0 keeps the current count, and an index past the end wraps to 0; e.g.
            // width 300 with 3 cells and index 2 gives a cell from 200 to 300.
            int fc = ( _count == 0 ) ? ( count ) : ( _count );
            int fi = ( _index >= fc ) ? ( 0 ) : ( _index );
            int div = 0;
            try{

                // Only the horizontal extent changes; rows, columns and the vertical edges are
                // left as they were, and a negative count divides without error.
                div = size.width / fc;
                cellRect.left = fi * div;
                cellRect.right = cellRect.left + div;
                boundsRect.right = boundsRect.left + div;
                count = fc;
                index = fi;
            }catch( NullPointerException e ){
                e.printStackTrace();
            }
        }
        public void selectCell( int idx )
        {
            // An out-of-range index falls back to the first cell; the row and column come from the
            // column count, e.g. 4 columns and index 6 give row 1, column 2.
            if( idx >= count ){
                idx = 0;
            }
            if( size == null ){return;}

            cellHeight = size.height / rows;
            cellWidth = size.width / columns;

            int adv_row = 0;
            int adv_col = 0;
            if( idx == 0 ){
            }else{
                adv_row = idx / columns;
                adv_col = idx % columns;
            }

            cellRect.left = cellWidth * adv_col;
            cellRect.right = cellRect.left + cellWidth;
            cellRect.top = cellHeight * adv_row;
            cellRect.bottom = cellRect.top + cellHeight;
            boundsRect.right = boundsRect.left + cellWidth;
            boundsRect.bottom = boundsRect.top + cellHeight;
            index = idx;
        }
        public int computeCellWidth()
        {
            if( size ==null ){return 0;}

            int width = size.width / columns;
            return width;
        }
        public int computeCellHeight()
        {
            int height = 0;
            try{
                height = size.height / rows;
            }catch( Exception e ){
                e.printStackTrace();
                height = 0;
            }
            return height;
        }
        public boolean setPosition( int x, int y )
        {
            if( boundsRect == null ){
                return false;
            }
            if( size == null ){
                return false;
            }
            try{
                boundsRect.left = x;
                boundsRect.top	= y;
                // The bounds keep one cell's size at the new position, so rows and columns must
                // both be non-zero or the division throws.
                boundsRect.right = boundsRect.left + ( size.width / columns );
                boundsRect.bottom = boundsRect.top + ( size.height / rows );
            }catch( NullPointerException e ){
                e.printStackTrace();
                return false;
            }
            return true;
        }
        public void setPosition( IntPoint position )
        {
            setPosition( position.posX, position.posY );
        }
        public void clearBounds()
        {
            if( boundsRect != null ){
                boundsRect.bottom	= 0;
                boundsRect.right	= 0;
                boundsRect.top		= 0;
                boundsRect.left		= 0;
            }
        }
        @Override
        public Object clone()
		{
            Object obj = null;
            try{
                obj = super.clone();
                TileGrid other = (TileGrid)obj;
                // The rectangles are copied so the clone can move or reselect cells without
                // changing this grid; size is still shared between both.
                other.cellRect = new Rect( other.cellRect );
                other.boundsRect = new Rect( other.boundsRect );
            }catch( Exception e ){
                e.printStackTrace();
            }
            return obj;
        }
        ////////////////////////////////////////////////////////////
        //Parcelable
        ////////////////////////////////////////////////////////////
        @Override
        public int describeContents() { return 0; }
        ////////////////////////////////////////////////////////////
        @Override
        public void writeToParcel( Parcel out, int flags )
        {
            out.writeParcelable( cellRect, flags );
            out.writeParcelable( boundsRect, flags );
            out.writeParcelable( size, flags );
            out.writeInt( count );
            out.writeInt( index );
            out.writeInt( rows );
            out.writeInt( columns );
        }
    }

    //============================================================
	// 概要:
	// 整数配列を Parcel で受け渡すための入れ物
    //============================================================
    public static class IntArrayParcel implements Parcelable
    {
        public int[] values;//整数配列

        ////////////////////////////////////////////////////////////
        //Parcelable
        ////////////////////////////////////////////////////////////
        protected IntArrayParcel( Parcel in )
        {
            // Reads the array in the same form writeIntArray wrote it, including a null array.
            values = in.createIntArray();
        }
        public static final Creator<IntArrayParcel> CREATOR = new Creator<IntArrayParcel>()
        {
            @Override
            public IntArrayParcel createFromParcel( Parcel in )
            {
                return new IntArrayParcel( in );
            }
            @Override
            public IntArrayParcel[] newArray( int size )
            {
                return new IntArrayParcel[size];
            }
        };
        ////////////////////////////////////////////////////////////
        public IntArrayParcel()
        {
        }
        public void release()
        {
            values = null;
        }
        ////////////////////////////////////////////////////////////
        //Parcelable
        ////////////////////////////////////////////////////////////
        @Override
        public int describeContents() { return 0; }
        ////////////////////////////////////////////////////////////
        @Override
        public void writeToParcel( Parcel out, int flags )
        {
            out.writeIntArray( values );
        }
    }
}
