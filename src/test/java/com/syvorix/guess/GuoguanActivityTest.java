/*
 * Follows a pass through to the next game. Level index 2 is answered, and GuoguanActivity is built
 * from the intent the game started. That screen's button then opens a game, which must show the
 * next level.
 */
package com.syvorix.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuoguanActivityTest {

	@Test
	public void passedLevelLeadsToTheNextLevel() throws Exception {
		Activity game = GuessActivityTest.start(2, 0);
		GuessActivityTest.tap(game, "一丝不挂");
		GuessActivityTest.awaitSaved(3);
		Intent passed = shadowOf(game).getNextStartedActivity();
		// The intent carries the saved index 3, so the screen congratulates on level 3.
		Activity guoguan = Robolectric.buildActivity(GuoguanActivity.class, passed).setup().get();
		assertEquals("恭喜通过第3关！", ((TextView) guoguan.findViewById(R.id.guoguan_text)).getText().toString());
		guoguan.findViewById(R.id.guoguan_next).performClick();
		assertTrue(guoguan.isFinishing());
		Intent next = shadowOf(guoguan).getNextStartedActivity();
		// This intent has no extras, so the 4/88 can only come from the saved index 3.
		Activity nextGame = Robolectric.buildActivity(GuessActivity.class, next).setup().get();
		assertEquals("4/88", GuessActivityTest.text(nextGame, R.id.game_guanshutextview));
	}
}
