/*
 * Rebuilds Announcement objects from a Parcel for Android's Parcelable mechanism; createFromParcel
 * and newArray simply delegate to the public helpers below.
 */
package com.jf.andaotong.communal;

import android.os.Parcel;
import android.os.Parcelable;

class AnnouncementCreator implements Parcelable.Creator {
	@Override
	public Announcement createFromParcel(Parcel parcel) {
		return parseAnnouncement(parcel);
	}

	public Announcement parseAnnouncement(Parcel parcel) {
		Announcement announcement = new Announcement();
		// Reads an int, then two strings; Parcel values are positional, so this order must match
		// the order they were written.
		announcement.playMode = parcel.readInt();
		announcement.title = parcel.readString();
		announcement.messageContent = parcel.readString();
		return announcement;
	}

	@Override
	public Announcement[] newArray(int size) {
		return createAnnouncementArray(size);
	}

	public Announcement[] createAnnouncementArray(int size) {
		return new Announcement[size];
	}
}
