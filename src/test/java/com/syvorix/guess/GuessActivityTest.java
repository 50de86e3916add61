/*
 * Robolectric tests that play GuessActivity as a user would. start seeds the "guanka" preferences
 * with a level index and gold, then launches the app. tap finds grid cells by the characters that
 * cells reads and sends touch events to them. The tests then check the four answer slots and their
 * colors, the saved preferences, toasts, dialogs and the next started intent. awaitSaved is called
 * wherever a pass is expected, because the pass arrives as a message from another thread.
 */
package com.syvorix.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuessActivityTest {

	/**
	 * slots joins these texts in this order, so an emptied slot just drops out, as in "牛气冲" after
	 * the third is cleared.
	 */
	static final int[] SLOTS = { R.id.game_answerone, R.id.game_answertwo, R.id.game_answerthree, R.id.game_answerfour };

	/** Saves the level and the gold, then starts the manifest's launcher activity. */
	static Activity start(int index, int gold) throws Exception {
		// commit writes synchronously, so the activity launched next reads these values.
		guanka().edit().putInt("index", index).putInt("gold", gold).commit();
		return Start.launch();
	}

	static SharedPreferences guanka() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("guanka", Context.MODE_PRIVATE);
	}

	/** The characters that the grid's cells show, in order. */
	static String cells(Activity activity) {
		GridView grid = activity.findViewById(R.id.game_gridView1);
		String s = "";
		for (int i = 0; i < grid.getChildCount(); i++) {
			s += text(grid.getChildAt(i));
		}
		return s;
	}

	/** Taps the grid cells that show these characters, as a finger would. */
	static void tap(Activity activity, String chars) {
		GridView grid = activity.findViewById(R.id.game_gridView1);
		for (char c : chars.toCharArray()) {
			// A character's index in cells equals its child position only while every cell shows
			// exactly one character.
			int i = cells(activity).indexOf(c);
			assertTrue("no cell shows " + c, i >= 0);
			View cell = grid.getChildAt(i);
			// Five pixels inside the cell's top-left corner, so the touch lands on this cell and
			// not its neighbor.
			float x = cell.getLeft() + 5, y = cell.getTop() + 5;
			// A down at 0 ms and an up at 50 ms form a tap, which the GridView turns into an item
			// click once the looper runs.
			grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
			grid.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
	}

	/** Lets the pass message from GuessActivity's worker thread arrive and run. */
	static void awaitSaved(int index) throws InterruptedException {
		// Polls at most 200 times, sleeping 10 ms of real time and advancing the main looper 500
		// ms each round; it returns without failing, leaving the caller's asserts to report a
		// missing save. The default -1 matches no level index.
		for (int i = 0; i < 200 && guanka().getInt("index", -1) != index; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	static String slots(Activity activity) {
		String s = "";
		for (int id : SLOTS) {
			s += text(activity, id);
		}
		return s;
	}

	static void assertColor(Activity activity, int color, int... slots) {
		for (int id : slots) {
			assertEquals(color, ((TextView) activity.findViewById(id)).getCurrentTextColor());
		}
	}

	@Test
	public void startShowsSavedLevelGoldPictureAndChoices() throws Exception {
		Activity activity = start(5, 30);
		assertTrue(activity instanceof GuessActivity);
		// Index 5 is shown as 6 of 88, so the display counts from one.
		assertEquals("6/88", text(activity, R.id.game_guanshutextview));
		assertEquals("30", text(activity, R.id.game_gold));
		ImageView picture = activity.findViewById(R.id.imageViewWenti);
		assertEquals(R.drawable.level_06, shadowOf(picture.getDrawable()).getCreatedFromResId());
		String cells = cells(activity);
		assertTrue(cells, cells.matches("(?=.*孤)(?=.*枕)(?=.*难)(?=.*眠).{24}"));
	}

	@Test
	public void rightAnswerPassesTheLevelAndWrongTurnsRed() throws Exception {
		Activity activity = start(0, 5);
		tap(activity, "牛气天冲");
		assertEquals("牛气天冲", slots(activity));
		// All four slots are filled in the wrong order: they turn red and no next screen starts.
		assertColor(activity, Color.RED, SLOTS);
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.findViewById(R.id.game_answerthree).performClick();
		assertEquals("牛气冲", slots(activity));
		assertColor(activity, Color.BLACK, SLOTS);
		activity.findViewById(R.id.game_answerfour).performClick();
		tap(activity, "冲天");
		assertColor(activity, Color.GREEN, SLOTS);
		awaitSaved(1);
		// Gold 5 plus 10 for the pass.
		assertEquals(15, guanka().getInt("gold", 0));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GuoguanActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("index", 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lastLevelShowsToastAndStays() throws Exception {
		Activity activity = start(87, 0);
		tap(activity, "高枕无忧");
		awaitSaved(88);
		// Index 87 is the last of 88 levels: the pass still saves 88 and awards 10 gold, but only
		// a toast follows.
		assertEquals(10, guanka().getInt("gold", 0));
		assertEquals("您已完成全部关卡，请期待新版本，谢谢！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.game_back).performClick();
		assertTrue(activity.isFinishing());
		assertEquals("88/88", text(Start.launch(), R.id.game_guanshutextview));
	}

	@Test
	public void tipSpendsGoldOnTheFirstWrongOrEmptySlot() throws Exception {
		Activity activity = start(0, 45);
		// Trace: slots 牛 and 天 with gold 45. The first tip fixes the wrong second slot (45 to 25)
		// and the second fills the empty third (25 to 5). The third finds 5 below the cost of 20
		// and shows the dialog.
		tap(activity, "牛天");
		View tips = activity.findViewById(R.id.game_tips);
		tips.performClick();
		assertColor(activity, Color.GREEN, R.id.game_answertwo);
		assertEquals("25", text(activity, R.id.game_gold));
		tips.performClick();
		tips.performClick();
		assertEquals("牛气冲", slots(activity));
		assertEquals(5, guanka().getInt("gold", 0));
		assertEquals("金币不足！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void tipThatCompletesTheFourthPassesTheLevel() throws Exception {
		Activity activity = start(0, 20);
		tap(activity, "牛气冲");
		activity.findViewById(R.id.game_tips).performClick();
		assertEquals("牛气冲天", slots(activity));
		assertColor(activity, Color.GREEN, R.id.game_answerfour);
		awaitSaved(1);
		// 20 gold minus 20 for the tip, plus 10 for the pass that the completing tip triggers.
		assertEquals(10, guanka().getInt("gold", 0));
		assertEquals(GuoguanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backClosesTheScreen() throws Exception {
		Activity activity = start(3, 0);
		activity.findViewById(R.id.game_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pointsServerTotalReplacesGoldAndFailureKeepsIt() throws Exception {
		GuessActivity activity = (GuessActivity) start(0, 40);
		// A reported total of 99 replaces the 40 on screen and in the preferences; the later
		// failure changes neither.
		activity.getUpdatePoints("金币", 99);
		activity.getUpdatePointsFailed("offline");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("99", text(activity, R.id.game_gold));
		assertEquals(99, guanka().getInt("gold", 0));
	}

	@Test
	public void helpSharesAScreenshotToMoments() throws Exception {
		Activity activity = start(2, 0);
		activity.findViewById(R.id.game_help).performClick();
		// WXAPIFactory's sendReq logs each request under WXAPI. The pattern checks for the
		// timeline scene, the screenshot path and a non-empty thumbnail.
		String sent = ShadowLog.getLogsForTag("WXAPI").get(0).msg;
		Matcher m = Pattern.compile("sendReq transaction=img\\d+ scene=" + SendMessageToWX.Req.WXSceneTimeline
				+ " imagePath=(.+/jietu\\.png) thumbBytes=[1-9]\\d*").matcher(sent);
		assertTrue(sent, m.matches());
		Bitmap shot = BitmapFactory.decodeFile(m.group(1));
		View screen = activity.getWindow().getDecorView();
		assertEquals(screen.getWidth() + "x" + screen.getHeight(), shot.getWidth() + "x" + shot.getHeight());
		File storage = new File(m.group(1)).getParentFile(), away = new File(storage + "-away");
		// Moving the storage directory away makes the screenshot write fail, and the second click
		// must then send nothing.
		assertTrue(storage.renameTo(away));
		activity.findViewById(R.id.game_help).performClick();
		assertEquals(1, ShadowLog.getLogsForTag("WXAPI").size());
		assertTrue(away.renameTo(storage));
	}
}
