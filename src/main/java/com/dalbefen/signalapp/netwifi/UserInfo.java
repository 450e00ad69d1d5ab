/*
 * Mutable record of one user on the Wi-Fi Direct network: name, device id, address, status text,
 * and flags that ConnectionListener reads to decide whether a peer goes into the lists it sends.
 */
package com.dalbefen.signalapp.netwifi;

public class UserInfo {
	public String status;
	public String deviceId;
	/**
	 * Set only by the three-argument constructor. It is separate from deviceId, which is what
	 * equals compares.
	 */
	private String imei;
	private boolean ingroup;
    public boolean connected;
    public int  count;
	private String statusText;
	private boolean ready;
	private boolean visible;
	private String userId;
	private String ip;
	/**
	 * A new user starts not ready, not visible, not connected and not in a group, with a
	 * placeholder status text.
	 */
	public UserInfo(String uid) {
		userId = uid;
		ingroup = false;
		statusText = "Hey I am dude!";
		ready = false;
		visible = false;
		count=0;
		connected=false;
		active=false;
	}

	public void setNote(String note) {
		this.note = note;
	}
	public void setBusy(boolean busy) {
		this.busy = busy;
	}
	private boolean busy;

	private String note;

	/**
	 * Leaves statusText and deviceId null and every boolean false. ConnectionListener sets the
	 * device id right after calling it.
	 */
	public UserInfo(String user, String ip) {
		userId = user;
		this.ip = ip;
		count=0;
	}

	public boolean isBusy() {
		return busy;
	}

	public String getNote() {
		return note;
	}

	public UserInfo(String uid, String info,String im) {
		userId = uid;
		ingroup = false;
		statusText = info;
		ready = false;
		visible = false;
		imei=im;
		count=0;
		connected=false;
		active=false;
	}

	public void setStatus(String s) {
		status = s;
	}

	public void setActive(boolean s) {
		active = s;
	}

	public void setDeviceId(String id) {
		deviceId = id;	
	}

	public void setConnected(boolean s) {
		connected = s;
	}

	public boolean isActive() {
		return active;
	}

	public String getStatus() {
		return status;
	}

	public void setStatusText(String text) {
		statusText = text;
	}
	private boolean active;
	public void setReady(boolean b) {
		ready = b;
	}

	public void setIp(String i) {
		ip = i;
	}

	public void setIngroup(boolean d) {
		ingroup = d;
	}

public boolean isConnected() {
		return connected;
	}

	

	/**
	 * Two users are equal when their trimmed device ids match. Both must have a device id set, and
	 * o must be a UserInfo.
	 */
	@Override
	public boolean equals(Object o) {
		return (getDeviceId().trim().equals(((UserInfo)o).getDeviceId().trim()));
	}
	public String getDeviceId() {
		return deviceId;
	}
	public String getImei() {
		return imei;
	}
	public boolean isVisible() {
		return visible;
	}
	public boolean isReady() {
		return ready;
	}
	public String getStatusText() {
		return statusText;
	}

	public int getCount() {
		return count;
	}
	public void resetCount() {
		count=0;
	}

	public String getIp() {
		return ip;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isIngroup() {
		return ingroup;
	}

	private String style;
	public void setStyle(String s) {
		style = s;
	}
	public String getStyle() {
		return style;
	}


}
