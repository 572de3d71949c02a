/*
 * Runs a payment screen for an order passed in through Intent extras, letting the user pick only
 * the channels named in the stored "userpay " list. Confirming builds a signed, key-sorted
 * parameter map, attaches a "user" cookie and posts it to URL_GAME_PAY. On a status 0 reply, the
 * returned code goes to IpaynowPlugin.pay, and the plugin's result comes back through
 * onIpaynowTransResult, which reports to the shared mMelridorPayCallbackListener. paytype is the
 * state shared between steps: initView and the channel clicks set it, and getPayMap reads it when
 * the order is created.
 */
package com.melridor.sdk.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melridor.sdk.a.CHDGameProxy;
import com.melridor.sdk.a.MelridorApp;
import com.melridor.sdk.bean.MelridorPayInfoResponse;
import com.melridor.sdk.callback.MelridorDialogCallback;
import com.melridor.sdk.utils.ALog;
import com.melridor.sdk.utils.MelridorCacheActivity;
import com.melridor.sdk.utils.MelridorFileUtils;
import com.melridor.sdk.utils.MelridorMyLoading;
import com.melridor.sdk.utils.MelridorMyToast;
import com.melridor.sdk.utils.MelridorParamsUtils;
import com.melridor.sdk.utils.MelridorResourceUtils;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;
import com.lzy.okgo.OkGo;

import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Payment screen: shows the amount, lets the user pick a channel the server allows, creates an
 * order and hands its code to the IpaynowPlugin, then reports the outcome through
 * mMelridorPayCallbackListener.
 */
public class MelridorPayActivity extends MelridorGameSdkBaseActivity implements View.OnClickListener,ReceivePayResult {
	/**
	 * These rows stay at their layout visibility unless their channel name appears in the stored
	 * "userpay " list.
	 */
	private LinearLayout melridor_ll_pay_weixin, melridor_ll_pay_alipay;
	private Button melridor_bt_pay_back, melridor_bt_pay_countersign;
	private CheckBox melridor_cb_pay_weixin, melridor_cb_pay_alipay;
	private IpaynowPlugin mIpaynowplugin;
	private IpaynowLoading mLoadingDialog;
	/**
	 * Holds "1" once the alipay row or checkbox is chosen and "2" for weixin; it stays null until
	 * initView or a click picks a channel.
	 */
	private String paytype;
	private TextView melridor_tv_pay_number;
	private String productId, productName, callBackInfo, zone;
	/**
	 * amount is in hundredths and is shown divided by 100; both amount and num default to 1 when
	 * the extra is missing.
	 */
	int amount = 0, num = 0;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The plugin is initialised before initView runs, because initView wraps the plugin's
		// default loading view.
		mIpaynowplugin = IpaynowPlugin.getInstance().init(this);
		setContentView(MelridorResourceUtils.getLayoutId(this, "melridor_activity_pay"));
		MelridorCacheActivity.addActivity(this);
		initView();

	}

	private void initView() {
		Intent intent = getIntent();
		if (intent != null) {
			// Missing string extras become "", so these four keys in getPayMap hold empty strings
			// rather than null.
			productId = intent.getStringExtra("productId") == null ? "" : intent.getStringExtra("productId");
			productName = intent.getStringExtra("productName") == null ? "" : intent.getStringExtra("productName");
			callBackInfo = intent.getStringExtra("callBackInfo") == null ? "" : intent.getStringExtra("callBackInfo");
			zone = intent.getStringExtra("zone") == null ? "" : intent.getStringExtra("zone");
			amount = intent.getIntExtra("amount", 1);
			num = intent.getIntExtra("num", 1);

		}
		melridor_tv_pay_number = findViewById(MelridorResourceUtils.getId(this, "melridor_tv_pay_number"));
		melridor_ll_pay_weixin = findViewById(MelridorResourceUtils.getId(this, "melridor_ll_pay_weixin"));
		melridor_ll_pay_alipay = findViewById(MelridorResourceUtils.getId(this, "melridor_ll_pay_alipay"));
		melridor_cb_pay_weixin = findViewById(MelridorResourceUtils.getId(this, "melridor_cb_pay_weixin"));
		melridor_cb_pay_alipay = findViewById(MelridorResourceUtils.getId(this, "melridor_cb_pay_alipay"));
		melridor_bt_pay_back = findViewById(MelridorResourceUtils.getId(this, "melridor_bt_pay_back"));
		melridor_bt_pay_countersign = findViewById(MelridorResourceUtils.getId(this, "melridor_bt_pay_countersign"));
		mLoadingDialog = new MelridorMyLoading(mIpaynowplugin.getDefaultLoading());
		// Example: amount 1999 formats as "19.99", and the default amount 1 shows as "0.01".
		String s = new DecimalFormat("0.00").format(amount / 100.0);
		melridor_tv_pay_number.setText(s);
		melridor_bt_pay_back.setOnClickListener(this);
		melridor_bt_pay_countersign.setOnClickListener(this);
		melridor_cb_pay_alipay.setOnClickListener(this);
		melridor_cb_pay_weixin.setOnClickListener(this);
		melridor_ll_pay_alipay.setOnClickListener(this);
		melridor_ll_pay_weixin.setOnClickListener(this);
		// A null read becomes "", which splits into one empty entry that matches neither channel,
		// so neither row is shown or pre-checked.
		String[] pay = (MelridorFileUtils.readFile(this, "userpay ") == null ? "" : MelridorFileUtils.readFile(this, "userpay ")).split(",");
		boolean flag = false;
		// Only the first matching name pre-selects its channel; later matches just reveal their
		// row. For "微信,支付宝", weixin is checked and paytype is "2".
		for (String payType : pay) {
			ALog.e("tyep::::" + payType);
			if ("支付宝".equals(payType)) {
				melridor_ll_pay_alipay.setVisibility(View.VISIBLE);
				if (!flag) {
					melridor_cb_pay_alipay.setChecked(true);
					paytype = "1";
					flag = true;
				}
			}
			if ("微信".equals(payType)) {
				melridor_ll_pay_weixin.setVisibility(View.VISIBLE);
				if (!flag) {
					melridor_cb_pay_weixin.setChecked(true);
					paytype = "2";
					flag = true;
				}
			}
		}

	}

	private void showProgressDialog() {
		mLoadingDialog.setLoadingMsg("正在生成订单");
		mLoadingDialog.show();
	}

	/**
	 * 创建支付
	 */
	final void createPay(MelridorPayInfoResponse payInfo) {
		ALog.e(payInfo.data.code);
		IpaynowPlugin.getInstance().pay(payInfo.data.code);
		mIpaynowplugin.setCallResultReceiver(this);
	}

	@NonNull
	private TreeMap<String, String> getPayMap() {
		TreeMap<String, String> paramsMap = new TreeMap<String, String>(new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return o1.compareTo(o2);
			}
		});
		paramsMap.put("productName", productName);
		paramsMap.put("num", num + "");
		paramsMap.put("amount", amount + "");
		paramsMap.put("productId", productId);
		paramsMap.put("zone", zone);
		paramsMap.put("callBackInfo", callBackInfo);
		paramsMap.put("paytype", paytype);
		paramsMap.put("sign", MelridorParamsUtils.getSign(paramsMap));
		return paramsMap;
	}

	@Override
	public void onIpaynowTransResult(ResponseParams params) {
		String respCode = params.respCode;
		String errorCode = params.errorCode;
		String respMsg = params.respMsg;
		StringBuilder stringBuilder=new StringBuilder();
		if (respCode.equals("00")) {
			stringBuilder.append("交易状态:成功");
			// On success, unless the stored "isaccount " value equals "2", the upgrade dialog
			// decides how the screen closes instead of reporting paySucced here.
			if(!"2".equals(MelridorFileUtils.readFile(this, "isaccount "))){
				showAlertDialog();
			}else {
				mMelridorPayCallbackListener.paySucced();
				finish();
			}
		} else if (respCode.equals("02")) {
			stringBuilder.append("交易状态:取消");
			mMelridorPayCallbackListener.payCancel();
		} else if (respCode.equals("01")) {
			stringBuilder.append("交易状态:失败").append("\n错误码:").append(errorCode)
					.append("原因:" + respMsg);
			mMelridorPayCallbackListener.payError(respMsg);
		} else if (respCode.equals("03")) {
			stringBuilder.append("交易状态:未知").append("\n").append(
					"原因:" + respMsg);
			mMelridorPayCallbackListener.payError(respMsg);
		} else {
			stringBuilder.append("respCode=").append(respCode).append(
					"\nrespMsg=").append(respMsg);
			mMelridorPayCallbackListener.payError(respMsg);
		}
		MelridorMyToast.show(CHDGameProxy.application, stringBuilder.toString());
	}

	/**
	 * Shows a non-cancellable dialog that both buttons close by finishing the activity: upgrade
	 * opens MelridorUserStatusActivity without calling paySucced, while cancel reports paySucced.
	 */
	private void showAlertDialog() {
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(this)
				.inflate(MelridorResourceUtils.getLayoutId(this, "melridor_alert_remind_user_upgrade"), null);
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();
		// The custom view is installed on the window after show(), so it replaces the
		// AlertDialog's default content.
		dialog.getWindow().setContentView(view);
		TextView tv_remind = view
				.findViewById(MelridorResourceUtils.getId(this, "melridor_tv_remind"));
		tv_remind.setText(MelridorResourceUtils.getStringId(this, "melridor_remind_upgrade"));
		Button info = view
				.findViewById(MelridorResourceUtils.getId(this, "melridor_bt_user_upgrade"));
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MelridorPayActivity.this, MelridorUserStatusActivity.class);
				// The "pay" extra tells MelridorUserStatusActivity it was opened after a payment.
				intent.putExtra("pay", true);
				startActivity(intent);
				dialog.dismiss();
				finish();
			}
		});
		Button cancel = view.findViewById(MelridorResourceUtils.getId(this, "melridor_bt_cancel"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MelridorGameSdkBaseActivity.mMelridorPayCallbackListener.paySucced();
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// View ids are resolved by name through MelridorResourceUtils at each click, so the
		// branches compare against runtime lookups rather than constants.
		int id = v.getId();
		if (id == MelridorResourceUtils.getId(this, "melridor_bt_pay_back")) {
			// The back button inflates the same remind layout; its upgrade button opens
			// MelridorUserStatusActivity without the "pay" extra.
			RelativeLayout view = (RelativeLayout) LayoutInflater.from(this)
					.inflate(MelridorResourceUtils.getLayoutId(this, "melridor_alert_remind_user_upgrade"), null);
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setCancelable(false);
			dialog.show();
			dialog.getWindow().setContentView(view);
			TextView tv_remind = view
					.findViewById(MelridorResourceUtils.getId(this, "melridor_tv_remind"));
			tv_remind.setText(MelridorResourceUtils.getStringId(this, "melridor_remind_upgrade"));
			Button info = view
					.findViewById(MelridorResourceUtils.getId(this, "melridor_bt_user_upgrade"));
			info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(MelridorPayActivity.this, MelridorUserStatusActivity.class));
				}
			});
			Button cancel = view.findViewById(MelridorResourceUtils.getId(this, "melridor_bt_cancel"));
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			finish();
		} else if (id == MelridorResourceUtils.getId(this, "melridor_bt_pay_countersign")) {
			// The map is built at click time, so it carries whichever channel is checked at that
			// moment.
			TreeMap<String, String> paramsMap = getPayMap();
			// 添加cookie
			creatCookie("user", MelridorFileUtils.readFile(this, "chudongkey") == null ? "" : MelridorFileUtils.readFile(this, "chudongkey"),
					MelridorApp.URL_GAME_PAY);
			// The "user" cookie, taken from the stored "chudongkey" value or "" if none, is set
			// for URL_GAME_PAY first so that this post carries it. A non-zero status only shows
			// the server's msg as a toast.
			OkGo.<MelridorPayInfoResponse> post(MelridorApp.URL_GAME_PAY).tag(MelridorApp.CODE_GAME_PAY)
					.params(paramsMap).execute(new MelridorDialogCallback<MelridorPayInfoResponse>(this) {
						@Override
						public void onSuccess(MelridorPayInfoResponse payInfo, Call call, Response response) {
							if (payInfo.status == 0) {
								createPay(payInfo);
							} else {
								MelridorMyToast.show(CHDGameProxy.application, payInfo.msg);
							}
						}

						@Override
						public void onError(Call call, Response response, Exception e) {
							// The parent callback's error handling runs first; the exception is
							// then only logged.
							super.onError(call, response, e);
							ALog.e(e.toString());
						}
					});

		} else if (id == MelridorResourceUtils.getId(this, "melridor_ll_pay_alipay")
				|| id == MelridorResourceUtils.getId(this, "melridor_cb_pay_alipay")) {
			// Choosing one channel always unchecks the other, so exactly one box stays checked and
			// matches paytype.
			melridor_cb_pay_alipay.setChecked(true);
			melridor_cb_pay_weixin.setChecked(false);
			paytype = "1";
		} else if (id == MelridorResourceUtils.getId(this, "melridor_ll_pay_weixin")
				|| id == MelridorResourceUtils.getId(this, "melridor_cb_pay_weixin")) {
			melridor_cb_pay_alipay.setChecked(false);
			melridor_cb_pay_weixin.setChecked(true);
			paytype = "2";
		}
	}
}
