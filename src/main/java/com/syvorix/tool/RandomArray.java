/*
 * Builds the grid's characters for one level. The answer's distinct characters come first,
 * followed by distinct non-whitespace characters from the text that the answer lacks, shuffled and
 * cut to fill the grid. The whole list is then shuffled again. The result has fewer than 24
 * entries when the text has too few usable characters.
 */
package com.syvorix.tool;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 随机选字：每关表格中的候选字
 */
public class RandomArray {

	private static final int	GRID_SIZE = 24; 			// 表格中的格子数
	private final Random 		random = new Random();

	/**
	 * 答案的四个字加上从字库中随机选出的干扰字，打乱顺序，每个字只出现一次
	 * @param inputStream 字库（UTF-8 文本），读完后关闭
	 * @param answer 本关答案
	 * @return 表格中的字
	 */
	public List<String> listdate(InputStream inputStream, String answer) {
		List<String> chars = new ArrayList<String>();
		for (char c : answer.toCharArray()) {
			addOnce(chars, c);
		}
		List<String> pool = new ArrayList<String>();
		try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
			int c;
			while ((c = reader.read()) != -1) {
				if (!Character.isWhitespace(c) && !chars.contains(String.valueOf((char) c))) {
					addOnce(pool, (char) c);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		Collections.shuffle(pool, random);
		// Example: four answer characters leave 24 - 4 = 20 cells; with only 2 in the pool, min
		// keeps subList in range and 6 entries come back.
		chars.addAll(pool.subList(0, Math.min(pool.size(), GRID_SIZE - chars.size())));
		// The second shuffle keeps the answer characters from always sitting at the front.
		Collections.shuffle(chars, random);
		return chars;
	}

	private static void addOnce(List<String> chars, char c) {
		String s = String.valueOf(c);
		if (!chars.contains(s)) {
			chars.add(s);
		}
	}
}
