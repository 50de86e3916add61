/*
 * Shows the number of the level just passed, read from the intent's "index" extra with 0 if
 * absent; its button opens a new GuessActivity with no extras and closes this screen.
 */
package com.syvorix.guess;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 过关activity：显示通过的关数，按钮进入下一关
 *
 */
public class GuoguanActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guoguan);
		// index 是下一关的下标，也就是刚通过的关数
		int index = getIntent().getIntExtra("index", 0);
		((TextView) findViewById(R.id.guoguan_text)).setText("恭喜通过第" + index + "关！");
		findViewById(R.id.guoguan_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// GuessActivity 从 "guanka" 中读取已保存的下一关
		startActivity(new Intent(this, GuessActivity.class));
		// Finishing takes this screen off the back stack, so going back from the new game does not
		// return here.
		finish();
	}
}
