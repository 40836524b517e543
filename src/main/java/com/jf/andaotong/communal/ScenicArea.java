/*
 * Holds a named area and its list of points. parseXYs can fill that list from XML in which each xy
 * element has x and y children, each parsed into a PointDbl.
 */
package com.jf.andaotong.communal;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ScenicArea {
	private String name;
	private List ptList;
	
	public ScenicArea() {
		name = "";
		ptList = null;
	}
	
	public ScenicArea(String _name, List _ptList) {
		name = _name;
		ptList = _ptList;
	}
	
	public String getName() {
		return name;
	}
	
	public List getPtList() {
		return ptList;
	}
	
	/*
	 * parseXYs：解析XML格式的点序列（xy节点下的x、y），结果保存到ptList中
	 * @param 
	 *     xmlData 输入XML字符串
	 */
    public void parseXYs(String xmlData) {
        try {
			ByteArrayInputStream stream = null;
			XmlPullParser xmlPullParser = null;
        	
			// For null or blank input the parser stays null, so getEventType below throws a
			// NullPointerException that the generic catch prints, and ptList is left unchanged.
			if (xmlData != null && !xmlData.trim().equals("")) {
				stream = new ByteArrayInputStream(xmlData.getBytes());    		
				InputStreamReader inputStrreamReader = new InputStreamReader(stream);
            
				xmlPullParser = Xml.newPullParser();
				xmlPullParser.setInput(inputStrreamReader);
			}
			
            // 开始解析
            int eventType = xmlPullParser.getEventType();
            String tagName = "";
            PointDbl currentPoint = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					// 文档开始：初始化点序列
					case XmlPullParser.START_DOCUMENT: {
						// ptList is replaced at the start of every parse, so points from an
						// earlier call are discarded.
						ptList = new ArrayList();
						break;
					}
            	
					// 节点开始：记录标签名称，遇到xy标签时新建一个点
					case XmlPullParser.START_TAG: {
						tagName = xmlPullParser.getName();	    			
						if (tagName.equalsIgnoreCase("xy")) {
							currentPoint = new PointDbl();
						}	    			
						break;
					}   			
	    		
					// 节点结束：xy标签结束时将点保存到点序列中
					case XmlPullParser.END_TAG: {
						if (xmlPullParser.getName().equalsIgnoreCase("xy") && currentPoint != null) {
							ptList.add(currentPoint);
						}
						// Clearing the tag name here keeps whitespace text between elements, such
						// as the text after </x>, from being parsed as a coordinate.
						tagName = "";

						break;
					}
					
					// 文本：按最近的开始标签写入点的坐标
					case XmlPullParser.TEXT: {
						// Example: <xy><x>1.5</x><y>2</y></xy> produces one point with X 1.5 and Y
						// 2; tag names match regardless of case.
						if (tagName.equalsIgnoreCase("x")) {
							if (currentPoint != null)
								currentPoint.X = Double.parseDouble(xmlPullParser.getText());
						} else if (tagName.equalsIgnoreCase("y")) {
							if (currentPoint != null)
								currentPoint.Y = Double.parseDouble(xmlPullParser.getText());
						}
						
						break;
					}
					
					default: {
						break;
					}
				}
            	
				eventType = xmlPullParser.next();
            }
            
            stream.close();
        } catch (XmlPullParserException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			// A non-numeric coordinate throws NumberFormatException and ends parsing here: points
			// added before it stay in ptList, and the stream is not closed.
			e.printStackTrace();
		}
    }
    
    public void setName(String _name) {
    	name = _name;
    }
	
	public void setPtList(List _ptList) {
		ptList = _ptList;
	}
}
