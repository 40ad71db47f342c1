/*
 * Builds one of several dialogs, chosen either by a type constant or by passing a message. Each
 * branch inflates its own layout, wraps it in a Dialog with the shared dialog style, and stores
 * its buttons and text views in public fields for the caller to fill or wire. Buttons that only
 * close the dialog are wired here. The offline dialog and the message-based login failure dialog
 * also post a Message through EventBusUtil after closing, so the reaction happens in whoever
 * listens. show and dismiss forward to the wrapped Dialog.
 */
package com.renroria.openlive.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renroria.common.CustomMessageConstant;
import com.renroria.common.HttpAddress;
import com.renroria.openlive.R;
import com.renroria.openlive.utils.EventBusUtil;

/**
 * Dialog
 */
public class MyDialog {
	/**
	 * Values 1 to 5 select a branch in the first constructor; a value matching none leaves every
	 * field null, and show then has no Dialog to call.
	 */
	public static int LOGIN_OUT = 1;
	public static int LOGIN_FAIL = 2;
	public static int DETAIL_MSG = 3;
	public static int OFFLINE = 4;
	public static int LEAVE_ROOM = 5;

	/**
	 * Fields that a branch does not look up stay null; for example, only DETAIL_MSG sets
	 * mMsgDetail.
	 */
	public Dialog mDialog;
	public TextView positive,negative;
	public View mView;
	public TextView mTitle, mMessage, mMsgDetail;

	public MyDialog(Context context, int mType) {
		if (mType == LOGIN_OUT) {
			mView = LayoutInflater.from(context).inflate(R.layout.dialog_loginout, null);
			mDialog = new Dialog(context, R.style.dialog);
			mDialog.setContentView(mView);
			mDialog.setCanceledOnTouchOutside(true);
			// Only the negative button gets a listener here, so the caller must set one on
			// positive for the confirm action.
			positive = (TextView) mView.findViewById(R.id.yes);
			negative = (TextView) mView.findViewById(R.id.no);
			negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}else if(mType == LOGIN_FAIL){
			mView = LayoutInflater.from(context).inflate(R.layout.dialog_normal, null);
			mDialog = new Dialog(context, R.style.dialog);
			mDialog.setContentView(mView);
			mDialog.setCanceledOnTouchOutside(true);
			positive = (TextView) mView.findViewById(R.id.yes);
			mTitle = (TextView) mView.findViewById(R.id.dialog_title);
			mMessage = (TextView) mView.findViewById(R.id.dialog_message);
			// The title is fixed, while the message view is left for the caller to fill through
			// mMessage.
			mTitle.setText(R.string.login_fail);
			positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}else if (mType == DETAIL_MSG){
			mView = LayoutInflater.from(context).inflate(R.layout.dialog_perfect_detail, null);
			mDialog = new Dialog(context, R.style.dialog);
			mDialog.setContentView(mView);
			mDialog.setCanceledOnTouchOutside(true);
			positive = (TextView) mView.findViewById(R.id.yes);
			mTitle = (TextView) mView.findViewById(R.id.dialog_title);
			mMessage = (TextView) mView.findViewById(R.id.dialog_message);
			mMsgDetail = (TextView) mView.findViewById(R.id.message_detail);
			mTitle.setText(R.string.please_perfect_msg);
			mMessage.setText(R.string.detail_msg);
			// Shows the login address without its last character; a 20-character address shows its
			// first 19.
			mMsgDetail.setText(HttpAddress.getLoginUrl().substring(0,HttpAddress.getLoginUrl().length() - 1));
			positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		} else if (mType == OFFLINE) {
			mView = LayoutInflater.from(context).inflate(R.layout.dialog_offline, null);
			mDialog = new Dialog(context, R.style.dialog);
			mDialog.setContentView(mView);
			// Neither a touch outside nor Back closes this dialog, so the user must pick one of
			// the two buttons.
			mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
			mTitle = (TextView) mView.findViewById(R.id.dialog_title);
			positive = (TextView) mView.findViewById(R.id.yes);
			negative = (TextView) mView.findViewById(R.id.no);
			positive.setText(R.string.goto_login);
			negative.setText(R.string.goto_exit);
			negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					Message msg = new Message();
					// Each button dismisses first and then posts its own code, leaving the choice
					// between exiting and logging in again to the message's receiver.
					msg.what = CustomMessageConstant.OFFLINE_EXIT;
					EventBusUtil.sendMessage(msg);
				}
			});

			positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					Message msg = new Message();
					msg.what = CustomMessageConstant.OFFLINE_LOGIN;
					EventBusUtil.sendMessage(msg);
				}
			});
		}else if(mType == LEAVE_ROOM){
			mView = LayoutInflater.from(context).inflate(R.layout.dialog_leave_room, null);
			mDialog = new Dialog(context, R.style.dialog);
			mDialog.setContentView(mView);
			mDialog.setCanceledOnTouchOutside(true);
			// As with LOGIN_OUT, the confirm action on positive is left to the caller.
			positive = (TextView) mView.findViewById(R.id.yes);
			negative = (TextView) mView.findViewById(R.id.no);
			negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}



	}


	/**
	 * A fixed-text login failure dialog that cannot be cancelled; confirming posts LOGIN_FAILE so
	 * the listener can react after it closes.
	 */
	public MyDialog(Context context, String message){
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_normal, null);
        mDialog = new Dialog(context, R.style.dialog);
        mDialog.setContentView(mView);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
        positive = (TextView) mView.findViewById(R.id.yes);
        mTitle = (TextView) mView.findViewById(R.id.dialog_title);
        mMessage = (TextView) mView.findViewById(R.id.dialog_message);
        mTitle.setText(R.string.login_fail);
        mMessage.setText(message);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Message msg = new Message();
                msg.what = CustomMessageConstant.LOGIN_FAILE;
                EventBusUtil.sendMessage(msg);
            }
        });
    }


	/**
	 * 显示
	 */
	public void show(){
		mDialog.show();
	}

	/**
	 * Every built-in button listener closes the dialog through this method.
	 */
	public void dismiss(){
		mDialog.dismiss();
	}


}
