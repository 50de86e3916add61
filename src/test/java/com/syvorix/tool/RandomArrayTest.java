/*
 * Plain JUnit checks, with no Android, of RandomArray.listdate on in-memory UTF-8 text: one case
 * fills the grid and one has too few characters.
 */
package com.syvorix.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class RandomArrayTest {

	private static InputStream text(String s) {
		return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void choicesHoldTheAnswerAndDistinctCharactersOfTheText() {
		String source = "花开富贵\n春暖花开 一帆风顺 万事如意 心想事成 马到成功 龙飞凤舞 金玉满堂\n";
		// The repeated 花 counts once, so three answer characters plus 21 from the text, which has
		// more than enough distinct ones.
		List<String> choices = new RandomArray().listdate(text(source), "花花公子");
		assertEquals(24, choices.size());
		assertEquals(24, new HashSet<String>(choices).size());
		assertTrue(choices.containsAll(List.of("花", "公", "子")));
		for (String c : choices) {
			assertTrue(c, "公子".contains(c) || source.contains(c) && !c.isBlank());
		}
		// 天 is already in the answer and the space is skipped, leaving only 向 and 上: 4 + 2 = 6.
		List<String> few = new RandomArray().listdate(text("天天 向上"), "牛气冲天");
		assertEquals(6, few.size());
		assertTrue(few.containsAll(List.of("牛", "气", "冲", "天", "向", "上")));
	}
}
