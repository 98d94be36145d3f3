package com.jalbevex.realestatebrokeragecalc;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.widget.EditText;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

public class CalcUtil {
	public static String getExceptionTraceString(Throwable ex)
	{
		// The whole trace is joined into one string, with each frame followed by its parts on
		// separate lines.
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
	public static byte[] readFileBytes(String filePath)
	{if(filePath==null)return null;
		// The existence check lets a missing file return null before any stream is opened.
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
		// The length is cast to int, so the buffer is sized for files under 2 GB.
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
	
public static char bytePairToChar(byte b1,byte b2)
{
	int i1,i2;
	i2=toUnsignedInt(b2);
	i2=i2<<8;
	// Little-endian pair: b1 is the low byte and b2 the high byte. For example, b1=0x41 and
	// b2=0x00 give 0x0041, which is 'A'.
	i1=(i2|toUnsignedInt(b1));
	return (char)i1;
}
	
public static String bytesToUtf16String(byte[] arr)
{
	if(arr==null)return null;
	// An odd length returns null rather than dropping the trailing byte, so callers get null for
	// both null and malformed input.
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
		char c=bytePairToChar(b1,b2);
		builder.append(c);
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
	int i = (int)(b&0xFF);// 这里必须进行一次AND，否则负数的字节转换过来后会被识别为int型负数
    if (i < 0x10)    sb.append('0');// 这里必须进行一次判断，否则小于16的数的转换在前面不会补零
    sb.append(Integer.toHexString(i));// 直接使用jdk自带的转换方法
    return sb.toString().toUpperCase();
}/**
 * 将字节数据转换为16进制字符串
 * @param  bytes 需转换的字节数据
 * @return 字节数据对应的16进制字符串
 */


public static String bytesToHex(byte[] bytes) {
	if(bytes==null)return null;
	int cnt;
	cnt = bytes.length;
	
	StringBuilder sb = new StringBuilder(2*cnt);
	int i;
	
	for(int idx=0; idx<cnt; idx++) {
		i = (int)(bytes[idx]&0xFF);// 这里必须进行一次AND，否则负数的字节转换过来后会被识别为int型负数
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
	if(hex==null)return 0;
	// Only the first two characters are read. Strings shorter than two throw from substring, while
	// a null string gives 0.
	String hex1=hex.substring(0, 2);
	byte b=(byte)Integer.parseInt(hex1,16);
	return b;
}

public static byte[] hexToBytes(String hex)
	{//过程没有进行数据校验，但如果字符串长度为奇数，最后一个字符会被忽略
		if(hex==null)return null;
		// Integer division drops a trailing odd character, so "ABC" gives one byte, 0xAB.
		int len=hex.length()/2;
		byte[] bytes=new byte[len];
		for(int i=0;i<len;i++)
		{
			String hexByte=hex.substring(2*i,2*i+2);
			byte b=(byte)Integer.parseInt(hexByte,16);
			bytes[i]=b;
		}
		return bytes;
	}

public static byte[] readRawResourceBytes(int resid) throws Exception
{
	if(resid==0)return null;
	// AppState must already hold resources before this is called.
	Resources res=AppState.getInstance().resources;
	InputStream inputStream;
	byte[] buf = null;
	inputStream=res.openRawResource(resid);
	if(inputStream==null)return null;
	try
	{
		// available() is taken as the whole resource size, and an empty resource returns null
		// rather than an empty array.
		int len=inputStream.available();
		if(len==0)return null;
		buf = new byte[len];
		while (inputStream.read(buf)!=-1){}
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

public static byte[] readFileRange(String filePath,int offset,int len)
{
	if(filePath==null)return null;
	File file=new File(filePath);
	if(!file.exists())return null;
	int flen=(int) file.length();
	// An offset at or past the end returns null before any stream is opened.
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
		// len==0 means read from offset to end of file, and offset is already known to be below
		// the length.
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

public static byte readFileByte(String filePath,int offset)
{
	// The -1 sentinel is also the value of a real 0xFF byte, so failure and that byte look the
	// same to callers.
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
		// DataInputStream reads the four bytes big-endian.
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
		// The long overload uses skip(long) so offsets beyond int range can be addressed.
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


public static int parseIntSafe(String str)
{
	// Null, empty and unparsable text all give 0, so a real 0 cannot be told apart from failure.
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

public static int safeLength(String s)
{
	if(s==null)return 0;
	return s.length();
}

public static boolean startsWithAt(String s,int pos,String t)
{
	if(s==null||t==null)return false;
	int len,lenS;
	len=t.length();lenS=s.length();
	// An empty t never matches, so extractTokenAfter with "" returns null.
	if(len<1||lenS<1)return false;
	for(int i=0;i<len;i++)
	{
		int idx=pos+i;
		// Running past the end of s counts as a mismatch rather than throwing for large pos.
		if(idx>=lenS)return false;
		char cs=s.charAt(idx);
		char ct=t.charAt(i);
		if(cs!=ct)return false;
	}
	return true;
}

public static String extractTokenAfter(String s,String t)
{if(s==null||t==null)return null;
 int lenS;lenS=s.length();
 for(int i=0;i<lenS;i++)
 {
	 // Only the first occurrence of t is used. The token may be an empty string if t is followed
	 // directly by a non-word, non-digit character.
	 if(startsWithAt(s,i,t))
	 {
		 int idx=i+t.length();
		 StringBuilder sb=new StringBuilder();
		 while(idx<lenS)
		 {
			char c=s.charAt(idx);
			if(isWordChar(c))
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
	// A count of zero or less yields null, not an empty string.
	if(sb.length()<1)return null;
	return sb.toString();
}

public static String nextWordFrom(String s,int start)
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
		// Leading non-digits are skipped, so "ab12c3" from 0 gives "12".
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


public static String filterAllowedChars(String s)
{
	if(s==null)return null;
	StringBuilder sb=new StringBuilder();
	int len=s.length();
	for(int i=0;i<len;i++)
	{
		char c=s.charAt(i);
		// Only digits, '.' and '-' survive, so "1,200.5" becomes "1200.5". The order of signs and
		// points is not checked.
		if(isDigit(c))
		{sb.append(c);continue;}
		if(c=='.')
		{sb.append(c);continue;}
		if(c=='-')
		{sb.append(c);continue;}
		
	}
	String ret=sb.toString();
	return ret;
}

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
			// Non-digits are skipped rather than ending the number, so "1-2.3" gives 123. '0' only
			// shifts, and long input wraps around int silently.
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
		// Null or empty input yields "0" without any symbol.
		if(isNullOrEmpty(s))return "0";
		// 从末尾逆序压入字符，每三位插入逗号，最后压入货币符号
		CharStack cs=new CharStack();
		int idx=s.length()-1;
		int iBase=0;
		while(idx>=0)
		{
		  // iBase counts the characters already pushed, so a comma goes in before the 4th, 7th,
		  // and so on from the right. Input is not filtered, so '.' or '-' count as positions like
		  // digits.
		  if(iBase>0)
		  {
			  if(iBase%3==0)
			  {
				  cs.push(',');
			  }
		  }
		  char c=s.charAt(idx);
		  cs.push(c);
		  iBase++;
		  idx--;
		}
		// The symbol is pushed after every digit, once the whole string has been walked.
		cs.push('\uffe6');
		String sRet=cs.getString();
		return sRet;
	}
	
public static char lastChar(String s)
{
	// 0 is returned for both null and empty input.
	if(s==null)return 0;
	int len;
	len=s.length();
	if(len==0)return 0;
	char c;
	c=s.charAt(len-1);
	return c;
}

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
		// Unlike the other readers, this one has no length check. A read past the end throws
		// EOFException, which is an IOException and leaves data at -1.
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
public static String[] filterNonBlank(String[] arr)
{
	if(arr==null)return null;
	int cnt=0;
	for(int i=0;i<arr.length;i++)
	{
		if(isNotEmpty(arr[i]))cnt++;
	}
	// An array with no non-blank entries gives null, not an empty array.
	if(cnt==0)return null;
	String[] arrNew=new String[cnt];
	for(int i=0,j=0;i<arr.length;i++)
	{
		if(isNotEmpty(arr[i]))
		{arrNew[j]=arr[i];j++;}
	}
	return arrNew;
}
public static ArrayList<String> toArrayList(String[] arr)
{
	if(arr==null)return null;
	ArrayList<String> list=new ArrayList<String>();
	list.addAll(Arrays.asList(arr));
	return list;
}

public static void moveCursorToEnd(EditText editText)
{
	if(editText==null)return;
	try
	{
		Editable editable=editText.getText();
		if(editable==null)return;
		int pos=editable.length();
		// The selection goes after the last character, so further typing appends.
		editText.setSelection(pos);
	}
	catch(Exception ex)
	{
		ex.printStackTrace();
	}
}

public static String[] compactNonNull(String[] arr)
{
	if(arr==null)return null;
	int cnt=0;
	for(int i=0;i<arr.length;i++)
	{
		if(arr[i]!=null)
		{cnt++;}
	}
	// An all-null array gives null, not an empty array.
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

public static char[] toCharArray(String s)
{
	// An empty string gives null rather than a zero-length array.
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
	// getConfig can return null, so a fixed config is needed here for createBitmap to get a usable
	// value.
	if(result==null)    result = Bitmap.Config.ARGB_4444;
	return result;
}
public static Bitmap scaleBitmap(Bitmap b, int width, int height, boolean recycle) {
	Canvas canvas;// 准备画布
    Paint paint;
    float scale;   // 比例
    
    // The scale comes from the width alone. A 200x100 source asked for 100x100 uses scale 0.5 and
    // draws 100x50, leaving the lower half of the new bitmap blank.
    scale = (float)width/b.getWidth();// 按宽度比例等比缩放// 如果尺寸完全没有变的话，那么就直接返回原图
    // A same-size request returns the original object and skips the recycle step even when recycle
    // is true, so callers must not assume a new bitmap.
    if(width        == b.getWidth()     && height   == b.getHeight())       return b ;// 生成对应的图像
    
    Bitmap _r = Bitmap.createBitmap(width, height, configOf(b));// 生成按指定尺寸画图所需要的画布
    
    canvas = new Canvas(_r);// 通过比例缩放画布画图
    canvas.scale(scale, scale);// 绘图，也就是从原图上读取图像数据直接用于画图
    
    paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    
    canvas.drawBitmap(b, 0, 0, paint);
    
    if(recycle) {            // 回收原图
        b.recycle();
    }        
    return _r;
}
}
