/*
 * Parses LRC text, from a string or a UTF-8 file, into sentences sorted by start time. Playback
 * code then asks which sentence covers a position in milliseconds, and that answer is remembered
 * as the current index. Both constructors fill the list line by line and sort only after all lines
 * are read.
 */
package cn.sh.changxing.ct.mobile.music.lyric;

import cn.sh.changxing.ct.mobile.music.service.aidl.MusicItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 带时间标签的歌词（"[mm:ss.xx]内容"），按开始时间排序成句子列表。
 */
public class Lyric {

	/**
	 * Group 1 is minutes and group 2 is seconds, with an optional fraction. "[01:02.50]" matches
	 * with "01" and "02.50".
	 */
	private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+(?:\\.\\d+)?)\\]");

	/** 按时间排序的句子，不会为null。 */
	public List<Sentence> list = new ArrayList<Sentence>();
	private MusicItem mInfo;
	/**
	 * Stays -1 until getNowSentenceIndex is first called.
	 */
	private int mCurrentIndex = -1;

	public Lyric(String lrc, MusicItem info) {
		mInfo = info;
		// A null string gives an empty list, not an exception.
		if (lrc != null) {
			for (String line : lrc.split("\\r?\\n")) {
				parseLine(line);
			}
		}
		// The sort runs after every line is parsed, because lines may list times out of order.
		sort();
	}

	public Lyric(File file, MusicItem info) {
		mInfo = info;
		BufferedReader reader = null;
		try {
			// A missing file throws FileNotFoundException, which is an IOException, so the lyric
			// is simply empty.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				parseLine(line);
			}
		} catch (IOException e) {
			// A read error keeps the sentences parsed before it; the partial list is still sorted.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		sort();
	}

	/** 一行可带多个时间标签，每个标签一句，内容为最后一个标签之后的文字；无时间标签的行（如[ti:]）略去。 */
	private void parseLine(String line) {
		Matcher m = TIME_TAG.matcher(line);
		List<Long> times = new ArrayList<Long>();
		int end = 0;
		// Tags must follow one another from the start of the line with no gap. A line that begins
		// with text, or a tag after a gap, stops the loop, so "x[00:01.00]" yields no sentence.
		while (m.find() && m.start() == end) {
			// "[01:02.50]" gives 1*60000 + round(2.5*1000) = 62500 ms.
			times.add(Long.parseLong(m.group(1)) * 60000 + Math.round(Double.parseDouble(m.group(2)) * 1000));
			end = m.end();
		}
		// With "[00:10.00][00:20.00]hi", end points after the second tag, and both sentences get
		// the content "hi".
		String content = line.substring(end).trim();
		for (Long time : times) {
			list.add(new Sentence(time, content));
		}
	}

	private void sort() {
		// Collections.sort is stable, so sentences with equal start times keep their file order.
		Collections.sort(list, new Comparator<Sentence>() {
			@Override
			public int compare(Sentence a, Sentence b) {
				return a.getFromTime() < b.getFromTime() ? -1 : (a.getFromTime() == b.getFromTime() ? 0 : 1);
			}
		});
	}

	public MusicItem getInfo() {
		return mInfo;
	}

	/**
	 * 找出播放位置所在的句子（开始时间不晚于该位置的最后一句），并记为当前句。
	 * @param time 播放位置（毫秒）
	 * @return 句子下标，位置在第一句之前时为-1
	 */
	public int getNowSentenceIndex(int time) {
		int index = -1;
		// This is a linear scan from the first sentence on each call. For start times 0, 5000 and
		// 9000 with time 6000, it stops at index 1; for time -1 it stays at -1.
		while (index + 1 < list.size() && list.get(index + 1).getFromTime() <= time) {
			index++;
		}
		mCurrentIndex = index;
		return index;
	}

	public int getCurrentIndex() {
		return mCurrentIndex;
	}
}
