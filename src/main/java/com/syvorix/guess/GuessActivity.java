/*
 * Runs one level of a four-character idiom guessing game. The level picture is shown, the player
 * taps characters in a grid to fill four answer buttons, and a full row is checked against the
 * idiom at cur_index in the answer array. A correct row advances cur_index, and sucesshandler then
 * saves progress, awards 10 gold and opens GuoguanActivity. Gold is kept in the static cur_gold,
 * saved to the "guanka" preferences and reported to the AppConnect points service; onResume
 * queries that service, and its callback replaces the local total. Tips spend 20 gold to reveal
 * one character, and help shares a screenshot through the WeChat SDK.
 */
package com.syvorix.guess;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import com.syvorix.tool.RandomArray;
import com.syvorix.tool.ScreenShot;
import com.syvorix.tool.Util;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏activity
 *
 */
public class GuessActivity extends Activity implements View.OnClickListener, UpdatePointsNotifier {

	/**
	 * Shows the 1-based level number over the fixed total, written by imageviewupdate.
	 */
	private TextView 		guanshutext; 				// 关数
	/**
	 * Shows cur_gold; every path that changes gold ends in imageviewupdate, which refreshes this
	 * text.
	 */
	private TextView 		goldtext; 					// 金币
	/**
	 * The four answer buttons are filled left to right by the grid listener. Tapping a filled
	 * button empties it, so the button text and the matching answerone..answerfour string are kept
	 * in step.
	 */
	private Button  		answeronebtn; 				// 已选答案1
	private Button  		answertwobtn; 				// 已选答案2
	private Button  		answerthreebtn; 			// 已选答案3
	private Button  		answerfourbtn; 				// 已选答案4
	private ImageView 		backimg; 					// 返回
	private ImageView 		wentiimg; 					// 问题画
	private ImageButton 	deletebtn; 					// 重试
	private ImageButton		tipsbtn; 					// 提示
	private ImageButton		helpbtn;
	private GridView        gridview; 					// 选字表格

	/**
	 * Replaced by gridlist on every onStart with the characters for the current idiom.
	 */
	private List<String> 	datalist; 					// 选中的字
	/**
	 * Each map holds one character under the key "textview". The adapter binds that key to
	 * R.id.guesstopic, and the click listener reads the same key back by grid position.
	 */
	private List<Map<String, Object>> list; 			// 选中的字的表格
	private RandomArray 	rand; 						// 随机选字
	/**
	 * Passed both to createWXAPI and to registerApp in regToWx.
	 */
	public static final String 	APP_ID = "YOUR_WX_APP_ID";
	private IWXAPI 			wxApi;
	private ScreenShot		ss;
	private SharedPreferences indexSp; 					// 存储配置信息的sp

	/**
	 * Indexes the answer array. It is incremented as soon as a row is correct and before
	 * sucesshandler stores it, so the stored value is the next level to play.
	 */
	private static int 		cur_index = 0; 				// 当前的关数
	private static int 		cur_gold = 0; 				// 当前的金币
	/**
	 * Read once when the class loads; the help share builds the screenshot path from it.
	 */
	private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath(); 

	/**
	 * Width and height in pixels of the square thumbnail attached to the WeChat share.
	 */
	private static final int THUMB_SIZE = 150; 

	// 已选答案
	private String answerone = ""; 						// 第一个字
	/**
	 * An empty string means the slot is unfilled. Both the grid listener and the tip logic test
	 * for that.
	 */
	private String answertwo = ""; 						// 第二个字
	private String answerthree = ""; 					// 第三个字
	private String answerfour = ""; 					// 第四个字

	// 88个成语
	private String[] answer = { "牛气冲天", "胸有成竹", "一丝不挂", 
			"掌上明珠", "珠光宝气", "孤枕难眠",
			"袖手旁观", "风花雪月", "青梅竹马",
			"风和日丽", "笑逐颜开", "纸上谈兵",
			"指鹿为马", "雾里看花", "马踏飞燕",
			"画地为牢", "纸醉金迷", "鬼迷心窍",
			"镜花水月", "随心所欲", "口是心非",
			"花花公子", "无地自容", "三位一体",
			"相见恨晚", "水木年华", "窈窕淑女",
			"高山流水", "情不自禁", "极乐世界",
			"天涯海角", "一见钟情", "杯弓蛇影",
			"飞蛾扑火", "眉开眼笑", "光明磊落",
			"万紫千红", "五花八门", "车水马龙",
			"兵不厌诈", "分秒必争", "出生入死",
			"怒发冲冠", "一路顺风", "随遇而安",
			"千军万马", "亡羊补牢", "福星高照",
			"叶公好龙", "买椟还珠", "五光十色",
			"六神无主", "花开花落", "刀山火海",
			"无不胜举", "风雨无阻", "枪林弹雨",
			"眉飞色舞", "不计其数", "乘风破浪",
			"心灵手巧", "鸟语花香", "春花秋月",
			"雨后春笋", "爱财如命", "挥汗如雨",
			"画龙点睛", "坐井观天", "朝思暮想",
			"螳臂挡车", "爱恨情仇", "走马观花",
			"醉生梦死", "闻鸡起舞", "四书五经",
			"牛鬼蛇神", "衣冠禽兽", "缘木求鱼",
			"鼠目寸光", "眼高手低", "左右开弓",
			"对牛弹琴", "自相矛盾", "朝三暮四",
			"画蛇添足", "一箭双雕", "气壮山河",
			"高枕无忧" };

	// 在主线程中更新界面
	final Handler mHandler = new Handler();
	// 成功过关跳转
	Handler sucesshandler = new Handler() {
		// Created in a field initializer on the main thread, so handleMessage runs on the main
		// thread even when a background thread sends the message. This is why the correct-answer
		// paths only post to it.
		public void handleMessage(Message msg) {
			// Saves the already advanced cur_index, so the next launch opens the following level.
			SharedPreferences.Editor sharedata = indexSp.edit();
			sharedata.putInt("index", cur_index);
			sharedata.commit();
			// 闯关奖励10金币
			addGold(10);
			// 重置已选答案
			answerReset();
			// 是否已进入最后一关
			if (cur_index >= answer.length) {
				// After the last level the activity stays open with a toast instead of opening
				// GuoguanActivity, and goes back to the last level, as no level follows it.
				cur_index = answer.length - 1;
				// cur_index was pulled back to the last level, so if the player stays here,
				// onClick and the grid listener still index the answer array within range.
				Toast.makeText(GuessActivity.this, "您已完成全部关卡，请期待新版本，谢谢！", Toast.LENGTH_SHORT).show();
			} else {
				// The new level number goes to GuoguanActivity as the "index" extra. finish()
				// closes this level so it does not stay on the back stack.
				Intent intent = new Intent();
				intent.putExtra("index", cur_index);
				intent.setClass(GuessActivity.this, GuoguanActivity.class);
				startActivity(intent);
				finish();
			}
		}
	};
	
	
	/**
	 * 初始化数据及控件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_game);
		// 注册微信
		regToWx();
		// 初始化控件
		init();
		// Must be assigned before addGold, useGold or getUpdatePoints run, since each of them
		// writes through this editor.
		indexSp = getSharedPreferences("guanka", Context.MODE_PRIVATE);
		// cur_index and cur_gold are static, so every instance shares them; they are reloaded from
		// the "guanka" preferences on each create. A saved index past the last level opens the last.
		cur_index  = Math.min(indexSp.getInt("index", 0), answer.length - 1);
		// The saved gold is only a starting value. onResume asks AppConnect for the balance, and
		// getUpdatePoints then overwrites it.
		cur_gold   = indexSp.getInt("gold", 0);
		rand = new RandomArray();
		// 初始化选项表格list
		datalist = new ArrayList<String>();
		ss = new ScreenShot();
	}

	// 初始化答案按钮、返回、提示、问题识图、帮助及表格
	private void init() {
		// 答案按钮
		guanshutext = findViewById(R.id.game_guanshutextview);
		goldtext = findViewById(R.id.game_gold);
		answeronebtn = findViewById(R.id.game_answerone);
		answeronebtn.setOnClickListener(this);
		answertwobtn = findViewById(R.id.game_answertwo);
		answertwobtn.setOnClickListener(this);
		answerthreebtn = findViewById(R.id.game_answerthree);
		answerthreebtn.setOnClickListener(this);
		answerfourbtn = findViewById(R.id.game_answerfour);
		answerfourbtn.setOnClickListener(this);
		// 返回
		backimg = findViewById(R.id.game_back);
		backimg.setOnClickListener(this);
		// 问题识图
		wentiimg = findViewById(R.id.imageViewWenti);
		// 重试
		deletebtn = findViewById(R.id.game_delete);
		deletebtn.setOnClickListener(this);
		// 提示
		tipsbtn = findViewById(R.id.game_tips);
		tipsbtn.setOnClickListener(this);
		// 帮助
		helpbtn = findViewById(R.id.game_help);
		helpbtn.setOnClickListener(this);
		// gridveiw
		gridview = findViewById(R.id.game_gridView1);
		// GridView中每个item的点击监听，每个格子是一个按钮
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// 把选中的字填入第一个空的答案按钮
				if (answeronebtn.getText().toString().equals("")) {
					// Puts the tapped character in the first empty button in the order one, two,
					// three, four. When all four are full the tap fills nothing, but the check
					// below still runs again.
					answeronebtn.setText(list.get(position).get("textview").toString());
					answerone = list.get(position).get("textview").toString();
				} else if (answertwobtn.getText().toString().equals("")) {
					answertwobtn.setText(list.get(position).get("textview").toString());
					answertwo = list.get(position).get("textview").toString();
				} else if (answerthreebtn.getText().toString().equals("")) {
					answerthreebtn.setText(list.get(position).get("textview").toString());
					answerthree = list.get(position).get("textview").toString();
				} else if (answerfourbtn.getText().toString().equals("")) {
					answerfourbtn.setText(list.get(position).get("textview").toString());
					answerfour = list.get(position).get("textview").toString();
				}

				// Checks only when all four slots hold a character. For example, with slots
				// "牛","气","冲","天" at level 0 the joined string equals answer[0], so the row turns
				// green.
				if (!(answerone == "" || answertwo == "" || answerthree == "" || answerfour == "")) {
					String answeronefour = answerone + answertwo + answerthree	+ answerfour;
					// 验证正确答案
					if (answeronefour.equals(answer[cur_index])) {
						// Advances the level before the success message is sent. sucesshandler
						// then saves this value and passes it to the next screen.
						cur_index++;
						// 一次正确
						answeronebtn.setTextColor(Color.GREEN);
						answertwobtn.setTextColor(Color.GREEN);
						answerthreebtn.setTextColor(Color.GREEN);
						answerfourbtn.setTextColor(Color.GREEN);
						// The thread only sends a message. The save, reward and screen change all
						// happen in sucesshandler on the main thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								sucesshandler.sendMessage(new Message());
							}
						}).start();
					} else {
						// 一次错误
						answeronebtn.setTextColor(Color.RED);
						answertwobtn.setTextColor(Color.RED);
						answerthreebtn.setTextColor(Color.RED);
						answerfourbtn.setTextColor(Color.RED);
					}
				}
			}
		});
	}

	// 选中字显示在表格里面
	public void gridlist() {
		// 读取资源文件，并添加到datalist里面
		InputStream inputStream = getResources().openRawResource(R.raw.b);
		// Reads the raw resource and builds the grid characters for the idiom at cur_index. The
		// result replaces datalist, so a new level gets new choices.
		datalist = rand.listdate(inputStream, answer[cur_index]);
		list = new ArrayList<Map<String, Object>>();
		for (int z = 0; z < datalist.size(); z++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("textview", datalist.get(z));
			list.add(listItem);
		}
		// Maps each entry's "textview" value onto R.id.guesstopic inside the guess_grid item
		// layout.
		SimpleAdapter comAdapter = new SimpleAdapter(this, list, R.layout.guess_grid,
				new String[] { "textview" }, new int[] { R.id.guesstopic });
		gridview.setAdapter(comAdapter);
	}

	// 更新问题图片、关数及金币显示
	public void imageviewupdate() {
		// 问题图片的资源id按关数依次排列
		wentiimg.setImageResource(2130837520 + cur_index);
		// For example, cur_index 0 displays "1/88".
		guanshutext.setText((cur_index+1) + "/88");
		goldtext.setText(cur_gold + "");
	}

	// 开始时加载gridlist
	@Override
	protected void onStart() {
		// Rebuilding the grid here means it matches cur_index each time the activity becomes
		// visible, including the first start after onCreate.
		gridlist();
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void regToWx() {
		// 通过WXAPIFactory工厂获取IWXAPI的实例
		wxApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
		// 将应用的appId注册到微信
		wxApi.registerApp(APP_ID);
	}

	private String buildTransaction(final String type) {
		// Makes a request id from the type plus the current time in milliseconds, for example
		// "img" followed by the millis value; a null type gives just the millis.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Computed for every click but used only by the tip branch, which compares each slot with
		// the matching character of the current idiom.
		char [] temp = answer[cur_index].toCharArray();
		switch (id) {
		case R.id.game_back:
			finish();
			break;
		case R.id.game_answerone:
			// Emptying any one slot also resets all four colours, so a red or green row returns to
			// neutral while the player edits.
			answeronebtn.setText("");
			answeronebtn.setTextColor(Color.BLACK);
			answertwobtn.setTextColor(Color.BLACK);
			answerthreebtn.setTextColor(Color.BLACK);
			answerfourbtn.setTextColor(Color.BLACK);
			answerone = "";
			break;
		case R.id.game_answertwo:
			answertwobtn.setText("");
			answeronebtn.setTextColor(Color.BLACK);
			answertwobtn.setTextColor(Color.BLACK);
			answerthreebtn.setTextColor(Color.BLACK);
			answerfourbtn.setTextColor(Color.BLACK);
			answertwo = "";
			break;
		case R.id.game_answerthree:
			answerthreebtn.setText("");
			answeronebtn.setTextColor(Color.BLACK);
			answertwobtn.setTextColor(Color.BLACK);
			answerthreebtn.setTextColor(Color.BLACK);
			answerfourbtn.setTextColor(Color.BLACK);
			answerthree = "";
			break;
		case R.id.game_answerfour:
			answerfourbtn.setText("");
			answeronebtn.setTextColor(Color.BLACK);
			answertwobtn.setTextColor(Color.BLACK);
			answerthreebtn.setTextColor(Color.BLACK);
			answerfourbtn.setTextColor(Color.BLACK);
			answerfour = "";
			break;
		case R.id.game_tips:
			// 提示
			if (useGold(20)) {
				// 逐个验证
				if ((answerone != "") && answerone.equals(String.valueOf(temp[0]))) {
					if ((answertwo != "") && answertwo.equals(String.valueOf(temp[1]))) {
						if ((answerthree != "") && answerthree.equals(String.valueOf(temp[2]))) {
							if (!((answerfour != "") && answerfour.equals(String.valueOf(temp[3])))) {
								// 显示第四个答案正确
								answerfour = String.valueOf(temp[3]);
								answerfourbtn.setText(answerfour);
								answerfourbtn.setTextColor(Color.GREEN);
								cur_index++;
								new Thread(new Runnable() { 
									@Override 
									public void run() { 
										// The half-second delay keeps the green final character on
										// screen before sucesshandler moves to the next level.
										sucesshandler.sendMessageDelayed(new Message(), 500); 
									} 
								}).start();
							}
						} else {
							// 显示第3个答案正确
							answerthree = String.valueOf(temp[2]);
							answerthreebtn.setText(answerthree);
							answerthreebtn.setTextColor(Color.GREEN);
						}
					} else {
						// 显示第二个答案正确
						answertwo = String.valueOf(temp[1]);
						answertwobtn.setText(answertwo);
						answertwobtn.setTextColor(Color.GREEN);
					}
				} else {
					answerone = String.valueOf(temp[0]);
					answeronebtn.setText(answerone);
					answeronebtn.setTextColor(Color.GREEN);
				}
			} else {
				showGoldAlert();
			}
			break;
		case R.id.game_help:
			ScreenShot.shoot(this);
			
			// ScreenShot.shoot is expected to leave the image at this path. The share reads it
			// back from there, and nothing is shared when it could not be saved.
			final String filePath = SDCARD_ROOT + "/jietu.png";
			File file = new File(filePath);
			if (!file.exists()) {
				break;
			}
			// The image object points at the saved file path; the message then gets a scaled
			// thumbnail as bytes as well.
			WXImageObject imgObj = new WXImageObject();
			imgObj.setImagePath(filePath);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			Bitmap bmp = BitmapFactory.decodeFile(filePath);
			// Scales the screenshot to a 150 by 150 thumbnail. The full bitmap is recycled right
			// after, because only the thumbnail is used from then on.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			bmp.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			// Sends the screenshot to the WeChat timeline scene instead of to a single chat.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			wxApi.sendReq(req);
			
			break;
		default:
			break;
		}
	}

	// 重置已选答案
	private void answerReset() {
		// Clears the answer strings only; the button texts are left as they are.
		answerone = "";
		answertwo = "";
		answerthree = "";
		answerfour = "";
	}

	/**
	 * 金币不足警告对话框，加入免费赚取积分页面。
	 */
	private void showGoldAlert() {
		// Shows the dialog that opens the AppConnect offers page unless the config value for
		// "baiduguess" equals "close". Otherwise it shows a plain dialog whose button does nothing
		// beyond closing it.
		if (!AppConnect.getInstance(this).getConfig("baiduguess", "close").equals("close")) {
			new AlertDialog.Builder(this)
			.setTitle("金币不足：")
			.setMessage("您的金币不足，请点击免费赚取按钮赚取金币！")
			.setPositiveButton("免费赚取", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AppConnect.getInstance(GuessActivity.this).showOffers(GuessActivity.this);
				}
			})
			.show();
		} else {
			new AlertDialog.Builder(this)
			.setTitle("金币不足！")
			.setMessage("您的金币不足，请找朋友帮忙吧！呵呵！")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			})
			.show();
		}
	}

	/**
	 * 加金币
	 * @param gold 需要添加的金币数
	 */
	public void addGold(int gold) {
		// Updates the local total, saves it, refreshes the display, then reports the same amount
		// to AppConnect with this activity as the callback.
		cur_gold += gold;
		SharedPreferences.Editor sharedata = indexSp.edit();
		sharedata.putInt("gold", cur_gold);
		sharedata.commit();
		imageviewupdate();
		// 转帐处理
		AppConnect.getInstance(this).awardPoints(gold, this);
	}

	/**
	 * 减金币
	 * @param gold 需要减去的金币数
	 * @return true or false
	 */
	public Boolean useGold(int gold) {
		// Refuses without changing anything when the balance is too low. For example, a balance of
		// 15 cannot pay a 20-gold tip, while 20 leaves 0.
		if (cur_gold < gold) {
			return false;
		} else {
			cur_gold -= gold;
			SharedPreferences.Editor sharedata = indexSp.edit();
			sharedata.putInt("gold", cur_gold);
			sharedata.commit();
			imageviewupdate();
			// 转帐处理
			AppConnect.getInstance(this).spendPoints(gold, this);
		}
		return true;
	}

	/**
	 * 从服务器获取积分余额并刷新界面.
	 */
	@Override
	protected void onResume() {
		// 获取服务器端的积分余额数据
		AppConnect.getInstance(this).getPoints(this);
		// Shows the saved values at once; the server balance, if it arrives, is applied later
		// through getUpdatePoints.
		imageviewupdate();
		super.onResume();
	}
	
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		// The server total replaces the local one and is saved. The refresh is posted through
		// mHandler so the views are updated on the main thread.
		cur_gold = pointTotal;
		SharedPreferences.Editor sharedata = indexSp.edit();
		sharedata.putInt("gold", cur_gold);
		sharedata.commit();
		// 更新用户积分余额。
		mHandler.post(mUpdateResults);
	}
	
	@Override
	public void getUpdatePointsFailed(String error) {
		// 获取积分失败。
		mHandler.post(mUpdateResults);
	}
	
	/**
	 * Shared by both points callbacks. It runs imageviewupdate on the thread that mHandler was
	 * created on.
	 */
	final Runnable mUpdateResults = new Runnable() {
		@Override
		public void run() {
			// UI更新操作特殊处理。
			imageviewupdate();
		}
	};
}
