/*
 * Holds five string fields for an outgoing report. generateDatagram writes a text header and then
 * the GB2312 bytes of advertId, mediaFile and spotId into a caller's buffer. advertName and
 * pictPath are kept and exposed but never sent. The header uses deviceId and messageType inherited
 * from Sender.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

import java.io.UnsupportedEncodingException;

public class AdvertReport extends Sender implements IDatagram {
	
    private String advertId;
    private String advertName;
    private String pictPath;
    private String mediaFile;
    private String spotId;
    
    public AdvertReport() {
    	super();
    	this.advertId = "";
    	this.advertName = "";
    	this.pictPath = "";
    	this.mediaFile = "";
    	this.spotId="";
    }
    
    public AdvertReport(int opKey, int messageType, String messageNo) {
    	super(opKey, messageType, messageNo);
    	this.advertId = "";
    	this.advertName = "";
    	this.pictPath = "";
    	this.mediaFile = "";
    	this.spotId="";
    }
    
    public AdvertReport(int opKey, int messageType, String messageNo,
			String advertName, String pictURL, String advertId, String mediaFile,String spotId) {
		super(opKey, messageType, messageNo);
		this.advertId = advertId;
		this.advertName = advertName;
		this.pictPath = pictURL;
		this.mediaFile = mediaFile;
		this.spotId = spotId;
	}
    /**
     * Leaves the Sender part to its no-argument constructor. The parameters come as name, picture,
     * id, media, spot, which is not the order of the field declarations.
     */
    public AdvertReport(String advertName, String pictURL, String advertId, String mediaFile,String spotId) {
		this.advertId = advertId;
		this.advertName = advertName;
		this.pictPath = pictURL;
		this.mediaFile = mediaFile;
		this.spotId = spotId;
	}

	@Override
	public int generateDatagram(byte[] chBuf) {
		int  pos =0;		
		String str ="" ;
		// Values are joined with commas and no escaping, and a null field is formatted as the text
		// "null".
		str =String.format("%s,%s,%s", this.advertId, this.mediaFile,this.spotId);		
		try{
			byte[] s = str.getBytes("gb2312");			
		     
			// %2d pads a one-digit messageType with a space, not a zero. %04d writes the payload
			// byte count, so a 7-byte payload gives 0007.
			str = String.format("Hd81%s%2d1%04d", deviceId,messageType, s.length);
			
			Utilities.StringToBytes(str, chBuf, pos);
			// The payload goes at offset 26, which equals the header length 4+deviceId+2+1+4 only
			// when deviceId has 15 characters. chBuf must hold 26 plus the payload bytes, or
			// arraycopy throws.
			pos += 26;
			System.arraycopy(s, 0, chBuf, pos, s.length);
			pos +=s.length;
		}
		catch(UnsupportedEncodingException e)
		{
			
		}
		// Returns the total bytes written. If GB2312 is unsupported, the exception is swallowed
		// before anything is written and 0 is returned.
		return pos;
	}
	
	public String getAdvertId() {
		return advertId;
	}

	public String getAdvertName() {
		return advertName;
	}

	public String getMediaFile() {
		return mediaFile;
	}

	public String getPictPath() {
		return pictPath;
	}
	public void setAdvertId(String advertId) {
		this.advertId = advertId;
	}

	public void setAdvertName(String advertName) {
		this.advertName = advertName;
	}

	public void setMediaFile(String mediaFile) {
		this.mediaFile = mediaFile;
	} 
	public void setPictPath(String pictURL) {
		this.pictPath = pictURL;
	}     
    public String getSpotId() {
		return spotId;
	}
	public void setSpotId(String spotId) {
		this.spotId = spotId;
	}	
}
