/*
 * Turns an alarm broadcast into a status-bar notification whose text comes from the "msg" extra;
 * tapping it opens the legend activity through a PendingIntent. The app_name string resource id
 * serves as both the notification id and the request code, so each post replaces the previous
 * notification and legend.cancel() clears it with that same id.
 */
package com.weldabex.legend;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldabex.legend.uc.R;

public class NotificationAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context mContext, Intent intent) {
		String msg = intent.getStringExtra("msg");
		NotificationManager notifiMgr = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification();
		notification.icon = R.drawable.push_icon;//这里设置在手机顶部状态栏显示的图标
		notification.when = System.currentTimeMillis(); 
		notification.tickerText = msg;//消息闪现
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		Intent i = new Intent(mContext, legend.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);//FLAG_ACTIVITY_NEW_TASK创建新的task
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);//跳转到Activity
		notification.setLatestEventInfo(mContext, mContext.getString(R.string.app_name), msg, contentIntent);
		
		int notifyId = R.string.app_name;
		notifiMgr.notify(notifyId, notification);
	}
}
