package com.syraren.model;

/**
 * Adds difTime to Note; being package-private, it is reachable only within com.syraren.model.
 */
public class NoteTime extends Note{

	String difTime;
}
