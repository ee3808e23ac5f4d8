/*
 * Loads a word list from the "words" asset once per process into memory and serves entries by
 * index or in ranges. Each line holds a term, a tab and its meaning, ended by CR LF. The parser
 * scans raw bytes, decodes each field as UTF-8, and appends trimmed pairs through putWords. mSize
 * is fixed after loading, and getWord and getWords check against it rather than against the list.
 */
package com.syraren.model;

import android.content.Context;

import com.syraren.util.FileSys;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class Dictionary {

	public static class Word {
		public String word;
		public String mean;

		public Word(String word, String mean) {
			this.word = word;
			this.mean = mean;
		}

		public final boolean isAvaliable() {
			return word != null && mean != null;
		}
	}

	private static Dictionary sDic = null;

	/**
	 * The first caller's Context is the only one used for loading; later calls return the same
	 * object.
	 */
	public static Dictionary getInstance(Context con) {
		if (sDic == null) {
			sDic = new Dictionary(con, "words");
		}
		return sDic;
	}

	private ArrayList<Word> mWords;
	private int mSize;

	private Dictionary(Context con, String path) {
		loadDictionary(con, path);
		if (mWords != null) {
			mSize = mWords.size();
		}
	}

	private final void loadDictionary(Context con, String path) {
		byte[] buffer = FileSys.openAssets(con, path);
		if (buffer == null || buffer.length <= 0) {
			return;
		}
		HashMap<String, String> dic = new HashMap<String, String>();
		String word = null;
		String mean = null;
		int start = 0, end = 0;
		byte tab = 0x09;
		byte newline0 = 0x0d;
		byte newline1 = 0x0a;
		for (int i = 0; i < buffer.length; i++) {
			// The extra i++ means the byte right after a tab is never examined as a delimiter,
			// though it still begins the meaning field.
			if (buffer[i] == tab) {
				end = i;
				if (start < end) {
					try {
						word = new String(buffer, start, end - start, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				start = end + 1;
				i++;
			} else if (buffer[i] == newline0 && buffer[i + 1] == newline1) {
				end = i;
				if (start < end) {
					try {
						mean = new String(buffer, start, end - start, "UTF-8");
						if (word != null && mean != null) {
							putWords(word.trim(), mean.trim());
						}
						word = null;
						mean = null;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (word != null && mean != null) {
						dic.put(word, mean);
					}
				}
				start = end + 2;
				i += 2;
			}
		}
	}

	private final void putWords(String word, String mean) {
		if (word != null && mean != null) {
			if (mWords == null) {
				mWords = new ArrayList<Word>();
			}
			mWords.add(new Word(word, mean));
		}
	}

	public final int size() {
		return mSize;
	}

	public final Word getWord(int idx) {
		// Returns null when the dictionary is empty or idx is at or past the end.
		return mSize > 0 && idx < mSize ? mWords.get(idx) : null;
	}

	/**
	 * With 10 words, getWords(8, 5) clamps count to 2 and returns entries 8 and 9; a count that
	 * ends up zero or negative returns null, not an empty array.
	 */
	public final Word[] getWords(int beginIdx, int count) {
		if (beginIdx + count > mSize) {
			count = mSize - beginIdx;
		}
		Word[] outWords = count <= 0 ? null : new Word[count];
		for (int i = 0; i < count; i++) {
			outWords[i] = getWord(beginIdx + i);
		}
		return outWords;
	}

	/**
	 * Drops only the list; mSize and the cached instance are left as they were.
	 */
	public void dispose() {
		mWords = null;
	}
}
