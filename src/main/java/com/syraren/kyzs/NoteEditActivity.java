/*
 * Edit screen for a note. It shows today's date, and on publish it saves the trimmed content
 * through NoteDAO. It then returns result code 2 with day, time and content extras, which
 * NoteActivity reads to show the note.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syraren.model.Note;
import com.syraren.model.NoteDAO;
import com.syraren.pub.Global;
import com.syraren.util.DateUtil;

public class NoteEditActivity extends Activity{
	TextView mtxt_time;
	EditText mtxt_content;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mood_edit);
		findViewAndInit();
	}

	void findViewAndInit(){
		mtxt_time=(TextView) findViewById(R.id.txt_time);
		mtxt_time.setText(DateUtil.getNow(Global.DATE_FORMAT1));
		mtxt_content=(EditText)findViewById(R.id.et_content);
	}

	public void doClick(View v){
		switch (v.getId()) {
		case R.id.btn_public:
			//保存笔记到本地
			String content=mtxt_content.getText().toString().trim();
			// Content over 150 characters only shows a toast and saves nothing. Empty content is
			// accepted.
			if(content.length()>150){
				Toast.makeText(NoteEditActivity.this, R.string.str_write_mood_toolong, Toast.LENGTH_SHORT).show();
				break;
			}
			
			Note note=new Note();
			note.setContent(content);
			// day is the date text shown since onCreate (DATE_FORMAT1). time is taken at save time
			// in DATE_FORMAT2.
			note.setDay(mtxt_time.getText().toString().trim());
			note.setTime(DateUtil.getNow(Global.DATE_FORMAT2));
			
			NoteDAO dao=new NoteDAO(NoteEditActivity.this);
			// If insertNote returns false, the screen stays open with no message and no result.
			if(dao.insertNote(note)){
				Intent data = new Intent();
				
				data.putExtra("content", content);
				data.putExtra("day", note.getDay());
				data.putExtra("time", note.getTime());
				
				setResult(2, data);
				finish();
			}
			break;

		default:
			break;
		}
	}
}
