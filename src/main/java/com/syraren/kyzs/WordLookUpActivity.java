/*
 * Looks up English words in the word table. An AutoCompleteTextView suggests words that contain
 * the typed text, and when one is picked its Chinese meaning is read and shown. The database comes
 * from EnglishWordManager and is shared by the initial cursor, DictionaryAdapter's filter queries
 * and the item click lookup. Suggestion rows show the english column, and the same value is
 * written into the field on selection.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.syraren.control.EnglishWordManager;
import com.syraren.model.WordDAO;

public class WordLookUpActivity extends Activity {
    private AutoCompleteTextView m_word = null;
    TextView m_englishTextView;
    TextView m_chineseTextView;
    SQLiteDatabase m_database;
    /**
     * CursorAdapter needs a column named _id, so the id column is aliased. The same column list is
     * used for the initial cursor and for each filter query.
     */
    public static final String[] columns = new String[]{
            "id as _id", "english", "chinese",
            "totalTimes", "rightTimes", "updateTime"
    };

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wordlookup);
        findViewAndInit();
    }

    private void findViewAndInit() {
        m_word = (AutoCompleteTextView) findViewById(R.id.actext_lookup);
        // Showing the drop-down on focus lists suggestions before anything is typed, taken from
        // the adapter's current cursor.
        m_word.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                AutoCompleteTextView atext = (AutoCompleteTextView) v;
                if (hasFocus) {
                    Log.e("tag", "msg");
                    atext.showDropDown();
                }
            }
        });
        m_word.setOnItemClickListener(listener);

        m_englishTextView = (TextView) findViewById(R.id.text_word_english);
        m_chineseTextView = (TextView) findViewById(R.id.text_word_mean);

        Cursor sqlCursor = null;
        m_database = EnglishWordManager.getInstance(this).getSqlDatabase();
        // The initial cursor covers every row of the table, with no order or limit.
        sqlCursor = m_database.query(WordDAO.TABLE_NAME,
                columns, null, null, null, null, null);
        m_word.setAdapter(new DictionaryAdapter(this, sqlCursor, m_database));
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> view, View v, int position, long id) {
            // The clicked row is the TextView made by newView, so its text is the English word set
            // by bindView.
            TextView txt = (TextView) v;
            String english = txt.getText().toString();

            SQLiteDatabase db = m_database;
            // Fallback text, shown when no row matches the word.
            String meaning = getResources().getString(R.string.word_finderror);

            String selection = "english=?";
            Cursor cursor = db.query(WordDAO.TABLE_NAME, new String[]{"chinese"},
                    selection, new String[]{english}, null, null, null);
            // Only the first matching row is used. Both branches show the word, with either its
            // meaning or the fallback text.
            if (cursor != null && cursor.moveToNext()) {
                meaning = cursor.getString(cursor.getColumnIndex("chinese"));

                m_englishTextView.setText(english);
                m_chineseTextView.setText(meaning);
                m_englishTextView.setVisibility(View.VISIBLE);
                m_chineseTextView.setVisibility(View.VISIBLE);
            } else {
                m_englishTextView.setText(english);
                m_chineseTextView.setText(meaning);
                m_englishTextView.setVisibility(View.VISIBLE);
                m_chineseTextView.setVisibility(View.VISIBLE);
            }
            if (cursor != null)
                cursor.close();
        }
    };

    /**
     * Adapter for the suggestion list; m_db is used by the filter queries run as the user types.
     */
    public class DictionaryAdapter extends CursorAdapter {
        SQLiteDatabase m_db = null;

        public DictionaryAdapter(Context context, Cursor c, SQLiteDatabase db) {
            super(context, c);
            m_db = db;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView txt = (TextView) view;
            txt.setText(cursor.getString(cursor.getColumnIndex("english")));
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each row is a single-line drop-down TextView, which bindView and the click listener
            // cast back to TextView.
            final TextView view = (TextView) inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
            return view;
        }

        @Override
        public String convertToString(Cursor cursor) {
            return cursor.getString(cursor.getColumnIndex("english"));
        }

        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            if (constraint != null) {
                String str = constraint.toString();
                String selection = "english like ?";
                Cursor cursor = m_db.query(WordDAO.TABLE_NAME, columns, selection, new String[]{"%" + str + "%"},
                        null, null, null, "100");
                return cursor;
            }
            return null;
        }
    }
}
