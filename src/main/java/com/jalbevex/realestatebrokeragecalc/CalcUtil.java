/*
 * Collects static helpers for integer percentages, byte and int packing, date stamps, array
 * copying and filtering, string splitting and parsing, whole-file byte rewriting and bitmap
 * decoding and scaling, together with nested container and UI helper classes. The containers
 * (ArgBundle, ItemList, SlotArray, ByteSlots, ItemPool, IntList, ObjectQueue) keep items in arrays
 * that grow in fixed steps and treat null or -1 as a free slot, so removals leave gaps that later
 * adds refill. Sprite-based panels such as PageNavigator, DialogLayout, TimedPopup and
 * SpeechBubble put their widgets into caller-owned ArgBundle lists, and take them out and recycle
 * them again on release. Callbacks travel either through ClickBinding, which hands its ArgBundle
 * of arguments to a TouchListener, or through ResultCallback. Many helpers read screen size,
 * context or resources from AppState.getInstance(), so they depend on that shared state being
 * filled in.
 */
package com.jalbevex.realestatebrokeragecalc;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import android.graphics.Paint;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.text.Editable;
import android.widget.EditText;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import java.io.ByteArrayOutputStream;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import java.util.Stack;
import com.jalbevex.realestatebrokeragecalc.SpriteLib.TreeSprite;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.TextView;
import android.graphics.drawable.ColorDrawable;
import android.widget.SeekBar;
import com.jalbevex.realestatebrokeragecalc.SpriteLib.Sprite;
import com.jalbevex.realestatebrokeragecalc.SpriteLib.Widget;

import static com.jalbevex.realestatebrokeragecalc.SpriteLib.removeTreeSprites;
import static com.jalbevex.realestatebrokeragecalc.SpriteLib.recycleTreeSprites;

@SuppressWarnings({"PointlessArithmeticExpression", "ResultOfMethodCallIgnored", "UnusedAssignment"})
public class CalcUtil {


	// Lookup table holding a permutation of the byte values 0..255
	private static final int[] permutationTable = {51, 49, 50, 48, 52, 53, 54, 55, 59, 57, 58, 56, 60, 61, 62, 63, 211, 209, 210,
			208, 212, 213, 214, 215, 219, 217, 218, 216, 220, 221, 222, 223, 147, 145, 146, 144, 148, 149, 150, 151,
			155, 153, 154, 152, 156, 157, 158, 159, 67, 65, 66, 64, 68, 69, 70, 71, 75, 73, 74, 72, 76, 77, 78, 79, 179,
			177, 178, 176, 180, 181, 182, 183, 187, 185, 186, 184, 188, 189, 190, 191, 35, 33, 34, 32, 36, 37, 38, 39,
			43, 41, 42, 40, 44, 45, 46, 47, 243, 241, 242, 240, 244, 245, 246, 247, 251, 249, 250, 248, 252, 253, 254,
			255, 115, 113, 114, 112, 116, 117, 118, 119, 123, 121, 122, 120, 124, 125, 126, 127, 195, 193, 194, 192,
			196, 197, 198, 199, 203, 201, 202, 200, 204, 205, 206, 207, 99, 97, 98, 96, 100, 101, 102, 103, 107, 105,
			106, 104, 108, 109, 110, 111, 3, 1, 2, 0, 4, 5, 6, 7, 11, 9, 10, 8, 12, 13, 14, 15, 163, 161, 162, 160, 164,
			165, 166, 167, 171, 169, 170, 168, 172, 173, 174, 175, 131, 129, 130, 128, 132, 133, 134, 135, 139, 137,
			138, 136, 140, 141, 142, 143, 19, 17, 18, 16, 20, 21, 22, 23, 27, 25, 26, 24, 28, 29, 30, 31, 227, 225, 226,
			224, 228, 229, 230, 231, 235, 233, 234, 232, 236, 237, 238, 239, 83, 81, 82, 80, 84, 85, 86, 87, 91, 89, 90,
			88, 92, 93, 94, 95};
	public static int level = 1;
	public static boolean bitmapFlag = true;
	
	// Integer percentage that multiplies first and divides by 100 afterwards, so the result is
	// truncated toward zero. percentOf(1080, 15) gives 16200 / 100 = 162, and percentOf(7, 50)
	// gives 3. The product is computed as an int, so full times percent must stay inside the int
	// range. Many layout sizes in this class come from this call, with a screen dimension as full.
	public static int percentOf(int full,int percent)
	{
		int ans = full * percent;
		ans = ans / 100;
		return ans;
	}
	

	// Reads the first four bytes as a big-endian int, with bs[0] as the most significant byte.
	// Each byte is masked with 0xff before the shift so that a negative byte does not spread its
	// sign bits into the higher positions. {0x01, 0x02, 0x03, 0x04} gives 0x01020304, and {-1, 0,
	// 0, 0} gives 0xFF000000. The array must hold at least four bytes, because unlike the two
	// offset variants below there is no null or length check here. intToBytes produces the
	// matching layout.
	public static int bytesToInt(byte[] bs) 
	{
		int bigBits;
		int bigByte;

		bigByte = bs[0] & 0x000000ff;
		bigBits = ((bigByte << 24) & 0xff000000);

		int littleBits;
		int littleByte = (bs[1] & 0x000000ff);
		littleBits = ((littleByte << 16) & 0x00ff0000);

		int bits = (bigBits | littleBits);

		bigByte = (bs[2] & 0x000000ff);
		littleBits = ((bigByte << 8) & 0x0000ff00);

		bits = bits | littleBits | (bs[3] & 0x000000FF);
		return bits;
	}
    
	// Little-endian counterpart of bytesToIntChecked: the byte at offset is the least significant
	// and the byte at offset + 3 the most. {0x04, 0x03, 0x02, 0x01} at offset 0 gives 0x01020304.
	// A null array, or fewer than four bytes between offset and the end, yields 0, which callers
	// cannot tell apart from a stored zero. A negative offset is not checked.
	public static int bytesToIntAt(byte[] bs,int offset)
	{
		if( bs==null )
			return 0;
		if(  offset + 3 >= bs.length )
			return 0;			
		
		int bigBits;
		int bigByte;
		int offset3;
		
		offset3 = offset + 3;
		
		bigByte = bs[offset3] & 0x000000ff;
		bigBits = ((bigByte << 24) & 0xff000000);

		int littleBits;
		int littleByte = (bs[offset+2] & 0x000000ff);
		littleBits = ((littleByte << 16) & 0x00ff0000);

		int bits = (bigBits | littleBits);

		bigByte = (bs[offset+1] & 0x000000ff);
		littleBits = ((bigByte << 8) & 0x0000ff00);

		bits = bits | littleBits | (bs[offset] & 0x000000FF);
		return bits;		
	}	
	
	// Big-endian read of four bytes starting at offset, the layout bytesToInt uses at offset 0 and
	// intToBytes writes. The guard requires offset + 3 to be a valid index, so for an 8-byte array
	// offsets 0 through 4 are read and offsets of 5 or more return 0.
	public static int bytesToIntChecked(byte[] bs, int offset) 
	{
		int bigBits;
		int bigByte;
		int bits;
		
		if( bs == null )
			return 0;
		if( offset+3 >= bs.length  )
			return 0;
		
		

		bigByte = bs[offset] & 0x000000ff;
		bigBits = ((bigByte << 24) & 0xff000000);

		int littleBits;
		int littleByte = (bs[offset+1] & 0x000000ff);
		littleBits = ((littleByte << 16) & 0x00ff0000);

		bits = (bigBits | littleBits);

		bigByte = (bs[offset+2] & 0x000000ff);
		littleBits = ((bigByte << 8) & 0x0000ff00);

		bits = bits | littleBits | (bs[offset+3] & 0x000000FF);
		return bits;
	}	
	
	// A new SimpleDateFormat is built on each call, so no formatter state is shared between
	// threads. The device's default time zone and locale decide the text.
	public static String currentDate()
	{
		final long ts = System.currentTimeMillis();
		final Date date = new Date(ts);
		final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(date);
	}

	// Parses the eight-digit yyyyMMdd stamp from formatDate as a decimal int. Eight digits stay
	// below Integer.MAX_VALUE, and because of the digit order a later day compares as a larger
	// number.
	public static int dateAsInt(long ts)
	{
		return Integer.parseInt(formatDate(ts));
	}
	
	// Compact day stamp with no separators, built in the default time zone. dateAsInt relies on
	// its output being digits only.
	public static String formatDate(long ts)
	{
		final Date date = new Date(ts);
		final SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		return df.format(date);
	}	
	
	// Minute-resolution stamp of twelve digits. It is too long for an int, so numeric use needs a
	// long.
	public static String formatDateTimeMinutes(long ts)
	{
		final Date date = new Date(ts);
		final SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
		return df.format(date);
	}		
	
	// The same twelve-digit stamp as formatDateTimeMinutes, taken from the current clock.
	public static String currentDateTimeMinutes()
	{
		return formatDateTimeMinutes(System.currentTimeMillis());		
	}
	
	
	// Fourteen-digit stamp down to seconds, the same layout that currentDateTimeCompact builds
	// from the current clock.
	public static String formatDateTimeSeconds(long ts)
	{
		final Date date = new Date(ts);
		final SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		return df.format(date);
	}	
	
	// A null format falls back to the dashed yyyy-MM-dd pattern. Any other pattern goes to
	// SimpleDateFormat unchanged, so an invalid pattern throws IllegalArgumentException there.
	public static String currentDate(String format)
	{
		final long ts = System.currentTimeMillis();
		final Date date = new Date(ts);
		final SimpleDateFormat df = (( format == null )? new SimpleDateFormat("yyyy-MM-dd") : new SimpleDateFormat(format));
		return df.format(date);
	}
	
	
	// Joins the yyyyMMdd day part and an HHmmss time part into fourteen digits. The two parts come
	// from separate clock reads, Calendar.getInstance and then currentDate, so they describe two
	// nearby moments rather than a single one.
	public static String currentDateTimeCompact()
	{
		Calendar c = Calendar.getInstance();
		DateFormat df = new SimpleDateFormat("HHmmss");
		String datePart = currentDate("yyyyMMdd");
		return datePart + df.format(c.getTime());
	}

	// The fourteen-digit stamp needs a long, because Integer.parseInt would overflow on it.
	public static long currentDateTimeAsLong()
	{
		return Long.parseLong(currentDateTimeCompact());
	}
		
	// Linear scan that stops at the first match. A null array is treated as holding nothing.
	public static boolean containsByte(byte[] s, byte x) 
	{
		if (s == null)
			return false;
		
		for (int i = 0; i < s.length; ++i) {
			if (s[i] == x) {
				return true;
			}
		}
		return false;
	}

	// Compares every ordered pair (i, j) with i != j, so the cost grows with the square of the
	// length. The first equal pair found returns true, and arrays of length 0 or 1 give false.
	public static boolean hasDuplicateBytes(byte s[]) {
		if (s == null)
			return false;
		for (int i = 0; i < s.length; ++i) {
			for (int j = 0; j < s.length; ++j) {
				if (i == j)
					continue;
				if (s[i] == s[j])
					return true;
			}
		}
		return false;
	}

	// Returns a new array holding length bytes taken from begin onward. A null input, a
	// non-positive length, or a range that runs past the end all give null rather than a partial
	// copy. With s = {1,2,3,4}, begin 1 and length 2 give {2,3}, while begin 3 and length 2 give
	// null because 3 + 2 > 4. A negative begin is not rejected.
	public static byte[] copyRange(byte[] s, int begin, int length) 
	{
		if (s == null)
			return null;
		
		if (length < 1)
			return null;
		
		if (begin + length > s.length)
			return null;
		
		int i, j;
		byte[] temp;
		
		temp = new byte[length];

		for (i = 0, j = 0; i < length; ++i, ++j) {
			temp[j] = s[begin + i];
		}

		return temp;
	}	
	

	// Casts each int to byte, which keeps only the low eight bits: 300 (0x12C) becomes 44, and 255
	// becomes -1. Null and empty input both return null.
	public static byte[] intsToBytes(int[] ints) 
	{
		if( ints == null )
			return null;
		if( ints.length == 0 )
			return null;
		int length = ints.length;
		byte[] rbytes  = new byte[length];
		for( int i = 0; i < length; ++i )
			rbytes[i] = (byte)ints[i];
		return rbytes;
	
	}

	// Widening a byte keeps its sign, so 0xFF comes out as -1 rather than 255; toUnsignedInt gives
	// the 0..255 view. Null and empty input return null.
	public static int[] bytesToInts( byte[] bytes )
	{
		if( bytes == null )
			return null;
		if( bytes.length == 0 )
			return null;	
		int length = bytes.length;
		int[] ints = new int[length];
		
		for( int i = 0; i < length; ++i )
			ints[i] = bytes[i];
		return ints;
	}
	
	// The first pass counts the strictly positive values so the result can be sized exactly, and
	// the second pass copies them in order. Zero counts as not positive. {3, 0, -1, 5} gives {3,
	// 5}. Input with no positive values returns null, not an empty array.
	public static int[] filterPositive( int[] ints )
	{
		if( ints == null )
			return null;
		int length=0;
		for( int i = 0; i < ints.length; ++i )
		{
			if( ints[i] > 0 )
				++length;
		}
		if( length == 0 )
			return null;
		
		int[] rints = new int[length];
		int ix = 0;
		for( int i = 0; i < ints.length; ++i )
		{
			if( ints[i] > 0 )
				rints[ix++] = ints[i];
		}	
		return rints;
	}
	
	/** 
	 * Returns only the non-null entries in the input
	 * @param strings array of strings
	 * @return Array without null entries
	 */
	public static String[] filterNonNull( String strings[] )
	{
		if( strings == null )
			return null;
		// Same two-pass shape as filterPositive: count first, then copy into an exactly sized
		// array. Input whose entries are all null returns null rather than an empty array, so
		// callers such as ItemList.compact end up holding a null array.
		int length=0;
		for( int i = 0; i < strings.length; ++i )
		{
			if( strings[i] != null )
				++length;
		}
		if( length == 0 )
			return null;
		
		String[] rstrings = new String[length];
		int ix = 0;
		for( int i = 0; i < strings.length; ++i )
		{
			if( strings[i] != null )
				rstrings[ix++] = strings[i];
		}	
		return rstrings;
	}	
	
	
	// Zeroes the caller's array in place, and the array stays allocated.
	public static void clearInts( int[] ints )
	{
		if( ints == null )
			return;
		for( int i = 0; i < ints.length; ++i )
			ints[i] = 0;
	}

	// Adds source into dest element by element. If the arrays differ in length, nothing is done
	// and dest stays unchanged. {1,2} plus {10,20} leaves dest as {11,22}.
	public static void addInts( int[] dest, int[] source )
	{
		if( dest == null || source == null )
			return;
		if( dest.length != source.length )
			return;

		for( int i = 0; i < dest.length; ++i )
			dest[i] += source[i];
	}

	
	
	// Looks only at the type of the active network. Wi-Fi and mobile data count as available; any
	// other type, or no active network, gives false.
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null) {
			// Net is configured on device
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			} else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
				return true;
			}
		}
		return false;
	}	
	
	
	// Accepts only the ASCII ranges a-z and A-Z, so accented and non-Latin letters give false.
	public static boolean isAsciiLetter( char ch )
	{
		if( isLowerCase( ch ) )
			return true;
		if( isUpperCase( ch ) )
			return true;
		
		return false;
	}

	
	// Keeps only the ASCII digits 0-9, in their original order, so "(02) 123-4567" becomes
	// "021234567". Input with no digits gives an empty string, not null.
	public static String keepDigits( String str )
	{
		
		if( str == null )
			return null;
		StringBuilder sb = new StringBuilder();
		for( int i = 0; i < str.length(); ++i )
		{
			char ch = str.charAt(i);
			if( isDigit( ch ) )
				sb.append( ch );
			
		}
		return sb.toString();
	}

	
	/** 
	 * Creates a string of random lowercase letters, uppercase letters and digits
	 * @param length size of string
	 * @return the random string
	 */
	public static String randomAlphanumeric( int length )
	{
		// For each position, a first draw picks one of three classes with equal odds (1 lowercase,
		// 2 uppercase, 0 digit), and a second draw picks a character within that class. A single
		// digit therefore has odds of 1/30 while a single letter has 1/78. A length below 1
		// returns null. A new Random is created on each call.
		if( length < 1 )
			return null;
		StringBuilder sb = new StringBuilder();
		Random rnd = new Random();
		for( int i = 0; i < length; ++i )
		{
			int rv = rnd.nextInt(3);
			char ch;
			if( rv==1 )
				ch = (char) ('a' + rnd.nextInt( 26 ) );
			else if( rv==2 )
				ch = (char) ('A' + rnd.nextInt( 26 ) );
			else
				ch = (char) ('0' + rnd.nextInt( 10 ) );				
			
			sb.append( ch );
		}
		return sb.toString();
	}

	public static int[] randomPermutation( int length )
	{
		// Builds an array in which verifier[slot] = i, putting each i from 0 to length-1 into a
		// random free slot, so the result is a permutation of 0..length-1. When the drawn slot is
		// already taken, a coin flip chooses either the highest or the lowest free slot instead. A
		// length of zero returns null, and a negative length throws NegativeArraySizeException
		// when the array is allocated.
		if( length == 0 )
			return null;
		// -1 marks a free slot, because every stored value is a non-negative index.
		int[] verifier = new int[length];
		
		for( int i = 0; i < length; ++i )
		{
			verifier[i] = -1;
		}
		
		Random rnd = new Random();
		for( int i = 0; i < length; ++i )
		{
			// select at random
			int rv = rnd.nextInt(length);
			if( verifier[rv] != -1 )
			{
				// already taken, take the last or the first free slot
				if( rnd.nextBoolean() )
				{
					for( int rj = length-1; rj >= 0; --rj )
					{
						if( verifier[rj] == -1 )
						{
							verifier[rj] = i;
							break;
						}
					}					
				}
				else
				{
					for( int rj = 0; rj < verifier.length; ++rj )
					{
						if( verifier[rj] == -1 )
						{
							verifier[rj] = i;
							break;
						}
					}			
				}
			}
			else
				verifier[rv] = i;
		}
		
		return verifier;
	}
	
	// Gathers src through indexes: result[i] = src[indexes[i]]. indexes {2, 0, 1} with src {10,
	// 20, 30} gives {30, 10, 20}. Passing a permutation from randomPermutation makes a shuffled
	// copy. The two arrays must have the same length, and an index outside src throws.
	public static int[] reorderInts(int[] indexes, int[] src)
	{
		if( indexes == null || src == null )
			return null;
		if( indexes.length != src.length )
			return null;
		int[] rints = new int[src.length];
		for( int i = 0; i <  src.length; ++i )
		{
			rints[i] = src[indexes[i]];			
		}		
		return rints;
	}	
	
	// The same gather as reorderInts, for booleans. Applying one permutation to several parallel
	// arrays keeps their entries aligned.
	public static boolean[] reorderBooleans(int[] indexes, boolean[] src)
	{
		if( indexes == null || src == null )
			return null;
		if( indexes.length != src.length )
			return null;
		boolean[] rbools = new boolean[src.length];
		for( int i = 0; i <  src.length; ++i )
		{
			rbools[i] = src[indexes[i]];			
		}		
		return rbools;
	}	
	
	// The same gather for strings. Only references are copied, so the strings themselves are
	// shared.
	public static String[] reorderStrings( int[] indexes, String[] src )
	{
		if( indexes == null || src == null )
			return null;
		if( indexes.length != src.length )
			return null;
		
		String[] rstrings = new String[src.length];
		for( int i = 0; i < src.length; ++i )
		{
			rstrings[i] = src[indexes[i]];
		}
		
		return rstrings;
	}
	
	// Bubble sort in place with a full n - 1 passes, each over n - 1 pairs. Every swap in ints is
	// repeated in corelated, so values that belonged together stay together. Only strictly
	// out-of-order pairs are swapped, so equal keys keep their original order. ints {3, 1, 2} with
	// corelated {30, 10, 20} ends as {1, 2, 3} and {10, 20, 30}; descending gives {3, 2, 1} and
	// {30, 20, 10}. If corelated has a different length, nothing is sorted.
	public static void sortInts(int[] ints, int[] corelated,
			boolean descending)
	{
		if (ints == null)
			return;
		if (ints.length < 2)
			return;
		if( corelated != null )
		{
			if( ints.length != corelated.length )
				return;
		}
		int i, j;
		int temp;
		int ctemp;

		for (i = 0; i < ints.length - 1; ++i) {			
			for (j = 0; j < ints.length - 1; ++j) {
				
				if (descending ? (ints[j] < ints[j + 1])
						: (ints[j] > ints[j + 1])) {
					temp = ints[j];
					ints[j] = ints[j + 1];
					ints[j + 1] = temp;
					if( corelated != null )
					{
						ctemp = corelated[j];
						corelated[j] =  corelated[j + 1];
						corelated[j + 1] = ctemp;						
					}
				}
			
			}
		}
	}

	// Returns a copy, but null for null or empty input, so an empty array does not survive the
	// copy.
	public static int[] copyInts( int[] ints )
	{
		if( ints == null )
			return null;
		if( ints.length < 1 )
			return null;
		int[] rints = new int[ints.length];
		for( int i = 0; i < ints.length; ++i )
		{
			rints[i] = ints[i];
		}
		return rints;
	}
	
	// Copies in into the front of out and returns the number of elements copied. Slots of out
	// beyond in.length keep their old values. -1 means a null argument or an in longer than out.
	// The containers' grow methods use this to move old contents into a larger array.
	public static int copyIntsInto( int[] in, int[] out )
	{
		if( in == null || out == null )
			return -1;
		int i;
		if( in.length > out.length )
			return -1;
		for( i = 0; i < in.length; ++i )
			out[i] = in[i];
		
		return i;
	}	
	
	// Byte version of copyIntsInto with the same -1 and count rules. ByteSlots.grow relies on a
	// null in returning -1 without touching the new array.
	public static int copyBytesInto( byte[] in, byte[] out )
	{
		if( in == null || out == null )
			return -1;
		int i;
		if( in.length > out.length )
			return -1;
		for( i = 0; i < in.length; ++i )
			out[i] = in[i];
		
		return i;
	}	
	
	// Object version of copyIntsInto. Only references are copied, so afterwards both arrays point
	// at the same objects.
	public static int copyObjectsInto( Object[] in, Object[] out )
	{
		if( in == null || out == null )
			return -1;
		int i;
		if( in.length > out.length )
			return -1;
		for( i = 0; i < in.length; ++i )
			out[i] = in[i];
		
		return i;
	}
	
	// Null entries are skipped and the matching slot of out is left as it was. The return value
	// counts only the non-null entries copied, so {"a", null, "b"} returns 2 and touches only
	// out[0] and out[2]. Each copied entry is a new String with the same characters.
	public static int copyStringsInto(String[] in, String[] out) 
	{
		if (in == null || out == null)
			return -1;
		
		if (in.length > out.length)
			return -1;
		
		int copied = 0, i;
		
		for (i = 0; i < in.length; ++i) {
		
			if (in[i] != null) {
				out[i] = new String(in[i]);
				++copied;
			}
		}
		return copied;
	}	
	
	
	// Every entry goes through new String, so none may be null. Empty input returns null.
	// copyStringsDeep is the variant that accepts null entries.
	public static String[] copyStrings(String[] in)
	{
		if( in == null )
			return null;
		if( in.length < 1 )
			return null;
		
		String[] s = new String[in.length];
		for( int i = 0; i < in.length; ++i )
		{
			s[i] = new String(in[i]);
		}
		return s;
	}

	// Rebuilds the text one character at a time, giving an equal but distinct String instance.
	// null stays null.
	public static String copyString(String s) 
	{

		if (s == null)
			return null;

		StringBuilder sb = new StringBuilder();
		int len = s.length();

		for (int i = 0; i < len; ++i) {
			sb.append(s.charAt(i));
		}
		return sb.toString();

	}

	// Unlike copyStrings, null entries are kept as null slots because copyString returns null for
	// them. Empty input still returns null.
	public static String[] copyStringsDeep(String[] in) 
	{
	
		if (in == null)
			return null;
		if (in.length < 1)
			return null;

		String[] s = new String[in.length];
		for (int i = 0; i < in.length; ++i) {
			s[i] = copyString(in[i]);
		}
		return s;
	}

	// Uses the same classification as isNetworkAvailable but returns a tag: "_conn wifi", "_conn
	// data", or "unconn" for any other type and for no active network.
	public static String networkTypeTag( Context context )
	{
		String tag;
		
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null) {
			// Net is configured on device
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
				tag = "_conn wifi";
			} else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
				tag = "_conn data";
			}
			else
				tag = "unconn";
		}
		else
			tag = "unconn";
		
		return tag;
	}
	
	// Null and zero-length strings count as empty; a string of spaces does not.
	public static boolean isNullOrEmpty( String test )
	{
		if( test == null )
			return true;
		
		return test.length() < 1;		
	}

	// Exact negation of isNullOrEmpty. filterNonBlank and ItemList use it, so whitespace-only text
	// counts as present.
	public static boolean isNotEmpty( String test )
	{
		if( test == null )
			return false;
		
		return test.length() != 0;
	}


	// Java's % keeps the sign of the dividend, so -3 % 2 is -1. Testing for != 0 instead of == 1
	// keeps negative odd numbers odd.
	public static boolean isOdd( int v )
	{
		if( v==0 )
			return false;
		return v % 2 != 0;
	}
	
	// Zero and negative even numbers give true; -4 % 2 is 0, for example.
	public static boolean isEven( int v )
	{
		if( v==0 )
			return true;
		return v % 2 == 0;
	}	

	
	// stop() throws IllegalStateException when the player is in a state that does not allow
	// stopping. Catching it lets release() still run, so the native player is freed in every
	// state.
	public static void releasePlayer(MediaPlayer player)
	{
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			player.release();
		}
	}

	// Copies the full width and height through Bitmap.createBitmap. A null input gives null.
	public static Bitmap copyBitmap( Bitmap in )
	{
		if( in == null )
			return null;
		
		int w = in.getWidth(),h= in.getHeight();
		
		return Bitmap.createBitmap( in, 0, 0, w, h);
	}
	
	
    public static void recycleBitmap( Bitmap bmp )
    {
    	if( bmp != null )
    		bmp.recycle();
    }
    
    // Recycles each bitmap and clears its slot, so the array cannot hand out a recycled bitmap
    // later. Null entries are passed to recycleBitmap, which skips them.
    public static void recycleBitmaps( Bitmap[] bmps )
    {
    	if( bmps != null )
    	{
    		for( int i = 0;i < bmps.length; ++i )
    		{
    			recycleBitmap( bmps[i] );
    			bmps[i]=null;
    		}
    	}
    }
    

	// Clears the slots in place; the array keeps its length.
	public static void clearStrings( String[] strings )
	{
		if( strings != null )
		{
			for( int i = 0; i < strings.length; ++i )
			{
				if( strings[i] != null )
					strings[i] = null;
			}
		}
	}
	
	// Recycles each sprite and clears its slot; the array itself stays with the caller.
	public static void releaseItems( SpriteLib.Sprite[] items )
	{
		if( items != null )
		{
			for( int i = 0; i < items.length; ++i )
			{
				if( items[i] != null )
				{
					items[i].recycle();
					items[i] = null;
				}
			}
		}
	}
	
	// Recycles the widgets in the bundle and clears their slots but leaves the items array
	// allocated, so the bundle can be refilled with add.
	public static void releaseArray( ArgBundle<SpriteLib.Widget> ary )
	{
		if( ary== null || ary.items == null )
			return;
		
		for( int i = 0; i < ary.items.length; ++i )
		{
			if( ary.items[i] != null )
			{
				ary.items[i].recycle();
				ary.items[i] = null;
			}
		}
	}	
	
	// Returns a new array with prefix in slot 0 and copies of the inner entries after it: "x" with
	// {"a", "b"} gives {"x", "a", "b"}. Every inner entry goes through new String, so none may be
	// null. A null argument or an empty inner returns null.
	public static String[] prependString( String prefix, String[] inner )
	{
		if( prefix == null || inner == null )
			return null;
		if( inner.length == 0 )
			return null;
		int rix=0;
		String[] prefixed = new String[inner.length+1];
		prefixed[rix++] = new String( prefix );
		for( int i = 0; i < inner.length; ++i )
		{
			prefixed[rix++] = new String( inner[i] );
		}
		
		return prefixed;		
	}

	// Upper-cases only the first character and leaves the rest as it is. Null or empty input gives
	// "".
	private static String capitalizeFirst(String s) 
	{
        if (s == null || s.length() == 0) 
        	return "";
        
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
	
	// When the model text already begins with the manufacturer text (compared case-sensitively),
	// only the model is used, so the manufacturer does not appear twice. Otherwise the two are
	// joined with a space.
	public static String deviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeFirst(model);
        } else {
            return capitalizeFirst(manufacturer) + " " + model;
        }
    }	
	
	public static boolean containsSubstring( String s, String sub )
	{
		// Naive search: at each position whose character equals the first character of sub, the
		// remaining characters are compared one by one. "abcab" contains "ca" because a match
		// starts at position 2. sub must not be empty, since its first character is read.
		if( s== null || sub == null )
			return false;
		
		for(  int i = 0; i < s.length(); ++i )
		{
			char c = s.charAt( i );
			char first=sub.charAt( 0 );
			
			
			if( c == first )
			{
				// Once the remaining text is shorter than sub, no later position can match, so
				// the search stops early.
				if( sub.length() + i > s.length() )
					return false;
				boolean miscompare = false;
				
				for( int j= 0; j < sub.length(); ++j )
				{
					if( sub.charAt(j)==s.charAt(i + j) )
						;
					else
					{
						miscompare=true;
						break;
					}
				}
					
				
				if( !miscompare )
					return true;
			}
		}
		
		return false;
	}
	

	/** 
	 * Returns a string that is an arbitrary sequential representation of the 
	 * array. This string is not meant to be converted back into an other byte
	 * format.
	 * 
	 * @param bs Input bytes
	 * @return      String representation in decimal
	 */
	public static String bytesToSpacedString( byte[] bs )
	{
		// Writes each byte as a signed decimal followed by a space, so 0xFF appears as -1. A
		// newline follows the elements at index 10, 20 and so on, so the first row holds eleven
		// values and each later row holds ten.
		if( bs == null )
			return null;
		int i;
		StringBuilder sb= new StringBuilder();
		for( i = 0; i < bs.length; ++i )
		{
			sb.append( bs[i] );
			sb.append( ' ' );
			if( i != 0 )
			{
				if( i%10 == 0 )
					sb.append( '\n' );
			}
		}
		return sb.toString();
	}

	public static String charsToString( char[] chars )
	{
		// Appends the characters in order; an empty array gives "".
		if( chars == null )
			return null;
		int i;
		StringBuilder sb = new StringBuilder();
		for( i = 0; i < chars.length; ++i )
		{
			sb.append( chars[i] );
		}
		return sb.toString();
	}

	public static String bytesToString( byte[] bytes )
	{
		if( bytes == null )
			return null;
		
		int i;
		
		StringBuilder sb = new StringBuilder();
		for( i = 0; i < bytes.length; ++i )
		{
			sb.append( (char) bytes[i] );
		}
		
		return sb.toString();
	}
	
	


    // The same per-byte cast as bytesToString, over len bytes starting at offset. Only offset is
    // checked against the array length, so offset + len must not run past the end.
    public static String bytesToAsciiString(byte[] image, int offset, int len) {
        if (image == null) return null;
        if (len < 1) return null;
        if (offset >= image.length) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append((char) image[offset+i]);
        }
        return sb.toString();
    }

    public static String[] splitFixedWidth(String contents, int block) {
        if (contents == null) return null;
        if (block < 1) return null;
        if (contents.length() == 0) return null;
        // The slot count is length / block + 1, one more than the number of full blocks. "abcdef"
        // with block 3 therefore gets three slots: "abc", "def" and an empty last slot.
        int arrayCnt = contents.length() / block + 1;
        String[] r = new String[arrayCnt];
        for (int i = 0; i < arrayCnt; i++) r[i] = new String();
        for (int i = 0,index = 0; i < contents.length(); i++) {
            r[index] += contents.charAt(i);
            // A new piece starts after every block characters, so each piece but the last gets
            // block characters. Example: "abcdefg" with block 3 gives "abc", "def", "g". Any slot
            // that is not filled stays an empty string, not null.
            if (((i + 1) % block) == 0) {
                index++;
            }
        }
        return r;
    }

    public static String[] splitByWordCount(int wordCount, String contents) {
        if (contents == null) return null;
        // The first pass counts how many pieces will close. Every wordCount spaces close a piece,
        // and so does any '.', which also resets the space count. The second pass repeats the same
        // rule while appending characters, so both passes agree on the piece index.
        int subStringCnt = 0;
        int spaceCnt = 0;
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) == ' ') {
                spaceCnt++;
                if (spaceCnt >= wordCount) {
                    subStringCnt++;
                    spaceCnt = 0;
                }

            } else if (contents.charAt(i) == '.') {
                subStringCnt++;
                spaceCnt = 0;
            }
        }
        if (subStringCnt == 0) subStringCnt++;
        // Two slots are added beyond the closed pieces: one for the text after the last break and
        // one spare. With wordCount 2, "a b c d" closes one piece at its second space and gets
        // three slots: "a b ", "c d" and "". Delimiters stay at the end of their piece. A count of
        // zero is raised to one before the two slots are added.
        subStringCnt = subStringCnt + 1 + 1;
        String[] r = new String[subStringCnt];
        for (int i = 0; i < subStringCnt; i++) r[i] = new String();

        for (int i = 0, index = 0, wordCnt = 0; i < contents.length(); i++) {
            r[index] += contents.charAt(i);
            if (contents.charAt(i) == ' ') {
                wordCnt++;
                if (wordCnt >= wordCount) {
                    index++;
                    wordCnt = 0;
                }

            } else if (contents.charAt(i) == '.') {
                wordCnt = 0;
                index++;
            }
        }
        return r;
    }

    public static String[] splitByDot(String contents) {
        if (contents == null) return null;
        // Counts both the ASCII '.' and the ideographic full stop '。' as sentence ends. The extra
        // slot holds the text after the last stop. "a.b." gives {"a.", "b.", ""}, with each stop
        // kept at the end of its piece.
        int dotCnt = 0;
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) == '.' || contents.charAt(i) == '。') {
                dotCnt++;
            }
        }
        dotCnt++;
        String[] r = new String[dotCnt];
        for (int i = 0; i < dotCnt; i++) r[i] = new String();
        for (int i = 0, index = 0; i < contents.length(); i++) {
            r[index] += contents.charAt(i);
            if (contents.charAt(i) == '.' || contents.charAt(i) == '。') {
                index++;
            }
        }
        return r;
    }

    public static String[] splitByNewline(String contents) {
        if (contents == null) return null;
        // Same layout as splitByDot, with '\n' as the break. "x\ny" gives {"x\n", "y"}, each
        // newline kept at the end of its line, and a trailing newline leaves a final "".
        int dotCnt = 0;
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) == '\n') {
                dotCnt++;
            }
        }
        dotCnt++;
        String[] r = new String[dotCnt];
        for (int i = 0; i < dotCnt; i++) r[i] = new String();
        for (int i = 0, index = 0; i < contents.length(); i++) {
            r[index] += contents.charAt(i);
            if (contents.charAt(i) == '\n') {
                index++;
            }
        }
        return r;
    }

    // Breaks contents into lines whose measured width in paint stays within width, after the
    // narrowing below. Text that fits whole comes back as a one-item list. Otherwise characters go
    // into a StackedText one at a time and the candidate line is measured after each one. The
    // result can keep null slots from its initial capacity of four, because ItemList.add fills
    // free slots first and grows by five only when every slot is in use.
    public static ItemList wrapText(String contents, Paint paint, int width, boolean addHyphen) {
        if (paint == null) return null;
        if (contents == null) return null;
        // This uses the width of the first character only; empty contents count as width 0 and
        // come back as one empty line.
        int charWidth = contents.isEmpty() ? 0 : (int)paint.measureText(""+contents.charAt(0));
        // 폭에서 한 글자 폭을 최대 두 번 뺀다
        if (width > charWidth) width -= charWidth;
        if (width > charWidth) width -= charWidth;
        // The whole text is measured once, so the common short case skips the per-character loop.
        int fullWidth = (int)paint.measureText(contents);
        if (fullWidth <= width) {
            ItemList single = new ItemList(1);
            single.setAt(0, contents);
            return single;
        }
        StackedText stack = new StackedText();
        ItemList list = new ItemList(4);

        int len = contents.length();
        // Each step pushes one character and measures the whole candidate line again, so the cost
        // grows with the square of a line's length.
        for (int i = 0; i < len; i++) {
            char ch = contents.charAt(i);
            stack.push(ch);
            String trial = stack.getString();
            int trialFullWidth = (int)paint.measureText(trial);
            // When adding ch makes the line too wide, peek (the queue's pop) takes ch off the end,
            // the line without it is emitted, and ch starts the next line.
            if (trialFullWidth > width) {
                stack.rewind();
                char lastch = stack.peek();
                // 하이픈을 붙여 줄이 이어짐을 표시
                if (addHyphen) stack.push(new Character('-'));
                list.add(stack.getString());
                stack.clear();
                stack.push(lastch);
            }
        }
        // This rewind only resets the read position; the final line keeps every character left.
        stack.rewind();
        // Characters left after the last break form the final line. size() is read after rewind
        // because getString leaves the read position at the end, where size() would report 0.
        if (stack.size() > 0) {
            list.add(stack.getString());
        }
        return list;
    }

    // Removes depth first: subdirectories are emptied by the recursive call before their own
    // delete, because File.delete fails on a directory that still has entries. The delete results
    // are not reported to the caller.
    public static void deleteRecursively(String path) {
        File dir = new File(path);
        File[] flist = dir.listFiles();
        // listFiles returns null when the path is not a readable directory; the loop is then
        // skipped and only the path itself is deleted.
        if (flist != null) for (File file : flist) {
            if (file.isDirectory()) {
                deleteRecursively( file.getAbsolutePath() );
            } else {
                file.delete();
            }
        }
        dir.delete();
    }

    // false means either that the file was missing or that File.delete refused.
    public static boolean deleteFile(String path) {
        File f = new File(path);
        if (!f.exists() ) return false;
        return f.delete();
    }


    // Returns a status text: "_OK" on success, otherwise "input null", "file not found" or
    // "UNDEFINED". Success is the upper-case "_OK", not the "_Ok" of the write helpers, so status
    // comparisons must match exactly. A rename is tried first. Only when it fails, for example
    // across storage volumes, does the method copy the file and then delete the source.
    public static String moveFile(String inputPath, String outputPath) {
        if (inputPath == null || outputPath == null) {
            return "input null";
        }
        File inputFile = new File(inputPath);
        File outputFile = new File(outputPath);
        if (inputFile.renameTo(outputFile)) return "_OK";
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(inputFile);
            out = new FileOutputStream(outputFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "file not found";
        }

        String status = null;
        int read = 0;
        // The buffer is sized to the whole file, so the copy loop usually finishes with one read
        // and one write.
        int bufferSize = (int)inputFile.length();
        // 빈 파일이면 read()가 계속 0을 돌려주므로 최소 1바이트 버퍼를 쓴다
        if (bufferSize < 1) bufferSize = 1;
        byte[] buffer = new byte[bufferSize];
        try {
            // read returns -1 only at the end of the file. Each chunk is written with the count
            // actually read, so a short read never writes stale buffer bytes.
            while((read = in.read(buffer, 0, bufferSize)) != -1){
                out.write(buffer, 0, read);
            }
            status = "_OK";
        } catch (IOException e) {
            e.printStackTrace();
            status = "UNDEFINED";
        } finally {
            try {
                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The source is deleted only when the copy succeeded; after "UNDEFINED" it is kept.
        if (status.equals("_OK")) inputFile.delete();
        return status;
    }

    // A null path means there is no file.
    public static boolean fileExists(String path) {
        if (path == null) return false;
        File f = new File(path);
        if (f.exists()) return true;
        return false;
    }

    public static boolean isFileMissing(String path) {
        return !fileExists(path);
    }

    public static String[] splitPath(String path) {
        // Splits at the last '/' into a directory part, which keeps the slash, and a file part:
        // "/a/b/c.txt" gives {"/a/b/", "c.txt"}. The first loop finds that index from the end, the
        // second copies up to and including it, and the third copies the rest. Null or empty input
        // gives null.
        if (path == null) return null;
        int pathLen = path.length();
        if (pathLen < 1) return null;

        int index = 0;
        for (int p = pathLen-1; p >= 0; p--) {
            char ch = path.charAt(p);
            if (ch == '/') {
                index = p;
                break;
            }
        }
        int p = 0;
        StringBuilder dirpath = new StringBuilder();
        for (;p < pathLen; p++) {
            char ch = path.charAt(p);
            dirpath.append(ch);
            if (p == index) {
                p++;
                break;
            }
        }
        StringBuilder filename = new StringBuilder();
        for (; p < pathLen; p++) {
            char ch = path.charAt(p);
            filename.append(ch);
        }
        return new String[] {dirpath.toString(), filename.toString()};
    }

    // Returns 0 for a null path or a missing file. File.length also reports 0 for an empty file,
    // so those cases look the same.
    public static long fileLength(String fullPath) {
        if (fullPath == null) return 0;
        File f = new File(fullPath);
        return f.exists() ? f.length() : 0;
    }

    // Removes remLen bytes starting at remIndexStart: the whole file is read, reopened for
    // writing, and every other byte is written back. "abcdef" with start 2 and length 2 becomes
    // "abef": at index 2 the loop index jumps to 3, and the continue moves it on to 4. The result
    // is "_Ok" only when the start index lies inside the file. Otherwise the content is written
    // back unchanged and "init" is returned.
    public static String removeBytesInFile(String fullPath, int remIndexStart, int remLen) {
        if (remLen < 1) return "invalid para";
        if (fullPath == null) return "in null";
        File f = new File(fullPath);
        if (!f.exists())return "file not found";
        byte[] binBuf = readFileBytes(fullPath);
        if (binBuf == null) return "null buf";

        FileOutputStream f_out = null;
        try {
            // Opening the stream truncates the file, so from here on it contains only what the
            // loop has written; the full original is held in binBuf.
            f_out = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "exception file not found";
        } catch (IOException e) {
            e.printStackTrace();
            return "exception io";
        }

        String _result = "init";
        try {
            for (int i = 0; i < binBuf.length; i++) {
                if (i == remIndexStart) {
                    i += remLen-1;
                    _result = "_Ok";
                    continue;
                }
                f_out.write(binBuf[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
            _result = "exception io";
        } finally {
            try {
                f_out.close();
            } catch (IOException e) {
                e.printStackTrace();
                _result = "exception io";
            }
        }
        return _result;
    }


    // The target path is outputDirPath + outputFileName with no separator added, so the directory
    // text must end with '/'. The directory and an empty target file are created first; then the
    // source is read whole and written byte by byte. Returns "_Ok" on success, or a short reason.
    public static String copyFileToDirectory(String inputFilePath, String outputDirPath, String outputFileName) {
        if (inputFilePath == null || outputDirPath == null || outputFileName == null) {
            return "in null";
        }
        File oDir = new File(outputDirPath);
        if (!oDir.exists()) {
            oDir.mkdirs();
            if (!oDir.exists()) {
                return "folder not found";
            }
        }

        File f = new File(outputDirPath+outputFileName);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!f.exists()) {
                return "file not found";
            }
        }

        byte[] binBuf = readFileBytes(inputFilePath);
        if (binBuf == null) return "null buf";

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "exception";
        }

        String _result = "_Ok";
        try {
            for (int i = 0; i < binBuf.length; i++) {
                out.write(binBuf[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
            _result = "exception";
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                _result = "exception";
            }
        }
        return _result;
    }

    // Creates the directory and any missing parents and leaves an existing path alone. Unlike the
    // file helpers around it, this is an instance method.
    public void ensureDirectory(String path) {
        if (path == null) return;
        File dir = new File(path);
        if (dir.exists()) return;
        dir.mkdirs();
        if (dir.exists()) return;
    }

    // Returns true only when this call created the file. An existing file, a null path or an
    // IOException give false.
    public boolean createFileIfMissing(String filePath) {
        if (filePath == null) return false;
        File f = new File(filePath);
        if (f.exists()) return false;
        boolean r = false;
        try {
            r = f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return r;
    }

    // Returns the text after the last '.' in the whole name: "archive.tar.gz" gives "gz" and
    // ".hidden" gives "hidden". A name ending in "." or without a dot gives null. The search
    // covers the full text, so a dot in a directory part also counts.
    public static String getExtension(String fileName) {
        if (CalcUtil.isNullOrEmpty(fileName)) {
            return null;
        }
        int len = fileName.length();
        StringBuilder r = null;
        int index = 0;
        int p = len-1;
        boolean hasExt = false;
        for (; p >= 0; p--) {
            char curCh = fileName.charAt(p);
            if (curCh == '.') {
                index = p+1;
                hasExt = true;
                break;
            }
        }
        if (!hasExt) {
            return null;
        }
        if (index >= len) {
            return null;
        }
        p = index;
        for (;p < len; p++) {
            char curCh = fileName.charAt(p);
            if (r == null) {
                r = new StringBuilder();
            }
            r.append(curCh);
        }
        return r.toString();
    }

    // Shifts only A-Z up by 32 code points, 'A' (65) becoming 'a' (97). Every other character,
    // non-ASCII letters included, passes through unchanged.
    public static String toLowerAscii(String str) {
        if (str == null) {
            return null;
        }
        int len = str.length();
        StringBuilder r = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int ch = str.charAt(i);
            if (CalcUtil.isUpperCase((char)ch)) {
                ch += 32;
            }
            r.append((char)ch);
        }
        return r.toString();
    }

    // Case-insensitive only for ASCII letters. Two nulls still compare as false.
    public static boolean isSameIgnoreCase(String s1, String s2) {
        if (s1 == null || s2 == null) {
            return false;
        }
        s1 = toLowerAscii(s1);
        s2 = toLowerAscii(s2);
        return CalcUtil.equalsNonNull(s1, s2);
    }


    // Cuts at the last '.', so "a.tar.gz" becomes "a.tar" and ".hidden" becomes "". Names without
    // a dot, and null or empty input, come back as given.
    public static String removeExtension(String fileName) {
        if (isNullOrEmpty(fileName)) return fileName;

        int extindex = -1;
        int len = fileName.length();
        int p = len-1;
        for (; p >= 0; p--) {
            char ch = fileName.charAt(p);
            if (ch == '.') {
                extindex = p;
                break;
            }
        }
        if (extindex == -1) return fileName;
        return fileName.substring(0, extindex);
    }

    // When msgbody is empty, a fixed bilingual message is used instead. The dialog is shown
    // through AlertDialogHelper on AppState's context.
    public static void showError(String msgbody) {
        AppState appState = AppState.getInstance();
        if (isNullOrEmpty(msgbody)) msgbody = "알 수 없는 오류(Unknown Error)";
        AlertDialogHelper dialog = new AlertDialogHelper(appState.context);
        dialog.showAlert("오류(Error)", msgbody, "[ 확 인 ]");
    }

    // Returns bare entry names, not full paths, in the order File.list gives, which is not
    // guaranteed to be sorted. Returns null for an empty path, a non-directory or any exception.
    public static String[] listFiles(String folderPath) {
        if (isNullOrEmpty(folderPath)) {
            return null;
        }
        try {
            File dir = new File(folderPath);
            if (!dir.isDirectory()) {
                return null;
            }
            return dir.list();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // pattern is an extension without the dot, such as "png", compared case-insensitively through
    // getExtension. The match array is sized to the whole listing, so its tail holds null after
    // the last match. null means no match, and an empty pattern returns every name unfiltered.
    public static String[] listFilesByExtension(String folderPath, String pattern, boolean removeExtension) {
        try {
            if (isNullOrEmpty(folderPath)) {
                return null;
            }
            int fileCount = 0;
            String[] filelist = listFiles(folderPath);
            if (filelist == null) return null;
            if (isNullOrEmpty(pattern)) return filelist;
            String[] matchList = null;
            for (int i = 0; i < filelist.length; i++) {
                String curFile = filelist[i];
                String curExt = CalcUtil.getExtension(curFile);
                if (CalcUtil.isSameIgnoreCase(curExt, pattern)) {
                    if (matchList == null) {
                        matchList = new String[filelist.length];
                    }
                    if (removeExtension) {
                        curFile = removeExtension(filelist[i]);
                        matchList[fileCount++] = curFile;
                    } else {
                        matchList[fileCount++] = filelist[i];
                    }
                }
            }

            return matchList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    // Keeps a fixed header region of buflen bytes and stores in right after it. A new file gets
    // buflen bytes of 0xFF followed by in. An existing file of exactly buflen bytes gets in
    // appended. A shorter file is first padded with 0xFF up to buflen. A longer one has in.length
    // bytes at position buflen overwritten by in, and grows if in runs past its end. deleteFile
    // true starts from a new file.
    public static String writeRecordPadded(boolean deleteFile, byte[] in, String folderName, String fileName, long buflen) {
        if (in == null)
            return "in null";
        if (in.length == 0)
            return "in 0 length";

        if (folderName == null || fileName == null)
            return "in null";
        File folder = new File(folderName);
        if (!folder.exists()) {
            folder.mkdirs();
            if (!folder.exists())
                return "folder not found";
        }

        File file = new File(folderName + fileName);

        if (deleteFile) {
            if (file.exists())
                deleteFile(folderName + fileName);
        }

        if (!file.exists()) { // 없으면 모두 -1로 채우고 버퍼 추가
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (!file.exists())
                return "file not found";
            String state = "init";
            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(file);
                for (long i = 0; i < buflen; i++)
                    fos.write(-1);
                fos.write(in);
                state = "_Ok";
            } catch (IOException e) {
                e.printStackTrace();
                state = "exception";
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    state = "exception";
                }
            }
            return state;
        } else { // 파일이 존재하면
            byte[] existBuf = CalcUtil.readFileBytes(folderName + fileName);
            if (existBuf == null)
                return "null buf";

            String state = "init";
            FileOutputStream fos = null;

            try {
                // Append mode keeps the header intact when its length already matches. Every other
                // case truncates the file and rewrites the whole content from existBuf.
                if (existBuf.length != buflen) // buffer 크기가 다르면
                    fos = new FileOutputStream(file);
                else // buffer 크기 변함없으면
                    fos = new FileOutputStream(file, true);
                if (existBuf.length == buflen) {
                    fos.write(in);
                    state = "_Ok";
                } else {
                    for (int i = 0; i < existBuf.length; i++) {
                        if (i == buflen) {
                            fos.write(in);
                            state = "_Ok";
                            i += in.length - 1;
                        } else {
                            fos.write(existBuf[i]);
                        }
                    }
                    if (!state.equals("_Ok") && (existBuf.length == buflen)) {
                        fos.write(in);
                        state = "_Ok";
                    }
                    if (!state.equals("_Ok") && existBuf.length < buflen) {
                        long loop = buflen - existBuf.length;
                        for (long i = 0; i < loop; i++)
                            fos.write(-1);
                        fos.write(in);
                        state = "_Ok";
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                state = "exception";
            } catch (IOException e) {
                e.printStackTrace();
                state = "exception";
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    state = "exception";
                }
            }

            return state;
        }


    }
    // Reads two hex digits per byte, in either case: "0aFF" gives {10, -1}. An odd trailing digit
    // is dropped by the integer division, and a non-hex pair throws NumberFormatException. Null or
    // empty input gives null.
    public static byte[] hexToBytesOrNull(String hex) {
        if (hex == null || hex.length() == 0) {
            return null;
        }

        int byteLen = hex.length() / 2;

        byte[] ret = new byte[byteLen];
        for (int i = 0; i < byteLen; i++) {
            ret[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return ret;
    }

    // A new file gets len bytes of 0xFF followed by buf. In an existing file, buf is inserted
    // before the byte at index len, so every old byte is kept and the file grows by buf.length. A
    // file of exactly len bytes gets buf appended. A file shorter than len is written back
    // unchanged and "init" is returned.
    public static String writePrefixPadded(byte[] buf, String folderPath, String fileName, int len) {
        String state = "init";
        FileOutputStream fos = null;
        if(buf == null)
            return "in null";
        if (buf.length == 0)
            return "in 0 length";


        if (folderPath == null || fileName == null) {
            return "in null";
        }
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
            if (!folder.exists())
                return "folder not found";
        }

        File file = new File(folderPath + fileName);

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!file.exists())
                return "file not found";
            try {
                fos = new FileOutputStream(file);
                for (int i = 0; i < len; i++)
                    fos.write(-1);
                fos.write(buf);
                state = "_Ok";
            } catch (IOException e) {
                e.printStackTrace();
                state = "exception";
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    state = "exception";
                }
            }
        } else {
            byte[] exist_buf = readFileBytes(folderPath + fileName);
            if (exist_buf == null)
                return "null buf";
            try {
                fos = new FileOutputStream(file);

                for (int i = 0; i < exist_buf.length; i++) {
                    if (i == len) {
                        fos.write(buf);
                        state = "_Ok";
                    }
                    fos.write(exist_buf[i]);
                }

                if (!state.equals("_Ok") && (exist_buf.length == len)) {
                    fos.write(buf);
                    state = "_Ok";
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                state = "Exception";
            } catch (IOException e) {
                e.printStackTrace();
                state = "Exception";
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    state = "Exception";
                }
            }
        }
        return state;
    }


    // Reads the first character, so the string must not be empty.
    public static boolean startsWithUnderscore(String str) {
        if (str == null) {
            return false;
        } else {
            return str.charAt(0) == '_';
        }
    }
    public static boolean doesNotStartWithUnderscore(String filename) {
        return !startsWithUnderscore(filename);
    }
    // A null on either side counts as unequal, even when both are null.
    public static boolean equalsNonNull(String str1, String str2){
        if (str1 != null && str2 != null){
            return str1.equals(str2);
        } else {
            return false;
        }
    }
    // True on API level 23 and above.
    public static boolean isMarshmallowOrLater() {
        return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M);
    }
    // Replaces the byte at offset, creating the folder and file if needed. A new file gets offset
    // bytes of 0xFF before b. An existing file is read whole and rewritten; if it is shorter than
    // offset, it is padded with 0xFF, so a 3-byte file with offset 5 becomes the three old bytes,
    // 0xFF, 0xFF, b. Returns "_Ok"; an IOException while writing leaves "init".
    public static String writeByteAtOffset(byte b, String folderPath, String fileName, int offset) {
        String state = "init";
        FileOutputStream fos = null;
        if (folderPath == null || fileName == null) {
            return "null para";
        }
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
            if (!folder.exists())
                return "not found folder";
        }

        File file = new File(folderPath + fileName);

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!file.exists())
                return "FALSE";
            try {
                fos = new FileOutputStream(file);
                for (int i = 0; i < offset; i++)
                    fos.write(-1);
                fos.write(b);
                state = "_Ok";
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            byte[] exist_buf = readFileBytes(folderPath + fileName);
            if (exist_buf == null)
                return "FALSE";

            try {
                fos = new FileOutputStream(file);

                // 해당 위치의 바이트를 교체
                for (int i = 0; i < exist_buf.length; i++) {
                    if (i == offset) {
                        fos.write(b);
                        state = "_Ok";
                    } else {
                        fos.write(exist_buf[i]);
                    }
                }
                if (!state.equals("_Ok") && (exist_buf.length == offset)) {
                    fos.write(b);
                    state = "_Ok";
                }
                if (!state.equals("_Ok") && (exist_buf.length < offset)) {
                    int diff = offset - exist_buf.length;
                    for (int i = 0; i < diff; i++)
                        fos.write(-1);
                    fos.write(b);
                    state = "_Ok";
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return state;
    }
    // Like writeByteAtOffset, except that in an existing file b is inserted before the byte at
    // offset instead of replacing it, so a file of n bytes becomes n + 1 bytes. An offset at or
    // past the end appends, with 0xFF padding as needed.
    public static String writeByteWithPadding(byte b, String folderPath, String fileName, int offset) {
        String state = "init";
        FileOutputStream fos = null;
        if (folderPath == null || fileName == null) {
            return "null para";
        }
        File folder = new File(folderPath);//if folder not exist, create folder.
        if(!folder.exists()){
            folder.mkdirs();
            if(!folder.exists())
                return "not found folder";
        }

        File file = new File( folderPath + fileName );

        if(!file.exists()) { // if file not exist
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(!file.exists())
                return "FALSE";
            try {
                fos = new FileOutputStream( file );
                for(int i = 0; i < offset; i++)
                    fos.write(-1);
                fos.write(b);
                state = "_Ok";
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            byte [] exist_buf = readFileBytes(folderPath + fileName);
            if( exist_buf == null )
                return "FALSE";

            try {
                fos = new FileOutputStream( file );

                for(int i = 0; i < exist_buf.length; i++) {
                    if(i == offset) {
                        fos.write(b);
                        state = "_Ok";
                    }
                    fos.write(exist_buf[i]);
                }
                if(!state.equals("_Ok")&&(exist_buf.length == offset)) {
                    fos.write(b);
                    state = "_Ok";
                }
                if(!state.equals("_Ok")&&(exist_buf.length < offset)) {
                    int diff = offset - exist_buf.length;
                    for(int i = 0; i < diff; i++)
                        fos.write(-1);
                    fos.write(b);
                    state = "_Ok";
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return state;
    }

	// Builds a readable dump: the exception's toString and message, then for each stack frame its
	// full text followed by its class, method, file and line on separate lines. Causes are not
	// followed. ex must not be null.
	public static String getExceptionTraceString(Throwable ex)
	{
		String retStr=ex.toString()
				+"\nMessage:" + ex.getMessage();
		StackTraceElement[] els;
		els=ex.getStackTrace();   
		for(StackTraceElement el : els)  
       {                                              
        String className=el.getClassName();  
        String methodName=el.getMethodName();  
        String fileName=el.getFileName();  
        int lineNo=el.getLineNumber();
        retStr+="\nelement:"+el;
        retStr+="\nclassName:"+className;  
        retStr+="\nmethodName:"+methodName;
        retStr+="\nfileName:"+fileName;
        retStr+="\nlineNumber:"+lineNo;
       retStr+="\n";
       }
		return retStr;
	}
	// Allocates an array of the file's length and fills it with a single read call. After an
	// IOException the array is still returned with whatever was read, while a missing file or null
	// path gives null. Once the stream is open, it is closed in every case.
	public static byte[] readFileBytes(String filePath)
	{if(filePath==null)return null;
		if(!new File(filePath).exists())return null;
		FileInputStream inputStream;
		byte[] buf = null;
		File file=new File(filePath);
		try {
			inputStream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		buf = new byte[(int)file.length()];
		try {
			inputStream.read(buf);
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally
		{
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return buf;
	}
	
	
// UTF-8 is a charset every Java platform must support, so the catch path is not expected to run.
// null stays null.
public static byte[] stringToUtf8Bytes(String str)
{
	if(str==null)return null;
	byte[] arr=null;
	try {
		arr=str.getBytes("UTF-8");
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	return arr;
}
	
// Decodes as UTF-8. Malformed sequences are replaced by String's decoder rather than raising an
// error.
public static String utf8BytesToString(byte[] arr)
{
	if(arr==null)return null;
	String str=null;
	try {
		str=new String(arr,"UTF-8");
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	return str;
}
	
// Little-endian pair: b1 is the low byte and b2 the high byte, so (0x41, 0x00) gives 'A'. Both
// bytes pass through toUnsignedInt first so that a negative byte does not set the upper bits.
public static char bytePairToChar(byte b1,byte b2)
{
	int i1,i2;
	i2=toUnsignedInt(b2);
	i2=i2<<8;
	i1=(i2|toUnsignedInt(b1));
	return (char)i1;
}
	
// Reads the array as UTF-16 little-endian code units, two bytes per char, built with
// bytePairToChar. An odd length returns null up front, so the inner break never triggers for
// arrays that pass that check.
public static String bytesToUtf16String(byte[] arr)
{
	if(arr==null)return null;
	if(arr.length%2!=0)return null;
	StringBuilder builder=new StringBuilder();
	int i=0;
	while(arr.length>i)
	{
		byte b1=arr[i];
		i++;
		if(arr.length<=i)break;
		byte b2=arr[i];
		i++;
		builder.append(bytePairToChar(b1,b2));
	}
	return builder.toString();
}

/**
 * 将字节转换为16进制字符串。覆盖的有效范围是16进制的00~FF
 * @param  b 需转换的数值
 * @return 字节对应的16进制字符串
 */
public static String byteToHex(byte b) {
	StringBuilder sb = new StringBuilder(2);
	int i = b&0xFF;// 这里必须进行一次AND，否则负数的字节转换过来后会被识别为int型负数
    if (i < 0x10)    sb.append('0');// 这里必须进行一次判断，否则小于16的数的转换在前面不会补零
    sb.append(Integer.toHexString(i));// 直接使用jdk自带的转换方法
    // Upper-cased so that (byte) -1 gives "FF" and 10 gives "0A", the same form bytesToHex
    // produces.
    return sb.toString().toUpperCase();
}/**
 * 将字节数据转换为16进制字符串
 * @param  bytes 需转换的字节数据
 * @return 字节数据对应的16进制字符串
 */


public static String bytesToHex(byte[] bytes) {
	// Writes two upper-case hex digits per byte with no separators: {1, -1} gives "01FF", and an
	// empty array gives "". hexToBytes reverses it.
	if(bytes==null)return null;
	int cnt;
	cnt = bytes.length;
	
	StringBuilder sb = new StringBuilder(2*cnt);
	int i;
	
	for(int idx=0; idx<cnt; idx++) {
		i = bytes[idx]&0xFF;// 这里必须进行一次AND，否则负数的字节转换过来后会被识别为int型负数
	    if (i < 0x10)    sb.append('0');// 这里必须进行一次判断，否则小于16的数的转换在前面不会补零
	    sb.append(Integer.toHexString(i));// 直接使用jdk自带的转换方法
	}
	
    return sb.toString().toUpperCase();
	
}/**
 * 将16进制字符串的前两位转换为字节
 * @param  hex 需转换的16进制字符串
 * @return 16进制字符串对应的字节
 */


public static byte hexToByte(String hex)
{
	// Converts only the first two characters and ignores the rest. Text shorter than two
	// characters throws.
	if(hex==null)return 0;
	String hex1=hex.substring(0, 2);
	return (byte)Integer.parseInt(hex1,16);
}

public static byte[] hexToBytes(String hex)
	{//过程没有进行数据校验，但如果字符串长度为奇数，最后一个字符会被忽略
		if(hex==null)return null;
		// A non-hex pair throws NumberFormatException. Empty input gives an empty array, unlike
		// hexToBytesOrNull, which returns null.
		int len=hex.length()/2;
		byte[] bytes=new byte[len];
		for(int i=0;i<len;i++)
		{
			String hexByte=hex.substring(2*i,2*i+2);
			bytes[i]=(byte)Integer.parseInt(hexByte,16);
		}
		return bytes;
	}

// Reads a raw resource fully into memory. Resource id 0 gives null, and the stream is closed in
// the finally block.
public static byte[] readRawResourceBytes(int resid) throws Exception
{
	if(resid==0)return null;
	Resources res=AppState.getInstance().resources;
	InputStream inputStream;
	byte[] buf = null;
	inputStream=res.openRawResource(resid);
	if(inputStream==null)return null;
	try
	{
		// available() is taken as the total size, and an empty resource returns null instead of a
		// zero-length array.
		int len=inputStream.available();
		if(len==0)return null;
		buf = new byte[len];
		// Each read continues where the last one stopped, until the buffer is full or the end.
		for (int off=0,n; off<len && (n=inputStream.read(buf,off,len-off))!=-1; off+=n){}
	}
	catch(IOException ex)
	{
		ex.printStackTrace();
	}
	finally
	{
		try
		{
			inputStream.close();
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
	}
	return buf;
}

// Reads bytes starting at offset. len 0 means up to the end of the file, so a 100-byte file with
// offset 40 and len 0 returns 60 bytes. Each readByte that hits the end throws EOFException, which
// is caught byte by byte, so slots past the end stay 0. An offset at or past the end, or a missing
// file, gives null.
public static byte[] readFileRange(String filePath,int offset,int len)
{
	if(filePath==null)return null;
	File file=new File(filePath);
	if(!file.exists())return null;
	int flen=(int) file.length();
	if(file.length()<=offset)return null;
	FileInputStream fi;
	DataInputStream dataInputStream;
	try {
		fi = new FileInputStream(file);
		dataInputStream=new DataInputStream(fi);
	} catch (FileNotFoundException e) {
		e.printStackTrace();
		return null;
	}
	byte[] data;
	if(len==0)
	{
		data=new byte[flen-offset];
	}
	else
	{
		data=new byte[len];
	}
	try
	{
		int i;
		dataInputStream.skipBytes(offset);
		for(i=0;i<data.length;i++)
		{
		  try {
			data[i]=dataInputStream.readByte();
		} catch (EOFException e) {
			e.printStackTrace();
		}
		}
	} catch (IOException e) {
		e.printStackTrace();
	}
	finally
	{
		try {
			dataInputStream.close();
			fi.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	return data;
}

// Returns -1 for a missing file, an offset at or past the end, or a read failure. A stored 0xFF
// byte also reads as -1, so callers cannot tell those cases apart by value.
public static byte readFileByte(String filePath,int offset)
{
	byte data=-1;
	if(filePath==null)return -1;
	File file=new File(filePath);
	if(!file.exists())return -1;
	if(file.length()<=offset)return -1;
	FileInputStream fi;
	DataInputStream dataInputStream;
	try {
		fi = new FileInputStream(file);
		dataInputStream=new DataInputStream(fi);
	} catch (FileNotFoundException e) {
		e.printStackTrace();
		return -1;
	}
	try
	{
		dataInputStream.skipBytes(offset);
		data=dataInputStream.readByte();
	} catch (IOException e) {
		e.printStackTrace();
	}
	finally
	{
		try {
			dataInputStream.close();
			fi.close();
		} catch (IOException e) {
			e.printStackTrace();
			}
	}
	return data;
}

// DataInputStream.readInt is big-endian, the layout intToBytes and writeIntAt produce. Only offset
// itself is checked against the length. When fewer than four bytes remain, the EOFException is
// caught and -1 is returned, which is also a value an int can legitimately hold.
public static int readFileInt(String filePath,int offset)
{
	int data=-1;
	if(filePath==null)return -1;
	File file=new File(filePath);
	if(!file.exists())return -1;
	if(file.length()<=offset)return -1;
	FileInputStream fi;
	DataInputStream dataInputStream;
	try {
		fi = new FileInputStream(file);
		dataInputStream=new DataInputStream(fi);
	} catch (FileNotFoundException e) {
		e.printStackTrace();
		return -1;
	}
	try
	{
		dataInputStream.skipBytes(offset);
		data=dataInputStream.readInt();
	} catch (IOException e) {
		e.printStackTrace();
	}
	finally
	{
		try {
			dataInputStream.close();
			fi.close();
		} catch (IOException e) {
			e.printStackTrace();
			}
	}
	return data;
}

// Same as the int-offset version, but skips with skip(long), so offsets beyond the int range can
// be reached.
public static int readFileInt(String filePath,long offset)
{
	int data=-1;
	if(filePath==null)return -1;
	File file=new File(filePath);
	if(!file.exists())return -1;
	if(file.length()<=offset)return -1;
	FileInputStream fi;
	DataInputStream dataInputStream;
	try {
		fi = new FileInputStream(file);
		dataInputStream=new DataInputStream(fi);
	} catch (FileNotFoundException e) {
		e.printStackTrace();
		return -1;
	}
	try
	{
		dataInputStream.skip(offset);
		data=dataInputStream.readInt();
	} catch (IOException e) {
		e.printStackTrace();
	}
	finally
	{
		try {
			dataInputStream.close();
			fi.close();
		} catch (IOException e) {
			e.printStackTrace();
			}
	}
	return data;
}


// Returns 0 for null, empty or unparsable text, so a real "0" and bad input look the same. A
// leading '+' or '-' is accepted, as Integer.parseInt allows.
public static int parseIntSafe(String str)
{
	if(isNullOrEmpty(str))return 0;
	int i=0;
	try
	{
		i=Integer.parseInt(str);
	}
	catch(NumberFormatException ex)
	{
		ex.printStackTrace();
		return 0;
	}
	return i;
}

// Null counts as length 0.
public static int safeLength(String s)
{
	if(s==null)return 0;
	return s.length();
}

// True when t occurs in s starting at pos: startsWithAt("key=1", 0, "key") is true, and a match
// that would run past the end gives false. An empty s or t gives false. A negative pos throws.
public static boolean startsWithAt(String s,int pos,String t)
{
	if(s==null||t==null)return false;
	int len,lenS;
	len=t.length();lenS=s.length();
	if(len<1||lenS<1)return false;
	for(int i=0;i<len;i++)
	{
		int idx=pos+i;
		if(idx>=lenS)return false;
		char cs=s.charAt(idx);
		char ct=t.charAt(i);
		if(cs!=ct)return false;
	}
	return true;
}

public static String extractTokenAfter(String s,String t)
{if(s==null||t==null)return null;
 // Example: s "id=abc12&x" with t "id=" gives "abc12", because '&' ends the token. When t does not
 // occur at all, the result is null.
 int lenS;lenS=s.length();
 for(int i=0;i<lenS;i++)
 {
	 // Only the first occurrence of t is used. The token may be an empty string if t is followed
	 // directly by a non-letter, non-digit character.
	 if(startsWithAt(s,i,t))
	 {
		 int idx=i+t.length();
		 StringBuilder sb=new StringBuilder();
		 while(idx<lenS)
		 {
			char c=s.charAt(idx);
			if(isAsciiLetter(c))
			{sb.append(c);idx++;continue;}
			if(isDigit(c))
			{sb.append(c);idx++;continue;}
			break;
		 }
		 return sb.toString();
	 }
 }
 return null;
}

// Copies up to count characters from start and stops at the end of s: ("hello", 3, 5) gives "lo".
// A start at or past the end, or no characters copied, gives null. A negative start throws.
public static String substringSafe(String s,int start,int count)
{
	if(s==null)return null;
	int len=s.length();
	if(start>=len)return null;
	StringBuilder sb=new StringBuilder();
	for(int i=0;i<count;i++)
	{
		if(start>=len)break;
		char c=s.charAt(start);
		sb.append(c);
		start++;
	}
	if(sb.length()<1)return null;
	return sb.toString();
}

// Skips ahead to the first ASCII digit at or after start, then collects the run of digits from
// there: "ab12c34" gives "12" from 0 and "34" from 4. No digit gives null.
public static String nextDigitsFrom(String s,int start)
{
	if(s==null)return null;
	int len=s.length();
	if(start>=len)return null;
	int pos=start;
	boolean found=false;
	while(true)
	{
		if(pos>=len)break;
		char c=s.charAt(pos);
		if(isDigit(c))
		{
			found=true;
			break;
		}
		pos++;
	}
	if(!found)return null;
	// 从第一个数字处开始收集连续的数字
	StringBuilder sb=new StringBuilder();
	while(true)
	{
		if(pos>=len)break;
		char c=s.charAt(pos);
		if(!isDigit(c))break;
		sb.append(c);
		pos++;
	}
	if(sb.length()<1)return null;
	return sb.toString();
}


// Keeps ASCII digits, '.' and '-' in order and drops everything else, so "-1,234.5 kg" becomes
// "-1234.5". The result is not checked for being a valid number, so "1-2.3.4" passes through
// unchanged.
public static String filterAllowedChars(String s)
{
	if(s==null)return null;
	StringBuilder sb=new StringBuilder();
	int len=s.length();
	for(int i=0;i<len;i++)
	{
		char c=s.charAt(i);
		if(isDigit(c))
		{sb.append(c);continue;}
		if(c=='.')
		{sb.append(c);continue;}
		if(c=='-')
		{sb.append(c);continue;}
		
	}
	return sb.toString();
}

// Builds a number from every ASCII digit in s and skips all other characters: "1,234" gives 1234
// and "a1b2" gives 12. A '0' only multiplies by 10, because no branch adds anything for it. Signs
// are ignored, and more than nine or ten digits wrap around in int arithmetic.
public static int parseDigitsLoose(String s)
{
	if(isNullOrEmpty(s))return 0;
	int n=0;
	int len=s.length();
	for(int i=0;i<len;i++)
	{
		char c=s.charAt(i);
		if(isDigit(c))
		{
			n=n*10;
			if(c=='1')
			{n+=1;}
			else if(c=='2')
			{n+=2;}
			else if(c=='3')
			{n+=3;}
			else if(c=='4')
			{n+=4;}
			else if(c=='5')
			{n+=5;}
			else if(c=='6')
			{n+=6;}
			else if(c=='7')
			{n+=7;}
			else if(c=='8')
			{n+=8;}
			else if(c=='9')
			{n+=9;}
		}
	}
	return n;
}

// Long version of parseIntSafe: 0 for null, empty or unparsable text.
public static long parseLongSafe(String str)
{
	if(isNullOrEmpty(str))return 0;
	long n=0;
	try
	{
		n=Long.parseLong(str);
	}
	catch(NumberFormatException ex)
	{
		ex.printStackTrace();
		return 0;
	}
	return n;
}

// Float version: 0.0f for null, empty or unparsable text. Float.parseFloat also accepts "NaN" and
// "Infinity", and those values are returned as parsed.
public static float parseFloatSafe(String s)
{
	if(isNullOrEmpty(s))return 0.0f;
	float f=0.0f;
	try
	{
		f=Float.parseFloat(s);
	}
	catch(NumberFormatException ex)
	{
		ex.printStackTrace();
		return 0.0f;
	}
	return f;
}

// Double version with the same 0.0 fallback and the same acceptance of "NaN" and "Infinity".
public static double parseDoubleSafe(String s)
{
	if(isNullOrEmpty(s))return 0.0;
	double d=0.0;
	try
	{
		d=Double.parseDouble(s);
	}
	catch(NumberFormatException ex)
	{
		ex.printStackTrace();
		return 0.0;
	}
	return d;
}


// Returns the current text, or null when the view or its Editable is missing or reading it throws.
public static String getEditTextString(EditText edit)
{
	if(edit==null)return null;
	String s=null;
	try
	{
		Editable editable=edit.getText();
		if(editable==null)return null;
		s=editable.toString();
	}
	catch(Exception ex)
	{
		ex.printStackTrace();
		return null;
	}
	return s;
}
	
	public static String formatThousands(String s)
	{
		if(isNullOrEmpty(s))return "0";
		// 从末尾逆序压入字符，每三位插入逗号，最后压入货币符号
		CharStack cs=new CharStack();
		int idx=s.length()-1;
		int pushedCount=0;
		while(idx>=0)
		{
		  // pushedCount counts the characters already pushed, so a comma goes in before the 4th, 7th,
		  // and so on from the right. Input is not filtered, so '.' or '-' count as positions like
		  // digits.
		  if(pushedCount>0)
		  {
			  if(pushedCount%3==0)
			  {
				  cs.push(',');
			  }
		  }
		  char c=s.charAt(idx);
		  cs.push(c);
		  pushedCount++;
		  idx--;
		}
		// The sign is pushed last, so it is popped first, and the digits come back in reading
		// order. "1234567" comes out as the currency sign followed by "1,234,567". Null or empty
		// input returns "0" with no sign.
		cs.push('\uffe6');
		return cs.getString();
	}
	
// Returns '\0' for null or empty text, so callers can test for that non-printable value.
public static char lastChar(String s)
{
	if(s==null)return 0;
	int len;
	len=s.length();
	if(len==0)return 0;
	return s.charAt(len-1);
}

// Big-endian eight-byte read through DataInputStream.readLong. offset is not checked against the
// length, so a file too short for eight bytes from offset gives -1 from the caught EOFException.
public static long readFileLong(String filePath,int offset)
{
	long data=-1;
	if(filePath==null)return -1;
	File file=new File(filePath);
	if(!file.exists())return -1;
	FileInputStream fi;
	DataInputStream dataInputStream;
	try {
		fi = new FileInputStream(file);
		dataInputStream=new DataInputStream(fi);
	} catch (FileNotFoundException e) {
		e.printStackTrace();
		return -1;
	}
	try
	{
		dataInputStream.skipBytes(offset);
		data=dataInputStream.readLong();
	} catch (IOException e) {
		e.printStackTrace();
	}
	finally
	{
		try {
			dataInputStream.close();
			fi.close();
		} catch (IOException e) {
			e.printStackTrace();
			}
	}
	return data;
}
// Drops null and "" entries but keeps whitespace-only ones, because isNotEmpty checks only the
// length. All-blank input gives null.
public static String[] filterNonBlank(String[] arr)
{
	if(arr==null)return null;
	int cnt=0;
	for(int i=0;i<arr.length;i++)
	{
		if(isNotEmpty(arr[i]))cnt++;
	}
	if(cnt==0)return null;
	String[] arrNew=new String[cnt];
	for(int i=0,j=0;i<arr.length;i++)
	{
		if(isNotEmpty(arr[i]))
		{arrNew[j]=arr[i];j++;}
	}
	return arrNew;
}
// The list shares the array's elements rather than copying them, and null entries are kept.
public static ArrayList<String> toArrayList(String[] arr)
{
	if(arr==null)return null;
	ArrayList<String> list=new ArrayList<String>();
	list.addAll(Arrays.asList(arr));
	return list;
}

// Setting the selection to the text length puts the cursor after the last character, so typing
// continues at the end.
public static void moveCursorToEnd(EditText editText)
{
	if(editText==null)return;
	try
	{
		Editable editable=editText.getText();
		if(editable==null)return;
		int pos=editable.length();
		editText.setSelection(pos);
	}
	catch(Exception ex)
	{
		ex.printStackTrace();
	}
}

// Returns the non-null entries in reverse order: {"a", null, "b"} gives {"b", "a"}. No non-null
// entries gives null.
public static String[] reverseNonNull(String[] arr)
{
	if(arr==null)return null;
	int cnt=0;
	for(int i=0;i<arr.length;i++)
	{
		if(arr[i]!=null)
		{cnt++;}
	}
	if(cnt<1)return null;
	String[] arrRet=new String[cnt];
	int idxRet=0;
	// 逆序复制非null元素
	for(int i=arr.length-1;i>=0;i--)
	{
		if(arr[i]==null)continue;
		arrRet[idxRet]=arr[i];
		idxRet++;
	}
	return arrRet;
}

// Null for null or empty input, not an empty array.
public static char[] toCharArray(String s)
{
	if(isNullOrEmpty(s))return null;
	int n;
	n=s.length();
	char[] arr=new char[n];
	for(int i=0;i<arr.length;i++)
	{
		arr[i]=s.charAt(i);
	}
	return arr;
}
private static Bitmap.Config configOf(Bitmap b) {// 获取指定Bitmap的Config，为null时当作ARGB_4444来处理
	Bitmap.Config result= b.getConfig();
	if(result==null)    result = Bitmap.Config.ARGB_4444;
	return result;
}
// The scale comes from the width ratio alone and is applied to both axes, so the aspect ratio is
// kept. Scaling 200x100 to 100x100 uses 0.5 and draws a 100x50 image, leaving the lower half of
// the result unpainted; a taller source is cropped at the bottom instead. When the size does not
// change, b itself is returned and is not recycled, even if recycle is true.
public static Bitmap scaleBitmap(Bitmap b, int width, int height, boolean recycle) {
	Canvas canvas;// 准备画布
    Paint paint;
    float scale;   // 比例
    
    scale = (float)width/b.getWidth();// 按宽度比例等比缩放// 如果尺寸完全没有变的话，那么就直接返回原图
    if(width        == b.getWidth()     && height   == b.getHeight())       return b ;// 生成对应的图像
    
    Bitmap scaled = Bitmap.createBitmap(width, height, configOf(b));// 生成按指定尺寸画图所需要的画布
    
    canvas = new Canvas(scaled);// 通过比例缩放画布画图
    canvas.scale(scale, scale);// 绘图，也就是从原图上读取图像数据直接用于画图
    
    // Bitmap filtering smooths the scaled pixels, and dithering reduces banding when the target
    // config has fewer bits per channel.
    paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    
    canvas.drawBitmap(b, 0, 0, paint);
    
    if(recycle) {            // 回收原图
        b.recycle();
    }        
    return scaled;
}

    // Casts any Throwable to the type parameter and throws it. Because generics are erased, this
    // lets a checked exception leave a method that does not declare it. The RuntimeException
    // return type only allows callers to write throw rethrow(x).
    private static <T extends Throwable> RuntimeException rethrow(final Throwable x) throws T {
        throw (T) x;
    }

    // Makes a two-tone copy in ARGB_4444. A pixel whose weighted brightness is above 128 becomes
    // white, otherwise black, and its alpha is kept. Pure red (255, 0, 0) scores about 76 and
    // turns black; pure green scores about 149 and turns white. Pixels are read one at a time with
    // getPixel.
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
                int binaryColor = grayLevel > 128 ? 255 : 0;
                binaryImage.setPixel(i, j, Color.argb(alpha, binaryColor, binaryColor, binaryColor));
            }
        }

        return binaryImage;
    }

    // True as soon as any character is neither an ASCII digit nor '.'. Null and empty strings give
    // false.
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

    // Strips everything except ASCII digits and '.', so "12a.5b" becomes "12.5". Text that already
    // qualifies is returned as the same instance.
    public static String keepDigitsAndDots(String str) {
        if (str == null) return null;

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

    // Same brightness test as toBinaryBitmap, but dark pixels become red instead of black; bright
    // ones become white, and each pixel keeps its alpha.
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

                if (grayLevel > 128) {
                    binaryImage.setPixel(i, j, Color.argb(alpha, 255, 255, 255));
                } else {
                    binaryImage.setPixel(i, j, Color.argb(alpha, 255, 0, 0));
                }
            }
        }

        return binaryImage;
    }

    // Scales each axis independently, so the aspect ratio follows destWidth and destHeight: 100x50
    // scaled to 50x50 halves the width and keeps the height.
    public static Bitmap scaleBitmap(Bitmap srcBitmap, int destWidth, int destHeight) {
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale((float) destWidth / width, (float) destHeight / height);

        Bitmap resultBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, width, height, scaleMatrix, false);
        // Recycles the caller's source bitmap, so the caller must not draw or read srcBitmap after
        // this call, unless the same size gave srcBitmap itself back.
        if (resultBitmap != srcBitmap) srcBitmap.recycle();
        return resultBitmap;
    }

    // PNG is lossless, so the quality argument of 10 has no effect on the output.
    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG , 10, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    // Round-trips through PNG and decodes with inSampleSize 2 and RGB_565, so the result has half
    // the width and height and no alpha channel. toPngBytes runs twice, once for the data and once
    // for its length.
    public static Bitmap recompressBitmap(Bitmap bitmap) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        options.inPreferredConfig = Bitmap.Config.RGB_565; // This will use less memory per pixel

        return BitmapFactory.decodeByteArray(toPngBytes(bitmap), 0, toPngBytes(bitmap).length, options);
    }

    // Loads resourceId through BitmapLoader and scales it to newWidth by newHeight. If memory runs
    // out, it collects garbage and retries with direct decoding at ever larger sample sizes,
    // switching to RGB_565 after a failed try, for up to 1000 tries. The first scaled result is
    // returned, or null if every try fails.
    public static Bitmap loadScaledBitmap(int resourceId, int newWidth, int newHeight, int purgeable, int sampleSize ) {
        AppState.getInstance();
        Bitmap scaledBitmap = null;
        try {
            Bitmap bitmap = new BitmapLoader().load(resourceId);

            scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
            if (scaledBitmap != bitmap) bitmap.recycle(); // 메모리 해제: 같은 크기면 원본이 그대로 돌아온다
        } catch (OutOfMemoryError e) {
            System.gc();
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inSampleSize = sampleSize;
            options.inPurgeable = true;
            options.inDither = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;

            int allow_cnt = 1000;

            for (int cnt = 0; cnt < allow_cnt; cnt ++) {
                try {
                    // The sample size doubles before each try, so the first decode already uses
                    // twice sampleSize; with sampleSize 2 the tries use 4, 8, 16 and so on.
                    options.inSampleSize *= 2;

                    if (bitmap != null) bitmap.recycle();

                    bitmap = BitmapFactory.decodeResource(AppState.getInstance().resources, resourceId, options);

                    scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);

                    bitmap.recycle();

                    if (scaledBitmap != null) return scaledBitmap;
                } catch (OutOfMemoryError mem) {
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                }
            }
        }
        return scaledBitmap;
    }

    // Decodes the resource at full resolution in ARGB_4444 and scales it to the requested size
    // with filtering.
    public static Bitmap loadResourceBitmap(Resources resources, int resourceId, int newWidth,int newHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inSampleSize = 1;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;

        // 리소스 디코딩
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, resourceId, options), newWidth, newHeight, true);
    }

    // Decodes with the given sample size in ARGB_4444, scales with filtering, and then recycles
    // the decoded bitmap.
    public static Bitmap loadSampledBitmap(int resourceId, int newWidth, int newHeight, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;

        Bitmap bitmap = BitmapFactory.decodeResource(AppState.getInstance().resources, resourceId, options);

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        bitmap.recycle();
        return scaledBitmap;
    }

    // Decodes in RGB_565 with the given sample size, then scales through the three-argument
    // scaleBitmap.
    public static Bitmap loadSampledScaledBitmap(int resourceId, int newWidth, int newHeight, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inSampleSize = sampleSize;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap bitmap = BitmapFactory.decodeResource(AppState.getInstance().resources, resourceId, options);

        // loading bitmap scale down
        Bitmap scaledBitmap = scaleBitmap(bitmap, newWidth, newHeight);
        bitmap.recycle();

        return scaledBitmap;
    }

    // Both ratios are rounded, and the smaller one is used. 4000x3000 requested at 1000x1000 gives
    // a height ratio of 3 and a width ratio of 4, so the result is 3. The value need not be a
    // power of two. options must come from a bounds-only decode so that outWidth and outHeight are
    // filled.
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 원본 이미지의 높이와 너비
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        // 원본 이미지의 사이즈가 요청된 사이즈 보다 크면 조절해야
        if (height > reqHeight || width > reqWidth) {

            // 요청된 사이즈 대비 높이와 너비의 비율
            final int heightRatio = Math.round((float) height / reqHeight);
            final int widthRatio = Math.round((float) width / reqWidth);

            // 둘 중 작은 비율을 사용
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    // Note the parameter order: height comes before width. The larger of the two scale factors is
    // used, so the source covers the whole target, centred, and the overflow is cut off. A 200x100
    // source in a 100x100 target uses scale 1, is drawn 200 wide starting at x = -50, and keeps
    // its middle square.
    public static Bitmap scaleToCover(Bitmap source, int newHeight, int newWidth) {
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();

        float scaleWidth = (float) newWidth / srcWidth;
        float scaleHeight = (float) newHeight / srcHeight;
        float scale = Math.max(scaleWidth, scaleHeight);

        float dx = (newWidth - srcWidth * scale) / 2;
        float dy = (newHeight - srcHeight * scale) / 2;

        RectF dest = new RectF(dx, dy, dx + srcWidth * scale, dy + srcHeight * scale);

        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.drawBitmap(source, null, dest, null);

        return scaledBitmap;
    }

    // The target size is the source size divided by compensation, so 2 halves both sides.
    // ThumbnailUtils then produces a centred bitmap of that size. compensation must not be 0.
    public static Bitmap extractThumbnail(Bitmap bitmap, int compensation)
    {
        int thumbWidth = bitmap.getWidth() /compensation;
        int thumbHeight = bitmap.getHeight() /compensation;

        return ThumbnailUtils.extractThumbnail(bitmap, thumbWidth, thumbHeight );
    }

    // Masks off the sign extension, so -1 becomes 4294967295.
    public static long toUnsignedLong(int value) {
        return value & 0x00000000FFFFFFFFL;
    }

    // Computes in double and truncates toward zero: percentOfInt(1080, 1.5) gives 16.
    public static int percentOfInt(double number, double percent) {
        return (int)(number * percent / 100.0);
    }

    // Float version without truncation: percentOfFloat(2000, 1.5) gives 30.0.
    public static float percentOfFloat(float number, float percent) {
        return number * percent / 100.0F;
    }

    // Maps -128..-1 to 128..255 and leaves 0..127 unchanged, so (byte) -1 gives 255.
    public static int toUnsignedInt(byte value) {
        return value + (value < 0 ? 256 : 0);
    }

    // Four bytes, most significant first: 0x01020304 gives {1, 2, 3, 4}. bytesToInt and
    // DataInputStream.readInt read this layout back.
    public static byte[] intToBytes(int value) {
        return new byte[] {(byte) (value >> 24),
                (byte) (value >> 16),
                (byte) (value >> 8),
                (byte) (value)};
    }

    // Eight bytes, most significant first, the layout DataInputStream.readLong and readFileLong
    // read back.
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

    // Read position for ArgBundle.next and SlotArray.nextValue. It starts at 0 and moves just past
    // each slot returned, so one cursor walks one container once and a fresh cursor starts over.
    public static class ScanCursor {
        int index;
    }

    /**
     * 빈 칸(null)을 빈 자리로 쓰는 가변 길이 배열
     */
    public static class ArgBundle<T> implements Cloneable {
        /**
         * Storage in which null marks a free slot. It is public so that helpers such as
         * releaseArray can walk it directly.
         */
        public T[] items;
        int position;

        public ArgBundle() {
            this.position = 0;
        }

        public ArgBundle(int size) {
            if (size < 1) {
                // With size below 1 the array stays null, and the first add allocates 10 slots
                // (setAt at least 10, or enough to hold its position).
                return;
            }

            this.items = (T[]) new Object[size];
            this.position = 0;
        }

        /**
         * Starts with no array, so add allocates ten slots and stores item in slot 0.
         */
        public ArgBundle(T item) {
            this.position = 0;
            this.add(item);
        }

        /**
         * Replaces any existing array with an empty one of size slots, dropping the old contents.
         */
        public void allocate(int size) {
            if (size < 1) {
                return;
            }

            this.items = (T[]) new Object[size];
            this.position = 0;
        }

        /**
         * Clears every slot and then drops the array itself, so the next add allocates a new one.
         */
        public void clear() {
            if (this.items != null) {
                for (int iList = 0; iList < this.items.length; iList++) {
                    this.items[iList] = null;
                }
                this.items = null;
                this.position = 0;
            }
        }

        /**
         * Object.clone is shallow: the copy shares the same items array, so a change made through
         * either bundle shows in both. copy() is the version that gets its own array.
         */
        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A size of 0 or below adds ten slots, or creates ten when empty, so 10 slots become 20
         * with grow(0). A positive size is the exact new length and must not be smaller than the
         * current one, because every old slot is copied across.
         */
        private void grow(int size) {
            int defaultUnit = 10;

            int increaseUnit;

            if (this.items == null) {
                increaseUnit = defaultUnit;
            } else {
                increaseUnit = (this.items.length) + defaultUnit;
            }

            Object[] grown = new Object[size <= 0 ? increaseUnit : size];

            if (this.items != null) {
                for (int iGrow = 0; iGrow < this.items.length; iGrow++) {
                    grown[iGrow] = this.items[iGrow];
                }
            }

            this.items = (T[]) grown;
        }

        /**
         * Stores item at an absolute index, growing the array so the index fits. Slots in between
         * stay null. null items are refused.
         */
        public boolean setAt(int position, T item) {
            if (item == null) return false;

            if (this.items == null) {
                this.grow(Math.max(10, position + 1));
            } else if (this.items.length <= position) {
                this.grow(position + 1);
            }

            this.items[position] = item;
            return true;
        }

        /**
         * Fills the first null slot, so gaps left by remove are reused before the end. When every
         * slot is taken, the loop ends with iList equal to the old length; the array then grows by
         * ten and the item goes into the first new slot.
         */
        public boolean add(T item) {
            if (item == null) return false;

            if (this.items == null) {
                this.grow(0);
            }

            int iList = 0;

            for (; iList < this.items.length; iList++) {
                if (this.items[iList] == null) {
                    this.items[iList] = item;
                    return true;
                }
            }

            this.grow(0);
            this.items[iList] = item;

            return true;
        }

        /**
         * Duplicates are found by reference (==), not equals(). Returns "dupl", "_Ok", "FALSE", or
         * "null" for a null item.
         */
        public String addUnique(T item) {

            if (item == null) return "null";

            if (this.items == null) {
                this.grow(0);
            }

            ScanCursor cursor = new ScanCursor();

            T tempItem = null;

            while ((tempItem = this.next(cursor)) != null) {
                if (tempItem == item) {
                    return "dupl";
                }
            }

            if (this.add(item)) {
                return "_Ok";
            }

            return "FALSE";
        }

        /**
         * Compares by reference, like addUnique.
         */
        public boolean contains(T item) {
            if (item == null) return false;

            if (this.items == null) return false;

            ScanCursor cursor = new ScanCursor();

            T tempItem = null;

            while ((tempItem = this.next(cursor)) != null) {
                if (tempItem == item) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Clears only the first slot holding this exact reference and leaves a null gap there;
         * later slots do not move.
         */
        public boolean remove(T item) {
            if (this.items == null) {
                return false;
            }

            for (int iList = 0; iList < this.items.length; iList++) {
                if (this.items[iList] == item) {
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
         * Returns the next non-null item at or after cursor.index and moves the cursor past it.
         * null signals the end, which is why a stored null can never be returned.
         */
        public T next(ScanCursor cursor) {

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

        /**
         * Counts occupied slots, not capacity: [a, null, b] has size 2 and array length 3.
         */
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

        /**
         * Checks bounds against the array length; items must not be null.
         */
        public boolean isOutOfRange(int index) {
            if (index >= this.items.length) return true;

            if (index < 0) return true;

            return false;
        }

        /**
         * index counts occupied slots only, so in [a, null, b], getNonNull(1) returns b. The range
         * check uses the array length, so an index at or past the number of items falls through
         * the scan and returns null.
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
         * Raw slot access; a free slot returns null.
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

            // The scan starts from the array end, so gaps before later items are skipped; with
            // items [a, null, b] it returns b.
            for (int iList = this.items.length - 1; iList >= 0; iList--) {
                T item = this.items[iList];
                if (item != null) {
                    return item;
                }
            }

            return null;
        }

        /**
         * New bundle with the same capacity and the same item references in the same slots. An
         * unallocated bundle gives null.
         */
        public ArgBundle<T> copy() {
            if (this.items == null) {
                return null;
            }

            ArgBundle<T> copy = new ArgBundle<>(this.items.length);

            for (int iList = 0; iList < this.items.length; iList++) {
                copy.items[iList] = this.items[iList];
            }

            return copy;
        }

        /**
         * For each gap, the next item to its right moves into it, so order is kept: [a, null, b,
         * null, c] becomes [a, b, c, null, null].
         */
        public void compact() {
            if (this.items == null) return;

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

        /**
         * Makes sure there are enough free slots for other's items, compacts this bundle so the
         * new items follow the existing ones, then adds them in other's order. With capacity 10
         * holding 8 items and 5 incoming, two slots are free, so the array grows to 10 + 5 - 2 =
         * 13.
         */
        public void addAll(ArgBundle<T> other) {

            if (other == null) return;

            int otherSize = other.size();

            if (this.items == null) {
                this.grow(otherSize);
            }

            int emptyLength = this.items.length - this.size();

            if (otherSize > emptyLength) {
                this.grow(this.items.length + otherSize - emptyLength);
            }

            this.compact();

            ScanCursor cursor = new ScanCursor();

            T tempItem = null;

            while ((tempItem = other.next(cursor)) != null) {
                this.add(tempItem);
            }
        }
    }

    // These checks are ASCII-only, so other Unicode digits and letters do not count.
    public static boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    public static boolean isUpperCase(char ch) {
        return ch >= 'A' && ch <= 'Z';
    }

    public static boolean isLowerCase(char ch) {
        return ch >= 'a' && ch <= 'z';
    }



    // Ordered list of strings backed by an array in which null marks a free slot. size() reports
    // the array length, while count() reports the non-null entries. Several add methods split text
    // at newlines first, so one call can create several entries.
    public static class ItemList {
        String[] items;

        public ItemList(){}

        /**
         * Each entry is copied into a new array, and null entries stay null.
         */
        public ItemList(String[] items) {
            if(items!=null) {
                this.items = new String[items.length];
                CalcUtil.copyStringsInto(items, this.items);
            }
        }
        /**
         * Short text, or text without a newline, becomes a single entry; otherwise each line
         * becomes its own entry. "a\nb" is under the four-character minimum of splitLines, so it
         * stays one entry that still contains its newline.
         */
        public ItemList(String text) {
            String[] lines = this.splitLines(text);
            if(lines==null)
            {
                this.items=new String[1];
                this.items[0]=text;
            }
            else {
                this.items = lines;
            }
        }
        /**
         * Array of count free slots; count must not be negative.
         */
        public ItemList(int count) {
            items=new String[count];
        }

        public void allocate(int count){
            items=new String[count];
        }

        public void release() {
            if(this.items==null)return;
            for(int i=0;i<this.items.length;i++){
                this.items[i]=null;
            }
            this.items=null;
        }

        /**
         * A positive argument is the exact new length; 0 or below adds five slots. Old entries are
         * copied as new strings before release clears the old array. The copy only happens when
         * the new length is at least the old one.
         */
        private void grow(int growItems){
            String[] newItems;
            if(growItems >0){
                newItems=new String[growItems];
            }else {
                newItems = new String[(this.items!=null?this.items.length:0) + 5];
            }
            CalcUtil.copyStringsInto(this.items,newItems);
            this.release();
            this.items=newItems;
        }

        private int firstEmptyIndex(){
            if(this.items==null)return -1;
            for(int i=0;i<this.items.length;i++){
                if(this.items[i]==null)return i;
            }
            return -1;
        }

        /**
         * Finds the first free slot after the last occupied one: [a, null, b, null, null] gives 3,
         * an all-free array gives 0, and a full one gives -1. Earlier gaps are skipped, which
         * keeps append order.
         */
        private int lastEmptyIndex(){
            if(this.items==null)return -1;
            int i;
            for(i=this.items.length-1;i>=0;i--){
                if(this.items[i]!=null)break;
            }
            for(i=i+1;i<this.items.length;i++){
                if(this.items[i]==null)return i;
            }
            return -1;
        }
        /**
         * index counts occupied slots from the end: in [a, null, b, c], 0 gives 3, 1 gives 2, 2
         * gives 0, and any larger index gives -1.
         */
        public int indexOfNonNullFromEnd(int index) {
            if(this.items==null)return -1;
            int count=0;
            for(int i=this.items.length-1;i>=0;i--){
                if(this.items[i]==null)continue;
                if(count==index)return i;
                count++;
            }
            return -1;
        }

        /**
         * Counts occupied slots from the front: in [a, null, b], 1 returns b.
         */
        public String getNonNull(int index){
            if(this.items==null)return null;
            if(index>=this.items.length)return null;
            int count=0;
            for(int i=0;i<this.items.length;i++){
                if(this.items[i]==null)continue;
                if(index==count){
                    return this.items[i];
                }
                count++;
            }
            return null;
        }

        /**
         * Treats "" like a free slot, so addToBlank can reuse slots whose text was cleared.
         */
        private int firstEmptyOrBlankIndex(){
            if(this.items==null)return -1;
            for(int i=0;i<this.items.length;i++){
                if(this.items[i]!=null&&this.items[i].length()==0)return i;
                if(this.items[i]==null)return i;
            }
            return -1;
        }

        /**
         * Capacity including free slots; count() gives the number of entries.
         */
        public int size(){
            if(this.items==null)return 0;
            return this.items.length;
        }

        /**
         * Compares with equals, unlike ArgBundle, which compares references.
         */
        public boolean contains(String newItem){
            if(newItem==null||this.items==null)return false;
            for(int index=0;index<this.items.length;index++){
                if(this.items[index]==null)continue;
                if(this.items[index].equals(newItem))return true;
            }
            return false;
        }

        public boolean addIfAbsent(String newItem){
            if(this.contains(newItem))return false;
            return this.add(newItem);
        }

        /**
         * Builds a new array one slot longer and shifts the entries at and after insertIndex one
         * place right: [a, b, c] with insert(1, x) gives [a, x, b, c]. insertIndex equal to the
         * length appends at the end, and a larger index throws.
         */
        public boolean insert(int insertIndex,String newItem){
            if(newItem==null)return false;
            if(insertIndex<0)return false;
            if(this.items==null)this.items=new String[0];
            this.countNonNull();
            String[] newStrings=new String[this.items.length+1];
            int to=0;
            for(int from=0;from<this.items.length;from++){
                if(from==insertIndex)to++;
                newStrings[to++]=this.items[from];
            }
            newStrings[insertIndex]=newItem;
            this.items=newStrings;
            return true;
        }

        /**
         * Joins the occupied, non-empty entries with '\n'. The separator goes before each kept
         * entry whose slot index is above 0, so [a, null, b] gives "a\nb".
         */
        public String toText(){
            if(this.items==null)return null;
            StringBuilder sb=new StringBuilder();
            for(int i=0;i<this.items.length;i++){
                if(CalcUtil.isNotEmpty(this.items[i])) {
                    if(i>0)sb.append('\n');
                    sb.append(this.items[i]);
                }
            }
            return sb.toString();
        }
        
        /**
         * After the slot is cleared the array is rebuilt without gaps, so later entries move down
         * one index. Removing the last entry leaves items null.
         */
        public boolean removeAt(int removeIndex) {
            if(removeIndex<0)return false;
            if(this.items==null)return false;
            if(this.items.length<= removeIndex)return false;

            if(this.items[removeIndex]==null)return false;
            else this.items[removeIndex]=null;

            this.items=this.toCompactArray();

            return true;
        }

        /**
         * Removes every equal entry, not just the first, and then compacts.
         */
        public boolean remove(String removeItem){
            if(removeItem==null || this.items==null) return false;
            int count=0;
            for(int i=0;i<this.items.length;i++){
                if(this.items[i]==null)continue;
                if(this.items[i].equals(removeItem)){
                    this.items[i]=null;
                    count++;
                }
            }

            if(count>0) {
                this.items=this.toCompactArray();
                return true;
            }
            return false;
        }

        /**
         * Length in characters of the longest entry, or 0 when there are none.
         */
        public int maxLength() {
            if(this.items==null)return 0;
            int maxLen=0;
            for(int i=0;i<this.items.length;i++){
                if(this.items[i]==null)continue;
                int len=this.items[i].length();
                if(len>maxLen)maxLen=len;
            }
            return maxLen;
        }

        /**
         * Slot of the first longest entry. It returns 0 when all slots are null, even though slot
         * 0 is then empty.
         */
        public int indexOfLongest() {
            if(this.items==null)return 0;
            int maxLen=0;
            int ret=0;
            for(int i=0;i<this.items.length;i++){
                if(this.items[i]==null)continue;
                int len=this.items[i].length();
                if(len>maxLen){
                    maxLen=len;
                    ret=i;
                }
            }
            return ret;
        }

        public String longest() {
            return this.get(this.indexOfLongest());
        }

        /**
         * Skips both null and "" entries.
         */
        public int countNonEmpty(){
            if(this.items==null)return 0;
            int count=0;
            for(int i=0;i<this.items.length;i++){
                if(this.items[i]==null||this.items[i].length()==0)continue;
                count++;
            }
            if(this.items==null)return 0;
            return count;
        }

        /**
         * Closes gaps in place. An all-free list ends up with items null.
         */
        public void compact(){
            this.items=CalcUtil.filterNonNull(this.items);
        }

        public String[] toCompactArray(){
            return CalcUtil.filterNonNull(this.items);
        }

        /**
         * Reversed copy without free slots, for reading the newest entry first.
         */
        public String[] toReversedArray(){
            return CalcUtil.reverseNonNull(this.items);
        }

        public int countNonNull(){
            if(this.items==null)return 0;
            int count=0;
            for(int i=0;i<this.items.length;i++){
                if(this.items[i]!=null)count++;
            }
            if(this.items==null)return 0;
            return count;
        }

        public int count(){
            return this.countNonNull();
        }

        /**
         * Text that contains a newline and has at least four characters is split and added line by
         * line through addAll. Any other text goes into the first free slot, and the array grows
         * by five when every slot is taken.
         */
        public boolean add(String newItem){
            int idx;
            String[] strings=this.splitLines(newItem);
            if(strings!=null)return this.addAll(strings);

            if(this.items==null)this.items=new String[5];
            if(this.items.length<=this.countNonNull())this.grow(0);

            idx=this.firstEmptyIndex();
            if(idx==-1)return false;
            this.items[idx]=newItem;
            return true;
        }

        /**
         * Like add, but refuses null and "" and never splits at newlines.
         */
        public boolean addNonEmpty(String newItem){
            int idx;
            if(CalcUtil.isNullOrEmpty(newItem))return false;

            if(this.items==null)this.items=new String[5];
            if(this.items.length<=this.countNonNull())this.grow(0);

            idx=this.firstEmptyIndex();
            if(idx==-1)return false;
            this.items[idx]=newItem;
            return true;
        }

        // puts the item into the first free slot after the last used one
        public boolean append(String newItem){
            int idx;
            if(newItem==null)return false;

            if(this.items==null){
                this.grow(0);
            }

            // Unlike add, earlier gaps are left alone, so the new entry always follows the last
            // occupied slot. When no free slot remains after it, the array grows by five and the
            // first new slot is used.
            idx=this.lastEmptyIndex();
            if(idx==-1){
                this.grow(0);
                idx=this.lastEmptyIndex();
                if(idx>= 0) {
                    this.items[idx] = newItem;
                    return true;
                }
                return false;
            }

            this.items[idx]=newItem;
            return true;
        }

        // puts the item into the first null or empty slot
        public boolean addToBlank(String newItem){
            int idx;

            // The fullness check counts only non-null slots, so a list with "" entries is not
            // grown here. A null newItem is stored as it is.
            if(this.items==null)this.items=new String[5];
            if(this.items.length<=this.countNonNull())this.grow(0);

            idx=this.firstEmptyOrBlankIndex();
            if(idx==-1)return false;
            this.items[idx]=newItem;
            return true;
        }

        /**
         * Replaces the array with one sized exactly to the current entries plus newItems. Gaps are
         * removed and newItems appended in order; null entries of newItems are copied in and
         * become free slots.
         */
        public boolean addAll(String[] newItems){
            if(newItems==null)return false;

            int count=0;
            if(this.items!=null){
                count+=this.countNonNull();
            }

            if(newItems.length==0)return false;
            String[] newStrings=new String[count+newItems.length];

            int to=0;
            if(this.items!=null) {
                for (int from = 0; from < this.items.length; from++) {
                    if (this.items[from] == null) continue;
                    newStrings[to++] = this.items[from];
                }
            }

            for(int i=0;i<newItems.length;i++){
                newStrings[to++]=newItems[i];
            }
            this.items=newStrings;
            return true;
        }

        /**
         * Sets an absolute slot, growing to at + 1 if needed, and turns every null slot before it
         * into "" so that counting occupied slots matches the index. An empty list with setAt(2,
         * "x") becomes ["", "", "x"].
         */
        public void setAt(int at,String newItem){
            if(newItem==null)return;
            if(at<0)return;
            if(this.items==null){
                this.grow(at+1);
            }
            if(this.items.length<=at){
                this.grow(at+1);
            }
            for(int i=0;i<at;i++){
                if(this.items[i]==null)this.items[i]="";
            }

            this.items[at]=newItem;
        }

        /**
         * Adopts the caller's array without copying, so later changes show on both sides.
         */
        public void setItems(String[] items){
            this.items=items;
        }

        /**
         * Raw slot access; a negative index throws.
         */
        public String get(int index){
            if(this.items==null)return null;
            if(index>=this.items.length)return null;
            return this.items[index];
        }

        public String getNonNullFromEnd(int index) {
            if(this.items==null)return null;
            int count=0;
            for(int i=this.items.length-1;i>=0;i--){
                if(this.items[i]==null)continue;
                if(count==index)return this.items[i];
                count++;
            }
            return null;
        }

        /**
         * Empties the text but keeps the slots occupied, so count() does not change.
         */
        public void clearText(){
            if(this.items==null)return;
            for(int i=0;i<this.items.length;i++){
                if(this.items[i]==null)continue;
                if(this.items[i].length()>0){
                    this.items[i]="";
                }
            }
        }

        /**
         * Frees every slot but keeps the array length.
         */
        public void clearValues(){
            if(this.items==null)return;
            for(int i=0;i<this.items.length;i++){
                if(this.items[i]==null)continue;
                this.items[i]=null;
            }
        }

        /**
         * Splits at '\n' and drops the newline characters: "ab\ncd" gives {"ab", "cd"}, and a
         * trailing newline gives a final "". Text under four characters or without a newline
         * returns null, which callers take as "do not split".
         */
        public String[] splitLines(String st){
            String[] strings;
            int idx;
            if(st==null)return null;
            if(st.length()<4)return null;
            int count=0;

            for(int i=0;i<st.length();i++){
                if(st.charAt(i)=='\n') count++;
            }

            if(count==0)return null;
            count++;
            strings=new String[count];

            for(int i=0;i<count;i++){
                strings[i]="";
            }

            idx=0;

            for(int i=0;i<st.length();i++){
                if(st.charAt(i)=='\n'){
                    idx++;
                    continue;
                }
                strings[idx] += st.charAt(i);
            }
            return strings;
        }
        /**
         * Deep copy: copyStringsDeep makes new strings, and the constructor copies them once more
         * into its own array. An empty list gives null.
         */
        public ItemList copy(){
            if(this.items==null)return null;
            if(this.items.length<1)return null;
            String[]newStrings=CalcUtil.copyStringsDeep(this.items);
            return new ItemList(newStrings);
        }
    }

    // Character buffer over ObjectQueue. push appends at the write end; pop reads forward from the
    // read position without removing anything; peek removes and returns the last character pushed;
    // getString replays everything from the start. wrapText builds one line at a time with it.
    public static class StackedText {
        private ObjectQueue<Character> stack=new ObjectQueue<Character>();

        // push the character to stack
        public void push(Character c) {
            if(this.stack!=null)this.stack.write(c);
        }

        // push the string to stack
        public void push(String st) {
            if(st==null)return;
            if(this.stack!=null){
                int i;
                int len=st.length();
                for(i=0;i<len;i++){
                    this.stack.write(st.charAt(i));
                }
            }
        }

        // read the next character
        public Character pop() {
            if(this.stack==null)return null;
            return this.stack.dequeue();
        }

        // read the last character
        public Character peek() {
            // This also removes the character: ObjectQueue.pop moves the write index back, which
            // is how wrapText takes the overflowing character off the finished line.
            if(this.stack==null)return null;
            return this.stack.pop();
        }

        // rewind read position
        public void rewind(){
            if(this.stack!=null){
                this.stack.resetRead();
            }
        }

        // read all characters from the start
        public String getString(){
            if(this.stack==null)return null;
            StringBuilder sb=new StringBuilder();
            // Resetting first makes the result include characters already read by pop. Afterwards
            // the read position equals the write position, so size() reports 0 until rewind().
            this.stack.resetRead();

            while(this.stack.hasNext()){
                sb.append(this.stack.dequeue());
            }
            return sb.toString();
        }

        // read the remaining characters from the current position
        public String drainToString(){
            if(this.stack==null)return null;
            StringBuilder sb=new StringBuilder();
            while(this.stack.hasNext()){
                sb.append(this.stack.dequeue());
            }
            return sb.toString();
        }

        // get stack size
        public int size(){
            if(this.stack==null)return 0;
            // Counts only unread characters: those written minus those already read.
            return this.stack.size();
        }

        // clear
        public void clear() {
            if(this.stack!=null)this.stack.clear();
        }

        public void release() {
            if(this.stack!=null){
                this.stack.release();
                this.stack=null;
            }
        }
    }
    


    //============================================================
	// -1 を空きとする独自の可変長整数配列
    //============================================================
    public static class SlotArray
    {
        /**
         * Public storage in which -1 is a free slot. add stores only ids that are not negative.
         */
        public int[]	slots;
        /**
         * Reset by rewind and checked by set; reading goes through a ScanCursor instead.
         */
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
        /**
         * Adopts the given array as it is, so 0 and other values count as stored ids and only -1
         * counts as free.
         */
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
        /**
         * An unallocated array counts as in range, so callers that then index slots check for null
         * themselves.
         */
        public boolean isOutOfRange( int index )
        {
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
        /**
         * add never stores negative ids, so they are answered false without a scan.
         */
        public boolean contains( int id )
        {
            if( id < 0 || slots == null ){
                return false;
            }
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
        /**
         * Same growth rule as ArgBundle.grow: 0 or below adds ten slots, and a positive size is
         * the exact length. New slots start at -1 before the old values are copied in.
         */
        private void grow( int size )
        {
            int[] tmp = null;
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
            CalcUtil.copyIntsInto( slots, tmp );
            slots = tmp;
            tmp = null;
        }
        /**
         * Writes id at index, growing the array to index + 1 when needed. Unlike add, any value is
         * accepted, including -1, which frees the slot.
         */
        public boolean set( int index, int id )
        {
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
        /**
         * Returns the slot used, or -1 for a negative id. The first -1 slot is reused, so freed
         * slots are refilled before the end.
         */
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
        /**
         * Returns -1 for negative ids and for ids already present.
         */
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
        /**
         * Returns -1 both for a free slot and for an index out of range.
         */
        public int get( int idx )
        {
            if( slots == null || isOutOfRange( idx ) ){
                return -1;
            }
            return slots[ idx ];
        }
        public void rewind()
        {
            cursor = 0;
        }
        /**
         * Works like ArgBundle.next: skips free slots, returns the next id, moves the cursor past
         * it, and returns -1 at the end.
         */
        public int nextValue( ScanCursor cursor )
        {
            if( slots == null ){
                return -1;
            }
            if( cursor == null ){
                return -1;
            }
            for( int i = cursor.index; i < slots.length; ++i ){
                if( slots[ i ] != -1 ){
                    cursor.index = i + 1;
                    return slots[ i ];
                }
            }
            return -1;
        }
        /**
         * Highest occupied slot, or -1 when there is none.
         */
        public int lastIndex()
        {
            if( slots == null ){
                return -1;
            }
            int lastIdx = -1;
            for( int i = slots.length - 1; i >= 0; --i ){
                if( slots[ i ] != -1 ){
                    lastIdx = i;
                    break;
                }
            }
            return lastIdx;
        }
        /**
         * Takes the id from the highest occupied slot and frees it, so repeated pops return ids
         * from the end backwards. Returns -1 when empty.
         */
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
            if( slots == null || isOutOfRange( idx ) ){
                return;
            }
            slots[ idx ] = -1;
        }
        /**
         * Counts non-negative slots; size() returns the same number.
         */
        public int count()
        {
            int count = 0;
            if( slots == null ){
                return count;
            }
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
        /**
         * Slot of the largest value. Free slots hold -1 and lose to any stored id, and an all-free
         * array gives 0. slots must be allocated.
         */
        public int indexOfMax()
        {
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
        /**
         * Ignores negative values, and returns 0 when there are no stored ids.
         */
        public int indexOfMin()
        {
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
        /**
         * Scans slot indexes 0 to count() - 1 and never past index 100, so when there are gaps the
         * scan covers positions rather than items. Returns the largest value that differs from id,
         * or -1 when none was seen.
         */
        public int maxExcluding( int id ){
            int Max = -999999;
            boolean has = false;
            int cnt = count();

            for( int i = 0; i < cnt; ++i ){
                if( 100 < i )break;
                if( slots[ i ] != id ){
                    has = true;
                    if( slots[ i ] > Max ){
                        Max = slots[ i ];
                    }
                }
            }
            if( !has )return -1;
            return Max;
        }
        /**
         * Copies the first count slots, with free ones included as -1. Returns null when count is
         * below 1 or larger than the array.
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
                    stack.push( s.charAt( i ) );
                }
            }catch( Exception e ){
                e.printStackTrace();
            }
        }
        /**
         * Popping an empty stack throws EmptyStackException, which is why getString checks isEmpty
         * first.
         */
        public char pop()
        {
            Character c = stack.pop();
            return c.charValue();
        }
        /**
         * Pops everything, so the stack is empty afterwards, and the last character pushed comes
         * first. An empty stack gives null.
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
                sb.append( pop() );
            }

            return sb.toString();
        }
    }

    //============================================================
	// 概要:
	// 単体Bitmapローダー
    //============================================================
    public static class BitmapLoader
    {
        /**
         * Four bytes per pixel is the ARGB_8888 size, used to estimate the decoded size in
         * megabytes.
         */
        private static final float BYTES_PER_PIXEL = 4.0f;

        BitmapLoader()
        {
        }

        //画像の読み込み(大きすぎる場合は縮小して読み込む)
        public Bitmap load( int id )
        {
            // Decodes at full size when the estimate fits into the heap headroom reported by
            // MemoryStats; otherwise decodes at sample size 32, one thirty-second of each side. A
            // 4000x3000 image is estimated at 4000 * 3000 * 4 / 1048576, about 45.8 MB, and is
            // sampled down when less headroom is left.
            float size = readSize( id );
            float score = MemoryStats.getMemoryScore();

            if( size > score ){
                return decodeSampled( id, 32 );
            }
            AppState app = AppState.getInstance();
            return BitmapFactory.decodeResource( app.resources, id );
        }

        /**
         * The same decision, using the given Resources instead of AppState's.
         */
        public Bitmap load( Resources resources, int id )
        {
            float size = readSize( resources, id );
            float score = MemoryStats.getMemoryScore();

            if( size > score ){
                return decodeSampled( resources, id, 32 );
            }
            return BitmapFactory.decodeResource( resources, id );
        }

        /**
         * Goes through load(id), so the sampled path can apply before scaling.
         */
        public Bitmap loadScaled( int id, int new_width, int new_height )
        {
            Bitmap bmp;

            bmp = load( id );
            if( bmp == null )return null;

            // The original bitmap is recycled after scaling, so only the scaled copy may be used
            // afterwards; at the same size the source itself may come back and is kept.
            Bitmap bmpResized = Bitmap.createScaledBitmap( bmp, new_width, new_height
                                , false );
            if( bmpResized != bmp ) bmp.recycle();
            return bmpResized;
        }

        /**
         * inJustDecodeBounds makes decodeResource fill only outWidth and outHeight, without
         * allocating pixel memory.
         */
        private float readSize( int id )
        {
            AppState app = AppState.getInstance();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource( app.resources, id, options );

            float height = options.outHeight;
            float width = options.outWidth;

            return ( width * height * BYTES_PER_PIXEL  / MemoryStats.BYTES_PER_MB);
        }
        private float readSize( Resources resources, int id )
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource( resources, id, options );

            float height = options.outHeight;
            float width = options.outWidth;
            return ( width * height * BYTES_PER_PIXEL  / MemoryStats.BYTES_PER_MB );
        }
        private Bitmap decodeSampled( int id, int size )
        {
            // Sample sizes outside 1..32 give null.
            if( ( size < 1 ) || ( size > 32 ) ){return null;}

            BitmapFactory.Options options	= new BitmapFactory.Options();
            options.inJustDecodeBounds	= false;
            options.inSampleSize		= size;
            options.inPreferredConfig	= Bitmap.Config.ARGB_4444;
            AppState app = AppState.getInstance();

            return BitmapFactory.decodeResource(
                            app.resources, id, options );
        }
        private Bitmap decodeSampled( Resources resources, int id, int size )
        {
            if( ( size < 1 ) || ( size > 32 ) ){return null;}

            BitmapFactory.Options options	= new BitmapFactory.Options();
            options.inJustDecodeBounds	= false;
            options.inSampleSize		= size;
            options.inPreferredConfig	= Bitmap.Config.ARGB_4444;

            return BitmapFactory.decodeResource(
                            resources, id, options );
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
        /**
         * Bytes per megabyte: 1024 * 1024.
         */
        public static final float BYTES_PER_MB = 1024.0f * 1024.0f;

        public static float getMemoryScore()
        {
            // The score is the MB the heap can still grow by, maximum MB minus allocated MB, e.g.
            // 32 MB allocated and 256 MB maximum give 224.
            float score = Runtime.getRuntime().totalMemory() / BYTES_PER_MB;
            score = getMaxMemoryMb() - score;
            return score;
        }
        public static float getMaxMemoryMb()
        {
            // Heap limit of the process, in megabytes.
            return Runtime.getRuntime().maxMemory() / BYTES_PER_MB;
        }
    }

    //============================================================
	// 概要:
	// 捕捉した例外とその有無を保持する
    //============================================================
    public static class MyReturnException
    {
        /**
         * Passed as the err argument of the Sprite constructors, for example by ArrowSprite.
         */
        public Throwable	error;
        boolean		hasError;
    }

    //============================================================
	// タッチ時に引数をまとめて受け取るリスナーと、その呼び出し用の束
    //============================================================
    public static interface TouchListener
    {
        /**
         * Receives the argument bundle of the ClickBinding that dispatches, which may be null.
         */
        public void onTouchEvent( CalcUtil.ArgBundle<Object> ev );
    }
    // Pairs a listener with an argument bundle, and dispatch hands the bundle to the listener.
    // Sprite touch handlers and the callbacks of the text and list helpers are all ClickBindings,
    // so setting args before an event carries extra data to the listener.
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
        /**
         * Drops the listener and clears the bundle, so a later dispatch does nothing.
         */
        public void clear()
        {
            listener = null;
            if( args != null ){
                args.clear();
                args = null;
            }
        }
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
        /**
         * count is the number of cells used by setHorizontalCell and by the wrap in selectCell;
         * index is the selected cell. columns and rows describe the grid that selectCell uses.
         */
        int count;
        int index;
        int columns;
        int rows;
        /**
         * Size of one cell, recomputed by selectCell. These two fields are not written to the
         * Parcel.
         */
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
            // Reads the fields in the order writeToParcel writes them: cellRect, boundsRect, size,
            // count, index, rows, columns. Changing one side needs the same change on the other.
            cellRect = in.readParcelable( Rect.class.getClassLoader() );
            boundsRect = in.readParcelable( Rect.class.getClassLoader() );
            size = in.readParcelable( IntSize.class.getClassLoader() );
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
        /**
         * Starts as a single cell covering the whole bitmap at the origin. A null bitmap leaves
         * every size at 0.
         */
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
            size.width	= cellWidth = bmp.getWidth();
            size.height	= cellHeight = bmp.getHeight();
            cellRect.right	= boundsRect.right	= size.width;
            cellRect.bottom	= boundsRect.bottom	= size.height;
        }
        /**
         * Splits the width into _count equal cells in one row and selects _index. A _count of 0
         * keeps the current count, and an index past the count wraps to 0. Width 300 with 3 cells
         * and index 2 gives cellRect left 200 and right 300. Heights and the columns field are not
         * changed.
         */
        public void setHorizontalCell( int _count, int _index )
        {
            int cellCount = ( _count == 0 ) ? ( count ) : ( _count );
            int cellIndex = ( _index >= cellCount ) ? ( 0 ) : ( _index );
            int div = 0;
            try{

                div = size.width / cellCount;
                cellRect.left = cellIndex * div;
                cellRect.right = cellRect.left + div;
                boundsRect.right = boundsRect.left + div;
                count = cellCount;
                index = cellIndex;
            }catch( NullPointerException e ){
                e.printStackTrace();
            }
        }
        /**
         * Selects a cell in row-major order: with 4 columns, idx 6 is row 1, column 2. An index at
         * or past count goes back to 0. boundsRect keeps its top-left corner and takes the cell
         * size.
         */
        public void selectCell( int idx )
        {
            if( idx >= count ){
                idx = 0;
            }
            if( size == null ){return;}

            cellHeight = size.height / rows;
            cellWidth = size.width / columns;

            int row = 0;
            int col = 0;
            if( idx == 0 ){
            }else{
                row = idx / columns;
                col = idx % columns;
            }

            cellRect.left = cellWidth * col;
            cellRect.right = cellRect.left + cellWidth;
            cellRect.top = cellHeight * row;
            cellRect.bottom = cellRect.top + cellHeight;
            boundsRect.right = boundsRect.left + cellWidth;
            boundsRect.bottom = boundsRect.top + cellHeight;
            index = idx;
        }
        /**
         * columns must not be 0 here, or the division throws.
         */
        public int computeCellWidth()
        {
            if( size ==null ){return 0;}

            return size.width / columns;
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
        /**
         * Moves the display rectangle to (x, y) and sizes it to one cell.
         */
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
        /**
         * The two Rects are copied, so the clone can move and select cells on its own; size is
         * still shared.
         */
        @Override
        public Object clone()
		{
            Object obj = null;
            try{
                obj = super.clone();
                TileGrid other = (TileGrid)obj;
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
        /**
         * Written with writeIntArray and read back with createIntArray.
         */
        public int[] values;//整数配列

        ////////////////////////////////////////////////////////////
        //Parcelable
        ////////////////////////////////////////////////////////////
        protected IntArrayParcel( Parcel in )
        {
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


    // Half-open item range: start is the first index built and end is one past the last, as
    // PageBuilder.build uses it.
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

    // Paged grid of sprite items on a background panel with previous and next buttons. buildPager
    // creates the panel and buttons and builds the first page. The buttons rebuild currentItems
    // for the neighbouring range, and touching the panel closes the whole pager. Sprites go into
    // primaryList, the ones that take touches go into secondaryList as well, and sortByDepth keeps
    // secondaryList ordered by depth.
    public static class PageNavigator {
        private int baseResId;
        private int prevResId;
        private int nextResId;
        /**
         * Items requested per page; itemsPerRow sets the columns before a row wraps.
         */
        private int pageSpan = 10;
        private int itemsPerRow = 5;
        private int itemSpaceX;
        private int itemSpaceY;
        /**
         * Items of the page on screen, replaced and recycled on each page turn.
         */
        private ArgBundle<TreeSprite> currentItems;
        /**
         * Number of items actually built for the current page; a short last page has fewer than
         * pageSpan.
         */
        private int pageItemCount;
        private int pageEnd; //one past the last item shown
        private ArgBundle<TreeSprite> primaryList;
        private ArgBundle<TreeSprite> secondaryList;
        private TreeSprite prevButton;
        private TreeSprite nextButton;
        public TreeSprite baseWidget;
        private boolean autoLayout;
        /**
         * Extra binding dispatched when the panel is touched, before the pager releases itself.
         */
        public ClickBinding touchSlot;
        private TouchListener touchListener;
        private int marginX;
        private int marginY;//margin
        public PageBuilder pageBuilder;

        /**
         * Only stores ids and lists and creates the PageBuilder. Nothing is drawn until
         * buildPager, so setters called before it take effect on the first page.
         */
        public PageNavigator(int base, int prev, int next, int[] imageIds, ArgBundle<ItemList> list,
                             TextPaintHolder textPaint, int width, int height,
                             ArgBundle<TreeSprite> primaryList, ArgBundle<TreeSprite> secondaryList) {
            this.baseResId = base;
            this.prevResId = prev;
            this.nextResId = next;
            this.primaryList = primaryList;
            this.secondaryList = secondaryList;
            this.pageBuilder = new CalcUtil.PageBuilder(imageIds, list, textPaint, width, height, primaryList, secondaryList);
        }

        public PageNavigator(int base, int prev, int next, Bitmap[] bitmaps, ArgBundle<ItemList> list,
                             TextPaintHolder textPaint, int width, int height,
                             ArgBundle<TreeSprite> primaryList, ArgBundle<TreeSprite> secondaryList) {
            this.baseResId = base;
            this.prevResId = prev;
            this.nextResId = next;
            this.primaryList = primaryList;
            this.secondaryList = secondaryList;
            this.pageBuilder = new CalcUtil.PageBuilder(bitmaps, list, textPaint, width, height, primaryList, secondaryList);
        }

        public void setItemsPerRow(int itemsPerRow) {
            this.itemsPerRow = itemsPerRow;
        }

        public void setItemSpaceX(int itemSpaceX) {
            this.itemSpaceX = itemSpaceX;
        }

        public void setItemSpaceY(int itemSpaceY) {
            this.itemSpaceY = itemSpaceY;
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
         * and keeps it once in both lists; the buttons and page of an earlier call are released.
         */
        public void buildPager(int baseX, int baseY, int width, int height) {

            AppState app = AppState.getInstance();

            if (baseWidget == null) {
                baseWidget = new TreeSprite(baseResId, width, height,
                        1, 1, null);
                baseWidget.depth = 1;
            }
            baseWidget.moveTo(baseX, baseY);

            //create touch handler
            baseWidget.touchHandler=new ClickBinding();
            // Touching the panel first lets touchSlot react, then removes and recycles the page
            // items, then releases buttons, panel and builder.
            baseWidget.touchHandler.listener=new TouchListener() {
                @Override
                public void onTouchEvent(ArgBundle<Object> args) {
                    if(touchSlot!=null) {
                        touchSlot.dispatch();
                    }
                    if(currentItems!=null){
                        removeTreeSprites(primaryList,currentItems);
                        removeTreeSprites(secondaryList,currentItems);
                        recycleTreeSprites(currentItems);
                        currentItems=null;
                    }
                    release();
                }
            };

            primaryList.addUnique(baseWidget);
            secondaryList.addUnique(baseWidget);

            if (prevResId != 0) {
                releaseWidget(prevButton);
                // The buttons are 15 percent of the screen in each direction, placed 10 percent in
                // from the panel's left or right edge and 10 percent up from its bottom.
                prevButton=new TreeSprite(prevResId,percentOf(app.screenWidth,15),percentOf(app.screenHeight,15),1,1,null);
                int left=baseWidget.getLeft()+percentOf(app.screenWidth,10);
                int top=baseWidget.animation.getBoundsBottom()-prevButton.getWidth()-percentOf(app.screenHeight,10);
                prevButton.moveTo(left,top);
                prevButton.touchHandler=new ClickBinding();
                prevButton.touchHandler.listener=new TouchListener() {
                    @Override
                    public void onTouchEvent(ArgBundle<Object> args) {
                        AppState app = AppState.getInstance();
                        // First index of the page now shown. With pageEnd 14 and pageItemCount 4,
                        // start is 10.
                        int start=pageEnd-pageItemCount; //start index
                        // Equal only when pageItemCount is 0, meaning no page is shown.
                        if(pageEnd==start){
                            AlertDialogHelper dialog=new AlertDialogHelper(app.context);
                            dialog.showMessage("첫 페이지 입니다(this is first page)");
                            return;
                        }
                        //calculate previous page
                        PageRange range = new PageRange(start-pageSpan,start);
                        // Also stops when fewer than pageSpan items lie before the current page:
                        // start 5 with span 10 gives -5.
                        if(range.start<0){
                            AlertDialogHelper dialog=new AlertDialogHelper(app.context);
                            dialog.showMessage("첫 페이지 입니다(this is first page)");
                            return;
                        }

                        if (range.end< pageSpan) {
                            range.end = pageSpan;
                        }
                        // buildFromCursor lays the page out at the cursor stored by the last
                        // build, so every page starts at the same top-left corner.
                        ArgBundle<TreeSprite> items = pageBuilder.buildFromCursor(
                                itemsPerRow, itemSpaceX, itemSpaceY, range, getTouchListener());
                        if (items!=null&&items.size() > 0) {
                            pageItemCount = items.size();
                            // The new page ends where the old one began, so pageEnd moves back
                            // to start.
                            pageEnd =start;
                            removeTreeSprites(primaryList,currentItems);
                            removeTreeSprites(secondaryList,currentItems);
                            recycleTreeSprites(currentItems);
                            currentItems = items;
                            sortByDepth();
                        }
                    }
                };

                // add rather than addUnique is enough here, because releaseWidget already took the
                // old button out of both lists.
                primaryList.add(prevButton);
                secondaryList.add(prevButton);
            }

            if (nextResId != 0) {
                releaseWidget(nextButton);
                nextButton=new TreeSprite(nextResId,percentOf(app.screenWidth,15),percentOf(app.screenHeight,15),1,1,null);
                int left=baseWidget.animation.getBoundsRight()-nextButton.getWidth()-percentOf(app.screenWidth,10);
                int top=baseWidget.animation.getBoundsBottom()-nextButton.getWidth()-percentOf(app.screenHeight,10);
                nextButton.moveTo(left,top);
                nextButton.touchHandler=new ClickBinding();
                nextButton.touchHandler.listener=new TouchListener() {
                    @Override
                    public void onTouchEvent(ArgBundle<Object> args) {
                        AppState app = AppState.getInstance();
                        // The next page begins at pageEnd. With pageEnd 10 and span 10 the
                        // request is 10 to 20.
                        PageRange range = new PageRange(pageEnd, pageEnd + pageSpan);
                        ArgBundle<TreeSprite> items = pageBuilder.buildFromCursor(
                                itemsPerRow, itemSpaceX, itemSpaceY, range, getTouchListener());
                        if (items!=null) {
                            if (items.size() > 0) {
                                pageItemCount = items.size();
                                // Moves forward by the number of items actually built. Four items
                                // from index 10 give pageEnd 14, so a short last page stays
                                // consistent with the prev logic.
                                pageEnd += pageItemCount;
                                removeTreeSprites(primaryList,currentItems);
                                removeTreeSprites(secondaryList,currentItems);
                                recycleTreeSprites(currentItems);
                                currentItems = items;
                                sortByDepth();
                            } else {
                                AlertDialogHelper dialog=new AlertDialogHelper(app.context);
                                dialog.showMessage("마지막 페이지 입니다(this is last page)");
                            }
                        }
                    }
                };

                primaryList.add(nextButton);
                secondaryList.add(nextButton);
            }

            // The first page is 0 to pageSpan, and pageEnd is set to its end before the build.
            this.pageEnd = pageSpan;
            PageRange range = new PageRange(0, pageSpan);
            int x,y;
            // A margin left at 0 falls back to 10 percent of the screen size.
            if(marginX==0){
                x = baseWidget.getLeft() + percentOf(app.screenWidth,10);
            }else{
                x = baseWidget.getLeft() + marginX;
            }
            if(marginY==0){
                y = baseWidget.getTop() + percentOf(app.screenHeight,10);
            }else{
                y = baseWidget.getTop() + marginY;
            }

            if (this.autoLayout) {
                this.pageBuilder.enableAutoLayout();
            }

            // The builder lays items out relative to the panel, so it must get the panel before
            // build.
            this.pageBuilder.root=baseWidget;
            // Items from an earlier buildPager call are taken out of both lists and recycled
            // before the first page is built again.
            removeTreeSprites(primaryList,currentItems);
            removeTreeSprites(secondaryList,currentItems);
            recycleTreeSprites(currentItems);
            this.currentItems = this.pageBuilder.build(
                    x, y, itemsPerRow, itemSpaceX, itemSpaceY, range, getTouchListener());
            sortByDepth();
        }

        public void setTouchListener(TouchListener listener) {
            this.touchListener = listener;
        }

        private TouchListener getTouchListener() {
            return this.touchListener;
        }

        /**
         * Rebuilds secondaryList ordered by depth, from 0 up to the largest depth, keeping the old
         * relative order within each depth. Items with a negative depth are not put back.
         */
        private void sortByDepth() {

            // re-order sprites by depth
            if (secondaryList != null) {
                ScanCursor cur=new ScanCursor();
                int depthMax = 0;
                while (true){
                    TreeSprite item = secondaryList.next(cur);
                    if (item == null) break;

                    if (depthMax < item.depth) {
                        depthMax = item.depth;
                    }
                }
                ArgBundle<TreeSprite> tempItems = secondaryList.copy();

                if (tempItems != null) {
                    secondaryList.clear();
                    for (int depth = 0; depth < (depthMax+1); depth++) {
                        cur=new ScanCursor();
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
         * Returns null so callers can write field = releaseWidget(field) and drop the reference in
         * the same step.
         */
        private TreeSprite releaseWidget(TreeSprite widget){
            if (widget == null) return null;

            if (primaryList!=null) primaryList.remove(widget);
            if (secondaryList!=null) secondaryList.remove(widget);
            widget.recycle();
            return null;
        }

        /**
         * Removes the page items, drops the builder, then takes the buttons and panel out of both
         * lists and recycles them.
         */
        public void release(){
            if(currentItems!=null){
                removeTreeSprites(primaryList,currentItems);
                removeTreeSprites(secondaryList,currentItems);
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


    // Creates one TreeSprite for each entry of ids or bitmaps within a range, lays them out in
    // rows, attaches text from styles, touch bindings and badges, and registers them in the lists.
    public static class PageBuilder {
        private int[] ids;
        private Bitmap[] bitmaps;
        private ArgBundle<ItemList> styles;
        private TextPaintHolder textPaint;
        private int itemWidth;
        private int itemHeight;
        private ArgBundle<TreeSprite> primaryList;
        private ArgBundle<TreeSprite> secondaryList;
        /**
         * Top-left position of the last build, reused by buildFromCursor.
         */
        private int cursorX;
        private int cursorY;
        /**
         * Set by enableAutoLayout; item text is then placed to the right instead of centred.
         */
        private boolean rightAligned;

        /**
         * Panel sprite that receives each item as a child when it is set.
         */
        public SpriteLib.TreeSprite root;
        /**
         * Absolute item indexes that get an extra badge sprite.
         */
        public SlotArray newBadgeIndices;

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

        public ArgBundle<TreeSprite> build(int cursorX, int cursorY, int itemsPerRow, int itemSpaceX, int itemSpaceY, PageRange range, TouchListener callback) {
            // Returns null only when there are neither ids nor bitmaps; otherwise a bundle,
            // possibly empty.
            if(ids == null && bitmaps == null) return null;
            ArgBundle<TreeSprite> bundle = new ArgBundle<>();
            TreeSprite menuItem = null;
            try {
                this.cursorX = cursorX;
                this.cursorY = cursorY;

                int startIndex = 0, endIndex;
                int posX = cursorX, posY = cursorY;
                // A null range means everything. The end is then clamped to the array length, so
                // range 10 to 20 over 14 ids builds items 10 to 13. The start is not clamped.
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

                if(ids != null) {
                    if(endIndex >= ids.length) endIndex = ids.length;
                } else if(bitmaps != null) {
                    if(endIndex >= bitmaps.length) endIndex = bitmaps.length;
                }


                int itemCount = 0;
                // i is the absolute index, so styles and newBadgeIndices are looked up by position in
                // the full array, not within the range.
                for (int i = startIndex; i < endIndex; i++) {
                    if(ids != null) {
                        menuItem = new TreeSprite(ids[i], itemWidth, itemHeight, 1, 1, null);
                    } else if(bitmaps != null) {
                        menuItem = new TreeSprite(bitmaps[i], itemWidth, itemHeight);
                    }
                    if(menuItem == null) continue;
                    menuItem.moveTo(posX, posY);
                    if(styles != null) {
                        ItemList words = styles.getNonNull(i);
                        if(words != null) {
                            // Each item gets its own copy of the text, so it can change without
                            // touching styles.
                            menuItem.textLines = words.copy();
                        }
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
                    // An item gets a touch binding and a place in secondaryList only when there is
                    // a callback, and its bundle carries the item itself as argument 0.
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
                    // Positions advance by each item's width plus itemSpaceX and wrap after
                    // itemsPerRow items: 100-pixel items with spacing 10 sit at x, x + 110, x +
                    // 220 and so on. itemsPerRow 0 keeps everything in one row.
                    posX += menuItem.getWidth();
                    if(itemSpaceX > 0) posX += itemSpaceX;
                    itemCount++;
                    // wrap to the next row once the row is full
                    if(itemsPerRow > 0 && itemCount >= itemsPerRow) {
                        posX = cursorX;
                        posY += menuItem.getHeight();
                        if(itemSpaceY > 0) posY += itemSpaceY;
                        itemCount = 0;
                    }
                    if(newBadgeIndices != null) {
                        if(newBadgeIndices.contains(i)) {
                            AppState info = AppState.getInstance();
                            TreeSprite badge = new TreeSprite(R.drawable.new_icon, percentOf(info.screenWidth, 4), percentOf(info.screenHeight, 4));
                            menuItem.addChildDeeper(badge);
                            // The badge sits half its width to the left of the item's left edge,
                            // level with the item's top.
                            badge.moveTo(menuItem.getLeft() - badge.getWidth() / 2, menuItem.getTop());
                            if(primaryList != null) primaryList.add(badge);
                        }
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

            return bundle;
        }

        /**
         * Drops ids and the list references so the builder no longer adds anywhere; bitmaps and
         * styles stay referenced.
         */
        public void release() {
            ids = null;
            primaryList = null;
            secondaryList = null;
        }
    }

    // Collects straight segments in one Path. Each segment starts with moveTo, so segments are not
    // joined. They are drawn with a white stroke 1.5 percent of the screen width wide.
    public static class ConnectorLine {
        Path path = new Path();
        Paint linePaint = new Paint();
        Paint textPaint = new Paint();
        ArrayList<TextLabel> labels = new ArrayList<>();
        int segmentCount = 0;
        boolean released = false;

        public ConnectorLine() {
            AppState info = AppState.getInstance();
            linePaint.setColor(Color.WHITE);
            linePaint.setStrokeWidth(percentOfInt(info.screenWidth, 1.5d));
            linePaint.setStyle(Paint.Style.STROKE);

            textPaint.setTextSize(percentOf(info.screenHeight, 5));
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        }

        /**
         * Closes the old path and starts a new one, so earlier segments are gone; labels are
         * cleared too.
         */
        public void reset() {
            path.close();
            path = new Path();
            segmentCount = 0;
            labels.clear();
        }

        /**
         * Also sets the label colour, so lines and labels match.
         */
        public void setLineColor(int color) {
            linePaint.setColor(color);
            textPaint.setColor(color);
        }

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

        public void drawLines(Canvas canvas) {
            try {
                if(released) return;
                canvas.drawPath(path, linePaint);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        /**
         * Labels are drawn with this object's shared textPaint, not with each TextLabel's own
         * paint.
         */
        public void drawLabels(Canvas canvas) {
            if(released) return;
            for (int i = 0; i < labels.size(); i++) {
                TextLabel item = labels.get(i);
                canvas.drawText(item.label, item.offsetX, item.offsetY, textPaint);
            }
        }

        /**
         * released stops further drawing; the paints and the path are dropped.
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
                    TextLabel holder = labels.get(i);
                    if(holder == null) continue;
                    holder.release();
                }
                labels.clear();
                labels = null;
            }
        }
    }

    // Text with a drawing offset and its own bold white paint.
    public static class TextLabel {
        private Paint paint;
        String label;
        int offsetX, offsetY;

        public TextLabel(String text, int x, int y) {
            label = text;
            offsetX = x;
            offsetY = y;
            initPaints();
        }

        public TextLabel(){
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

    // values plus pos, where pos is both the write position for add and the read position for next
    // and nextNonZero. Mixing adds and reads therefore moves the same index, and count() reports
    // pos.
    public static class IntList {
        public int[] values;
        /**
         * A size below 1 leaves values null.
         */
        public IntList(int size){
            if(size < 1) return;
            values = new int[size];
            pos = 0;
        }

        /**
         * Adopts the array. pos is 0, so the next add overwrites slot 0.
         */
        public IntList(int[] nums){
            if(nums == null) return;
            values = nums;
            pos = 0;
        }

        public IntList(){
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

        /**
         * Zeroes the values but leaves pos where it is.
         */
        public void clear(){
            if(values == null) return;
            for (int i = 0; i < values.length; i++) {
                values[i] = 0;
            }
        }

        // Advances to the next non-zero value, wrapping around to the start.
        public int nextNonZero(){
            // Moves one step first, so repeated calls walk through the non-zero values and wrap
            // around: {0, 5, 0, 7} from pos 0 gives 5, then 7, then 5 again. All zeros returns 0.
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

        /**
         * values must be allocated.
         */
        public boolean isOutOfRange(int index) {
            if(index >= values.length) return true;
            if(index < 0) return true;
            return false;
        }

        /**
         * Scans the whole array, unused slots included. Those hold 0, so contains(0) is true
         * whenever free slots remain.
         */
        public boolean contains(int num){
            for (int i = 0; i < values.length; i++) {
                if(values[i] == num) return true;
            }
            return false;
        }

        /**
         * Adds ten slots and copies the old values to the front.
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

        /**
         * Writes at pos and advances it, growing by ten when pos reaches the end.
         */
        public void add(int value){
            if(values == null) {
                grow();
            }

            if(values.length <= pos) {
                grow();
            }
            values[pos++] = value;

        }

        /**
         * Returns false when value is already present anywhere in the array.
         */
        public boolean addUnique(int value){
            if(contains(value)) return false;
            add(value);
            return true;
        }

        /**
         * Returns 0 for an out-of-range index, the same value as a stored 0.
         */
        public int get(int index) {
            if(isOutOfRange(index)) return 0;
            return values[index];
        }

        int pos = 0;

        public void resetCursor(){
            pos = 0;
        }



        /**
         * At the end it returns a step with hasValue false. values must be allocated.
         */
        public CursorStep next() {
            CursorStep step = new CursorStep();
            if(pos >= values.length) {
                step.hasValue = false;
                return step;
            }

            step.value = values[pos];
            step.hasValue = true;
            pos++;

            return step;
        }

        /**
         * pos counts writes, but next() and nextNonZero() move it as well.
         */
        public int count() {
            return pos;
        }

        /**
         * Covers the whole array, unused slots included.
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
            int max = -999999;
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

            return max;
        }

        /**
         * Returns null when cnt is below 1 or beyond the array length.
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

    // A value plus a flag, so that 0 can be returned as a real value.
    public static class CursorStep {
        public int value;
        public boolean hasValue;
    }

    public static class DelayedTask {
        ResultCallback callback;
        ArgBundle<Object> args;

        /**
         * Clears the bundle and drops the callback, so a task that is already posted finds nothing
         * to call.
         */
        public void release(){
            if(args != null) {
                args.clear();
                args = null;
            }
            callback = null;
        }

        /**
         * Posts to the main looper, so the callback always runs on the UI thread after the delay.
         * callback is read again when the task fires, so release() before then suppresses the
         * callback. A released task that fires passes null args.
         */
        public void run(long delay){
            if(callback == null) return;
            try  {
                Handler h = new Handler(Looper.getMainLooper());
                final Runnable r = new Runnable() {
                    public void run()
                    {
                        if(callback == null) return;
                        callback.onResult(args);
                    }
                };
                h.postDelayed(r, delay);
            } catch(RuntimeException e) {
                e.printStackTrace();
            }
        }
    }


    // Byte array in which -1 marks a free slot. add refuses negative values, so only 0..127 are
    // stored, and a limit above 0 caps the number of entries.
    public static class ByteSlots {
        //--------------------------------
        // Constructor
        //--------------------------------
        public ByteSlots() {
            slots = null;
            readPos = 0;
        }
        public ByteSlots(int size) {
            if (size < 1) return;
            slots = new byte[size];
            for (int i = 0; i < slots.length; i++) {
                slots[i] = -1;
            }
            readPos = 0;
        }
        /**
         * slots is null here, so add() grows to 10 slots before storing; a negative item is
         * rejected and leaves slots null.
         */
        public ByteSlots(byte item) {
            add(item);
            readPos = 0;
        }
        /**
         * Adopts the array as it is, including any negative values.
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
         * 0 means no cap.
         */
        int limit;
        void allocate(int size) {
            if (size < 1) return;
            slots = new byte[size];
            for (int i = 0; i < slots.length; i++) {
                slots[i] = -1;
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
                slots[i] = -1;
            }
            readPos = 0;
        }

        /**
         * slots must be allocated.
         */
        public boolean isOutOfRange(int index) {
            if (index >= slots.length) return true;
            else if (index < 0) return true;
            return false;
        }
        /**
         * Negative values are never stored, so they, like an unallocated array, are answered false
         * without scanning.
         */
        public boolean contains(int value) {
            if (value < 0 || slots == null) return false;
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] == value) return true;
            }
            return false;
        }
        /**
         * Grows by ten; new slots start at -1 before the old values are copied in.
         */
        private void grow() {
            int newSize = 10;
            if (slots != null) newSize += slots.length;  // expand 10
            byte[] newSlots = new byte[newSize];
            for (int i = 0; i < newSize; i++) newSlots[i] = -1;
            CalcUtil.copyBytesInto(slots, newSlots);
            slots = newSlots;
        }
        /**
         * Returns "_Ok", "break limit" once size() reaches a positive limit, or "invalid input"
         * for a negative byte. The first -1 slot is reused. A full array grows by ten, and the
         * item goes into the first new slot.
         */
        public String add(byte item) {  // add item to arry Elements
            if (limit > 0 && size() >= limit) return "break limit";
            if (item < 0) return "invalid input";
            if (slots == null) grow();
            int i;
            for (i = 0; i < slots.length; i++) {
                if (slots[i] == -1) {
                    slots[i] = item;
                    return "_Ok";
                }
            }
            grow();
            slots[i] = item;
            return "_Ok";
        }
        /**
         * Returns "exist dupl" when the value is already present.
         */
        public String addIfAbsent(byte item) { // 중복안되게 idx추가 (중복이면 skip)
            if (item < 0) return "invalid input";
            if (contains(item)) return "exist dupl";
            return add(item);
        }
        /**
         * Returns -1 for an out-of-range index, the same value as a free slot.
         */
        public byte get(byte index) {    // return Item
            if (isOutOfRange(index)) return -1;
            return slots[index];
        }
        public void resetCursor() {
            readPos = 0;
        }
        /**
         * Returns the next used byte at or after readPos and moves past it, or -1 at the end.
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
        public byte[] toArray() { // size에 딱맞게 리턴(Index순서대로)
            // Walks with next() from a reset cursor, so it moves the shared readPos. Returns null
            // when nothing is stored.
            if (size() == 0) return null;
            byte[] array = new byte[size()];
            resetCursor();
            for (int i = 0; ; i++) {
                byte item = next();
                if (item == -1) return array;
                array[i] = item;
            }
        }

        public void setSlots(byte[] slots) {
            this.slots = slots;
            readPos = 0;
        }
        public void removeAt(int index) { // remove Item
            if (isOutOfRange(index)) return;
            slots[index] = -1;
        }

        /**
         * Counts non-negative slots; the count is returned as a byte.
         */
        public byte countNonNull() {
            if (slots == null) return 0;
            byte count = 0;
            for (int i = 0; i < slots.length; i++) {
                if(slots[i] >= 0 ) count++;
            }
            return count;
        }
        public byte size() { // table Size
            return countNonNull();
        }
        /**
         * Starts at -127, so the first slot greater than -127 wins. When every slot is free, index
         * 0 comes back.
         */
        public byte indexOfMax() {
            int index = 0;
            byte max = -127;
            for (int i = 0; i < slots.length; i++) {
                if(slots[i] > max ){
                    max = slots[i];
                    index = i;
                }
            }
            return (byte) index;
        }
        /**
         * Scans indexes 0 to countNonNull() - 1, recounting on each pass, and keeps the largest
         * value other than excluded.
         */
        public byte maxExcept(byte excluded) {
            boolean found = false;
            byte max = -128;
            for (byte i = 0; i < countNonNull(); i++) {
                byte value = slots[i];
                if(value != excluded ){
                    found = true;
                    if(value > max) max = value;
                }
            }
            // -1 means every scanned value equalled excluded or none were scanned.
            if(found == false) return -1;
            return max;
        }



    }

    public static class CheckState {
        boolean checked;
    }

    // Array with separate read and write indexes. write appends, dequeue reads forward without
    // removing, pop takes back the last write, and resetRead replays from the start. Nothing is
    // removed from the front, so the array only grows until clear.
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
         * A size below 1 leaves items null, and the first write grows it.
         */
        public ObjectQueue(int size) {
            readIndex = 0;
            writeIndex = 0;

            if (size < 1) return;
            items = (T[]) new Object[size];
        }

        public void resetRead() {
            readIndex = 0;
        }

        /**
         * Nulls every slot and resets both indexes; the capacity is kept.
         */
        public void clear() {
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                    items[i] = null;
                }
            }
            readIndex = 0;
            writeIndex = 0;
        }

        /**
         * Also drops the array itself.
         */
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
         * Adds ten slots and copies the old references to the front.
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
         * Entries remain unread while readIndex is below writeIndex.
         */
        public boolean hasNext() {
            if (items == null) return false;
            if (readIndex >= items.length) return false;
            return readIndex < writeIndex;
        }

        /**
         * Does not compare against writeIndex, so callers check hasNext first, as StackedText
         * does.
         */
        public T dequeue() {  // dequeue
            if (items == null) return null;
            if (readIndex >= items.length) return null;
            T item = items[readIndex];
            readIndex++;
            return item;
        }

        /**
         * Returns null when nothing has been written. The slot keeps its reference after the write
         * index moves back.
         */
        public T pop() {   // pop
            if (items == null) return null;
            if (writeIndex < 1) return null;
            writeIndex--;
            return items[writeIndex];
        }

        /**
         * Entries written minus entries already read.
         */
        public int size() {
            if (items == null) return 0;
            return writeIndex - readIndex;
        }

        /**
         * Scans the whole array, so entries already read, or taken back by pop, still count while
         * their slots hold references.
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




    // A Button with a binding that is dispatched on click; setClickListener must be called once to
    // connect them.
    public static class ButtonHolder {
        public Button button;
        public CalcUtil.ClickBinding binding;
        public ButtonHolder(Context context, String caption) {
            try {
                button = new Button(context);
                if (CalcUtil.isNotEmpty(caption)) button.setText(caption);
            } catch (Exception e) {e.printStackTrace();}
        }
        public ButtonHolder(Button button) {
            this.button = button;
        }
        /**
         * Clears the binding and drops the button reference. A later click finds binding null and
         * does nothing.
         */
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
         * binding is read when the click happens, so it can be set or replaced after this call.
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

    // Sprite array with null gaps, like ArgBundle but not generic, with its own read position for
    // next.
    public static class ItemPool {
        //--------------------------
        // Variables
        //--------------------------
        public SpriteLib.Sprite[] slots;
        int readPos = 0;
        //--------------------------
        // Methods
        //--------------------------
        public void release() {
            // Recycles every sprite before dropping the array.
            if (slots != null) {
                for (int i = 0; i < slots.length; i++) {
                    SpriteLib.Sprite item = slots[i];
                    if (item != null) item.recycle();
                }
                slots = null;
                readPos = 0;
            }
        }
        /**
         * Drops the array without recycling, for sprites owned elsewhere.
         */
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
         * 0 grows by ten slots. Any other value is the exact new length and must not be below the
         * current one.
         */
        private void grow(int arraySize) {
            int newSize = 10;
            if (slots != null) newSize += slots.length;
            if (arraySize == 0) arraySize = newSize;

            SpriteLib.Sprite[] newSlots = new SpriteLib.Sprite[arraySize];
            if(slots != null) {
                for (int i = 0; i < slots.length; i++) {
                    newSlots[i] = slots[i];
                }
            }
            slots = newSlots;
        }
        /**
         * Fills the first null slot, or grows by ten and uses the first new slot, like
         * ArgBundle.add.
         */
        public boolean add(SpriteLib.Sprite item) {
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
        /**
         * Duplicates are found by reference.
         */
        public String addIfAbsent(SpriteLib.Sprite item) {
            if (item == null) return "null";
            if (slots == null) grow(0);
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] == item) return "dupl";
            }
            if (add(item)) return "_Ok";
            return "FALSE";
        }
        /**
         * Stores only into a free slot but returns true either way. It grows by ten at most once,
         * so index must fall below the grown length.
         */
        public boolean putIfEmpty(SpriteLib.Sprite item, int index) {
            if (item == null) return false;
            if (slots == null) grow(0);
            else if (slots.length <= index) grow(0);

            if (slots[index] == null) slots[index] = item;
            return true;
        }
        /**
         * Overwrites the slot, with the same single growth step.
         */
        public boolean set(int index, SpriteLib.Sprite item) {
            if (item == null) return false;
            if (slots == null) grow(0);
            else if (slots.length <= index) grow(0);

            slots[index] = item;
            return true;
        }
        public SpriteLib.Sprite get(int index) {
            if (slots == null) return null;
            if (isOutOfRange(index)) return null;
            return slots[index];
        }
        public void resetCursor() {
            readPos = 0;
        }
        /**
         * Returns the next non-null sprite from readPos and moves past it, or null at the end.
         */
        public SpriteLib.Sprite next() {
            if (slots == null) return null;

            for (int i = readPos; i < slots.length; i++) {
                SpriteLib.Sprite item = slots[i];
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
        public boolean remove(SpriteLib.Sprite item) {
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
         * For each gap, the next sprite to its right moves in, so order is kept.
         */
        public void compact() {
            if (slots == null) return;
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] != null) continue;
                for (int j = i + 1; j < slots.length; j++) {
                    SpriteLib.Sprite item = slots[j];
                    if (item != null) {
                        slots[i] = item;
                        slots[j] = null;
                        break;
                    }
                }
            }
        }
        /**
         * Same steps as ArgBundle.addAll. The source's read position is reset and ends just past
         * its last sprite.
         */
        public void addAll(ItemPool sourcePool) {
            if (sourcePool == null) return;
            int sourceCount = sourcePool.size();
            if (slots == null) grow(sourceCount);
            int freeCount = slots.length - size();
            if (sourceCount > freeCount) grow(slots.length + sourceCount - freeCount);

            compact();
            sourcePool.resetCursor();
            while (true) {
                SpriteLib.Sprite item = sourcePool.next();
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
         * Draws once from 0 to bound - 1. A draw equal to exceptNo moves down to the neighbour
         * below it, or up to 1 when exceptNo is 0. With bound 5 and exceptNo 3, a draw of 3
         * returns 2. An exceptNo of -1 turns the exclusion off.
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


    // Receives results as an ArgBundle; some callers pass null.
    interface ResultCallback {
        void onResult(ArgBundle<Object> data);
    }
    // 클릭, 텍스트 변경, 엔터 키 콜백을 지원하는 EditText 래퍼
    public static class TextInputField {
        public TextInputField(EditText txt, int maxHeight) {
            editText = txt;
            editText.setMaxHeight(maxHeight);
            attachClickListener();
        }
        public TextInputField(EditText txt) {
            editText = txt;
            attachClickListener();
        }
        public TextInputField(Context context, String hint) {
            editText = new EditText(context);
            if (isNotEmpty(hint))
                editText.setHint(hint);
            attachClickListener();
        }
        /**
         * numeric allows signed decimal input. The field is added to the layout at once, and only
         * this constructor sets parentLayout, so detach, reattach and release act only on fields
         * made here.
         */
        public TextInputField(Context context, RelativeLayout layout, boolean numeric) {
            editText = new EditText(context);
            if (numeric)
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            parentLayout = layout;
            layout.addView(editText);
            attachClickListener();
        }

        /**
         * Each binding is read when its event fires, so it can be assigned after the listeners are
         * attached.
         */
        public ClickBinding textChangeBinding;
        public ClickBinding clickBinding;
        public ClickBinding enterBinding;
        public EditText editText;
        private int savedInputType;
        private TransformationMethod savedTransformation;
        private boolean detached;
        private RelativeLayout parentLayout;

        /**
         * Every constructor registers this, so clickBinding works without any further setup.
         */
        private void attachClickListener() {
            if (editText != null) {
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (clickBinding != null)
                                clickBinding.dispatch();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        public EditText getEditText() {
            return editText;
        }
        public void setMaxWidth(int maxWidth) {
            if (editText != null)
                editText.setMaxWidth(maxWidth);
        }
        public void disable() {
            if (editText != null)
                editText.setEnabled(false);
        }
        public void enable() {
            if (editText != null)
                editText.setEnabled(true);
        }
        // 텍스트가 바뀔 때마다 textChangeBinding에 현재 텍스트를 넘겨 호출한다.
        public void attachTextChangeListener() {
            if (editText != null) {
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            if (textChangeBinding != null) {
                                if (textChangeBinding.args == null)
                                    textChangeBinding.args = new ArgBundle<>();
                                // Slot 0 is overwritten on every change, so the listener always
                                // sees the latest text.
                                textChangeBinding.args.setAt(0, s.toString());
                                textChangeBinding.dispatch();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                });
            }
        }
        /**
         * Saves the current input type and transformation for unmaskText. Calling it twice in a
         * row saves the masked state instead.
         */
        public void maskText() {
            if (editText != null) {
                savedInputType = editText.getInputType();
                savedTransformation = editText.getTransformationMethod();
                editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                editText.setTransformationMethod(new PasswordTransformationMethod());
            }
        }
        public void unmaskText() {
            if (editText != null) {
                editText.setInputType(savedInputType);
                editText.setTransformationMethod(savedTransformation);
            }
        }
        /**
         * After setting the text, the cursor is moved after its last character.
         */
        public void setText(String text) {
            if (text == null) return;
            if (editText != null) {
                editText.setText(text);
                CalcUtil.moveCursorToEnd(editText);
            }
        }
        public String getString() {
            if (editText == null) return null;
            return editText.getText().toString();
        }
        public void setHint(String text) {
            if (editText != null)
                editText.setHint(text);
        }
        public void setHintColor(int argb32) {
            if (editText != null)
                editText.setHintTextColor(argb32);
        }
        public void setTextColor(int argb32) {
            if (editText != null)
                editText.setTextColor(argb32);
        }
        public void requestFocus() {
            if (editText != null)
                editText.requestFocus();
        }
        public void addTextChangedListener(TextWatcher textWatcher) {
            if (editText != null)
                editText.addTextChangedListener(textWatcher);
        }
        // 엔터 키를 누르면 enterBinding을 호출한다.
        public void attachEnterKeyListener() {
            if (editText != null) {
                editText.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER && enterBinding != null) {
                            enterBinding.dispatch();
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
        /**
         * INVISIBLE keeps the view's space in the layout.
         */
        public void hide() {
            if (editText != null)
                editText.setVisibility(View.INVISIBLE);
        }
        public void show() {
            if (editText != null)
                editText.setVisibility(View.VISIBLE);
        }
        /**
         * detached records the removal, so reattach adds the view back only once.
         */
        public void detach() {
            if (parentLayout != null && editText != null) {
                parentLayout.removeView(editText);
                detached = true;
            }
        }
        public void reattach() {
            if (!detached) return;
            detached = false;
            if (parentLayout != null && editText != null) {
                parentLayout.addView(editText);
            }
        }
        public void setX(float x) {
            if (editText != null)
                editText.setX(x);
        }
        public void setY(float y) {
            if (editText != null)
                editText.setY(y);
        }
        public float getX() {
            if (editText != null)
                return editText.getX();
            return 0;
        }
        public float getY() {
            if (editText != null)
                return editText.getY();
            return 0;
        }
        public int getHeight() {
            if (editText == null)
                return 0;
            return editText.getHeight();
        }
        /**
         * clearComposingText ends any composition still pending in the input method.
         */
        public void clear() {
            if (editText != null) {
                editText.setText("");
                editText.clearComposingText();
                editText.invalidate();
            }
        }
        /**
         * Removes the view but keeps editText, so this object still wraps it.
         */
        public void release() {
            if (parentLayout == null) return;
            parentLayout.removeView(editText);
            parentLayout = null;
        }
    }
    // 단순 EditText 래퍼
    public static class TextFieldWrapper {
        // GUI API
        private EditText editText;
        public EditText getEditText() {
            return editText;
        }

        private boolean detached;
        public void setHint(String text) {
            if (editText != null) {
                editText.setHint(text);
            }
        }
        public void setHintColor(int argb32) {
            if (editText != null) {
                editText.setHintTextColor(argb32);
            }
        }
        public void setTextColor(int argb32) {
            if (editText != null) {
                editText.setTextColor(argb32);
            }
        }
        // 입력 내용 마스킹
        private int savedInputType;
        private TransformationMethod savedTransformation;
        /**
         * Same save-and-mask pattern as TextInputField.maskText, restored by unmaskText.
         */
        public void maskText() {
            if (editText != null) {
                savedInputType = editText.getInputType();
                savedTransformation = editText.getTransformationMethod();
                editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                editText.setTransformationMethod(new PasswordTransformationMethod());
            }
        }
        public void unmaskText() {
            if (editText != null) {
                editText.setInputType(savedInputType);
                editText.setTransformationMethod(savedTransformation);
            }
        }

        public void setText(String text) {
            if (text == null) return;
            if (editText != null) {
                editText.setText(text);
            }
        }

        public String getString() {
            if (editText == null) return null;
            return editText.getText().toString();
        }
        // GUI API 리스너
        public void addTextChangedListener(TextWatcher textWatcher) {
            if (editText != null)
                editText.addTextChangedListener(textWatcher);
        }
        public void requestFocus() {
            if (editText != null)
                editText.requestFocus();
        }
        public void hide() {
            if (editText != null)
                editText.setVisibility(EditText.INVISIBLE);
        }
        public void show() {
            if (editText != null)
                editText.setVisibility(EditText.VISIBLE);
        }
        public void setX(float x) {
            if (editText != null)
                editText.setX(x);
        }
        public void setY(float y) {
            if (editText != null)
                editText.setY(y);
        }
        public float getX() {
            if (editText != null)
                return editText.getX();
            return 0;
        }
        public float getY() {
            if (editText != null)
                return editText.getY();
            return 0;
        }
        public int getHeight() {
            if (editText == null)
                return 0;
            return editText.getHeight();
        }

        public void clear() {
            if (editText != null) {
                editText.setText("");
                editText.clearComposingText();
                editText.invalidate();
            }
        }

        // 레이어와 연결 해제
        private RelativeLayout parentLayout;
        public void detach() {
            if (parentLayout != null && editText != null) {
                parentLayout.removeView(editText);
                detached = true;
            }
        }
        public void reattach() {
            if (!detached) return;
            if (parentLayout != null && editText != null) {
                parentLayout.addView(editText);
            }
            detached = false;
        }
        public void release() {
            if (parentLayout == null) return;
            parentLayout.removeView(editText);
            parentLayout = null;
        }

        // 생성자
        public TextFieldWrapper(Context context, RelativeLayout layout) {
            // The new field is added to layout immediately and remembered for detach, reattach and
            // release.
            editText = new EditText(context);
            parentLayout = layout;
            layout.addView(editText);
        }
        /**
         * No layout is stored, so detach, reattach and release do nothing for wrappers built this
         * way.
         */
        public TextFieldWrapper(EditText txt) {
            editText = txt;
        }
    }
    /**
     * 문자열 배열을 RelativeLayout 위의 {@link ListView}로 구성하는 컨테이너.
     *
     * <p>아이템 클릭 이벤트를 {@link ClickBinding}으로 전달하고, 옵션으로 헤더용
     * 닫기 버튼(btn_close)을 생성한다.</p>
     */
    public static class ListCellHolder {
        public ViewGroup container;
        /**
         * Only stores the layout, owner sprite and size; the ListView itself is made by create or
         * showList.
         */
        public ListCellHolder(RelativeLayout parent, SpriteLib.TreeSprite parentSprite, int w, int h) {
            parentLayout = parent;
            this.parentSprite = parentSprite;
            width = w; height = h;
        }

        public void setTextColor(int color) {
            textColor = color;
        }
        public void setTextSize(float size) {
            textSize = size;
        }

        public ListView listView;
        /**
         * Adapter from the last create or showList call; refresh updates only this one.
         */
        private ArrayAdapter<String> adapter;
        /**
         * Every entry as given, including blank ones that the visible rows leave out.
         */
        private ItemList itemList;
        public float offsetX, offsetY;
        private boolean showCloseButton;
        private SpriteLib.TreeSprite baseSprite, closeSprite;
        private SpriteLib.TreeSprite parentSprite;
        /**
         * Dispatched when the close button is touched, before release.
         */
        public ClickBinding changeCallback;
        private int backgroundResId;
        public int width, height;
        /**
         * Receives the row position in slot 0 on each row click.
         */
        public ClickBinding clickBinding;

        // text size of the list rows
        public float textSize;
        // text colour of the list rows
        public int textColor;

        private LayoutInflater inflater;

        private int itemLayoutId;

        /**
         * Used with custom row layouts: it receives position, row view and parent in slots 0 to 2
         * and fills the row.
         */
        public ClickBinding itemBinding;

        private RelativeLayout parentLayout;

        // removes the item at index and rebuilds the list adapter
        public boolean removeItem(int index)
        {
            if(index < 0)
            {
                return false;
            }
            try
            {
                if (itemList == null)
                {
                    return false;
                }
                // removeAt compacts itemList, so the entries after index move down by one.
                if (itemList.removeAt(index) == false)
                {
                    return false;
                }
                // The rebuilt adapter uses the stock one-line layout and the compacted entries,
                // including empty strings. It is local and does not replace the adapter field.
                String[] compactedItems = itemList.toCompactArray();
                AppState appState = AppState.getInstance();
                ArrayAdapter<String> rowAdapter = new ArrayAdapter<String>(appState.context
                        , android.R.layout.simple_list_item_1, compactedItems)
                {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent)
                    {
                        applyTextStyle(parent);
                        View view = super.getView(position, convertView, parent);
                        if (view instanceof TextView)
                        {
                            ((TextView) view).setTextColor(textColor);
                            ((TextView) view).setTextSize(textSize);
                        }
                        return view;
                    }
                };
                listView.setAdapter(rowAdapter);
                return true;
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            return true;
        }

        /**
         * Multi-line text becomes several rows, because ItemList.add splits at newlines. Empty
         * text is ignored.
         */
        public void appendItem(String aItem, boolean toScrollend)
        {
            try {
                if ((CalcUtil.isNullOrEmpty(aItem))) {
                    return;
                }
                if (itemList == null) {
                    itemList = new ItemList();
                }
                itemList.add(aItem);

                String[] compactedItems = itemList.toCompactArray();
                AppState appState = AppState.getInstance();

                ArrayAdapter<String> rowAdapter = new ArrayAdapter<String>(appState.context
                        , android.R.layout.simple_list_item_1, compactedItems) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        applyTextStyle(parent);
                        View view = super.getView(position, convertView, parent);
                        if (view instanceof TextView) {
                            ((TextView) view).setTextColor(textColor);
                            ((TextView) view).setTextSize(textSize);
                        }
                        return view;
                    }
                };
                listView.setAdapter(rowAdapter);
                if (toScrollend) {
                    scrollToLast();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void hide()
        {
            if(listView != null)
            {
                listView.setVisibility(View.INVISIBLE);
            }
        }
        public void show()
        {
            if(listView != null)
            {
                listView.setVisibility(View.VISIBLE);
            }
        }
        /**
         * Only INVISIBLE counts as hidden; a missing list or GONE does not.
         */
        public boolean isHidden()
        {
            if(listView != null)
            {
                if(listView.getVisibility() == View.INVISIBLE)
                {
                    return true;
                }
            }
            return false;
        }
        /**
         * The callback is cleared first so no dispatch can reach a half-released holder. The list
         * is detached from parentLayout before both references are dropped.
         */
        public void release()
        {
            try {
                if (changeCallback != null) {
                    changeCallback.clear();
                    changeCallback = null;
                }
                if (baseSprite != null)
                {
                    baseSprite.recycle();
                    baseSprite = null;
                }
                if (closeSprite != null)
                {
                    closeSprite.recycle();
                    closeSprite = null;
                }
                if (itemList != null)
                {
                    itemList.release();
                    itemList = null;
                }
                if (parentLayout != null)
                {
                    parentLayout.removeView(listView);
                    parentLayout = null;
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            parentSprite = null;
            listView = null;
        }



        public ItemList getItemList()
        {
            return itemList;
        }
        /**
         * Reads itemList directly, so the index follows its own numbering and not the filtered
         * list rows. Returns null before any items exist.
         */
        public String getItem(int index)
        {
            if(itemList != null)
            {
                return itemList.get(index);
            }
            return null;
        }
        /**
         * Walks the child views recursively and applies textColor and textSize to every TextView.
         */
        public void applyTextStyle(ViewGroup vg)
        {
            int cnt = vg.getChildCount();
            for (int i = 0; i < cnt; i++)
            {
                View v = vg.getChildAt(i);
                if (v instanceof TextView)
                {
                    TextView tv = (TextView) v;
                    tv.setTextColor(textColor);
                    tv.setTextSize(textSize);
                } else if (v instanceof ViewGroup)
                {
                    applyTextStyle((ViewGroup) v);
                }
            }
        }

        /**
         * index is checked against the number of entries but applied as a raw slot. Returns null
         * on success or a reason text. The visible rows change only after refresh.
         */
        public String setItem(int index,String value)
        {
            try
            {
                if (value == null)
                {
                    return "input null";
                }
                if (itemList == null)
                {
                    return "nothing data";
                }
                int count = itemList.count();
                if ((index < 0) || (index >= count))
                {
                    return "input invalid index";
                }
                itemList.setAt(index, value);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                return ex.getMessage();
            }
            return null;
        }
        public void refresh()
        {
            try
            {
                if (itemList == null)
                {
                    return;
                }
                // This only updates the adapter made in create; adapters set by removeItem or
                // appendItem are not refilled here.
                String[] strs = itemList.toCompactArray();
                if (adapter != null)
                {
                    adapter.clear();
                    adapter.addAll(strs);
                    adapter.notifyDataSetChanged();
                }
                if (listView != null)
                {
                    listView.invalidate();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }



        /**
         * Builds the list and returns it without adding it to parentLayout, so the caller attaches
         * it. The rows show only non-blank entries.
         */
        public ListView create(float clientNominalX, float clientNominalY, String[] aItems, int adapterResourceId, boolean disallowIntercept)
        {

            // Null input gives null and leaves any earlier list and itemList untouched.
            if (aItems == null)
            {
                return null;
            }
            try
            {
                // The previous itemList is released before it is replaced.
                if (itemList != null)
                {
                    itemList.release();
                }
                itemList = new ItemList(aItems);



                AppState appState = AppState.getInstance();
                // Any size below 1 counts as unset and is derived from appState.screenHeight via
                // percentOfFloat.
                if (this.textSize < 1.0f)
                {
                    this.textSize = CalcUtil.percentOfFloat(appState.screenHeight, 1.5f);
                }
                // The visible list keeps only non-blank entries, while itemList holds all of
                // aItems. List positions can therefore differ from itemList indexes when blanks
                // are present.
                String items[] = CalcUtil.filterNonBlank(aItems);
                this.itemLayoutId = adapterResourceId;
                if (adapterResourceId == 0)
                {
                    this.itemLayoutId = android.R.layout.simple_list_item_1;
                }
                else
                {
                    if (this.inflater == null)
                    {
                        this.inflater = (LayoutInflater) appState.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    }
                }
                ArrayList<String> arr = CalcUtil.toArrayList(items);

                // With the stock layout, ArrayAdapter makes the row and only colour and size are
                // applied. With a custom layout, a row that is not recycled is inflated and then
                // filled through itemBinding.
                adapter = new ArrayAdapter<String>(appState.context, itemLayoutId
                , arr
                ) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent)
                    {
                        try
                        {
                            if (itemLayoutId == android.R.layout.simple_list_item_1)
                            {
                                View view = super.getView(position, convertView, parent);
                                if (view instanceof TextView)
                                {
                                    ((TextView) view).setTextColor(textColor);
                                    ((TextView) view).setTextSize(textSize);
                                }
                                return view;
                            }
                            else
                            {
                                if (convertView == null)
                                {
                                    if (inflater == null)
                                    {
                                        AppState appState = AppState.getInstance();
                                        inflater = (LayoutInflater) appState.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    }
                                    if (inflater != null)
                                    {
                                        convertView = inflater.inflate(itemLayoutId, parent, false);
                                    }
                                }
                                if (itemBinding != null)
                                {
                                    if (itemBinding.args == null)
                                    {
                                        itemBinding.args = new ArgBundle<>();
                                    }
                                    itemBinding.args.setAt(0, position);
                                    itemBinding.args.setAt(1, convertView);
                                    itemBinding.args.setAt(2, parent);
                                    itemBinding.dispatch();
                                }
                            }
                        }
                        catch(Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        // With a custom layout and no itemBinding, this hands back the recycled or
                        // newly inflated row unfilled.
                        return convertView;
                    }
                };
                listView = new ListView(appState.context);
                listView.setLayoutParams(new ViewGroup.LayoutParams(width, height));

                listView.setAdapter(adapter);
                this.offsetX = clientNominalX;
                this.offsetY = clientNominalY;
                listView.setX(clientNominalX);
                listView.setY(this.offsetY);

                // position indexes the visible rows, which skip blank entries.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        if(clickBinding != null)
                        {
                            if(clickBinding.args == null)
                            {
                                clickBinding.args = new ArgBundle<>();
                            }
                            clickBinding.args.setAt(0, position);
                            clickBinding.dispatch();
                        }
                    }
                });
                // requestDisallowInterceptTouchEvent stops parent views from taking over the
                // gesture, so the list can scroll inside a scrolling parent. Returning false
                // leaves the touch to the list's normal handling.
                if (disallowIntercept)
                {
                    listView.setOnTouchListener(new View.OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View v, MotionEvent event)
                        {
                            try
                            {
                                if(listView != null)
                                {
                                    listView.requestDisallowInterceptTouchEvent(true);
                                }
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                            return false;
                        }
                    });
                }
                // Set after the list is built, so any earlier setTextColor is overwritten with
                // black.
                this.textColor = Color.BLACK;

                listView.setBackgroundColor(Color.WHITE);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return listView;
        }


        /**
         * Asks the adapter for a fresh view for each row, with no recycled view and no parent.
         * Returns null when there are no rows.
         */
        public View[] getItemViews() {
            try
            {
                if (adapter != null)
                {
                    int count = adapter.getCount();
                    if (count > 0)
                    {
                        View[] items = new View[count];
                        for (int i = 0; i < count; i++)
                        {
                            items[i] = adapter.getView(i, null, null);
                        }
                        return items;
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return null;
        }
        /**
         * Reuses the last position, close-button flag and background, so only the contents change.
         */
        public void setItems(String[] items) {
            setItemsAt(this.offsetX, this.offsetY, items, this.showCloseButton, this.backgroundResId);
        }
        public void setItemsAt(final float clientNominalX, final float clientNominalY, final String[] items, final boolean showCloseButton, final int backgroundResId)
        {
            showList(clientNominalX, clientNominalY, items, showCloseButton, backgroundResId, 0);
        }

        /**
         * 아이템 목록을 ListView 로 표시한다.
         */
        public void showList(float x, float y, String[] list, boolean showCloseButton, int backgroundResId, int itemLayoutResId) {

            if (list == null)
                return;

            try {

                // 변수초기화
                this.showCloseButton = showCloseButton;
                // Saved so that setItems can rebuild with the same options.
                this.backgroundResId = backgroundResId;

                if (this.itemList != null)
                    this.itemList.release();

                this.itemList = new ItemList(list);

                AppState appState = AppState.getInstance();

                // A textSize below 1.0 is treated as unset and replaced with
                // percentOfFloat(screenHeight, 1.5f). Any value of 1.0 or more set beforehand is kept
                // across calls.
                if (this.textSize < 1.0f)
                    this.textSize = percentOfFloat(appState.screenHeight, 1.5f);

                // The adapter shows only the filtered entries, while itemList keeps the full
                // input array. Positions reported by clicks therefore index the filtered list.
                String[] nonBlankList = filterNonBlank(list);
                this.itemLayoutId = itemLayoutResId;

                // An itemLayoutResId of 0 selects the platform's one-line text layout. Any other id is
                // treated as a custom row layout and needs the inflater.
                if (itemLayoutResId == 0) {

                    this.itemLayoutId = android.R.layout.simple_list_item_1;
                }

                else {

                    if (this.inflater == null) {

                        this.inflater = (LayoutInflater) appState.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    }
                }

                // ListView생성
                ArrayList<String> dataList = toArrayList(nonBlankList);

                //ArrayAdapte을 생성하고 준비한 리스트 객체를 전달한다.
                this.adapter = new ArrayAdapter<String>(appState.context, this.itemLayoutId, dataList) {

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {

                        applyTextStyle(parent);

                        // Only the stock layout goes through ArrayAdapter's own view creation. Any
                        // custom itemLayoutResId layout is inflated and filled by itemBinding, and without
                        // itemBinding the recycled or inflated row is returned unfilled.
                        if (itemLayoutId == android.R.layout.simple_list_item_1) {

                            View view = super.getView(position, convertView, parent);
                            // The colour and size are applied on every getView call, not only when
                            // a view is first created, so recycled rows also pick up the current
                            // textColor and textSize.
                            if (view instanceof TextView) {
                                TextView tv = (TextView) view;
                                tv.setTextColor(textColor);
                                tv.setTextSize(textSize);
                            }

                            return view;
                        }

                        if (convertView == null) {

                            if (inflater == null)
                                inflater = (LayoutInflater) AppState.getInstance().context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                            if (inflater != null)
                                convertView = inflater.inflate(itemLayoutId, parent, false);
                        }

                        if (itemBinding != null) {

                            if (itemBinding.args == null)
                                itemBinding.args = new ArgBundle<Object>();

                            itemBinding.args.setAt(0, position);
                            itemBinding.args.setAt(1, convertView);
                            itemBinding.args.setAt(2, parent);

                            itemBinding.dispatch();
                        }

                        return convertView;
                    }
                };

                //ListView를 생성하고 adapter와 결합한다.
                this.listView = new ListView(appState.context);
                // width and height from the constructor fix the size of the list.
                this.listView.setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));
                this.listView.setAdapter(this.adapter);

                this.offsetX = x;
                this.offsetY = y;
                this.listView.setX(x);
                this.listView.setY(y);

                // ListView 아이템 클릭 이벤트
                this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        if (clickBinding != null) {

                            if (clickBinding.args == null)
                                clickBinding.args = new ArgBundle<Object>();
                            clickBinding.args.setAt(0, position);
                            clickBinding.dispatch();
                        }
                    }
                });

                // parentLayout must be set before this call, because the list is attached here with
                // width and height taken from the fields as they stand.
                this.parentLayout.addView(this.listView);

                //0: 흰색 배경, 그 외: 배경 이미지
                if (backgroundResId != 0) {

                    // 구분선 색상 설정
                    this.listView.setDivider(new ColorDrawable(Color.WHITE)); // 흰색 구분선
                    this.listView.setDividerHeight(5); // 구분선 두께 설정

                    // An earlier background sprite is recycled before the new one is made.
                    if (this.baseSprite != null)
                        this.baseSprite.recycle();

                    // 이미지 생성
                    this.baseSprite = new SpriteLib.TreeSprite(backgroundResId, this.width, this.height);
                    if (this.parentSprite != null)
                        this.parentSprite.addChildUnique(this.baseSprite);

                    this.baseSprite.moveTo((int)this.offsetX, (int)this.offsetY);

                    // 해제목록에추가
                    this.parentSprite.ownerList.addUnique(this.baseSprite);
                    // parentSprite's lists are used here without a null check, so a background
                    // image needs an owner sprite.
                    this.parentSprite.touchList.addUnique(this.baseSprite);
                }

                else {

                    //구분선 & 텍스트 속성 변경
                    this.textColor = Color.BLACK;
                    this.listView.setBackgroundColor(Color.WHITE);
                }

                if (showCloseButton) { //closeSprite

                    if (this.closeSprite != null)
                        this.closeSprite.recycle();

                    // The close button is 20 percent of the screen width by 7 percent of its
                    // height.
                    this.closeSprite = new SpriteLib.TreeSprite(R.drawable.btn_close,percentOf(appState.screenWidth, 20), percentOf(appState.screenHeight, 7));
                    this.parentSprite.addChildUnique(this.closeSprite);

                    int closeHeight = this.closeSprite.getHeight();

                    // The close button sits directly above the list's top-left corner. Its y is
                    // the list's y minus the button's own getHeight(), so a list at y=300 with a
                    // 60-pixel button puts the button at y=240.
                    this.closeSprite.moveTo((int)this.listView.getX(), (int)(this.listView.getY() - closeHeight));
                    this.closeSprite.touchHandler = new ClickBinding();
                    // Touching it notifies changeCallback first and then releases the whole
                    // holder.
                    this.closeSprite.touchHandler.listener = new TouchListener() {

                        @Override
                        public void onTouchEvent(ArgBundle<Object> args) {

                            // 클릭이벤트(버튼) 해제
                            if (changeCallback != null)
                                changeCallback.dispatch();

                            release();
                        }
                    };

                    // 해제목록에추가
                    this.parentSprite.ownerList.addUnique(this.closeSprite);
                    this.parentSprite.touchList.addUnique(this.closeSprite);
                }

            }

            catch (Exception e) {

                e.printStackTrace();
            }
        }

        /**
         * Posts with a 100 ms delay through a Handler bound to the calling thread's looper, so
         * this must be called on a thread that has a looper.
         */
        public void scrollToPosition(final int position) {

            try {

                if (this.listView != null) {

                    // 지연 처리 (UI 스레드에서 스크롤 실행)
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {

                                // 유효성 검사
                                int itemCount = listView.getCount();
                                int targetPosition = position;

                                // 인덱스 범위 초과 시 마지막 항목으로 설정
                                if (position >= itemCount && itemCount > 0) {

                                    targetPosition = itemCount - 1;
                                }

                                // smoothScrollToPosition: 부드러운 스크롤 (애니메이션)
                                listView.smoothScrollToPosition(targetPosition);
                            }

                            catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    }, 100); // 100ms 딜레이
                }
            }

            catch (Exception e) {

                e.printStackTrace();
            }
        }

        /**
         * Same delayed pattern. The row count is read when the runnable runs, so rows added just
         * before the call are included.
         */
        public void scrollToLast() {

            if (this.listView != null) {

                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        int count = listView.getCount();
                        if (count > 0) {

                            listView.smoothScrollToPosition(count - 1);
                        }
                    }
                }, 100);
            }
        }
    }
    // Runs a ClickBinding's listener on a new thread. The caller sets binding.listener before
    // calling run.
    public static class BackgroundTask {
        /**
         * Clears the binding and interrupts the worker; the listener itself decides whether to
         * react to the interrupt.
         */
        public void release() {
            try {
                if (binding != null) {
                    binding.clear();
                    binding = null;
                }
                if (worker != null) {
                    worker.interrupt();
                    worker = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * material becomes argument 0 of the binding.
         */
        public BackgroundTask(Object material) {
            // 실행 콜백 설정
            try {
                binding = new ClickBinding();
                if (material != null) {
                    binding.args = new ArgBundle<Object>();
                    binding.args.setAt(0, material);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // material 없이 생성 (binding도 만들지 않음)
        public BackgroundTask() {
        }

        private Thread worker;
        public ClickBinding binding;
        /**
         * Nothing happens without a binding. The listener runs on the worker thread, not the UI
         * thread, and afterwards the task releases itself, which clears the binding.
         */
        public void run() {
            try {
                if (binding != null) {
                    worker = new Thread() {
                        @Override
                        public void run() {
                            try {
                                if (binding != null)
                                    binding.dispatch();
                                release();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    };
                    worker.start();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    // AlertDialog with a single text field. The entered text goes to positiveCallback or
    // neutralCallback.
    public static class InputDialog {
        public InputDialog(Context context) {
            this.context = context;
        }
        public InputDialog(Context context, int iconId) {
            this.context = context;
            this.iconResId = iconId;
        }

        private Context context;
        public TextFieldWrapper inputField;

        /**
         * When set, it is passed as argument 1 to both callbacks.
         */
        public ArgBundle<Object> extraData;
        public ResultCallback positiveCallback;
        public ResultCallback neutralCallback;

        /**
         * The field is created on first use, so text can be set before show.
         */
        public void setText(String text) {
            if (text == null) return;
            if (inputField == null)
                inputField = new TextFieldWrapper(new EditText(context));

            inputField.setText(text);
        }
        /**
         * Shows the dialog with no title or message and the default button labels.
         */
        public void show() {
            show(null, null);
        }
        public void show(String title, String msg) { show(title, msg, "확인", "취소");}
        public void show(String title, String msg, String okBtnText) { show(title, msg, okBtnText, "취소");}
        public void show(String title, String msg, String okBtnText, String cancelBtnText) {
            show(title, msg, okBtnText, cancelBtnText, null);
        }

        private int iconResId;
        /**
         * The dialog cannot be dismissed by back or outside touches; only a button closes it.
         */
        public void show(String title, String msg, String okBtnText, String cancelBtnText, String neutralLabel) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (iconResId != 0) {
                builder.setIcon(iconResId);
                if (isNullOrEmpty(title))
                    title = " "; // 아이콘이 있으면 빈 제목을 공백으로 설정한다.
            }
            if (title != null)
                builder.setTitle(title);
            if (msg != null)
                builder.setMessage(msg);
            if (inputField == null)
                inputField = new TextFieldWrapper(new EditText(context));

            // The same EditText is reused across show() calls, so it is first taken out of an
            // earlier dialog's layout; a view cannot have two parents.
            if (inputField.getEditText().getParent() != null)
                ((ViewGroup) inputField.getEditText().getParent()).removeView(inputField.getEditText());
            builder.setView(inputField.getEditText());
            builder.setPositiveButton(okBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The callback gets the entered text in slot 0 and extraData, when present, in
                    // slot 1.
                    final String enteredText = inputField.getString();
                    if (positiveCallback != null) {
                        ArgBundle<Object> args = new ArgBundle<>();
                        args.add(enteredText);
                        if (extraData != null)
                            args.add(extraData);

                        positiveCallback.onResult(args);
                    }
                }
            });
            // Cancel closes the dialog without calling either callback.
            builder.setNegativeButton(cancelBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            if (neutralLabel != null) {
                builder.setNeutralButton(neutralLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String enteredText = inputField.getString();
                        if (neutralCallback != null) {
                            ArgBundle<Object> args = new ArgBundle<Object>();
                            args.add(enteredText);
                            if (extraData != null)
                                args.add(extraData);

                            neutralCallback.onResult(args);
                        }
                    }
                });
            }
            AlertDialog diag = builder.create();
            diag.setCancelable(false);
            diag.show();
        }
    }




    /**
     * 프로젝트 공용 유틸리티 및 UI 보조 클래스 모음.
     *
     * <p>클릭 이벤트 바인딩, 좌표/크기 래퍼, 리스트/SeekBar/말풍선 위젯 래퍼 등을 제공한다.</p>
     */

    /** 정수 좌표 쌍을 보관하는 Parcelable 가능한 포인터 구조. */
    public static class IntPoint implements Parcelable, Cloneable {

        /** X 좌표. */
        public int posX;

        /** Y 좌표. */
        public int posY;

        /** 기본 생성자. 좌표는 (0,0) 으로 초기화된다. */
        public IntPoint() {

            this.posX = 0;
            this.posY = 0;
        }

        /**
         * Parcel 로부터 복원하는 생성자.
         *
         * @param source 데이터를 담은 Parcel
         */
        protected IntPoint(Parcel source) {

            // Reads in the order writeToParcel writes: posX, then posY.
            this.posX = source.readInt();
            this.posY = source.readInt();
        }

        /**
         * 현재 포인터 값을 복제하여 새 인스턴스로 반환한다.
         *
         * @return clone 된 Object (실패 시 null)
         */
        @Override
        public Object clone() {

            Object newObj = null;

            try {

                // Both fields are ints, so the field copy made by Object.clone is already
                // independent.
                newObj = super.clone();

            }

            catch (Exception e) {

                e.printStackTrace();
            }

            return newObj;
        }

        /**
         * X, Y 좌표를 설정한다.
         *
         * @param x X 좌표
         * @param y Y 좌표
         */
        public void setPosition(int x, int y) {

            this.posX = x;
            this.posY = y;
        }

        @Override
        public int describeContents() {

            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeInt(this.posX);
            dest.writeInt(this.posY);
        }

        /** Parcelable 생성자. */
        public static final Parcelable.Creator<IntPoint> CREATOR = new Parcelable.Creator<IntPoint>() {

            @Override
            public IntPoint createFromParcel(Parcel source) {
                return new IntPoint(source);
            }

            @Override
            public IntPoint[] newArray(int size) {
                return new IntPoint[size];
            }
        };
    }

    /** 정수 크기를 보관하는 Parcelable 가능한 사이즈 구조. */
    public static class IntSize implements Parcelable, Cloneable {

        /** 너비. */
        public int width;

        /** 높이. */
        public int height;

        /** 기본 생성자. 너비/높이는 모두 0으로 초기화된다. */
        public IntSize() {

            this.width = 0;
            this.height = 0;
        }

        /**
         * Parcel 로부터 복원하는 생성자.
         *
         * @param source 데이터를 담은 Parcel
         */
        protected IntSize(Parcel source) {

            // Reads in the order writeToParcel writes: width, then height.
            this.width = source.readInt();
            this.height = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeInt(this.width);
            dest.writeInt(this.height);
        }

        @Override
        public int describeContents() {

            return 0;
        }

        /**
         * 현재 크기 값을 복제하여 새 인스턴스로 반환한다.
         *
         * @return clone 된 Object (실패 시 null)
         */
        @Override
        public Object clone() {

            Object newObj = null;

            try {

                newObj = super.clone();

            }

            catch (Exception e) {

                e.printStackTrace();
            }

            return newObj;
        }

        /** Parcelable 생성자. */
        public static final Parcelable.Creator<IntSize> CREATOR = new Parcelable.Creator<IntSize>() {

            @Override
            public IntSize createFromParcel(Parcel source) {
                return new IntSize(source);
            }

            @Override
            public IntSize[] newArray(int size) {
                return new IntSize[size];
            }
        };
    }

    /** 대화 전용 말풍선 위젯 래퍼. */
    public static class SpeechBubble {

        /** 말풍선 Widget (SpriteLib.Widget). */
        SpriteLib.Widget bubble;

        /** 대화 종료 콜백. */
        ResultCallback doneListener;

        /** layout 에서 말풍선을 넣은 목록. */
        ArgBundle<SpriteLib.Widget> ownerList, touchList;

        /**
         * 말풍선 Widget 을 생성한다.
         *
         * @param inverted true=반전된 말풍선 이미지 사용, false=기본 말풍선 이미지 사용
         * @param widthPercent 가로 크기 비율 (0이면 40)
         * @param heightPercent 세로 크기 비율 (0이면 20)
         */
        public SpeechBubble(boolean inverted, int widthPercent, int heightPercent) {

            AppState appState = AppState.getInstance();

            // A value of 0 means "use the default": 40 percent of screenWidth for width and 20 percent
            // of screenHeight for height. Negative values are passed through unchanged.
            if (widthPercent == 0)
                widthPercent = 40;

            if (heightPercent == 0)
                heightPercent = 20;

            if (inverted)
                this.bubble = new SpriteLib.Widget(R.drawable.speechbubble_inv, percentOf(appState.screenWidth, widthPercent), percentOf(appState.screenHeight, heightPercent), 1, 1, null);
            else
                this.bubble = new SpriteLib.Widget(R.drawable.speechbubble, percentOf(appState.screenWidth, widthPercent), percentOf(appState.screenHeight, heightPercent), 1, 1, null);

            if (this.bubble == null)
                return;

            // Touching the bubble reports completion with null data and then releases it.
            this.bubble.touchHandler = new ClickBinding(new TouchListener() {

                @Override
                public void onTouchEvent(ArgBundle<Object> args) {

                    // 클릭이벤트(버튼) 해제
                    if (doneListener != null)
                        doneListener.onResult(null);

                    release();
                }
            });

            this.bubble.textLines = new ItemList();
        }

        /** 대화 종료 콜백 해제 후 bubble 을 목록에서 빼고 recycle 한다. */
        public void release() {

            this.doneListener = null;

            if (this.bubble == null)
                return;

            if (this.ownerList != null)
                this.ownerList.remove(this.bubble);
            if (this.touchList != null)
                this.touchList.remove(this.bubble);
            this.bubble.recycle();
            this.bubble = null;
        }

        /** 현재 bubble 의 텍스트 페인트를 재초기화하여 다시 표시한다. */
        public void refresh() {

            if (this.bubble == null)
                return;

            AppState appState = AppState.getInstance();
            this.bubble.initPaint(appState.screenWidth, 4, Color.BLACK, false);
        }

        /**
         * 길이 10 기준으로 분할한 {@code line} 을 말풍선에 설정한다.
         *
         * @param line 표시할 텍스트
         */
        public void setText(String line) {

            if (line == null)
                return;

            // 텍스트를 라인으로 분할
            String[] lines = splitFixedWidth(line, 10);
            this.bubble.textLines.addAll(lines);

            // 텍스트사이즈(글자크기)
            AppState appState = AppState.getInstance();
            this.bubble.initPaint(appState.screenWidth, 4, Color.BLACK, false);
        }

        /**
         * 미리 분할된 문자열 배열을 말풍선 텍스트로 설정한다.
         *
         * @param lines 표시할 라인 배열
         */
        public void setTextLines(String[] lines) {

            if (lines == null)
                return;

            this.bubble.textLines.addAll(lines);

            // 텍스트사이즈(글자크기)
            AppState appState = AppState.getInstance();
            this.bubble.initPaint(appState.screenWidth, 4, Color.BLACK, false);
        }

        /**
         * {@code width} 기준으로 분할하여 텍스트를 설정한다.
         *
         * @param width 분할 기준 길이
         * @param line 표시할 텍스트
         */
        public void setTextWrapped(int width, String line) {

            if (line == null)
                return;

            // 텍스트를 주어진 길이 기준으로 분할
            String[] lines = splitFixedWidth(line, width);
            this.bubble.textLines.addAll(lines);

            // 텍스트사이즈(글자크기)
            AppState appState = AppState.getInstance();
            this.bubble.initPaint(appState.screenWidth, 4, Color.BLACK, false);
        }

        /**
         * {@code line} 을 주어진 모드에 따라 분할하여 설정한다.
         *
         * @param dot true=구분자 기준 분할, false=길이 10 기준 분할
         * @param line 표시할 텍스트
         */
        public void setTextWithMode(String line, boolean dot) {

            if (line == null)
                return;

            // 구분자 기준 분할
            if (dot) {

                String[] lines = splitByDot(line);
                this.bubble.textLines.addAll(lines);
            }

            // 길이 10 기준 분할
            else {

                String[] lines = splitFixedWidth(line, 10);
                this.bubble.textLines.addAll(lines);
            }

            // 텍스트사이즈(글자크기)
            AppState appState = AppState.getInstance();
            this.bubble.initPaint(appState.screenWidth, 4, Color.BLACK, false);
        }

        /**
         * {@code line} 을 {@code wordCount} 기준으로 분할하여 설정한다.
         *
         * @param wordCount 분할 기준 카운트
         * @param line 표시할 텍스트
         */
        public void setTextFormatted(int wordCount, String line) {

            if (line == null)
                return;

            // 주어진 카운트를 기준으로 분할
            String[] lines = splitByWordCount(wordCount, line);
            this.bubble.textLines.addAll(lines);

            // 텍스트사이즈(글자크기)
            AppState appState = AppState.getInstance();
            this.bubble.initPaint(appState.screenWidth, 4, 0xff000000, false);
        }

        /**
         * 말풍선을 지정 좌표에 배치하고 텍스트 렌더링 좌표를 갱신한다.
         *
         * @param x 배치 X 좌표
         * @param y 배치 Y 좌표
         * @param ownerList 결과를 저장할 추가 슬롯 (null 허용)
         * @param touchList 결과를 저장할 추가 슬롯 (null 허용)
         */
        public void layout(int x, int y, ArgBundle<SpriteLib.Widget> ownerList, ArgBundle<SpriteLib.Widget> touchList) {

            this.bubble.moveTo(x, y);

            // 버튼내글자위치(x,y)
            this.bubble.textX = this.bubble.getLeft() + percentOf(this.bubble.getWidth(), 5);
            this.bubble.textY = this.bubble.getTop() + (int) this.bubble.getTextSize();

            // 버튼레이아웃갱신
            this.bubble.updateBounds();

            // addUnique lets layout be called repeatedly without adding the bubble to the same
            // slot twice. The slots are kept so release() can take the bubble out of them.
            this.ownerList = ownerList;
            this.touchList = touchList;
            if (ownerList != null)
                ownerList.addUnique(this.bubble);

            if (touchList != null)
                touchList.addUnique(this.bubble);
        }
    }

    /**
     * RelativeLayout 위에 배치되는 SeekBar 래퍼.
     */
    public static class SeekBarView {

        /** SeekBar 를 담는 컨테이너 */
        private RelativeLayout container;

        /** SeekBar */
        private SeekBar seekBar;

        /** 값이 변경될 때 호출되는 콜백. */
        private ResultCallback valueListener;

        /**
         * 생성자.
         *
         * <p>가로/세로 길이와 최대값을 받아 SeekBar를 구성한다. container가 지정되면 즉시 addView로 등록한다.</p>
         *
         * @param context  부모 Context (SeekBar 생성에 사용)
         * @param container SeekBar를 추가할 RelativeLayout. null이면 addView를 호출하지 않는다
         * @param width    SeekBar 가로 길이 (px)
         * @param height   SeekBar 세로 길이 (px)
         * @param maxValue SeekBar의 최대 progress 값
         */
        public SeekBarView(Context context, RelativeLayout container, int width, int height, int maxValue) {

            this.seekBar = new SeekBar(context);
            this.seekBar.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            this.seekBar.setMax(maxValue);
            this.container = container;

            if (container != null)
                container.addView(this.seekBar);
        }

        /**
         * SeekBar의 화면 좌표를 설정한다.
         *
         * @param x 가로 위치 (px)
         * @param y 세로 위치 (px)
         */
        public void setPosition(float x, float y) {

            if (this.seekBar != null) {
                this.seekBar.setX(x);
                this.seekBar.setY(y);
            }
        }

        /**
         * SeekBar를 부모 컨테이너에서 제거하고 모든 참조를 해제한다.
         */
        public void release() {

            if (this.container != null && this.seekBar != null)
                this.container.removeView(this.seekBar);

            this.container = null;
            this.seekBar = null;
            this.valueListener = null;
        }

        /**
         * 값 변경 리스너를 등록한다.
         *
         * @param listener progress 변경 시 호출될 ResultCallback
         */
        public void setValueListener(final ResultCallback listener) {

            this.valueListener = listener;

            if (this.seekBar != null) {
                this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {

                        if (valueListener != null) {

                            // 변경된 progress 값을 전달
                            ArgBundle<Object> args = new ArgBundle<>();
                            args.add(value);
                            valueListener.onResult(args);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // 터치 시작 시
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // 터치 종료 시
                    }
                });
            }
        }

        /**
         * SeekBar의 최대값(Max)을 설정한다.
         *
         * @param maxValue 새 최대값
         */
        public void setMax(int maxValue) {

            if (this.seekBar != null) {
                this.seekBar.setMax(maxValue);
            }
        }

        /**
         * 내부의 {@link SeekBar} 인스턴스를 반환한다.
         *
         * @return 내부 SeekBar (없으면 null)
         */
        public SeekBar getSeekBar() {

            return this.seekBar;
        }
    }

    /**
     * 색상 팔레트(다크/라이트 인덱스 기반).
     *
     * <p>인덱스별 ARGB 색상 값을 반환한다.</p>
     */
    public static class ColorPalette {

        /** 어두운 색 인덱스. */
        final int indexDark;

        /** 밝은 색 인덱스. */
        final int indexLight;

        /** 기본 생성자. */
        public ColorPalette() {

            this.indexDark = 0;
            this.indexLight = 1;
        }

        /**
         * 인덱스에 해당하는 ARGB 색상을 반환한다.
         *
         * @param index 색상 인덱스
         * @return ARGB 색상 값
         */
        public int getColor(int index){
            switch(index){
                case 0: return Color.argb(255, 84, 49, 49);
                case 1: return Color.argb(255, 110, 82, 82);
            }

            return 0;
        }
    }

    /*
     * Nested helpers for dialogs, popups, text paints and connector lines.
     */

	public static class TextPaintHolder{
		public Paint paint;

		public void release(){
			paint = null;
		}

		public void createPaint(int baseSize, int percent, int color, boolean boldFont){
			paint = new Paint();
			if(boldFont) paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			paint.setColor(color);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(percentOf(baseSize, percent));
		}

		public float getTextSize(){
			return paint != null ? paint.getTextSize() : 0;
		}

		public int getColor(){
			return paint != null ? paint.getColor() : 0;
		}

		public void setColor(int color){
			if(paint != null) paint.setColor(color);
		}

		public void setTextSize(int percent){
			if(paint != null){
				AppState instance = AppState.getInstance();
				paint.setTextSize(percentOf(instance.screenWidth, percent));
			}
		}

		public Paint getPaint(){
			return paint;
		}

		public float measureText(String text){
			if(paint == null) return 0;
			if(isNullOrEmpty(text)) return 0;
			return paint.measureText(text);
		}
	}

	public static class DialogLayout{
		public DialogLayout(){ }

		public void setText(String msg){
			if(msg == null) return;
			String[] lines = splitByNewline(msg);
			messageLines.addAll(lines);
		}

		public void release(){
			if(buttons != null){
				ScanCursor cursor = new ScanCursor();
				Widget btn;
				while((btn = buttons.next(cursor)) != null)
				{
					if(primaryHandler != null) primaryHandler.remove(btn);
					if(secondaryHandler != null) secondaryHandler.remove(btn);
					btn.recycle();
				}
				buttons.clear();
				buttons = null;
			}
			if(messageLines != null){
				messageLines.release();
				messageLines = null;
			}
			if(messageView != null){
				if(primaryHandler != null) primaryHandler.remove(messageView);
				if(secondaryHandler != null) secondaryHandler.remove(messageView);
				messageView.recycle();
				messageView = null;
			}
		}

		public Widget addButton(int bkgID, String msg, ClickBinding touchHandler){
			AppState instance = AppState.getInstance();
			if(bkgID == 0) bkgID = R.drawable.msgbox_btn;
			Widget widget = new Widget(bkgID, percentOf(instance.screenWidth, 25),
					percentOf(instance.screenHeight, 9), 1, 1, null);
			if(msg == null) widget.textLines = new ItemList("확인");
			else widget.textLines = new ItemList(msg);
			widget.initPaint(instance.screenWidth, 6, Color.WHITE, true);

			if(touchHandler == null){
				widget.touchHandler = new ClickBinding();
				widget.touchHandler.listener = new TouchListener(){
					@Override
					public void onTouchEvent(ArgBundle<Object> args){
						release();
					}
				};
			}else widget.touchHandler = touchHandler;
			if(buttons == null) buttons = new ArgBundle<Widget>();
			buttons.add(widget);
			return widget;
		}

		/**
		 * Box size follows the text: the longest line times charSize wide, and two charSize per line high.
		 * Five lines with a longest of 12 characters and charSize = 10 give a box 120 by 100. Nothing is
		 * built when there are no lines or every line is empty.
		 */
		public void showMessage(){
			if(messageLines == null) return;
			int maxLength = messageLines.maxLength();
			if(maxLength == 0) return;
			AppState instance = AppState.getInstance();
			int charSize = percentOf(instance.screenWidth, 5);
			if(messageView != null) messageView.recycle();
			messageView = new Widget(R.drawable.msgbox, maxLength * charSize,
					charSize * 2 * messageLines.count(), 1, 1, null);
			messageView.textLines = messageLines;
			messageView.initPaint(instance.screenWidth, 5, Color.BLACK, true);
		}

		public void showDefaultMessage(){
			if(messageLines == null) return;
			AppState instance = AppState.getInstance();
			if(messageView != null) messageView.recycle();
			messageView = new Widget(R.drawable.msgbox, percentOf(instance.screenWidth, 70),
					percentOf(instance.screenHeight, 30), 1, 1, null);
			messageView.textLines = messageLines;
			messageView.initPaint(instance.screenWidth, 5, Color.BLACK, true);
		}

		public void showSizedMessage(int ratio, int x, int y){
			if(messageLines == null) return;
			AppState instance = AppState.getInstance();
			if(messageView != null) messageView.recycle();
			messageView = new Widget(R.drawable.msgbox, percentOf(instance.screenWidth, x),
					percentOf(instance.screenHeight, y), 1, 1, null);
			messageView.textLines = messageLines;
			messageView.initPaint(instance.screenWidth, ratio, Color.BLACK, true);
		}

		public void showLayout(final int sx, final int sy, long delayMillis, int primaryIndex,
			final ArgBundle<Widget> primaryHandler,
			final ArgBundle<Widget> secondaryHandler){
			AppState state = AppState.getInstance();
			int startX = sx == -1 ? percentOf(state.screenWidth, 10) : sx;
			int startY = sy == -1 ? percentOf(state.screenHeight, 10) : sy;
			messageView.moveTo(startX, startY);
			messageView.textX = messageView.getLeft() + percentOf(messageView.getWidth(), padding);
			messageView.textY = messageView.getTop() + 2 * (int)messageView.getTextSize();
			messageView.updateBounds();
			if(primaryHandler != null){
				this.primaryHandler = primaryHandler;
				primaryHandler.addUnique(messageView);
			}
			if(secondaryHandler != null){
				this.secondaryHandler = secondaryHandler;
				messageView.touchHandler = new ClickBinding(new TouchListener(){
					@Override
					public void onTouchEvent(ArgBundle<Object> args){
					} // consumes touches without acting on them
				});
				if(messageView.depth == 0) messageView.depth = 1;
				secondaryHandler.addUnique(messageView);
			}
			if(buttons != null){
				ScanCursor cursor = new ScanCursor();
				int index = 0;
				Widget widget;
				while((widget = buttons.next(cursor)) != null)
				{
					// Buttons run right to left from the message view's bottom-right corner:
					// button 0 sits flush right, minus a margin of percentOf(width, 10). Each
					// later button moves left by one button width plus percentOf(screenWidth, 5). With
					// width 100, margin 10 and gap 20, button 1 starts 100 + 10 + 20 = 130 left of
					// button 0's right-aligned spot.
					widget.moveTo(
						messageView.animation.getBoundsRight() - widget.getWidth()
							- (widget.getWidth() * index + percentOf(widget.getWidth(),
							10) + percentOf(state.screenWidth, 5) * index),
						messageView.animation.getBoundsBottom()
							- widget.getHeight());
					widget.textX = widget.textX - widget.getWidth() + percentOf(state.screenWidth, 2);
					widget.textY = (int)(widget.textY + widget.getTextSize());
					widget.updateBounds();
					if(primaryHandler != null){
						widget.index = primaryIndex;
						primaryHandler.addUnique(widget);
					}
					if(secondaryHandler != null){
						widget.depth = messageView.depth - 1;
						secondaryHandler.addUnique(widget);
					}
					index++;
				}
			}else{
				Widget widget = addButton(0, null, null);
				widget.moveTo(messageView.animation.getBoundsRight() - widget.getWidth(),
					messageView.animation.getBoundsBottom() - widget.getHeight());
				widget.textX = widget.textX - widget.getWidth() + percentOf(state.screenWidth, 2);
				widget.textY = (int)(widget.textY + widget.getTextSize());
				widget.updateBounds();
				if(primaryHandler != null){
					widget.index = primaryIndex;
					primaryHandler.addUnique(widget);
				}
				if(secondaryHandler != null){
					widget.depth = messageView.depth - 1;
					secondaryHandler.addUnique(widget);
				}
			}
			if(delayMillis > 0){
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
					@Override
					public void run(){
						release();
					}
				}, delayMillis);
			}
		}

		final int padding = 5;
		Widget messageView;
		ArgBundle<Widget> buttons;
		ArgBundle<Widget> primaryHandler, secondaryHandler;
		ItemList messageLines = new ItemList();
	}

	public static class TimedPopup{
		public void showTimed(int x, int y, long duration, ArgBundle<Widget> primary,
			ArgBundle<Widget> secondary){
			bubble.moveTo(x, y);
			bubble.textX = bubble.getLeft() + percentOf(bubble.getWidth(), 5);
			bubble.textY = bubble.getTop() + (int)bubble.getTextSize();
			bubble.updateBounds();
			primaryHandler = primary;
			secondaryHandler = secondary;
			if(primary != null) primary.addUnique(bubble);
			if(secondary != null) secondary.addUnique(bubble);
			if(duration > 0){
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
					@Override
					public void run(){
						release();
					}
				}, duration);
			}
		}

		public void release(){
			if(bubbleLines != null){
				bubbleLines.release();
				bubbleLines = null;
			}
			if(bubble != null){
				if(primaryHandler != null) primaryHandler.remove(bubble);
				if(secondaryHandler != null) secondaryHandler.remove(bubble);
				bubble.recycle();
				bubble = null;
			}
		}

		public void setText(String text){
			if(text == null) return;
			String[] lines = splitByNewline(text);
			bubbleLines.addAll(lines);
		}

		public void showBubble(int sizePercent, int color, boolean bold){
			if(bubbleLines == null) return;
			int maxLength = bubbleLines.maxLength();
			if(maxLength == 0) return;
			AppState instance = AppState.getInstance();
			final int charSize = percentOf(instance.screenWidth, sizePercent);
			if(bubble != null) bubble.recycle();
			bubble = new Widget(R.drawable.speechbubble, maxLength * charSize,
					charSize * 2 * bubbleLines.count(), 1, 1, null);
			bubble.textLines = bubbleLines;
			bubble.initPaint(instance.screenWidth, sizePercent, color, bold);
		}

		ItemList bubbleLines = new ItemList();
		Widget bubble;
		ArgBundle<Widget> primaryHandler, secondaryHandler;
	}

	public static class ArrowSprite extends Sprite{
		public ArrowSprite(int resId, int w, int h, int frameCount, int sampleSize,
			MyReturnException err){
			super(resId, w, h, frameCount, sampleSize, err);
			initPaints();
		}

		public ArrowSprite(Bitmap bitmap, int frameCount){
			super(bitmap, frameCount);
			initPaints();
		}

		private void initPaints(){
			linePath = new Path();
			linePaint = new Paint();
			linePaint.setColor(Color.BLACK);
			linePaint.setStrokeWidth(3);
			linePaint.setStyle(Paint.Style.STROKE);
		}

		@Override
		public boolean isBitmapRecycled(){
			return false;
		}

		@Override
		public void recycle(){
			linePaint = null;
			if(linePath != null){
				linePath.close();
				linePath = null;
			}
			if(secondArm != null){
				secondArm.close();
				secondArm = null;
			}
			if(firstArm != null){
				firstArm.close();
				firstArm = null;
			}
			super.recycle();
		}

		public void setLineColor(int color){
			linePaint.setColor(color);
		}

		@Override
		public void drawBitmapAndText(Canvas canvas){
			canvas.drawPath(linePath, linePaint);
			if(secondArm != null) canvas.drawPath(secondArm, linePaint);
			if(firstArm != null) canvas.drawPath(firstArm, linePaint);
		}

		public void startLine(float x, float y){
			linePath.moveTo(x, y);
			startX = (int)x;
			startY = (int)y;
		}

		public void extendLine(float x, float y){
			linePath.lineTo(x, y);
			endX = (int)x;
			endY = (int)y;
		}

		// Adds two short arm strokes at the line's end point, oriented by the line's direction
		public void buildArms(){
			AppState instance = AppState.getInstance();
			int armDx = percentOf(instance.screenWidth, 2);
			int armDy = percentOf(instance.screenHeight, 2);
			if(startX < endX){
				if(startY > endY){
					secondArm = new Path();
					firstArm = new Path();
					firstArm.moveTo(endX, endY);
					firstArm.lineTo(endX, endY + armDy);
					secondArm.moveTo(endX, endY);
					secondArm.lineTo(endX - armDx * 2, endY);
				}else if(startY < endY){
					secondArm = new Path();
					firstArm = new Path();
					firstArm.moveTo(endX, endY);
					firstArm.lineTo(endX, endY - armDy);
					secondArm.moveTo(endX, endY);
					secondArm.lineTo(endX - armDx * 2, endY);
				}
			}else if(startX > endX){
				secondArm = new Path();
				firstArm = new Path();
				if(startY > endY){
					firstArm.moveTo(endX, endY);
					firstArm.lineTo(endX + armDx, endY);
					secondArm.moveTo(endX, endY);
					secondArm.lineTo(endX, endY + armDy);
				}else if(startY < endY){
					firstArm.moveTo(endX, endY);
					firstArm.lineTo(endX + armDx, endY);
					secondArm.moveTo(endX, endY);
					secondArm.lineTo(endX, endY - armDy);
				}else{
					firstArm.moveTo(endX, endY);
					firstArm.lineTo(endX + armDx, endY - armDy);
					secondArm.moveTo(endX, endY);
					secondArm.lineTo(endX + armDx, endY + armDy);
				}
			}
		}

		Path linePath, secondArm, firstArm;
		int startX;
		int startY;
		int endX;
		int endY;
		Paint linePaint;
	}


    /**
     * Helper functions for byte arrays, strings and files.
     */
    public static String writeIntAt(int value, String secDir, String file, long offset)
    {
        //Check param
        if (secDir == null || file == null) return "null para";
        //check folder
        File dir = new File(secDir);
        if (!dir.exists()) {
            dir.mkdirs();
            if (!dir.exists()) return "not found folder";
        }
        //convert
        byte[] valueBytes = CalcUtil.intToBytes(value);
        if (valueBytes == null) return "FALSE";
        //write file;
        String result = "init";
        File f = new File(secDir + file);
        //if not exist-then created.
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!f.exists()) return "FALSE";
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(f);
                for (long i = 0; i < offset; i++) fos.write(-1);
                fos.write(valueBytes);
                result = "_Ok";
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {//if exist- then edit it.
            byte[] fileBytes = CalcUtil.readFileBytes(secDir + file);
            if (fileBytes == null) return "FALSE";
            else {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(f);
                    for (int i = 0; i < fileBytes.length; i++) {
                        if (i == offset) {//vi tri chen gia tri vao
                            fos.write(valueBytes);
                            i = i + 3;
                            result = "_Ok";
                        }
                        else fos.write(fileBytes[i]);
                    }
                    if (!result.equals("_Ok") && fileBytes.length == offset) {
                        fos.write(valueBytes);
                        result = "_Ok";
                    }
                    if (!result.equals("_Ok") && fileBytes.length < offset)
                    {
                        long padCount = offset - fileBytes.length;
                        for (int i = 0; i < padCount; i++) fos.write(-1);
                        fos.write(valueBytes);
                        result = "_Ok";
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }
        }
        return result;
    }

    public static String writeListAt(SlotArray list, String secDir, String file, int offset)
    {
        //Check param
        if (secDir == null || file == null) return "null para";
        if (list == null) return "FALSE";
        //check folder
        File dir = new File(secDir);
        if (!dir.exists()) {
            dir.mkdirs();
            if (!dir.exists()) return "not found folder";
        }

        //write file;
        String result = "init";
        File f = new File(secDir + file);
        //if not exist-then created.
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!f.exists()) return "FALSE";
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(f);
                for (int i = 0; i < offset; i++) fos.write(-1);
                for (int i = 0; i < list.size(); i++) {
                    fos.write(CalcUtil.intToBytes(list.get(i)));
                }
                result = "_Ok";
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {//if exist- then edit it.
            byte[] fileBytes = CalcUtil.readFileBytes(secDir + file);
            if (fileBytes == null) return "FALSE";
            else {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(f);
                    for (int i = 0; i < fileBytes.length; i++) {
                        // Matched once only: with an empty list i comes back to offset, and that
                        // old byte is then copied like the rest.
                        if (i == offset && !result.equals("_Ok")) {//vi tri chen gia tri vao
                            for (int k = 0; k < list.size(); k++) {
                                fos.write(CalcUtil.intToBytes(list.get(k)));
                                i = i + 4;
                            }
                            i = i - 1;
                            result = "_Ok";
                        }
                        else fos.write(fileBytes[i]);
                    }
                    if (!result.equals("_Ok") && fileBytes.length == offset) {
                        for (int k = 0; k < list.size(); k++) {
                            fos.write(CalcUtil.intToBytes(list.get(k)));
                        }
                        result = "_Ok";
                    }
                    if (!result.equals("_Ok") && fileBytes.length < offset)
                    {
                        int padCount = offset - fileBytes.length;
                        for (int i = 0; i < padCount; i++) fos.write(-1);
                        for (int k = 0; k < list.size(); k++) {
                            fos.write(CalcUtil.intToBytes(list.get(k)));
                        }
                        result = "_Ok";
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }
        }
        return result;
    }

    public static String writeLongAt(long value, String secDir, String file, int offset)
    {
        //Check param
        if (secDir == null || file == null) return "null para";
        //check folder
        File dir = new File(secDir);
        if (!dir.exists()) {
            dir.mkdirs();
            if (!dir.exists()) return "not found folder";
        }
        //convert
        byte[] valueBytes = CalcUtil.longToBytes(value);
        if (valueBytes == null) return "FALSE";
        //write file;
        String result = "init";
        File f = new File(secDir + file);
        //if not exist-then created.
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!f.exists()) return "FALSE";
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(f);
                for (int i = 0; i < offset; i++) fos.write(-1);
                fos.write(valueBytes);
                result = "_Ok";
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {//if exist- then edit it.
            byte[] fileBytes = CalcUtil.readFileBytes(secDir + file);
            if (fileBytes == null) return "FALSE";
            else {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(f);
                    for (int i = 0; i < fileBytes.length; i++) {
                        if (i == offset) {//vi tri chen gia tri vao
                            fos.write(valueBytes);
                            //in8 dài 8. vi tri(offset) hien gi?n 1. => so in8 can thêm phái tru 1: 8-1
                            i = i + 7;
                            result = "_Ok";
                        }
                        else fos.write(fileBytes[i]);
                    }
                    if (!result.equals("_Ok") && fileBytes.length == offset) {
                        fos.write(valueBytes);
                        result = "_Ok";
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }
        }
        return result;
    }

    public static String writeLongAt(long value, String secDir, String file, long offset)
    {
        //Check param
        if (secDir == null || file == null){ return "null para"; }
        //check folder
        File dir = new File(secDir);
        if (!dir.exists()) {
            dir.mkdirs();
            if (!dir.exists()) return "not found folder";
        }
        //convert
        byte[] valueBytes = CalcUtil.longToBytes(value);
        if (valueBytes == null) return "FALSE";
        //write file;
        String result = "init";
        File f = new File(secDir + file);
        //if not exist-then created.
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!f.exists()) return "FALSE";
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(f);
                for (long i = 0; i < offset; i++) fos.write(-1);
                fos.write(valueBytes);
                result = "_Ok";
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {//if exist- then edit it.
            byte[] fileBytes = CalcUtil.readFileBytes(secDir + file);
            if (fileBytes == null) return "FALSE";
            else {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(f);
                    // i is an int compared with a long offset, so only offsets below fileBytes.length
                    // can match here.
                    for (int i = 0; i < fileBytes.length; i++) {
                        if (i == offset) {//vi tri chen gia tri vao
                            fos.write(valueBytes);
                            //in8 dài 8. vi tri(offset) hien gi?n 1. => so in8 can thêm phái tru 1: 8-1
                            i = i + 7;
                            result = "_Ok";
                        }
                        else fos.write(fileBytes[i]);
                    }
                    if (!result.equals("_Ok") && fileBytes.length == offset) {
                        fos.write(valueBytes);
                        result = "_Ok";
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }
        }
        return result;
    }

    public static boolean encodeBytes(byte[] messageBytes)
    {
        if (messageBytes == null) return false;
        for (int i=0; i<messageBytes.length; i++) {
            int value = toUnsignedInt(messageBytes[i]);
            value = CalcUtil.permutationTable[value];
            messageBytes[i]=(byte)value;
        }
        return true;
    }

    public static boolean decodeBytes(byte[] cipherBytes)
    {
        if (cipherBytes == null) return false;
        for (int i=0; i<cipherBytes.length; i++) {
            int value = toUnsignedInt(cipherBytes[i]);
            for (int code=0; code<=255; code++) {
                if (CalcUtil.permutationTable[code] == value) {
                    cipherBytes[i] = (byte)code;
                    break;
                }
            }
        }
        return true;
    }

    public static String substringBetween(String s, int offset, String tag1, String tag2)
    {
        if (isNullOrEmpty(s)) return null;
        if (isNullOrEmpty(tag1)) return null;
        if (isNullOrEmpty(tag2)) return null;
        if (offset < 0) offset = 0;
        int sLen = s.length();
        if (offset >= sLen) offset = sLen-1;
        StringBuilder builder = new StringBuilder();
        for (int i=offset; i<sLen; i++) {
            if (startsWithAt(s, i, tag1)) {
                for (int j=i+tag1.length(); j<sLen; j++) {
                    if (startsWithAt(s, j, tag2)) return builder.toString();
                    else builder.append(s.charAt(j));
                }
            }
        }
        return null;
    }
}
