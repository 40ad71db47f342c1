/*
 * Login screen: it takes a phone number and password, checks that both are filled in, and hands
 * them to UserLoginPresenter, which calls back through the UserLoginView methods. Saved logins
 * from SqlUtils fill a drop-down PopupWindow under the phone field. The avatar of a saved user
 * appears when the typed phone matches a stored row. EventBus messages pick or delete a saved
 * user. On success it opens MainActivity with SAVE_INFO and the typed password, which that screen
 * stores, and closes itself.
 */
package com.renroria.openlive.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renroria.common.CustomMessageConstant;
import com.renroria.common.HttpAddress;
import com.renroria.common.ImageLoaderUtils;
import com.renroria.common.SESSION;
import com.renroria.openlive.R;
import com.renroria.openlive.adapter.HistoryInfoAdapter;
import com.renroria.openlive.bean.HistoryInfo;
import com.renroria.openlive.net.HttpManager;
import com.renroria.openlive.presenter.UserLoginPresenter;
import com.renroria.openlive.utils.EventBusUtil;
import com.renroria.openlive.utils.NetUtil;
import com.renroria.openlive.utils.NoFastClickUtils;
import com.renroria.openlive.utils.SqlUtils;
import com.renroria.openlive.view.ClearEditText;
import com.renroria.openlive.view.LoadingView;
import com.renroria.openlive.view.MyDialog;
import com.dorvonia.view.UserLoginView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录界面显示界面：
 */
public class UserLoginActivity extends Activity
		implements View.OnClickListener, UserLoginView {
	
	/** 输入手机号编辑框标识 */
	private EditText mInputPhone;
	/** 输入密码编辑框标识 */
	private ClearEditText mInputPass;
	/** 显示密码按钮标识 */
	private ImageView mShowPass;
	/** 箭头标识 */
	private ImageView mShowUserList;
	/** 当前是否显示密码明文 */
	private boolean mIsShow;
	/** 登录按钮标识 */
	private LoadingView mLoadingView;
	/** 警告栏提示布局文件标识 */
	private View mWarnLayout;
	/** 警告信息显示标识 */
	private TextView mWarnMsg;
	/** 用户同意服务协议按钮标识 */
	private TextView mAgree;
	/** 清除输入框的按钮标识 */
	private ImageView mClearBtn;
    /**
     * Second clear button, shown in place of mClearBtn when the history arrow is hidden, so only
     * one clear button appears for the current layout.
     */
    private ImageView mClearBtnTwo;
	/** 用户头像标识 */
	private SimpleDraweeView mUserHead;
	/** 显示用户名列表 */
    private ListView mListView;
	/** 自定义列表适配器 */
    private HistoryInfoAdapter mAdapter;
	/** 用户登录界面presenter标识 */
    private UserLoginPresenter mUserLoginPresenter;
	/** 弹出框显示内容 */
    private PopupWindow mPopupWindow;
    /**
     * Watched for its first global layout, after which the drop-down window is built.
     */
    private View mLayout;
    /**
     * Anchor of the drop-down; its measured width sets the popup width.
     */
    private View mShowView;
    /**
     * Saved login rows from SqlUtils, reloaded after each deletion and handed to mAdapter.
     */
    private List<HistoryInfo> mHistoryInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The login base URL is set on HttpManager before initView creates the presenter, and
		// EventBus is registered before the saved-user list is built, so SELECT_USER and
		// DELETE_USER messages reach onEvent.
		super.onCreate(savedInstanceState);
		/**设置登录界面*/
		setContentView(R.layout.activity_user_login);
		//设置网络请求前辍路径
		HttpManager.baseUrl = HttpAddress.getLoginUrl();
		//注册EventBus
		EventBusUtil.register(this);
		//初始化界面
		initView();
		//初始化输入框
		initInputEdit();
	}
	
	/** 初始化界面 */
	private void initView() {
		//实例化用户登录类
		mUserLoginPresenter = new UserLoginPresenter(this);
		//初始化输入电话号
		mInputPhone = (EditText) findViewById(R.id.input_phone);
		//初始化输入密码编辑框
		mInputPass = (ClearEditText) findViewById(R.id.input_pass);
		//初始化是否显示密码
		mShowPass = (ImageView) findViewById(R.id.show_pass_btn);
		//初始化加载组件
		mLoadingView = (LoadingView) findViewById(R.id.loading_btn);
		//初始化警告文本视图
		mWarnLayout = findViewById(R.id.warn_layout);
		//初始化警告文本信息显示
		mWarnMsg = (TextView) findViewById(R.id.warn_msg);
		mAgree = (TextView) findViewById(R.id.agree_btn);
		mClearBtnTwo = (ImageView) findViewById(R.id.clear_phone_two);
        mUserHead = (SimpleDraweeView) findViewById(R.id.user_head);
        mClearBtn = (ImageView) findViewById(R.id.clear_phone);
        mShowUserList = (ImageView) findViewById(R.id.show_user_list);
        mLayout = findViewById(R.id.input_phone_layout);
        mShowView = findViewById(R.id.show_view);
		//显示登录TextView
		mLoadingView.setText(getString(R.string.login_title));
		//点击登录后
		mLoadingView.setOnClickListener(this);
		//点击显示密码后
		mShowPass.setOnClickListener(this);
		//点击用户协议
		mAgree.setOnClickListener(this);
		//点击清除按钮时
		mClearBtn.setOnClickListener(this);
        mClearBtnTwo.setOnClickListener(this);
        mShowUserList.setOnClickListener(this);
		//更新电话号
		mInputPhone.setText(SESSION.getInstance().getUserPhone());
		// The last session phone is pre-filled, and the cursor is placed at its end so typing
		// appends to it.
		mInputPhone.setSelection(mInputPhone.getText().length());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.loading_btn:
				// A login tap starts nothing while the loading status is not INVISIBLE (startLogin
				// calls showLoading), on a fast repeat click, or while the warning bar from
				// showErrorMsg is still visible.
				if (mLoadingView.getLoadingStatus() != View.INVISIBLE) {
					return;
				}
				if(NoFastClickUtils.isFastClick()){
					return;
				}
				if(mWarnLayout.getVisibility() == View.INVISIBLE) {
					//判断网络是否可用，如果可用执行登录操作，不可用提示用户无网络
					if(NetUtil.checkNet(this)) {
						login();
					} else {
						showErrorMsg(getResources().getString(R.string.network_not));
					}
				}
				break;
			case R.id.show_pass_btn:
				//显示密码
				showPass();
				break;
			case R.id.agree_btn:
				//点击用户协议时，进入用户协议界面
				startActivity(new Intent(this,
						UserAgreementActivity.class));
				break;
			case R.id.clear_phone:
			case R.id.clear_phone_two:
				//触发用户输入框标识为空值
				mInputPhone.setText("");
				break;
			case R.id.show_user_list:
				// Opening or closing the list first hides the clear button and the avatar; the
				// dismiss listener later restores the avatar through initHeadAndClear.
				// mPopupWindow is built only after layout and only when history exists, the same
				// case in which this arrow is visible.
				mClearBtn.setVisibility(View.GONE);
                mUserHead.setVisibility(View.INVISIBLE);
                //弹出用户名列表
                if (mPopupWindow.isShowing()) {
                    //标识已经显示，再次点击则下拉消失
                    mPopupWindow.dismiss();
                } else {
					//标识未显示时，显示用户名列表
					mShowUserList.setImageResource(R.drawable.up);
					// Passes the typed, trimmed phone to the adapter before the list is shown.
					mAdapter.setCurrent(mInputPhone.getText().toString().trim());
                    mPopupWindow.showAsDropDown(mShowView, 0, 0);
                }
                break;
		}
	}
		
		/**
		 * 显示密码
		 */
		private void showPass() {
			// mIsShow toggles between masked and plain text, and the cursor is moved to the end of
			// the password after each switch.
			if (mIsShow) {
				//设置密码文本框隐藏密码明文
				mInputPass.setTransformationMethod(new PasswordTransformationMethod());
				//设置对应输入框图片
				mShowPass.setImageResource(R.drawable.eyes);
				mIsShow = false;
			} else {
				//设置密码文本框显示密码明文
				mInputPass.setTransformationMethod(null);
				//设置对应输入框图片
				mShowPass.setImageResource(R.drawable.eyes_active);
				mIsShow = true;
			}
			mInputPass.setSelection(mInputPass.getText().length());
		}
		
		/**
		 * 错误提示
		 * @param msg 显示文本
		 */
		private void showErrorMsg(String msg) {
			// Stops the loading state, then shows the warning for 1000 ms before hiding it again;
			// during that time onClick ignores login taps.
			mLoadingView.hiddenLoading();
			mWarnMsg.setText(msg);
			mWarnLayout.setVisibility(View.VISIBLE);
			//一秒后延时消失
			mWarnLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					mWarnLayout.setVisibility(View.INVISIBLE);
				}
			}, 1000);
		}
		
		/**
		 * 初始化用户输入框
		 */
		private void initInputEdit() {
			// The history arrow and the drop-down exist only when at least one saved login is
			// found. With none, the arrow is GONE and mPopupWindow is never created.
			mHistoryInfo = SqlUtils.getUsers();
			if(mHistoryInfo != null && mHistoryInfo.size() > 0) {
				mShowUserList.setVisibility(View.VISIBLE);
				initUserList();
			} else {
				mShowUserList.setVisibility(View.GONE);
			}
			mInputPhone.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					//监听登录用户名输入框发生变化时，执行的动作
					if(TextUtils.isEmpty(s.toString())) {
						//为空值时，相关显示图片隐藏
						mClearBtn.setVisibility(View.GONE);
                        mClearBtnTwo.setVisibility(View.GONE);
                        mUserHead.setVisibility(View.INVISIBLE);
					} else {
						//不为空值时，显示对应图片
                        if(mShowUserList.getVisibility() == View.VISIBLE) {
                            mClearBtn.setVisibility(View.VISIBLE);
                        } else {
                            mClearBtnTwo.setVisibility(View.VISIBLE);
                        }
						initHeadAndClear();
					}
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				
				}
			});
			mInputPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Gaining focus on a non-empty field restores the clear button and the avatar
					// check. Losing focus, or focusing an empty field, hides both clear buttons
					// but leaves the avatar as it was.
					if (hasFocus && mInputPhone.getText().toString().length() > 0) {
                        if(mShowUserList.getVisibility() == View.VISIBLE) {
                            mClearBtn.setVisibility(View.VISIBLE);
                        } else {
                            mClearBtnTwo.setVisibility(View.VISIBLE);
                        }
                        initHeadAndClear();
					} else {
                        mClearBtnTwo.setVisibility(View.GONE);
						mClearBtn.setVisibility(View.GONE);
					}
				}
			});
		}
	
	private void initHeadAndClear() {
		// Looks up the saved avatar only when the input is exactly 11 characters long. For
		// example, a 10-character input, or an 11-character one with no saved row, hides the
		// avatar. The length check uses the untrimmed text, while the lookup uses the trimmed
		// text.
		if (mInputPhone.getText().toString().length() == 11) {
            HistoryInfo info = SqlUtils.selectUser(mInputPhone.
					getText().toString().trim());
            if(info != null) {
                ImageLoaderUtils.setImage(mUserHead, info.head);
                mUserHead.setVisibility(View.VISIBLE);
            } else {
                mUserHead.setVisibility(View.INVISIBLE);
            }
		} else {
			mUserHead.setVisibility(View.INVISIBLE);
		}
	}
	
	private void initUserList() {
		// The list and adapter are set up now, but the popup is created in onGlobalLayout, because
		// mShowView has no width before the first layout.
		mAdapter = new HistoryInfoAdapter(this);
		mListView = new ListView(this);
		mListView.setDividerHeight(0);
		mListView.setAdapter(mAdapter);
        mAdapter.setData(mHistoryInfo);
		mLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
           @Override
            public void onGlobalLayout() {
				// The listener removes itself at once, so the popup is created on the first layout
				// pass only.
				mLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The popup width equals mShowView so the list lines up with the field; the final
                // true makes the window focusable.
                mPopupWindow = new PopupWindow(mListView,
						mShowView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
				Drawable drawable = ContextCompat.getDrawable(
						UserLoginActivity.this, R.drawable.user_list);
				mPopupWindow.setBackgroundDrawable(drawable);
				mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);
                // Every dismissal, whether by an outside tap, a pick or deleting the last row,
                // restores the down arrow and re-checks the avatar for the current input.
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mShowUserList.setImageResource(R.drawable.down);
                        initHeadAndClear();
                    }
                });
            }
        });
	}
	
	/**
	 * 接收Eventbus传递过来的消息
	 * @param msg 传递的信息
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(Message msg) {
        HistoryInfo info = (HistoryInfo) msg.obj;
		// Picking a saved user closes the list, fills in its phone and moves the cursor to the
		// end; the text change then re-runs the clear button and avatar logic.
		if (msg.what == CustomMessageConstant.SELECT_USER) {
			mPopupWindow.dismiss();
			mInputPhone.setText(info.phone);
			mInputPhone.setSelection(mInputPhone.getText().toString().length());
		} else if (msg.what == CustomMessageConstant.DELETE_USER) {
            // Deleting a row reloads the history. When the history becomes empty, the list closes
            // and the arrow is hidden, as initInputEdit does with no saved users.
            SqlUtils.deleteUser(info.phone);
            mHistoryInfo = SqlUtils.getUsers();
            mAdapter.setData(mHistoryInfo);
            if(mHistoryInfo != null && mHistoryInfo.size() > 0) {
                mShowUserList.setVisibility(View.VISIBLE);
            } else {
                mPopupWindow.dismiss();
                mShowUserList.setVisibility(View.GONE);
            }
        }
	}
	
	/**
	 * 执行用户登录事件
	 */
	private void login() {
		// Both values are trimmed. The phone is checked before the password, so when both are
		// empty only the phone warning appears.
		String pass = mInputPass.getText().toString().trim();
		String phone = mInputPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showErrorMsg(getString(R.string.login_phone_warn));
		} else {
			if (TextUtils.isEmpty(pass)) {
				showErrorMsg(getString(R.string.login_pass_warn));
			} else {
				startLogin(phone, pass);
			}
		}
	}
	
	/**
	 * showLoading is what makes onClick ignore further login taps until a callback calls
	 * hiddenLoading.
	 */
	private void startLogin(String phone, String password) {
		//显示加载
		mLoadingView.showLoading();
		mUserLoginPresenter.gotoLogin(phone, password);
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
		//隐藏加载
		mLoadingView.hiddenLoading();
		// Uses the LOGIN_FAIL dialog and puts the given text into its mMessage field before
		// showing it.
		MyDialog dialog = new MyDialog(UserLoginActivity.this, MyDialog.LOGIN_FAIL);
		dialog.mMessage.setText(msg);
		dialog.show();
	}
	
	@Override
	public void showDetailErrorDialog() {
		mLoadingView.hiddenLoading();
		MyDialog dialog = new MyDialog(this, MyDialog.DETAIL_MSG);
		dialog.show();
	}
	
	@Override
	public void loginSuccess() {
		//隐藏加载
		mLoadingView.hiddenLoading();
		//跳转至主界面
		Intent intent = new Intent(UserLoginActivity.this, MainActivity.class);
		// SAVE_INFO tells MainActivity to take the current user from MyApplication and store the
		// login. PASS_WORD carries the trimmed typed password, which MainActivity encrypts for its
		// history row.
		intent.putExtra(MainActivity.SAVE_INFO, true);
		intent.putExtra(MainActivity.PASS_WORD, mInputPass.getText().toString().trim());
		startActivity(intent);
		finish();
	}
	
	@Override
	public void initLoginError(int reason) {
		//隐藏加载
		mLoadingView.hiddenLoading();
		// Every path first stops loading. 6200 shows the no-network text, 6208 shows the
		// kick_logout text, and any other code shows the generic login error.
		switch (reason) {
			case 6200:
				showLoginMsg(getResources().getString(R.string.network_not));
				break;
            case 6208:
                showLoginMsg(getResources().getString(R.string.kick_logout));
                break;
			default:
				showLoginMsg(getResources().getString(R.string.login_error));
				break;
		}
	}
	
}
