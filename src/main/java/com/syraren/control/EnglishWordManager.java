/*
 * Builds English vocabulary quizzes and loads a tab-separated dictionary from assets, all through
 * one WordDAO that is created when the shared instance is first requested. createWordsTest takes
 * mostly never-used words and a share of high-error words from the DAO. When the DAO returns too
 * few of either, it tops the group up with random ids. It then attaches answer choices: four word
 * or meaning choices from createOtherAnswers for levels 0 and 1, or a clipped-letter question from
 * createOtherAnswersForWrite for level 2. The other methods forward straight to the DAO, and
 * dispose releases it.
 */
package com.syraren.control;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syraren.model.EnglishWord;
import com.syraren.model.WordDAO;
import com.syraren.util.EnglishUtility;
import com.syraren.util.FileSys;
import com.syraren.util.RandomGenerator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class EnglishWordManager {
	/**
	 * Holds one entry parsed by loadDictionary: word is the trimmed text before the tab, and mean
	 * is the trimmed text after it.
	 */
	public static class Word {
		public String word;
		public String mean;

		public Word(String w, String m) {
			word = w;
			mean = m;
		}

		/**
		 * True only when both parts are set.
		 */
		public final boolean isAvaliable() {
			return word != null && mean != null;
		}
	}

	private WordDAO m_dao;
	private static EnglishWordManager instance;
	private static final String[] ENGLISH26CHAR = { "a", "b", "c", "d", "e",
			"f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r",
			"s", "t", "u", "v", "w", "x", "y", "z" };
	/**
	 * Used as the exclusive bound for random ids in createWordsTest and as the modulus that wraps
	 * distractor ids in createOtherAnswers.
	 */
	private static final int WORD_SIZE = 3294;

	private EnglishWordManager(Context context) {
		m_dao = new WordDAO(context);

	}
	public WordDAO getDao()
	{
		return m_dao;
	}
	/**
	 * Creates the manager and its DAO on the first call only; later calls return that instance and
	 * ignore the context they pass.
	 */
	public static EnglishWordManager getInstance(Context context) {

		if (instance == null) {
			instance = new EnglishWordManager(context);
		}
		return instance;
	}

	/**
	 * Loads every word of the given difficulty, then copies out count of them at positions drawn
	 * by RandomGenerator over the list size. count is cut to the list size, so asking for 20 from
	 * 12 gives 12 entries. Returns null when the DAO yields null or an empty list.
	 */
	public ArrayList<EnglishWord> getDifficultyWords(int count, int difficulty) {
		ArrayList<EnglishWord> retValue = m_dao
				.selectWordByDifficulty(difficulty);
		if (retValue != null && retValue.size() > 0) {
			int size = retValue.size();
			RandomGenerator seed = new RandomGenerator(size);
			if (size <= count)
				count = size;
			int[] rand = seed.getRandoms(count, -1);
			ArrayList<EnglishWord> list = new ArrayList<EnglishWord>();
			for (int i = 0; i < count; i++) {
				list.add(retValue.get(rand[i]));
			}
			// Only the picked entries are returned, so the full query result is emptied.
			retValue.clear();
			return list;
		} else
			return null;

	}

	public ArrayList<EnglishWord> getWrongWords(int count, int level) {
		return m_dao.selectWordsByWrongRate(count, level);
	}

	public ArrayList<EnglishWord> getLastWrongWords(int count, int level) {
		return m_dao.selectLastWrongWords(count, level);
	}

	public ArrayList<EnglishWord> getNoneUsedWords(int count, int level) {
		return m_dao.selectNoneUsedWords(count, level);
	}

	public EnglishWord getWordById(int id) {
		return m_dao.selectWordbyId(id);
	}
	
	public EnglishWord getWordByEnglish(String name) {
		return m_dao.selectWordbyEnglish(name);
	}

	/**
	 * Returns count words with answers attached. retValue must reach count entries, because the
	 * answer loops below read it from 0 to count-1. Level 0 offers English choices, level 1
	 * Chinese meanings and level 2 a letter-filling question; other levels get no answers.
	 */
	public ArrayList<EnglishWord> createWordsTest(int count, int level) {
		ArrayList<EnglishWord> retValue = new ArrayList<EnglishWord>();

		// The cast truncates, so count 10 gives 9 unused words and 1 wrong word, and count 5 gives
		// 4 and 1.
		int noneUsedWords = (int) (count * 0.9);// 未使用的最少数量90%
		int wrongHighWords = count - noneUsedWords;// 高错误率的数量
		// 获得未使用的
		ArrayList<EnglishWord> noneUsedWordsList = getNoneUsedWords(
				noneUsedWords, level);
		int size = 0;
		if (noneUsedWordsList != null)
			size = noneUsedWordsList.size();
		if (size < noneUsedWords) {// 如果从库中查出来的小于所需要的个数，那么从库中随机查找另外的
			int[] wordIndex;
			// Stored ids run 1..WORD_SIZE, so id 0 is drawn out.
			if (size == 0) {
				RandomGenerator randseed = new RandomGenerator(WORD_SIZE + 1);
				wordIndex = randseed.getRandoms(noneUsedWords - size, 0);
			} else {
				// Here the random top-up is bounded by the first unused word's id instead of by
				// the full word range.
				int minId = noneUsedWordsList.get(0).getId();// 获取最小id，作为随机范围
				RandomGenerator randseed = new RandomGenerator(minId);
				wordIndex = randseed
						.getRandoms(noneUsedWords - size, 0);
			}

			// The list can only be null here when the DAO returned null, which leaves size at 0.
			if (noneUsedWordsList == null)
				noneUsedWordsList = new ArrayList<EnglishWord>();

			for (int i = 0; i < wordIndex.length; i++)
				noneUsedWordsList.add(getWordById(wordIndex[i]));
		}

		int[] totalIndex = new int[count];// 所有的单词id

		// Slots after the unused words hold 0, never a stored id, until wrong words fill them, so
		// isIdInArray can reject ids already taken and the top-up below never draws 0.
		for (int i = 0; i < count; i++)
			if (i < noneUsedWords)
				totalIndex[i] = noneUsedWordsList.get(i).getId();
			else
				totalIndex[i] = 0;

		// Unused words, including any random top-up, take the first positions of the result.
		retValue.addAll(noneUsedWordsList);

		ArrayList<EnglishWord> wrongWordsList = getWrongWords(
				wrongHighWords, level);
		int count_list = 0;
		if (wrongWordsList != null)
			count_list = wrongWordsList.size();

		int counter_wrongassit = 0;
		// A high-error word is appended only if its id is not already in totalIndex, and each
		// accepted id fills the next slot after the unused block. With 9 unused words, the first
		// accepted id lands in totalIndex[9].
		for (int i = 0; i < count_list; i++) {

			EnglishWord word = wrongWordsList.get(i);
			int id = word.getId();
			if (!EnglishUtility.isIdInArray(id, totalIndex)) {
				totalIndex[counter_wrongassit + noneUsedWords] = id;
				retValue.add(word);
				counter_wrongassit++;
			}
		}

		// If duplicates or a short DAO result left the wrong-word block unfilled, the rest is
		// drawn from the full id range, with every id already in totalIndex passed as an
		// exclusion.
		if (counter_wrongassit < wrongHighWords) {
			RandomGenerator randseed = new RandomGenerator(WORD_SIZE + 1);
			int[] wordIndex = randseed.getRandoms(wrongHighWords
					- counter_wrongassit, totalIndex);
			for (int i = 0; i < wordIndex.length; i++)
				retValue.add(getWordById(wordIndex[i]));
		}
		// For levels 0 and 1, three distractors are fetched and the correct English word or
		// Chinese meaning is added. The four are shuffled, and the correct one's position after
		// the shuffle is stored as the right index.
		if (level == 0 ||
				level == 1) {
			for (int i = 0; i < count; i++) {
				EnglishWord word = retValue.get(i);
				ArrayList<String> retlist = createOtherAnswers(level,
						word.getId(), i);
				retlist.add(level == 0 ? word.getEnglish()
						: word.getChinese());
				Collections.shuffle(retlist);
				word.setAnswerWords(retlist);
				word.setRightIndex(level == 0 ? retlist
						.indexOf(word.getEnglish()) : retlist.indexOf(word
						.getChinese()));
			}
		} else if (level == 2) {
			// Level 2 takes no distractors from the database; each word gets a clipped fragment
			// and letter variants.
			for (int i = 0; i < count; i++) {
				EnglishWord word = retValue.get(i);
				createOtherAnswersForWrite(word);
			}
		}
		return retValue;
	}

	/**
	 * Picks the letters to hide: one letter for words up to 5 long, at index 0 for words of one
	 * or two letters and index 1 otherwise, or two letters from index 2 for longer words. "apple"
	 * gives "p", "orange" gives "an".
	 */
	public void createOtherAnswersForWrite(EnglishWord word) {
		int beg;
		int end;
		int len = word.getEnglish().length();
		if (len <= 5) {
			beg = len <= 2 ? 0 : 1;
			end = beg + 1;
		} else {
			beg = 2;
			end = beg + 2;
		}
		String clipString = word.getEnglish().substring(beg, end);
		word.setClipWord(clipString);
		ArrayList<String> list = new ArrayList<String>(4);
		// First choice: the fragment plus two random letters, so it is always two characters
		// longer than the answer.
		list.add(clipString + ENGLISH26CHAR[RandomGenerator.getRandom(0, 25)]
				+ ENGLISH26CHAR[RandomGenerator.getRandom(0, 25)]);

		char[] array = clipString.toCharArray();
		String value = "";
		// Second choice: the fragment with its first letter replaced by a random one.
		array[0] = ENGLISH26CHAR[RandomGenerator.getRandom(0, 25)]
				.toCharArray()[0];
		for (int i = 0; i < array.length; i++) {
			value += Character.toString(array[i]);
		}
		list.add(value);

		// Third choice also replaces the last letter. For a one-letter fragment the array is left
		// as it is, so this choice repeats the second.
		if (array.length > 1)
			array[array.length - 1] = ENGLISH26CHAR[RandomGenerator.getRandom(0,
					25)].toCharArray()[0];

		value = "";
		for (int i = 0; i < array.length; i++) {
			value += Character.toString(array[i]);
		}
		list.add(value);
		// The real fragment is added last and found again by indexOf after the shuffle.
		list.add(clipString);
		Collections.shuffle(list);
		word.setAnswerWords(list);
		word.setRightIndex(list.indexOf(clipString));
	}

	/*
	 * 创建别的答案
	 */
	public ArrayList<String> createOtherAnswers(int type, int begId, int count) {
		// Distractor ids are offsets from begId, shifted by the question index, and wrap into
		// 1..WORD_SIZE. begId 3293 with count 0 gives 2, 3 and 1.
		int id1 = (begId + count + 2) % WORD_SIZE + 1;
		int id2 = (begId + count + 3) % WORD_SIZE + 1;
		int id3 = (begId + 1) % WORD_SIZE + 1;
		ArrayList<String> ret = new ArrayList<String>(4);
		// Type 0 returns the English spellings of the three distractor ids, and any other type
		// returns their Chinese meanings. The caller adds the correct answer as the fourth entry.
		if (type == 0) {
			ret.add(m_dao.selectWordbyId(id1).getEnglish());
			ret.add(m_dao.selectWordbyId(id2).getEnglish());
			ret.add(m_dao.selectWordbyId(id3).getEnglish());
		} else {
			ret.add(m_dao.selectWordbyId(id1).getChinese());
			ret.add(m_dao.selectWordbyId(id2).getChinese());
			ret.add(m_dao.selectWordbyId(id3).getChinese());
		}
		return ret;
	}

	public void upDateWords(ArrayList<EnglishWord> list) {
		m_dao.upDateWords(list);
	}

	public SQLiteDatabase getSqlDatabase() {

		return m_dao.getSqLiteDatabase();
	}

	public void dispose() {
		if (m_dao != null)
			m_dao.dispose();
	}

	/**
	 * Parses an asset made of lines shaped as word, tab, meaning, CR, LF into Word entries,
	 * decoding each field as UTF-8 and trimming it. "cat<TAB>meaning<CR><LF>" yields Word("cat",
	 * "meaning"). A missing or empty asset gives an empty list, and a last line without CR LF adds
	 * no entry.
	 */
	public ArrayList<Word> loadDictionary(Context con, String path) {
		ArrayList<Word> words = new ArrayList<Word>();
		byte[] buffer = FileSys.openAssets(con, path);

		if (buffer == null || buffer.length <= 0)
			return words;

		HashMap<String, String> dic = new HashMap<String, String>();
		// start marks the first byte of the field being read; end is set to the delimiter position
		// that closes it.
		int start = 0;
		int end = 0;

		String word = null;
		String mean = null;

		final byte tab = '\t';
		final byte newline = '\r';
		final byte enter = '\n';

		for (int cur = 0; cur < buffer.length; cur++) {
			if (buffer[cur] == tab) {
				end = cur;
				if (start < end) {
					try {
						word = new String(buffer, start, end - start, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// The next field starts after the tab. The extra increment means the byte right
				// after the tab is not tested as a delimiter.
				start = end + 1;
				++cur;
			} else if (buffer[cur] == newline && buffer[cur + 1] == enter) {
				end = cur;
				if (start < end) {
					try {
						mean = new String(buffer, start, end - start, "UTF-8");

						// An entry is kept only when a word was read earlier on the same line;
						// both are then cleared so the next line starts fresh.
						if (word != null && mean != null) {
							words.add(new Word(word.trim(), mean.trim()));
						}

						word = null;
						mean = null;

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					if (word != null && mean != null)
						dic.put(word, mean);
				}
				// With the loop increment, this moves past CR, LF and one more byte, while start
				// is set to the byte after LF.
				cur += 2;
				start = end + 2;
			}
		}

		return words;
	}
}
