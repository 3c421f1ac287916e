/*
 * Builds a fixed-width pinyin table by transliterating each CJK character in turn and writing its
 * padded reading to DATA_FILE, so record i belongs to character U+4E00 + i.
 */
package com.renvilia.reader.txcf.common;

import android.icu.text.Transliterator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes the pinyin table that PinyinIndexer reads: one record of 6 characters for each
 * character from U+4E00 to U+9FA5, its reading in lower-case ASCII padded with spaces, or "none"
 * where the character has none. The readings come from the platform's Han-Latin transliterator.
 */
class PinyinExtractor {

	static final String DATA_FILE = "/data/data/com.renvilia.reader.txcf/pinyin/pinyin.dat";
	private static final int RECORD_HEIGHT = 6;

	void extract() {
		File dataFile = new File(DATA_FILE);
		File dir = dataFile.getParentFile();
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		Transliterator toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
		Writer writer = null;
		try {
			writer = new FileWriter(dataFile);
			StringBuilder record = new StringBuilder(RECORD_HEIGHT);
			// The range holds 20902 characters, so a complete table is 125412 characters long; c++
			// past 0x9FA5 ends the loop without wrapping.
			for (char c = 0x4e00; c <= 0x9FA5; c++) {
				String reading = toLatin.transliterate(String.valueOf(c)).trim();
				// Any result that does not begin with a lower-case ASCII letter, an empty one
				// included, is stored as none.
				if (reading.length() == 0 || reading.charAt(0) < 'a' || reading.charAt(0) > 'z') {
					reading = "none";
				}
				record.setLength(0);
				record.append(reading.length() > RECORD_HEIGHT ? reading.substring(0, RECORD_HEIGHT) : reading);
				while (record.length() < RECORD_HEIGHT) {
					record.append(' ');
				}
				writer.write(record.toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The partial table is deleted so that no reader finds a file shorter than the full
			// range.
			dataFile.delete();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
