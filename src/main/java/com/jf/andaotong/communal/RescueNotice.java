/*
 * Incoming rescue notice parsed from one comma-separated string: fifteen fixed fields (mode,
 * request number, notice time, type, coordinates, device, name, id, team type and size, entry
 * time, two phone numbers, distance) followed by groups describing rescuers. parseString fills the
 * fields and appends one Rescuer per complete group to rescurerList, which AddRescuer,
 * RemoveRescuer and ClearList also edit. Constructors set subtype to 1, both times to the current
 * moment and the strings to empty.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

public class RescueNotice extends Receiver
{
	private int subtype;// 进入/取消/取消救援
	private int rescueNoticeId;// 救援请求号
	private Calendar noticeTime;// 提交时间
	private String rescueType;// 救援类型
	private double longitude;// 受伤点经度
	private double latitude;// 受伤点纬度
	private String handDeviceId;// －该项目作废－
	private String name;// 被救者姓名
	private String idcard;// 被救者在救助机构备案的用户名
	private String teamType;// 救援队伍类型
	private int teamSize;// 队伍人数
	private Calendar enterTime;// 进入时间
	private String phoneNumber;// 被救者电话
	private String leaderPhone;// 队长电话
	/**
	 * The constructors do not set distance, so it starts at 0.0.
	 */
	private double distance;// 队到目标的距离
	private Vector rescurerList;// 已经进入队员的信息

	public RescueNotice()
	{
		subtype = 1;
		rescueNoticeId = 0;
		noticeTime = Calendar.getInstance();
		rescueType = "";
		longitude = latitude = 0;
		handDeviceId = "";
		name = "";
		idcard = "";
		teamType = "";
		teamSize = 0;
		enterTime = Calendar.getInstance();
		phoneNumber = "";
		leaderPhone = "";
		rescurerList = new Vector();
	}

	public RescueNotice(int messageType, int intervalGPS)
	{
		super(messageType, intervalGPS);
		subtype = 1;
		rescueNoticeId = 0;
		noticeTime = Calendar.getInstance();
		rescueType = "";
		longitude = latitude = 0;
		handDeviceId = "";
		name = "";
		idcard = "";
		teamType = "";
		teamSize = 0;
		enterTime = Calendar.getInstance();
		phoneNumber = "";
		leaderPhone = "";
		rescurerList = new Vector();
	}

	public void AddRescuer(Rescuer rescuer)
	{
		rescurerList.add(rescuer);
	}

	public void ClearList()
	{
		rescurerList.clear();
	}

	public double getDistance()
	{
		return distance;
	}

	public Calendar getEnterTime()
	{
		return enterTime;
	}

	public String getHandDeviceId()
	{
		return handDeviceId;
	}

	public String getIdcard()
	{
		return idcard;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public String getLeaderPhone()
	{
		return leaderPhone;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public String getName()
	{
		return name;
	}

	public Calendar getNoticeTime()
	{
		return noticeTime;
	}

	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	public int getRescueNoticeId()
	{
		return rescueNoticeId;
	}

	public String getRescueType()
	{
		return rescueType;
	}

	/**
	 * Returns the live Vector, so changes made through it show up in this notice.
	 */
	public Vector getRescurerList()
	{
		return rescurerList;
	}

	public int getSubtype()
	{
		return subtype;
	}

	public int getTeamSize()
	{
		return teamSize;
	}

	public String getTeamType()
	{
		return teamType;
	}

	public boolean parseString(String msg)
	{
		boolean rtn = false;
		// Both time fields must match yyyy-MM-dd HH:mm:ss; text that fails to parse prints a stack
		// trace and leaves the earlier Calendar in place.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		if (msg.length() > 0)
		{
			// split drops trailing empty parts, so empty fields at the end of the message shorten
			// the array: an empty distance with no rescuers leaves 14 parts and the parse fails.
			String states[] = msg.split(",");
			// Fewer than 15 parts returns false before any field is changed.
			if (states.length > 14)
			{
				// 模式
				if (Utilities.isInteger(states[0]))
				{
					subtype = Integer.parseInt(states[0].trim());
				}
				// 呼救号
				if (Utilities.isInteger(states[1]))
				{
					rescueNoticeId = Integer.parseInt(states[1].trim());
				}
				// A fresh Calendar is assigned only after parsing succeeds, so parseString does
				// not change the old noticeTime object in place.
				Calendar cal = Calendar.getInstance();
				try
				{
					cal.setTime(sdf.parse(states[2].trim()));
					noticeTime = cal;
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
				rescueType = states[3].trim();
				// Fields 4, 5 and 10 are parsed only when numeric, else the previous value is kept.
				if (Utilities.isDouble(states[4].trim()))
				{
					longitude = Double.parseDouble(states[4].trim());
				}
				if (Utilities.isDouble(states[5].trim()))
				{
					latitude = Double.parseDouble(states[5].trim());
				}
				handDeviceId = states[6].trim();
				name = states[7].trim();
				idcard = states[8].trim();
				teamType = states[9].trim();
				if (Utilities.isInteger(states[10].trim()))
				{
					teamSize = Integer.parseInt(states[10].trim());
				}
				cal = Calendar.getInstance();
				try
				{
					cal.setTime(sdf.parse(states[11].trim()));
					enterTime = cal;
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
				phoneNumber = states[12].trim();
				leaderPhone = states[13].trim();
				if (Utilities.isDouble(states[14]))
				{
					distance = Double.parseDouble(states[14].trim());
				}
				// 队员信息,每名队员7项
				int currPos = 15;
				// A group is read only when all seven parts remain: 22 parts give one rescuer, 25
				// give one with three parts ignored, 29 give two.
				while (currPos <= states.length - 7)
				{
					// Non-numeric coordinates or distance leave those fields as a new Rescuer
					// holds them.
					Rescuer rescuer = new Rescuer();
					// 手持ID
					rescuer.setHandDeviceId((states[currPos]).trim());
					currPos++;
					// 真实姓名
					rescuer.setName((states[currPos]).trim());
					currPos++;
					// 区域服务队伍
					rescuer.setServiceRegion((states[currPos]).trim());
					currPos++;
					// 电话
					rescuer.setPhoneNumber((states[currPos]).trim());
					currPos++;
					if (Utilities.isDouble(states[currPos]))
					{
						rescuer.setLongitude(Double.parseDouble(states[currPos].trim()));
					}
					currPos++;
					if (Utilities.isDouble(states[currPos]))
					{
						rescuer.setLatitude(Double.parseDouble(states[currPos].trim()));
					}
					currPos++;
					if (Utilities.isInteger(states[currPos]))
					{
						rescuer.setDistance(Integer.parseInt(states[currPos].trim()));
					}
					currPos++;
					// Entries are appended to the existing list, which parseString does not clear,
					// so parsing twice keeps the rescuers from the first parse.
					rescurerList.add(rescuer);
				}
				rtn = true;
			}
			else
			{
				rtn = false;
			}
		}
		else
		{
			rtn = false;
		}
		return rtn;
	}

	/**
	 * Removes by position through Vector.remove(int), which throws ArrayIndexOutOfBoundsException
	 * for an index outside the list; the overload below removes the first entry equal to the given
	 * Rescuer.
	 */
	public void RemoveRescuer(int index)
	{
		rescurerList.remove(index);
	}

	public void RemoveRescuer(Rescuer rescuer)
	{
		rescurerList.remove(rescuer);
	}

	public void setDistance(double distance)
	{
		this.distance = distance;
	}

	public void setEnterTime(Calendar enterTime)
	{
		this.enterTime = enterTime;
	}

	public void setHandDeviceId(String handDeviceId)
	{
		this.handDeviceId = handDeviceId;
	}

	public void setIdcard(String idcard)
	{
		this.idcard = idcard;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public void setLeaderPhone(String leaderPhone)
	{
		this.leaderPhone = leaderPhone;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setNoticeTime(Calendar noticeTime)
	{
		this.noticeTime = noticeTime;
	}

	public void setPhoneNumber(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	public void setRescueNoticeId(int rescueNoticeId)
	{
		this.rescueNoticeId = rescueNoticeId;
	}

	public void setRescueType(String rescueType)
	{
		this.rescueType = rescueType;
	}

	/**
	 * Replaces the list reference; later AddRescuer, ClearList and parseString calls edit the
	 * Vector passed in.
	 */
	public void setRescurerList(Vector rescurerList)
	{
		this.rescurerList = rescurerList;
	}

	public void setSubtype(int subtype)
	{
		this.subtype = subtype;
	}

	public void setTeamSize(int teamSize)
	{
		this.teamSize = teamSize;
	}

	public void setTeamType(String teamType)
	{
		this.teamType = teamType;
	}
}
