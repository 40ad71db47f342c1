/*
 * Main screen after login: it builds a left sliding menu, shows the user's avatar, name and
 * subject, and keeps a local history row for the login. When started with SAVE_INFO set, it shows
 * the current user from MyApplication and rewrites that user's history row with the password the
 * login screen passed, encrypted. Otherwise it reads the history row for the session phone and
 * logs in again with the decrypted password through UserLoginPresenter. EventBus messages received
 * on the main thread drive logout, re-login, menu toggling and the offline dialog. The presenter
 * reports back through the UserLoginView callbacks.
 */
package com.renroria.openlive.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renroria.common.CustomMessageConstant;
import com.renroria.common.MyApplication;
import com.renroria.common.SESSION;
import com.renroria.openlive.R;
import com.renroria.openlive.bean.HistoryInfo;
import com.renroria.openlive.bean.User;
import com.renroria.openlive.presenter.UserLoginPresenter;
import com.renroria.openlive.utils.Encryption;
import com.renroria.openlive.utils.EventBusUtil;
import com.renroria.common.ImageLoaderUtils;
import com.renroria.openlive.utils.SqlUtils;
import com.renroria.openlive.view.JoinClassView;
import com.renroria.openlive.view.MyDialog;
import com.dorvonia.view.UserLoginView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 显示登录成功之后的主界面窗体：
 * 其中包含用户基本信息以及加入教室加入按钮
 */
public class MainActivity extends SuperActivity
		implements View.OnClickListener, UserLoginView {
	
	/**判断是否需要保存用户信息*/
	public static final String SAVE_INFO = "save_info";
	/**接收输入的用户密码传输标识*/
	public static final String PASS_WORD = "password";
	/**创建左侧菜单*/
	private SlidingMenu mSlidingMenu;
	/**声明首页用户头像标识*/
	private SimpleDraweeView mMainHeader;
	/**声明左侧菜单标识*/
	private View mLeftMenu;
	/** 设置用于用户反馈的标识 */
	private View mFeedBack;
	/** 设置用于用户设置的标识  */
	private View mSet;
	/** 创建用于加入教室的窗体标识*/
	private JoinClassView mJoinClassView;
	/** 初始化左侧菜单用户头像标识 */
	private SimpleDraweeView mLeftHeader;
	/**声明用户登录操作标识*/
	private UserLoginPresenter mUserLoginPresenter;
	/**初始化用户姓名显示标识*/
	private TextView mUserName;
	/**初始化老师岗位显示标识*/
	private TextView mUserWorker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		//注册EventBus
		EventBusUtil.register(this);
		/**初始化界面显示*/
		initView();
		// Both branches rely on initView having run first: showUserInfo writes to the views it
		// finds, and the else branch calls the presenter it creates. In the else branch the stored
		// phone goes into the name field, since showUserInfo receives info.phone as its name
		// argument.
		if (getIntent().getBooleanExtra(SAVE_INFO, false)) {
			User user = MyApplication.getCurrentUser();
			if(user != null){
				showUserInfo(user.getAvatar(),
						user.getRealname(), user.getSubject());
			}
			saveUserInfo();
		} else {
			HistoryInfo info = SqlUtils.selectUser(SESSION
					.getInstance().getUserPhone());
			if(info != null) {
				showUserInfo(info.head, info.phone, info.subject);
				// Silent re-login with the stored password, decrypted with the same 10 that
				// saveUserInfo passes to encrypt; the result arrives in loginSuccess or
				// initLoginError.
				mUserLoginPresenter.gotoLogin(info.phone,
						Encryption.decrypt(info.password, 10));
			}
		}
		//验证相关权限
		checkPermission();
	}
	
	/**
	 * Replaces the current user's history row with a new one stamped with the current time in
	 * seconds. If the encrypted password from the login screen is empty and a row already exists,
	 * the stored encrypted password is reused. The old row is deleted by its phone before the new
	 * one is saved, so the old row is not left beside the new one.
	 */
	private void saveUserInfo(){
		User user = MyApplication.getCurrentUser();
		if(user != null) {
			//获取数据库中已存在该用户
			HistoryInfo info = SqlUtils.selectUser(user.getUsername());
			//获取登录时输入的密码并转码
			String encryptedPassword = Encryption.encrypt(getIntent().getStringExtra(
					PASS_WORD), 10);
			//没有新密码时沿用数据库中已加密的密码
			String password = TextUtils.isEmpty(encryptedPassword) && info != null ?
					info.password : encryptedPassword;
			//如果用户数据存在则删除数据库中该用户的数据
			if(info != null) {
				SqlUtils.deleteUser(info.phone);
			}
			SqlUtils.saveUser(
					user.getUsername(),
					user.getAvatar(),
					System.currentTimeMillis()/1000,
					password,
					user.getSubject());
		}
	}
	
	/**初始化界面显示*/
	private void initView() {
		//实例化滑动菜单
		mSlidingMenu = new SlidingMenu(this);
		//设置从左侧侧滑出菜单
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		//设置SlidingMenu可以由全屏幕滑动触发
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		//设置SlidingMenu边缘阴影的宽度
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		//设置SlidingMenu与右边界的距离
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		//设置SlidingMenu拉出时，对activity的渐入渐出效果
		mSlidingMenu.setOffsetFadeDegree(0.4f);
		//SlidingMenu挂载
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		//设置SlidingMenu引用的布局文件
		mSlidingMenu.setMenu(R.layout.join_class_left);
		//实例化左侧菜单标识
		mLeftMenu = mSlidingMenu.getMenu();
		//实例化用户登录类
		mUserLoginPresenter = new UserLoginPresenter(this);
		// join_class_view, personal_avatar, user_name and user_worker are found in the activity
		// content, while the feedback, setting and left avatar views live in the menu layout and
		// must be found through mLeftMenu.
		mJoinClassView = (JoinClassView)
				findViewById(R.id.join_class_view);
		mMainHeader = (SimpleDraweeView)findViewById(R.id.personal_avatar);
		//初始化其他控件
		mFeedBack = mLeftMenu.findViewById(R.id.go_to_feedback);
		mSet = mLeftMenu.findViewById(R.id.go_to_setting);
		mLeftHeader = (SimpleDraweeView)mLeftMenu
				.findViewById(R.id.left_personal_avatar);
		mUserName = (TextView)findViewById(R.id.user_name);
		mUserWorker = (TextView)findViewById(R.id.user_worker);
		//设置点击事件
		mFeedBack.setOnClickListener(this);
		mSet.setOnClickListener(this);
		mMainHeader.setOnClickListener(this);
	}
	
	/**
	 * Any non-null new intent delivered to this running instance sends the user to the login
	 * screen and closes this one.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			//启动用户登录界面
			startActivity(new Intent(this, UserLoginActivity.class));
			finish();
		}
	}
	
	/**
	  * 接收Eventbus传递过来的消息
	  * @param msg 传递的信息
	*/
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(Message msg){
		// Logout, offline exit and login failure all clear the session login flag and start
		// MainActivity again.
		if (msg.what == CustomMessageConstant.LOGIN_OUT ||
				msg.what == CustomMessageConstant.OFFLINE_EXIT ||
				msg.what == CustomMessageConstant.LOGIN_FAILE){
			/**退出班级*/
			SESSION.getInstance().setIsLogin(false);
			startActivity(new Intent(this, MainActivity.class));
		} else if (msg.what == CustomMessageConstant.CLOSE_MAIN){
			/**打开侧滑对话框*/
			mSlidingMenu.toggle(false);
		} else if (msg.what == CustomMessageConstant.OFFLINE_LOGIN) {
			// Uses the same stored history row as onCreate; nothing happens when the session phone
			// has no row.
			HistoryInfo info = SqlUtils.selectUser(SESSION.getInstance().getUserPhone());
			if (info != null) {
				mUserLoginPresenter.gotoLogin(info.phone,
						Encryption.decrypt(info.password, 10));
			}
		} else if (msg.what == CustomMessageConstant.END_CLASS) {
			mJoinClassView.clearMsg();
		} else if (msg.what == CustomMessageConstant.OFFLINE) {
			showDialog();
		}
	}
	
	private void showDialog() {
		MyDialog dialog = new MyDialog(this, MyDialog.OFFLINE);
		dialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.go_to_feedback:
				// 跳转至用户反馈界面
				startActivity(new Intent(this, FeedbackActivity.class));
				break;
			case R.id.go_to_setting:
				// 跳转至用户设置界面
				startActivity(new Intent(this, SettingActivity.class));
				break;
			case R.id.personal_avatar:
				// The avatar tap only opens the menu; when the menu is already open the tap does
				// nothing.
				if (!mSlidingMenu.isMenuShowing()) {
					mSlidingMenu.toggle();
				}
				break;
			default:
				break;
		}
	}
	
    @Override
    protected void onDestroy() {
		// Unregisters before super.onDestroy, so no EventBus message reaches this activity while
		// it is being torn down.
		EventBusUtil.unregister(this);
        super.onDestroy();
    }
	
	@Override
	public void showLoginMsg(String msg) {
		MyDialog dialog = new MyDialog(MainActivity.this, msg);
		dialog.show();
	}
	
	@Override
	public void initLoginError(int reason) {
		// 6200 shows the no-network message, 6208 shows nothing on this screen, and every other
		// code shows the generic login error.
		switch (reason) {
			case 6200:
				showLoginMsg(getResources().getString(R.string.network_not));
				break;
			case 6208:
				break;
			default:
				showLoginMsg(getResources().getString(R.string.login_error));
				break;
		}
	}
	
	@Override
	public void loginSuccess() {
		User user = MyApplication.getCurrentUser();
		if(user != null) {
			showUserInfo(user.getAvatar(),
					user.getRealname(), user.getSubject());
		}
	}
	
	/**
	 * An empty avatar URL leaves both avatars unchanged, and an empty subject leaves the subject
	 * line unchanged, but an empty name clears the name field. A subject such as "数学" is shown as
	 * "数学老师".
	 */
	private void showUserInfo(String avatarUrl,
	                           String name,
	                           String worker) {
		if (!TextUtils.isEmpty(avatarUrl)) {
			ImageLoaderUtils.setImage(mMainHeader, avatarUrl);
			ImageLoaderUtils.setImage(mLeftHeader, avatarUrl);
		}
		if (!TextUtils.isEmpty(name)) {
			mUserName.setText(name);
		} else {
			mUserName.setText("");
		}
		if (!TextUtils.isEmpty(worker)) {
			mUserWorker.setText(worker + "老师");
		}
	}
	
	@Override
	public void showDetailErrorDialog() {
	
	}
	
}
