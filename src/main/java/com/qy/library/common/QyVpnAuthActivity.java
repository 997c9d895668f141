/*
 * Asks the system for VPN permission through VpnService.prepare, then reports the outcome either
 * as a broadcast limited to this app or by starting a VPN service. When prepare returns an intent,
 * onCreate opens the system consent screen and starts a timer that checks, on its own thread,
 * whether that screen or a paused page still indicates a pending dialog. If neither holds and no
 * result has arrived, the timer broadcasts a failure and finishes the page. onActivityResult sets
 * resultReturned and cancels the timer, so the two paths do not both report. A null profile means
 * check-only (pass/fail broadcasts); with a profile, granted permission starts the service named
 * by "vpnServiceName".
 */
package com.qy.library.common;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppEnvironment;
import unnamed.LogConfig;
import unnamed.ModuleServiceLoader;
import unnamed.ServiceStarter;
import unnamed.ModuleService;

/***
 * VPN权限授权页
 */
public class QyVpnAuthActivity extends Activity {
	/**
	 * Read from the "profile" extra; null selects check-only reporting, otherwise it is forwarded
	 * to the started VPN service.
	 */
	public LogConfig profile;
	/**
	 * Set in onPause and cleared in onResume and onDestroy; the timer treats a paused page as the
	 * consent dialog still covering it.
	 */
	public boolean paused = false;
	/**
	 * Written on the main thread and read on the timer thread; once true the timer never sends its
	 * failure broadcast.
	 */
	public boolean resultReturned = false;  //是否已收到授权结果
	public Timer timer;
	/**
	 * Static, so after the first onCreate it stays true for the process; nothing in this class
	 * clears it.
	 */
	public static boolean started = false;
	/**
	 * Static flag never set in this class; when true, the timer closes the page and
	 * startVpnService returns without starting anything.
	 */
	public static boolean breaking = false;
	public ModuleService moduleService = null;

	@Override
	public final void onCreate(Bundle bundle)
	{
        super.onCreate(bundle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		started = true;
		setContentView(new View(this));

		profile = (LogConfig) this.getIntent().getSerializableExtra("profile");

		// Every broadcast action, extra key, code and message resource comes from this service, so
		// creation stops with NullPointerException when none is loaded.
		moduleService = ModuleServiceLoader.loadService();
		if (moduleService == null) {
			throw new NullPointerException("QyVpnAuthActivity iModuleService is empty, " +
					"Please check whether the implementation class existence!");
		}

		// A null intent means permission is already granted, so the else branch answers
		// immediately without any dialog.
		Intent intent = VpnService.prepare(this);
		if(moduleService != null) moduleService.debugPrintln("======QyVpnAuthActivity======>intent:" + (intent != null));
		if (intent != null)
		{
			if(moduleService != null) moduleService.debugPrintln("======QyVpnAuthActivity======>startActivityForResult");

			// Request code 0 is not checked later; any result reaching onActivityResult is taken
			// as the consent answer.
			startActivityForResult(intent, 0);

			// First tick after 800 ms, then every 1000 ms, running on the Timer thread rather than
			// the main thread.
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {

					if (breaking) {
						cancelTimer();
						closePage("checkPermissionTimer isBreaking");
					} else {
						// 检测VPN授权弹窗是否显示在前台
						boolean isShowVpnAuthDialog = AppEnvironment.getInstance().isTopActivity(
								QyVpnAuthActivity.this,
								"com.android.vpndialogs.ConfirmDialog",
								new AppEnvironment.GetTopAClsListener() {
									@Override
									public void get(String clsName) {
										try {
											moduleService.debugPrintln("======QyVpnAuthActivity======>TopActivity:" + clsName);
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}
								});
						// If the exact dialog class is not on top, a top activity whose name
						// contains ".vpndialogs." also counts as the consent dialog.
						if (!isShowVpnAuthDialog) {
							String topClsName = AppEnvironment.getInstance().getTopActivityName(
									QyVpnAuthActivity.this, new AppEnvironment.GetTopAClsListener() {
								@Override
								public void get(String clsName) {
									try {
										moduleService.debugPrintln("======QyVpnAuthActivity======>TopActivity:" + clsName);
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							});
							if (!TextUtils.isEmpty(topClsName) && topClsName.contains(".vpndialogs.")) {
								isShowVpnAuthDialog = true;
							}
						}
						// Falling back to paused makes the timer keep waiting while this page is
						// hidden, even when the top-activity checks find nothing.
						if (!isShowVpnAuthDialog) {
							isShowVpnAuthDialog = paused;
						}

						if (moduleService != null) moduleService.debugPrintln("======QyVpnAuthActivity======>isPagePause:" + paused +
								"===>isShowVpnAuthDialog:" + isShowVpnAuthDialog);

						// Example: the dialog vanished without delivering a result and this page
						// is in front again, so paused is false and both checks fail; a failure is
						// reported.
						if (!isShowVpnAuthDialog) {
							if (!resultReturned) {
								// Cancelled first so no later tick sends a second broadcast before
								// finish takes effect.
								cancelTimer();

								// 授权弹窗未显示且未收到结果，视为非正常关闭
								Intent broadCast = new Intent(moduleService !=
										null ? moduleService.getAccKeyString(("BroadCastAccAction")) : "");
								// setPackage limits delivery to receivers inside this app.
								broadCast.setPackage(getPackageName());
								// Check-only callers get a check-fail code; with a profile the
								// same refused code and message as a user denial in
								// onActivityResult are sent.
								if (profile == null) {
									broadCast.putExtra(moduleService !=
											null ? moduleService.getAccKeyString("AccErrCodeKey") : "", moduleService !=
											null ? moduleService.getAccCodeValue("QyCode_VpnAuthCheckFail") : -1);
									broadCast.putExtra(moduleService !=
											null ? moduleService.getAccKeyString("AccErrMsgKey") : "", getString(moduleService !=
											null ? moduleService.getResourceStr("msg_vpn_auth_check_fail") : -1));
								} else {
									broadCast.putExtra(moduleService !=
											null ? moduleService.getAccKeyString("AccErrCodeKey") : "", moduleService !=
											null ? moduleService.getAccCodeValue("QyCode_VpnAuthRefused") : -1);
									broadCast.putExtra(moduleService !=
											null ? moduleService.getAccKeyString("AccErrMsgKey") : "", getString(moduleService !=
											null ? moduleService.getResourceStr("msg_vpn_auth_refused") : -1));
								}
								sendBroadcast(broadCast);

								closePage("checkPermissionTimer notNormalClose");
							}
						}
					}
				}
			}, 800, 1000);
		}
		else
		{
			// Already granted: check-only callers get a pass broadcast, others get the service
			// started; the page closes in both cases.
			if (profile == null) {
				Intent broadCast = new Intent(moduleService !=
						null ? moduleService.getAccKeyString(("BroadCastAccAction")) : "");
				broadCast.setPackage(getPackageName());
				broadCast.putExtra(moduleService !=
						null ? moduleService.getAccKeyString("AccErrCodeKey") : "", moduleService !=
						null ? moduleService.getAccCodeValue("QyCode_VpnAuthCheckPass") : -1);
				broadCast.putExtra(moduleService !=
						null ? moduleService.getAccKeyString("AccErrMsgKey") : "", getString(moduleService !=
						null ? moduleService.getResourceStr("msg_vpn_auth_check_pass") : -1));
				sendBroadcast(broadCast);
			}
			else {
				startVpnService();
			}
			closePage("notEmptyIntent");
		}
	}

	@Override
	public final void onDestroy()
	{
	    super.onDestroy();
	    
		if (moduleService != null)
			moduleService.debugPrintln("======QyVpnAuthActivity======>onDestroy:" + paused);
	    paused = false;
		cancelTimer();
	}

	@Override
	public final void onResume()
	{
		super.onResume();

		if (moduleService != null) moduleService.debugPrintln("======QyVpnAuthActivity======>onResume");
		paused = false;
	}

	@Override
	public final void onPause()
	{
		super.onPause();

		if (moduleService != null) moduleService.debugPrintln("======QyVpnAuthActivity======>onPause");
		paused = true;
	}

	@Override
	public final void onActivityResult(int request, int result, Intent data)
	{
		super.onActivityResult(request, result, data);

		if (moduleService != null) moduleService.debugPrintln("======QyVpnAuthActivity======>onActivityResult:" + result);

		// Set before cancelling so any tick that still runs afterwards skips its failure
		// broadcast.
		resultReturned = true;  //表示已经收到授权结果
		cancelTimer();

		// Any result other than RESULT_OK, including backing out of the dialog, is reported as
		// refused, with or without a profile.
		if (result == Activity.RESULT_OK)
		{
			if (profile == null) {
				Intent broadCast = new Intent(moduleService !=
						null ? moduleService.getAccKeyString(("BroadCastAccAction")) : "");
				broadCast.setPackage(getPackageName());
				broadCast.putExtra(moduleService !=
						null ? moduleService.getAccKeyString("AccErrCodeKey") : "", moduleService !=
						null ? moduleService.getAccCodeValue("QyCode_VpnAuthCheckPass") : -1);
				broadCast.putExtra(moduleService !=
						null ? moduleService.getAccKeyString("AccErrMsgKey") : "", getString(moduleService !=
						null ? moduleService.getResourceStr("msg_vpn_auth_check_pass") : -1));
				sendBroadcast(broadCast);
			}
			else {
				startVpnService();
			}
		} else {
			// 用户拒绝授权
			Intent broadCast = new Intent(moduleService !=
					null ? moduleService.getAccKeyString(("BroadCastAccAction")) : "");
			broadCast.setPackage(getPackageName());
			broadCast.putExtra(moduleService !=
					null ? moduleService.getAccKeyString("AccErrCodeKey") : "", moduleService !=
					null ? moduleService.getAccCodeValue("QyCode_VpnAuthRefused") : -1);
			broadCast.putExtra(moduleService !=
					null ? moduleService.getAccKeyString("AccErrMsgKey") : "", getString(moduleService !=
					null ? moduleService.getResourceStr("msg_vpn_auth_refused") : -1));
			sendBroadcast(broadCast);
		}

		// Reached on every path, so the page closes after one answer.
		closePage("onActivityResult");
	}

	/**
	 * Starts the service class named in the "vpnServiceName" extra with the profile attached;
	 * returns silently when breaking is set or the name is empty, in which case nothing is started
	 * and nothing is broadcast.
	 */
	public final void startVpnService()
	{
		if (breaking) {
			return;
		}

		String vpnServiceName = getIntent().getStringExtra("vpnServiceName");
		if (TextUtils.isEmpty(vpnServiceName))
			return;

		if (moduleService != null) {
			moduleService.execStartVpnService();
		}

		Intent serviceIntent = new Intent();
		serviceIntent.setClassName(QyVpnAuthActivity.this, vpnServiceName);
		serviceIntent.putExtra("profile", profile);
		// From Android O (API 26) on, the compat helper is used because background service starts
		// are restricted there; older versions call startService directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ServiceStarter.startServiceCompat(this, serviceIntent);
		} else {
			startService(serviceIntent);
		}
	}

	public final void closePage(String msg) {
		if (moduleService != null) moduleService.debugPrintln("======QyVpnAuthActivity======>closePage:" + msg);

		this.finish();
	}

	/**
	 * Called from both the timer and main threads; clearing the field makes repeat calls do
	 * nothing, and any exception is only printed.
	 */
	public final void cancelTimer() {
		try {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
