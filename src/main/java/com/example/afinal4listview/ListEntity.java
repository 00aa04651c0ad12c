package com.example.afinal4listview;

/**
 * One row of the list sample: a message and the address of its picture.
 */
public class ListEntity {

	private String message;
	private String img_path;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}
}
