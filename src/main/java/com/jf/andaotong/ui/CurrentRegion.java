/*
 * Holds the settings of the current city or region (code, name, gravity centre, weather code,
 * image, folders and domain) and stores them as a flat XML file at rootPath/adtapp/regiondoc.xml.
 * readXml parses that file with a pull parser and overwrites each field whose element it finds.
 * writeXml creates the file if needed and serializes all nine fields under a regiondoc root, using
 * the same element names that the parser reads back. String fields start empty and the coordinates
 * start at 0, so a write before any read emits empty elements and zeros. Both public methods catch
 * their exceptions and report the outcome only as a boolean.
 */
package com.jf.andaotong.ui;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class CurrentRegion {
	/**
	 * 城市或区域编码
	 */
	private String regionId = "";
	public String getRegionId() {
		return regionId;
	}
	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}
	
	/**
	 * 城市或区域名称
	 */
	private String name = "";
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * X引力中心
	 */
	private double xGravity = 0;
	public double getXGravity() {
		return xGravity;
	}
	public void setXGravity(double xGravity) {
		this.xGravity = xGravity;
	}
	
	/**
	 * Y引力中心
	 */
	private double yGravity = 0;
	public double getYGravity() {
		return yGravity;
	}
	public void setYGravity(double yGravity) {
		this.yGravity = yGravity;
	}
	
	/**
	 * 天气编码
	 */
	private String weatherId = "";
	public String getWeatherId() {
		return weatherId;
	}
	public void setWeatherId(String weatherId) {
		this.weatherId = weatherId;
	}
	
	/**
	 * 城市背景图片
	 */
	private String cityImage = "";
	public String getCityImage() {
		return cityImage;
	}
	public void setCityImage(String cityImage) {
		this.cityImage = cityImage;
	}
	
	/**
	 * 城市的文件夹
	 */
	private String cityFolder = "";
	public String getCityFolder() {
		return cityFolder;
	}
	public void setCityFolder(String cityFolder) {
		this.cityFolder = cityFolder;
	}
	
	/**
	 * 城市的域名
	 */
	private String domain = "";
	public String getDomain() {
		return domain;
	}	
	public void setDomain(String domain) {
		this.domain = domain;
	}
	
	/**
	 * 省份区域的文件夹
	 */
	private String provinceFolder = "";
	public String getProvinceFolder() {
		return provinceFolder;
	}
	public void setProvinceFolder(String provinceFolder) {
		this.provinceFolder = provinceFolder;
	}
	
	public CurrentRegion() {
		
	}
		
	/**
	 * 解析regiondoc文件
	 * @param inputStream
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private void parseXml(InputStream inputStream) throws IOException, XmlPullParserException {
		// Matches elements by name alone, at any depth, so a repeated element overwrites the
		// earlier value. Unknown elements are skipped, and fields whose element is missing keep
		// their current value. A non-numeric gravity value makes Double.parseDouble throw, and the
		// exception ends the parse with the fields already read left in place.
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("regionId".equals(parser.getName())) {
					regionId = parser.nextText();
					// This break leaves the switch, not the if chain. The provinceFolder branch
					// has no break but falls into default, which breaks too, so every branch ends
					// the same way.
					break;
				} else if ("name".equals(parser.getName())) {
					name = parser.nextText();
					break;
				} else if ("xGravity".equals(parser.getName())) {
					String xGravityString = parser.nextText();
					xGravity = Double.parseDouble(xGravityString);
					break;
				} else if ("yGravity".equals(parser.getName())) {
					String yGravityString = parser.nextText();
					yGravity = Double.parseDouble(yGravityString);
					break;
				} else if ("weatherId".equals(parser.getName())) {
					weatherId = parser.nextText();
					break;
				} else if ("cityImage".equals(parser.getName())) {
					cityImage = parser.nextText();
					break;
				} else if ("cityFolder".equals(parser.getName())) {
					cityFolder = parser.nextText();
					break;
				} else if ("domain".equals(parser.getName())) {
					domain = parser.nextText();
					break;
				} else if ("provinceFolder".equals(parser.getName())) {
					provinceFolder = parser.nextText();
				}
			default:
				break;
			}
			// After nextText the parser sits on the element's END_TAG, so next() moves on to the
			// following element.
			eventType = parser.next();
		}
	}
	
	/**
	 * 写输出流
	 * @param outputStream
	 * @throws IOException
	 */
	private void writeXmlStream(OutputStream outputStream) throws IOException {
		// Writes the nine elements in a fixed order under regiondoc. Each double is written with
		// Double.toString, so 116.4 becomes "116.4" and Double.parseDouble in parseXml reads back
		// the same value.
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(outputStream, "UTF-8");
		serializer.startDocument("UTF-8", true);
		serializer.startTag(null, "regiondoc");
		serializer.startTag(null, "regionId");
		serializer.text(regionId);
		serializer.endTag(null, "regionId");
		serializer.startTag(null, "name");
		serializer.text(name);
		serializer.endTag(null, "name");
		serializer.startTag(null, "xGravity");
		serializer.text(Double.toString(xGravity));
		serializer.endTag(null, "xGravity");
		serializer.startTag(null, "yGravity");
		serializer.text(Double.toString(yGravity));
		serializer.endTag(null, "yGravity");
		serializer.startTag(null, "weatherId");
		serializer.text(weatherId);
		serializer.endTag(null, "weatherId");
		serializer.startTag(null, "cityImage");
		serializer.text(cityImage);
		serializer.endTag(null, "cityImage");
		serializer.startTag(null, "cityFolder");
		serializer.text(cityFolder);
		serializer.endTag(null, "cityFolder");
		serializer.startTag(null, "domain");
		serializer.text(domain);
		serializer.endTag(null, "domain");
		serializer.startTag(null, "provinceFolder");
		serializer.text(provinceFolder);
		serializer.endTag(null, "provinceFolder");
		serializer.endTag(null, "regiondoc");
		serializer.endDocument();
		outputStream.flush();
		// This method closes the stream it was given, and writeXml's finally closes the same
		// stream again afterwards.
		outputStream.close();
	}
	
	/**
	 * 读取当前区域文档数据
	 * @param rootPath 根目录
	 * @return 文件是否存在且读取成功
	 */
	public boolean readXml(String rootPath) {
		// Stays false when the file is missing or when opening or parsing throws. A failed parse
		// can still leave some fields updated.
		boolean isExisting = false;
		String path = rootPath + File.separator + "adtapp" + File.separator 
				+ "regiondoc.xml" ;
		File file = new File(path);
		try {
			if (file.exists()) {
				InputStream inputStream = new FileInputStream(file);
				try {
					if (inputStream != null) {
						parseXml(inputStream);
					}
				} finally {
					inputStream.close();
				}
				// Reached only after a parse with no exception, so true means the file existed and
				// was read completely.
				isExisting = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExisting;
	}
	
	/**
	 * 写当前区域文档数据，如果当前区域文档数据文件不存在，则新创建
	 * @param rootPath 根目录
	 * @return 写入成功时返回true，否则返回false
	 */
	public boolean writeXml(String rootPath) {
		// The adtapp directory is not created here. If it is missing, createNewFile throws
		// IOException, which is caught, and the method returns false.
		String path = rootPath + File.separator + "adtapp" + File.separator 
				+ "regiondoc.xml" ;
		File file = new File(path);
		try {
			boolean isCreated = true;
			if (!file.exists()) {
				// createNewFile returns false if the file appeared in the meantime; then nothing
				// is written and the method returns false.
				isCreated = file.createNewFile();
			}
			if (isCreated) {
				// FileOutputStream truncates an existing file, so the whole document is rewritten
				// on every call.
				OutputStream outputStream = new FileOutputStream(file);
				try {
					if (outputStream != null) {
						writeXmlStream(outputStream);
					}
				} finally {
					outputStream.close();
				}
				return true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
