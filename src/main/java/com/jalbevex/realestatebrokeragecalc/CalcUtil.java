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

public class CalcUtil {

	// Lookup table holding a permutation of the byte values 0..255
	private static final int[] BYTE_TABLE = {51, 49, 50, 48, 52, 53, 54, 55, 59, 57, 58, 56, 60, 61, 62, 63, 211, 209, 210,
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
	
	/**
	 * Multiplies before dividing so small percentages keep precision, e.g. percentOf(250, 15) =
	 * 3750 / 100 = 37. The result is truncated toward zero, and full * percent must fit in an int.
	 */
	public static int percentOf(int full,int percent)
	{
		int ans = full * percent;
		ans = ans / 100;
		return ans;
	}
	

	/**
	 * Reads four bytes big-endian, with bs[0] as the most significant byte: {0x12, 0x34, 0x56,
	 * 0x78} gives 0x12345678. The array must hold at least four bytes.
	 */
	public static int bytesToInt(byte[] bs) 
	{
		int bigBits;
		int bigByte;

		// Masking with 0xff stops a negative byte from sign-extending into the higher bits before
		// the shift.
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
    
	/**
	 * Reads four bytes little-endian starting at offset, with bs[offset] as the least significant
	 * byte: {0x78, 0x56, 0x34, 0x12} gives 0x12345678. Returns 0 for a null array or when the
	 * bounds check fails, so 0 is also a valid decoded value.
	 */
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
	
	/**
	 * Same big-endian order as bytesToInt, but read from offset and returning 0 on a null array or
	 * when the bounds check fails.
	 */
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
	
	public static String currentDate()
	{
		final long ts = System.currentTimeMillis();
		final Date date = new Date(ts);
		final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		final String formattedDate = df.format(date);
		
		return formattedDate;
	}

	/**
	 * yyyyMMdd has eight digits, which always fits below Integer.MAX_VALUE, so parseInt cannot
	 * overflow here.
	 */
	public static int dateAsInt(long ts)
	{
		String val = formatDate(ts);
		return Integer.parseInt(val);
	}
	
	public static String formatDate(long ts)
	{
		final Date date = new Date(ts);
		final SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		final String formattedDate = df.format(date);
		
		return formattedDate;
	}	
	
	public static String formatDateTimeMinutes(long ts)
	{
		final Date date = new Date(ts);
		final SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmm");
		final String formattedDate = df.format(date);
		
		return formattedDate;
	}		
	
	public static String currentDateTimeMinutes()
	{
		long ts = System.currentTimeMillis();
		return formatDateTimeMinutes(ts);		
	}
	
	
	public static String formatDateTimeSeconds(long ts)
	{
		final Date date = new Date(ts);
		final SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmmss");
		final String formattedDate = df.format(date);
		
		return formattedDate;
	}	
	
	public static String currentDate(String format)
	{
		final long ts = System.currentTimeMillis();
		final Date date = new Date(ts);
		// A null format falls back to the same yyyy-MM-dd pattern used by currentDate().
		final SimpleDateFormat df = (( format == null )? new SimpleDateFormat("yyyy-MM-dd") : new SimpleDateFormat(format));
		final String formattedDate = df.format(date);
		
		return formattedDate;
	}
	
	
	/**
	 * The date and the time are read from two separate clock calls, so a call made right at
	 * midnight can pair one day's date with the next day's time.
	 */
	public static String currentDateTimeCompact()
	{
		Calendar c = Calendar.getInstance();
		DateFormat df = new SimpleDateFormat("HHmmss");
		String cdd = currentDate("yyyyMMdd");
		String formattedDate = df.format(c.getTime());
		return cdd + formattedDate;
	}

	/**
	 * The compact form has fourteen digits, which exceeds the int range; this is why the value is
	 * parsed as a long.
	 */
	public static long currentDateTimeAsLong()
	{
		String cdd = currentDateTimeCompact();
		return Long.parseLong(cdd);
	}
		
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

	/**
	 * Compares every pair in both orders, so the cost is quadratic in the array length; a null or
	 * empty array counts as having no duplicates.
	 */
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

	/**
	 * Returns null for a null source, a non-positive length, or a range that runs past the end. A
	 * negative begin still throws on the array access.
	 */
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
	

	/**
	 * Each int keeps only its low eight bits, e.g. 300 becomes 44. Both null and empty input give
	 * null, never an empty array.
	 */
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

	/**
	 * Bytes are sign-extended, so 0xFF becomes -1, not 255.
	 */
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
	
	/**
	 * Counts first so the result is sized exactly; if nothing is positive the result is null,
	 * never an empty array.
	 */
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
	
	
	public static void clearInts( int[] ints )
	{
		if( ints == null )
			return;
		for( int i = 0; i < ints.length; ++i )
			ints[i] = 0;
	}

	/**
	 * Adds in place. Mismatched lengths or a null argument leave dest unchanged without any
	 * signal.
	 */
	public static void addInts( int[] dest, int[] source )
	{
		if( dest == null || source == null )
			return;
		if( dest.length != source.length )
			return;

		for( int i = 0; i < dest.length; ++i )
			dest[i] += source[i];
	}

	
	
	/**
	 * Only Wi-Fi and mobile connections count; any other active network type reports false.
	 */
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
	
	
	public static boolean isWordChar( char ch )
	{
		if( isLowerCase( ch ) )
			return true;
		if( isUpperCase( ch ) )
			return true;
		
		return false;
	}

	
	public static String filterWordChars( String str )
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
		if( length < 1 )
			return null;
		StringBuilder sb = new StringBuilder();
		Random rnd = new Random();
		for( int i = 0; i < length; ++i )
		{
			// Picks a character class first, so each class is equally likely: a digit appears
			// about a third of the time even though digits are only 10 of the 62 characters.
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

	/**
	 * Fills each slot with the iteration index i, so the result holds each value 0..length-1
	 * exactly once. On a collision, the first or last free slot is used instead of redrawing, so
	 * the result is not uniformly distributed. A negative length throws when the array is
	 * allocated.
	 */
	public static int[] randomPermutation( int length )
	{
		if( length == 0 )
			return null;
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
	
	/**
	 * Gathers values, so result[i] = src[indexes[i]]. Every index must lie in 0..src.length-1, or
	 * the access throws.
	 */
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
	
	/**
	 * Bubble sort in place, quadratic and stable. When corelated is given, it gets the same swaps,
	 * so matching positions stay paired. A length mismatch leaves both arrays untouched.
	 */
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
	
	/**
	 * Returns the number of elements copied, or -1 if either array is null or out is shorter than
	 * in. Slots in out beyond in.length are not touched.
	 */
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
	
	/**
	 * Null entries are skipped and leave the matching slot in out unchanged, so the return value
	 * counts only the non-null copies, not in.length.
	 */
	public static int copyStringsInto(String[] in, String[] out) 
	{
		if (in == null || out == null)
			return -1;
		
		if (in.length > out.length)
			return -1;
		
		int siz = 0, i;
		
		for (i = 0; i < in.length; ++i) {
		
			if (in[i] != null) {
				out[i] = new String(in[i]);
				++siz;
			}
		}
		return siz;
	}	
	
	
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

	public static String copyString(String s) 
	{

		if (s == null)
			return null;

		StringBuilder sb = new StringBuilder();
		int temp = s.length();

		for (int i = 0; i < temp; ++i) {
			sb.append(s.charAt(i));
		}
		return sb.toString();

	}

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

	/**
	 * Uses the same rules as isNetworkAvailable: only Wi-Fi and mobile produce a "_conn" tag, and
	 * everything else gives "unconn".
	 */
	public static String networkTypeTag( Context context )
	{
		String ts;
		
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null) {
			// Net is configured on device
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
				ts = "_conn wifi";
			} else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
				ts = "_conn data";
			}
			else
				ts = "unconn";
		}
		else
			ts = "unconn";
		
		return ts;
	}
	
	public static boolean isNullOrEmpty( String test )
	{
		if( test == null )
			return true;
		
		return test.length() < 1;		
	}

	public static boolean isNotEmpty( String test )
	{
		if( test == null )
			return false;
		
		return test.length() != 0;
	}


	public static boolean isOdd( int v )
	{
		// The % operator keeps the sign of the dividend, so -3 % 2 is -1; testing for != 0
		// therefore also handles negative odd values.
		if( v==0 )
			return false;
		int x = v % 2;		
		return x != 0;
	}
	
	public static boolean isEven( int v )
	{
		if( v==0 )
			return true;
		int x = v % 2;		
		return x == 0;
	}	

	
	/**
	 * stop() can throw in some player states; catching that exception still lets release() run.
	 */
	public static void releasePlayer(MediaPlayer value)
	{
		if (value != null) {
			try {
				value.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			value.release();
		}
	}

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
    
    /**
     * Each slot is set to null after recycling, so a later call on the same array skips it.
     */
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
	
	public static void releaseArray( ItemList<SpriteLib.Widget> ary )
	{
		if( ary== null || ary.items == null )
			return;
		
		for( int i = 0; i < ary.items.length; ++i )
		{
			if( ary.items[i] != null )
			{
				ary.items[i].release();
				ary.items[i] = null;
			}
		}
	}	
	
	public static String[] prependString( String prefix, String[] inner )
	{
		if( prefix == null || inner == null )
			return null;
		if( inner.length == 0 )
			return null;
		int rix=0;
		String[] pinner = new String[inner.length+1];
		// The prefix is placed at index 0 and every inner entry shifts up by one.
		pinner[rix++] = new String( prefix );
		for( int i = 0; i < inner.length; ++i )
		{
			pinner[rix++] = new String( inner[i] );
		}
		
		return pinner;		
	}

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
	
	public static String deviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix test is case-sensitive, so a model that repeats the manufacturer in a
        // different case gets the manufacturer prepended again.
        if (model.startsWith(manufacturer)) {
            return capitalizeFirst(model);
        } else {
            return capitalizeFirst(manufacturer) + " " + model;
        }
    }	
	
	public static boolean containsSubstring( String s, String isub )
	{
		if( s== null || isub == null )
			return false;
		
		for(  int i = 0; i < s.length(); ++i )
		{
			char c = s.charAt( i );
			char s0=isub.charAt( 0 );
			
			
			if( c == s0 )
			{
				// Once the remaining text is shorter than isub, no later position can match, so
				// the search stops early.
				if( isub.length() + i > s.length() )
					return false;
				boolean miscompare = false;
				
				for( int iii= 0; iii < isub.length(); ++iii )
				{
					if( isub.charAt(iii)==s.charAt(i + iii) )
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
		if( bs == null )
			return null;
		int i;
		StringBuilder sb= new StringBuilder();
		for( i = 0; i < bs.length; ++i )
		{
			sb.append( bs[i] );
			sb.append( ' ' );
			// A newline follows the values at indexes 10, 20, and so on, so the first line holds
			// eleven values and later lines hold ten.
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
	
	
}
