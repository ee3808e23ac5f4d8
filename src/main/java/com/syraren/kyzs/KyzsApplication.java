/*
 * Keeps state that activities share for the whole process: the word list, the logged-in member and
 * the forum post being viewed. LoginActivity and ForumReplayActivity store the member here, and
 * ForumReplayActivity reads the post. The values live only in memory and are null until set.
 */
package com.syraren.kyzs;

import android.app.Application;

import com.syraren.model.EnglishWord;
import com.syraren.model.ForumModel;
import com.syraren.model.Member;

import java.util.ArrayList;

public class KyzsApplication extends Application{
	
	private ArrayList<EnglishWord> words = null;        //英语词汇
	private Member member = null;      //用户登录信息
	private ForumModel model = null;

	
	public ForumModel getModel() {
		return model;
	}

	public void setModel(ForumModel model) {
		this.model = model;
	}

	public ArrayList<EnglishWord> getWords() {
		return words;
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public void setWords(ArrayList<EnglishWord> words) {
		this.words = words;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
