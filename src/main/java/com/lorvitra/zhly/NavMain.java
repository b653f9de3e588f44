/*
 * Main tabbed screen. It adds four fragments (home, service, news, profile) to one container at
 * creation, and onTabClicked switches between them by hiding and showing. Icon and label arrays
 * share the same tab indexes. It registers itself with MyApplication so push events reach
 * appendConsoleText and clearHomeBage. Those methods keep the home-tab badge as two string
 * counters, Approve and Reserve, in the "showHomePageInt" preferences, tagged with the logged-in
 * userID. On first run it opens the license agreement for a result and closes itself unless the
 * agreement is accepted.
 */
package com.lorvitra.zhly;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorvitra.zhly.activity.HomePage;
import com.lorvitra.zhly.activity.LicenseAgreement;
import com.lorvitra.zhly.activity.MyProfile;
import com.lorvitra.zhly.activity.News;
import com.lorvitra.zhly.activity.Service;
import com.lorvitra.zhly.entity.UserInfo;
import com.lorvitra.zhly.utils.BeepManager;
import com.lorvitra.zhly.utils.CommonUtil;

@SuppressWarnings("deprecation")
public class NavMain extends FragmentActivity
{
	/**
	 * Static, and replaced on every onCreate by initView, so the badge methods always act on the
	 * latest layout.
	 */
	private static TextView showHomePageMessage;
	private static TextView showMyMessageMessage;

	// tab相关
	public static TabHost tabHost_MyBuilding;
	private SharedPreferences sharedPreferences;

	// 辅助变量
	public static NavMain mNavMain_MyBuildingActivity;
	/**
	 * Order matches the tab indexes 0 to 3 used by imagebuttons, textviews and onTabClicked.
	 */
	private Fragment[] fragments;
	private HomePage homePage;
	private Service service;
	private MyProfile myProfile;
	private News myNews;
	private UserInfo userInfo;
	private BeepManager beep;

	/** ImageView数组 */
	private ImageView[] imagebuttons;
	/** TextView数组 */
	private TextView[] textviews;
	/** 当前Fragment的位置 */
	private int currentPosition = 0;
	/**
	 * 当前Fragment的index
	 */
	private int index;
	/**
	 * 当前选中的Fragment的index
	 */
	private int currentTabIndex;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// 不恢复旧的Fragment：initView每次都新建并添加四个Fragment
		super.onCreate(null);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.navmain_home);

		// From here on, push events routed through MyApplication update this instance's badges.
		MyApplication.setMainActivity(this);
		beep=new BeepManager(this);
		beep.updatePrefs();
		userInfo = CommonUtil.getUserInfo(this);

		mNavMain_MyBuildingActivity = NavMain.this;
		initView();

		//显示许可弹窗
		sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
		// Defaults to true, so a fresh install shows the agreement.
		boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
		if(isFirstRun){
			//显示许可协议页面
			Intent intent = new Intent(this,LicenseAgreement.class);
			// onActivityResult does not check this request code, so any returned result is treated
			// as the agreement's answer.
			startActivityForResult(intent,1);
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as backing out (RESULT_CANCELED), finishes the screen and leaves
		// isFirstRun true, so the agreement shows again on the next launch.
		if (resultCode == RESULT_OK){
			SharedPreferences.Editor  edit = sharedPreferences.edit();
			//将已经运行过的状态改变
			edit.putBoolean("isFirstRun",false );
			//提交修改
			edit.commit();
		}else {
			finish();
		}
	}

	/*
	 * 首页view初始化
	 */
	private void initView()	{

		// 首页相关属性初始化
		homePage = new HomePage();
		service = new Service();
		myNews = new News();
		myProfile = new MyProfile();

		fragments = new Fragment[]{
				homePage,
				service,
				myNews,
				myProfile
		};
		imagebuttons = new ImageView[4];
		imagebuttons[0] = (ImageView) findViewById(R.id.image_navmain_homepage);
		imagebuttons[1] = (ImageView) findViewById(R.id.image_navmain_service);
		imagebuttons[2] = (ImageView) findViewById(R.id.image_navmain_mymessage);
		imagebuttons[3] = (ImageView) findViewById(R.id.image_navmain_myprofile);
		imagebuttons[0].setSelected(true);
		textviews = new TextView[4];
		textviews[0]=(TextView) findViewById(R.id.tv_navmain_homepage);
		textviews[1]=(TextView) findViewById(R.id.tv_navmain_service);
		textviews[2]=(TextView) findViewById(R.id.tv_navmain_mymessage);
		textviews[3]=(TextView) findViewById(R.id.tv_navmain_myprofile);
		// 0xFF3FB9E2 marks the selected tab label and 0xFF999999 an unselected one; tab 0 starts
		// selected.
		textviews[0].setTextColor(0xFF3FB9E2);

		// 小红点相关

		showHomePageMessage = (TextView) findViewById(R.id.tv_nav_main_homepage_tip);
		showMyMessageMessage = (TextView) findViewById(R.id.tv_nav_main_mymessage_tip);
		showMyMessageMessage.setVisibility(View.INVISIBLE);
		showHomePageMessage.setVisibility(View.INVISIBLE);

		// add the fragment
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container,
						homePage).add(R.id.fragment_container, service)
				.add(R.id.fragment_container, myNews)
				.add(R.id.fragment_container, myProfile)
				.show(homePage).hide(service).hide(myNews)
				.hide(myProfile).commit();


		// 处理服务通知的小红点
		SharedPreferences showHomePage = getSharedPreferences("showHomePageInt", MODE_PRIVATE);
		// Restores the home badge saved by appendConsoleText before the last exit.
		String page = showHomePage.getString("Approve","");
		String Reserve = showHomePage.getString("Reserve","");
		String userID = showHomePage.getString("userID","");
		String ID = getSharedPreferences("login", MODE_PRIVATE).getString("userID","nono");
		// Restores only when Approve is non-empty and the saved userID matches the current login.
		// With no login, ID is "nono" and matches only if that value was saved.
		if (page.length()>=1 && userID.equals(ID))

		{
			int appreInt = 0;
			int reserveInt = 0;
			if (! Reserve.equals("")) {
				// Counters must be decimal integer strings; Integer.valueOf throws
				// NumberFormatException on anything else.
				reserveInt = Integer.valueOf(Reserve);
			}
			if (!page.equals("")) {
				appreInt = Integer.valueOf(page);

			}

			if (appreInt != 0) {
				showHomePageMessage.setVisibility(View.VISIBLE);
				// Merges the reserve count into Approve: for Approve "2" and Reserve "3", the
				// badge shows 5, Approve becomes "5" and Reserve is cleared.
				appreInt = appreInt + reserveInt;
				page = String.valueOf(appreInt);
				showHomePage.edit().putString("homePage", page).commit();
				showHomePageMessage.setText(page);
				showHomePage.edit().putString("Approve", page).putString("Reserve","").putString("userID",ID).commit();
			} else
			{
				// An Approve of "0" hides the badge and clears both counters.
				showHomePageMessage.setVisibility(View.INVISIBLE);
				showHomePage.edit().putString("Approve", "").putString("Reserve", "").putString("userID", ID).commit();
			}
		}
	}

	/*
		底部菜单的点击事件
	 */
	public void onTabClicked(View view)
	{
		// An unknown view id leaves index unchanged, so the current tab stays selected.
		switch (view.getId())
		{
			case R.id.re_navmain_homepage:
			{
				index = 0;
				// Clears the Reserve counter and leaves the badge showing the Approve count.
				clearHomeBage("访客预约");
				break;
			}
			case R.id.re_navmain_service:
			{
				index = 1;
				break;
			}

			case R.id.re_navmain_mymessage:
			{
				index = 2;
				clearMessageBage();
				break;
			}
			case R.id.re_navmain_myprofile:
			{
				index = 3;
				break;
			}

		}

		// Reselecting the current tab skips the fragment transaction, but the icon and label
		// updates below still run.
		if (currentTabIndex != index)
		{
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			// initView has already added all four fragments, so this add only runs if one is no
			// longer attached.
			if (!fragments[index].isAdded())
			{
				trx.add(R.id.fragment_container, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}
		imagebuttons[currentTabIndex].setSelected(false);
		// 把当前tab设为选中状态
		imagebuttons[index].setSelected(true);

		textviews[currentTabIndex].setTextColor(0xFF999999);
		textviews[index].setTextColor(0xFF3FB9E2);

		// Updated last so that the lines above can reset the previously selected tab's icon and
		// label.
		currentTabIndex = index;

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// An older instance destroyed after a newer one was created leaves the newer instance
		// registered.
		if (mNavMain_MyBuildingActivity == this) {
			MyApplication.setMainActivity(null);
		}
	}

	public void updateUnReadTip()
	{

	}

	private void mainRefresh()
	{
		// 更新未读提示
		this.updateUnReadTip();
		// 更新快审列表
		myNews.refresh();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if (intent != null)
		{
			// An absent extra reads as -1; the value 1 refreshes the news fragment.
			int tab = intent.getIntExtra("tab", -1);

			if (tab == 1)
			{
				// 更新快审列表
				myNews.refresh();
			}
			int notify = intent.getIntExtra("notify", 0);
			// The value 1 cancels the status-bar notification with id 0.
			if (notify == 1)
			{
				this.clearNotify();
			}
			intent.getIntExtra("selection_index", -1);

		}
	}

	/**
	 * 取消通知栏通知
	 */
	private void clearNotify()
	{
		NotificationManager notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels only the notification with id 0; others stay.
		notiManager.cancel(0);
	}

	/**
	 * 更新首页小红点上的访客消息数量
	 *
	 * @param str
	 */
	public void appendConsoleText(String str) {
		// Both counters empty: the badge shows "1" and only the counter for the matching message
		// type becomes "1". Otherwise the badge shows Approve+Reserve+1 even if str matches
		// neither type. Example: Approve "2", Reserve "" and "预约信息" give Reserve "1" and a badge
		// of 3.
		showHomePageMessage.setVisibility(View.VISIBLE);
		SharedPreferences showHomePageInt = getSharedPreferences("showHomePageInt", MODE_PRIVATE);
		String Approve = showHomePageInt.getString("Approve","");
		String Reserve = showHomePageInt.getString("Reserve","");
		// "nono" is stored when no user is logged in.
		String ID = getSharedPreferences("login", MODE_PRIVATE).getString("userID","nono");
		String Reciepend = "";
		if (Approve.length()<1 && Reserve.length()<1) {
			Reciepend = "1";
			if (str.equals("访客审批") || str.equals("审批结果")) {
				Approve = Reciepend;
			}else if (str.equals("访客预约") || str.equals("预约信息")) {
				Reserve = Reciepend;
			}
		}else{
			int appreInt = 0;
			int reserveInt = 0;
			int ReciependInt = 0;
			if (! Approve.equals("")) {
				appreInt = Integer.valueOf(Approve);
			}
			if (! Reserve.equals("")) {
				reserveInt = Integer.valueOf(Reserve);
			}
			ReciependInt = appreInt+reserveInt+1;
			if (str.equals("审批结果") || str.equals("访客审批")) {
				appreInt = appreInt+1;
				Approve = String.valueOf(appreInt);
			}else if (str.equals("预约信息") || str.equals("访客预约")) {
				reserveInt = reserveInt+1;
				Reserve = String.valueOf(reserveInt);
			}
			Reciepend = String.valueOf(ReciependInt);
		}
		// Saving the userID lets initView restore the badge only for the same user.
		showHomePageInt.edit().putString("Approve", Approve).putString("Reserve",Reserve).putString("userID",ID).commit();
		showHomePageMessage.setText(Reciepend);
	}

	public void clearHomeBage(String str) {
		// The badge is made visible before the checks; only the both-empty branch hides it again.
		showHomePageMessage.setVisibility(View.VISIBLE);
		SharedPreferences showHomePageInt = getSharedPreferences("showHomePageInt", MODE_PRIVATE);
		String Approve = showHomePageInt.getString("Approve","");
		String Reserve = showHomePageInt.getString("Reserve","");
		String ID = getSharedPreferences("login", MODE_PRIVATE).getString("userID","nono");
		String Reciepend = "";
		if (Approve.length()<1 && Reserve.length()<1) {
			// Reserve is emptied so the final setText also shows an empty string.
			Reserve = Reciepend;
			showHomePageMessage.setText(Reciepend);
			showHomePageMessage.setVisibility(View.INVISIBLE);
			showHomePageInt.edit().putString("Approve", "").putString("Reserve","").putString("userID",ID).commit();
		}else 		if (str.equals("访客审批")) {
			// "访客审批" clears Approve and keeps Reserve as the badge text.
			showHomePageInt.edit().putString("Approve", "").putString("Reserve",Reserve).putString("userID",ID).commit();
		}
		else{
			// Any other str clears Reserve and shows the Approve count. Example: Approve "2",
			// Reserve "1" gives a badge of "2".
			Reserve = Approve;
			showHomePageInt.edit().putString("Approve", Approve).putString("Reserve","").putString("userID",ID).commit();
		}
		showHomePageMessage.setText(Reserve);
	}

	/**
	 * 删除消息小红点
	 */
	private void clearMessageBage() {
		// Not persisted; the message badge starts hidden again on every creation.
		showMyMessageMessage.setText("");
		showMyMessageMessage.setVisibility(View.INVISIBLE);
	}
}
