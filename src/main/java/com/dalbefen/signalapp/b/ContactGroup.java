package com.dalbefen.signalapp.b;

import java.util.ArrayList;

public class ContactGroup {
	
	private String title;
	private ArrayList children = new ArrayList();
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setChildren(ArrayList array) {
		children = array;
	}

	public ArrayList getChildren(){
		return children;
	}
	

}
