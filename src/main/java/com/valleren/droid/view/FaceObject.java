/*
 * Plain mutable holder for one face-picker cell, filled through setters and read by FaceAdapter.
 */
package com.valleren.droid.view;

/**
 * One cell of the face picker: the drawable id (0 for an empty cell), the text code it stands
 * for in a message (e.g. "[smile]", emoji only) and the drawable's name.
 */
public class FaceObject {
	/**
	 * FaceAdapter shows nothing when this is 0, the int default, so an object whose id was never
	 * set acts as an empty cell.
	 */
	private int id;
	private String character;
	private String faceName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public String getFaceName() {
		return faceName;
	}

	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}
}
