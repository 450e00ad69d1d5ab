/*
 * Holds one titled section of the contact list; setChildren stores the given list itself rather
 * than a copy.
 */
package com.dalbefen.signalapp.b;

import com.dalbefen.signalapp.netwifi.UserInfo;

import java.util.ArrayList;

public class ContactGroup {
	
	private String title;
	private ArrayList<UserInfo> children = new ArrayList<>();
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setChildren(ArrayList<UserInfo> array) {
		children = array;
	}

	public ArrayList<UserInfo> getChildren(){
		return children;
	}
	

}
