package com.jf.andaotong.util;

import com.jf.andaotong.communal.PointDbl;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.regex.Pattern;

public class Utilities {	
	/**
	 * 比较指定长度的Byte字符串与字符串是否吻合
	 * @param str
	 * 		需要与指定长度的Byte字符串比较的字符串
	 * @param bs
	 * 		来自服务器的数据
	 * @param startIdx
	 * 		一段Byte字符串的起始索引
	 * @param ignoreCase
	 * 		true，忽略大小写，否则，不忽略大小写
	 * @return	如果吻合，返回true，否则返回false
	 */
	public static boolean CompareStringToBytes(String str, byte[] bs, int startIdx, boolean ignoreCase) {
		boolean ret = false;
		int strLen = str.length();
		int cmpLen = 0;
		// Counts how many bytes str takes in bs as GB2312: a byte below 0x80 is one ASCII
		// character, and any other byte starts a two-byte character, so j skips its second byte.
		// For example, "A" followed by one Chinese character spans 3 bytes.
		for(int i=0, j=0; i<strLen && j+startIdx<bs.length; i++, j++) {
			if ((bs[j+startIdx] & 0xFF) < 0x80)
				cmpLen ++;
			else {
				cmpLen = cmpLen + 2;
				j++;
			}
		}
		//末尾为不完整的双字节字符时，不超出数组范围
		if (startIdx + cmpLen > bs.length)
			cmpLen = bs.length - startIdx;
		byte bToCmp[] = new byte[cmpLen];
		System.arraycopy(bs, startIdx, bToCmp, 0, cmpLen);
		try {
			// If the charset cannot be decoded, the result stays false.
			String sToCmp = new String(bToCmp, "gb2312");
			if (ignoreCase) {
				if (str.equalsIgnoreCase(sToCmp))
					ret = true;
			} else {
				if (str.equals(sToCmp))
					ret = true;
			}
		} catch (UnsupportedEncodingException e) {}
		
		return ret;
	}
	
	/**
	 * 从Byte字符串中获取整型值
	 * @param bs
	 * 		Byte字符串
	 * @param startIdx
	 * 		起始索引
	 * @param len
	 * 		数值的字符个数
	 * @return 整型值
	 */
	public static int GetIntnFromBytes(byte[] bs, int startIdx, int len) {
		// Reads len ASCII decimal digits without checking them, so bytes "12" give 12; a non-digit
		// byte gives a wrong value instead of an error.
		int _i = 0;
		for(int i=0; i<len; i++) {
			_i = _i * 10;
			_i += (int)bs[startIdx + i] - 0x30;
		}
		
		return _i;
	}
	
	/**
	 * 判断一个点是否位于一个多边形内
	 * @param Xp
	 * 		点的X轴坐标
	 * @param Yp
	 * 		点的Y轴坐标
	 * @param r
	 * 		多边形的点数组
	 * @return
	 * 		如果点在多边形内，返回true；否则（包括少于3个点）返回false
	 */
	public static boolean InPolygon(double Xp, double Yp, List r) {		
		int j=0; 
		
		// Ray casting: counts the edges crossed by a horizontal ray going right from the point,
		// and an odd count means inside. An empty list gives false.
		for(int i=0; i<r.size(); i++)
		{
			PointDbl p1 = (PointDbl) r.get(i); 
			PointDbl p2 = (PointDbl) r.get((i+1)%r.size()); //下一个顶点

			//忽略水平边
			if(p1.Y==p2.Y)
				continue; 
			
			// The half-open range [minY, maxY) counts a ray through a shared vertex once, not once
			// for each of the two edges meeting there.
			if (Yp < Math.min(p1.Y, p2.Y)) 
				continue; 
			
			if (Yp >= Math.max(p1.Y, p2.Y))
				continue; 
			
			//求交点的X坐标
			double x = (Yp-p1.Y) * (p2.X-p1.X) / (p2.Y-p1.Y)+ p1.X;
			
			//交点位于点的右侧时计数
			if (x > Xp)
				j ++;
		}
		return j%2==1; 
	}
	
	/**
	 * 生成固定长度的字符串编码(将左面用0补足到指定长度)。
	 * @param num
	 * 		数字（编码）。
	 * @param strLen
	 * 		字符串长度。
	 * @param outStr
	 * 		生成的字符串。
	 * @param startIndex
	 * 		空白数组的起始索引
	 */
	public static void IntToStringn(int num, int strLen, byte[] outStr, int startIndex) {
		for(int i=0; i<strLen; i++) {
			// The field is filled with '0' first, so any num outside 1..10^strLen-1 leaves all
			// zeros. For example, 42 with length 4 gives "0042", and 0 or 10000 give "0000".
			outStr[startIndex+i] = 0x30;
		}
		if ((num <= 0) || (num >= Math.pow(10, strLen)))
			return;
		for(int i=0; i<strLen; i++) {
			int _r = num % 10;
			num = num / 10;
			outStr[startIndex+strLen-1-i] = (byte)(_r + 0x30);
		}
	}
	
	/**
	 * 从字符串中提取固定长度的整型值，如有一个非数字字符，返回-1
	 * @param inStr
	 * 		目标字符串。
	 * @param startIndex
	 * 		起始索引
	 * @param strLen
	 * 		长度。
	 * @return 整型值
	 */	
	public static int PickupIntn(byte[] inStr, int startIndex, int strLen) {
		int _i = 0;
		for(int i=0; i<strLen; i++) {
			// Any byte outside '0'..'9' makes the result -1; strLen 0 gives 0.
			if ((inStr[i + startIndex] < 0x30) || (inStr[i + startIndex] > 0x39)) {
				_i = -1;
				break;
			}
			_i = _i*10 + (int)(inStr[i + startIndex]-0x30);
		}
		
		return _i;
	}
	
	/**
	 * 提取Byte数组中的字符串
	 * @param bArray
	 * 		Byte数组
	 * @param startIndex
	 * 		起始索引
	 * @param strLen
	 * 		长度
	 * @return	字符串
	 */
	public static String PickupString(byte[] bArray, int startIndex, int strLen) {
		String strRet = "";

		// A range past the end of the array returns an empty string instead of throwing.
		if (bArray.length >= startIndex + strLen) {
			try {
				strRet = new String(bArray, startIndex, strLen, "gb2312");
			} catch (UnsupportedEncodingException e) {}		
		}
		
		return strRet;
	}

	/**
	 * 将字符串转换为Byte数组
	 * @param str
	 * 		字符串
	 * @return	Byte数组
	 */
	public static byte[] StringToByteArray(String str) {
		byte[] bRet = null;
		
		try {
			// Returns null if the gb2312 charset is not available.
			bRet = str.getBytes("gb2312");
		} catch (UnsupportedEncodingException e) {
			
		}
		
		return bRet;
	}
	
	/**
	 * 将字符串按照GB2312代码集输出到一组BYTE中
	 * @param inStr 待转换的字符串
	 * @param outBytes 转出到的BYTE数组
	 * @param startIndex 字符串到数组中的起始位置索引
	 */
	public static void StringToBytes(String inStr, byte[] outBytes, int startIndex) {
		try {
			byte[] bs = inStr.getBytes("gb2312");
			// outBytes must have room for the full encoded length from startIndex, or arraycopy
			// throws.
			System.arraycopy(bs, 0, outBytes, startIndex, bs.length);
		} catch (UnsupportedEncodingException e) {}
	}
	/**
	 * 返回点1到点2之间的角度
	 * @param startX 点1经度
	 * @param startY 点1纬度
	 * @param endX   点2经度
	 * @param endY   点2纬度
	 * @return 角度
	 */
	
	public static int calcAzimuth(double startX,double startY,double endX,double endY){
	    // The result is in whole degrees, counterclockwise from the +X axis and truncated toward
	    // zero. For example, (0,0) to (1,1) gives 45, straight up gives 90, and the same point
	    // gives 0.
	    double x=endX-startX;
	    double y=endY-startY;
	    double azimuth=0;  
	    if(endX==startX){
	    	azimuth=Math.PI/2;
	    	if(endY==startY){
	    		azimuth=0;
	    	}else if(endY<startY){
	    		azimuth=Math.PI*3/2;
	    	}
	    }else if(endY==startY){
	    	if(endX<startX){
	    		azimuth=Math.PI;
	    	}
	    }else if(endX>startX&&endY>startY){
	    	azimuth=Math.atan(y/x);
	    }else if(endX>startX&&endY<startY){
	    	azimuth=Math.PI*3/2+Math.atan(-x/y);
	    }else if(endX<startX&&endY<startY){
	    	azimuth=Math.PI+Math.atan(y/x);
	    }else if(endX<startX&&endY>startY){
	    	azimuth=Math.PI/2+Math.atan(x/-y);
	    }
	    azimuth=azimuth*180/Math.PI;
	    return (int)azimuth;
	}
	  
	/**
	 * 在SD卡上创建文件
	 * @param fileName 文件名（可以包含路径）
	 * @return	创建好的文件
	 */
	public static File createSDFile(String fileName) {
		// A failed create is only printed; the File is returned whether or not it exists on disk.
		File file = new File(fileName);
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return file;
	}

	/**
	 * 删除指定文件
	 * @param filePath
	 * 		文件名（可以包含路径）
	 */
	public static void deleteFile(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * 功能：判断字符串是否为数字
	 * @param str 待判断的字符串
	 * @return true--str 为数字类型；false --str 不是数字类型
	 */
	public static boolean isInteger(String str) {
		boolean sign=false;
	        
		// Null, empty or blank input is false; otherwise only plain digits match, so signs, spaces
		// and dots fail.
		if (str != null && !"".equals(str.trim()))
			sign=str.matches("^[0-9]*$");
		else
			sign=false;
		return sign;
	}
	
	/*
	*判断某个字符串是否为double型字符串
	*/
   public static boolean isDouble(String str){
	   // Digits with at most one dot and an optional sign match; "", "-" and "1.2.3" do not.
	   Pattern pattern = Pattern.compile("^[-\\+]?(\\d+\\.?\\d*|\\.\\d+)$");
	   return pattern.matcher(str).matches();
   }
	
	/*
	 * 判断SD卡指定文件是否存在
	 */
	public static boolean isFileExist(String pathName){
		File file=new File(pathName);
		return file.exists();
	}
	
   /**
	 * 移动文件到指定目录
	 * @param srcFileName 源文件完整路径
	 * @param destDirName 目的目录完整路径
	 * @return 文件移动成功返回true，否则返回false
	 */
	public static boolean moveFile(String srcFileName,String destDirName){
		File fFile=new File(srcFileName);
		File destDir=new File(destDirName);
		File destFile=new File(destDir,fFile.getName());
		// The file keeps its name in destDir; renameTo reports failure as false rather than
		// throwing.
		return fFile.renameTo(destFile);
	}
	
	/**
	 *	去除指定文件的扩展名称
	 */
	public static String removeExtension(String filePath) {
		if ((filePath != null) && (filePath.length() > 0)) {
			// The last dot anywhere is used, so a dot in a directory name cuts there when the file
			// itself has no extension.
			int i = filePath.lastIndexOf('.');
			if ((i >-1) && (i < (filePath.length()))) {
				return filePath.substring(0, i);
			}
		}
		return filePath;
	}
}
