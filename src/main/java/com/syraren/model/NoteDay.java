/*
 * Groups the notes of one day under that day's date string.
 */
package com.syraren.model;

import java.util.ArrayList;

/**
 * The notes of one day, newest first.
 */
public class NoteDay {
	private String date;
	private ArrayList<Note> notes;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Returns the stored list itself, so changes made through it show in this object.
	 */
	public ArrayList<Note> getNotes() {
		return notes;
	}

	public void setNotes(ArrayList<Note> notes) {
		this.notes = notes;
	}
}
