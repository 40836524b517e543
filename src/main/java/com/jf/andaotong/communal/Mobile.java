/*
 * Keeps two device settings, a check time and a Wi-Fi rate, and persists them in adtapp/mobile.xml
 * under a given root directory. readXml fills the fields from the file through parseXml,
 * decrypting checkTime with Encryption. writeXml writes them back through serializeXml, encrypting
 * a non-empty checkTime. The element names used by both must stay in step.
 */
package com.jf.andaotong.communal;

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

public class Mobile {
	private String	checkTime	= "";
	private int		wifiRate	= 1;

	public String getCheckTime() {
		return checkTime;
	}
	
	public int getWifiRate() {
		return wifiRate;
	}
	
	private void parseXml(InputStream input) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(input, "UTF-8");
		// nextText moves the parser to the matching end tag, so the loop's next() continues after
		// the element.
		for (int eventType = parser.getEventType(); 
				eventType != XmlPullParser.END_DOCUMENT; 
				eventType = parser.next()) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("checkTime".equals(parser.getName())) {
					// A bad value is printed and the field keeps its earlier value; parsing goes
					// on with the next element.
					try {
						checkTime = Encryption.Decrypt(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("WiFiRate".equals(parser.getName())) {
					try {
						wifiRate = Integer.parseInt(parser.nextText());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}
	
	public boolean readXml(String rootDir) {
		boolean result = false;
		String mobileFileName = rootDir + File.separator + "adtapp" + File.separator + "mobile.xml";
		File mobileFile = new File(mobileFileName);
		try {
			// A missing file returns false and leaves the fields unchanged. True means the file
			// existed and was parsed without an exception escaping.
			if (mobileFile.exists()) {
				InputStream is = new FileInputStream(mobileFile);
				if (null != is) {
					parseXml(is);
				}
				is.close();
				result = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private void serializeXml(OutputStream output) throws IOException {
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(output, "UTF-8");
		serializer.startDocument("UTF-8", true);
		serializer.startTag(null, "Mobile");
		serializer.startTag(null, "checkTime");
		// An empty checkTime is written as empty text, not encrypted, and readXml will then pass
		// that empty text to Decrypt.
		if (checkTime.isEmpty()) {
			serializer.text(getCheckTime());
		} else {
			serializer.text(Encryption.Encrypt(checkTime));
		}
		serializer.endTag(null, "checkTime");
		serializer.startTag(null, "WiFiRate");
		serializer.text(Integer.toString(wifiRate));
		serializer.endTag(null, "WiFiRate");
		serializer.endTag(null, "Mobile");
		serializer.endDocument();
		output.flush();
		// The stream is closed here, so the close in writeXml is a second close, which a
		// FileOutputStream ignores.
		output.close();
	}
	
	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public void setWifiRate(int wifiRate) {
		this.wifiRate = wifiRate;
	}

	public boolean writeXml(String rootDir) {
		String mobileFileName = rootDir + File.separator + "adtapp" + File.separator + "mobile.xml";
		File mobileFile = new File(mobileFileName);
		try {
			// Creates the file when absent; the stream then truncates any earlier content.
			if (mobileFile.exists() || mobileFile.createNewFile()) {
				OutputStream os = new FileOutputStream(mobileFile);
				if (null != os) {
					serializeXml(os);
				}
				os.close();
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
