/*
 * Shows custom toasts built from inflated layouts. One constructor fills an icon-and-text layout
 * from a type code; the other two put a given string or string resource into a text-only layout.
 * All instances share the static toast, and each constructor cancels the previous toast before
 * replacing it, so only the newest one remains. setLongTime re-shows it once per second for a
 * given number of milliseconds.
 */
package com.renroria.openlive.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroria.openlive.R;

import java.util.Timer;
import java.util.TimerTask;

public class ToastView {
	private TextView message;
	private ImageView imageView;

	public static int NETWORK_SHOW = 2;
	public static int CLEAR_CACHE_OK = 1;
	public static int COMMIT_SUCCESS = 3;

	/**
	 * Shared by every instance and by the static cancel; each new instance replaces it.
	 */
	public static Toast toast;

	private Timer timer;
	private int time;

	public ToastView(Context context, String text, int type){
		LayoutInflater inflater = LayoutInflater.from(context);
		View Layout = inflater.inflate(R.layout.toast_view_image, null);
		imageView = (ImageView) Layout.findViewById(R.id.image);
		message = (TextView) Layout.findViewById(R.id.message);
		// A type other than 1, 2 or 3 leaves the image and text as the layout was inflated.
		if(type == CLEAR_CACHE_OK){
			imageView.setImageResource(R.drawable.icon_toast_success);
			message.setText(R.string.clear_cache_success);
		}else if(type == NETWORK_SHOW){
			imageView.setImageResource(R.drawable.toast_wifi);
			message.setText(R.string.network_not);
		}else if(type == COMMIT_SUCCESS){
			imageView.setImageResource(R.drawable.icon_toast_success);
			message.setText(R.string.commit_success);
		}
		if(toast != null){
			toast.cancel();
		}
		toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(Layout);
	}

	public ToastView(Context context, String text) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View Layout = inflater.inflate(R.layout.toast_view, null);
		TextView message_text = (TextView) Layout.findViewById(R.id.toast_text);
		message_text.setText(text);
		if(toast != null){
			toast.cancel();
		}
		toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(Layout);
	}

	public ToastView(Context context, int text) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View Layout = inflater.inflate(R.layout.toast_view, null);
		TextView message_text = (TextView) Layout.findViewById(R.id.toast_text);
		message_text.setText(text);
		if(toast != null){
			toast.cancel();
		}
		toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(Layout);
	}

	/**
	 * 设置位置
	 * @param gravity
	 * @param x
	 * @param y
	 */
	public void setGravity(int gravity,int x,int y){
		toast.setGravity(gravity, x, y);
	}
	
	public void setDuration(int duration){
		toast.setDuration(duration);
	}
	
	/**
	 * Shows the toast at once and then every 1000 ms while at least 1000 ms remain, subtracting
	 * 1000 each time. For example, 2500 shows at 0 and 1000 ms, then cancels at 2000 ms. Each call
	 * creates a new Timer.
	 */
	public void setLongTime(int time){
		this.time = time;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				if(ToastView.this.time - 1000 >= 0){
					show();
					ToastView.this.time = ToastView.this.time - 1000;
				}else {
					timer.cancel();
				}
			}
		}, 0, 1000);
	}
	
	/**
	 * 显示
	 */
	public void show(){
		toast.show();
	}

	/**
	 * 取消显示
	 */
	public static void cancel(){
		// When no toast has been created yet, this does nothing.
		if(toast != null){
			toast.cancel();
		}
	}
}
