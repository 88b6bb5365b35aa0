/*
 * Hosts the main tabbed screen, which is built only after LoadAllAppRunning reports the running
 * processes. onCreate starts that task and ServiceLove, and adds a banner ad to the root layout.
 * onComplete copies the process list, registers for battery-changed broadcasts and creates the
 * pager and tab strip. Each battery broadcast then pushes temperature, capacity, voltage and level
 * into adapterMain. Back either finishes at once or shows a rating dialog, depending on
 * checkRated.
 */
package com.cynolin.greenphone.clear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.home.lib.service.ServiceLove;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.cynolin.greenphone.clear.adapter.AdapterMain;
import com.cynolin.greenphone.clear.asynctask.LoadAllAppRunning;
import com.cynolin.greenphone.clear.custom.MyTab;
import com.cynolin.greenphone.clear.dialog.DialogRate;
import com.cynolin.greenphone.clear.until.OtherUntil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements LoadAllAppRunning.Listener {

	/**
	 * Stays null until onComplete runs. onDestroy treats a non-null value as proof that the
	 * receiver was registered.
	 */
	private ArrayList<AndroidAppProcess> arrAppRunning;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// EXTRA_TEMPERATURE is in tenths of a degree Celsius, with 32 used when the extra is
			// missing. Voltage is in millivolts, with 0 when missing.
			int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 32);
			int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
			// The battery capacity from OtherUntil is truncated to an int before it is passed on.
			adapterMain.pinTemperatureChange(temperature, (int) OtherUntil.getBatteryCapacity(MainActivity.this), voltage);
			// The level is the raw EXTRA_LEVEL value, on the scale given by EXTRA_SCALE, with 0
			// when missing.
			int pinLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			adapterMain.setPinLevel(pinLevel);
		}
	};
	private AdapterMain adapterMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		new LoadAllAppRunning(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		Intent intent = new Intent(this, ServiceLove.class);
		startService(intent);

		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		// The ad unit id is read from the string resource bn.
		adView.setAdUnitId(getResources().getString(R.string.bn));
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.activity_main);
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Only a horizontal rule is added, so the banner is centred across the root layout and
		// sits at its top.
		relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relativeLayout.addView(adView, relativeParams);

	}

	private void initView() {
		ViewPager viewPager = (ViewPager) findViewById(R.id.vp_main);
		adapterMain = new AdapterMain(getSupportFragmentManager());
		viewPager.setAdapter(adapterMain);
		MyTab myTab = (MyTab) findViewById(R.id.my_tab);
		myTab.setViewPager(viewPager);


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onComplete registers the receiver; until it has run there is nothing to unregister.
		if (arrAppRunning != null) unregisterReceiver(receiver);
	}

	@Override
	public void onComplete(List<AndroidAppProcess> arr) {
		// Copies the list, so later changes to arr do not affect this field.
		arrAppRunning = new ArrayList<>(arr);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// Registering here, rather than in onCreate, pairs it with the non-null arrAppRunning
		// check in onDestroy.
		registerReceiver(receiver, intentFilter);
		initView();
	}

	/**
	 * Returns null before onComplete has run. It hands back the field itself, not a copy.
	 */
	public ArrayList<AndroidAppProcess> getArrAppRunning() {
		return arrAppRunning;
	}

	@Override
	public void onBackPressed() {
		DialogRate dialogRate = new DialogRate(this, new DialogRate.DialogCallBack() {
			@Override
			public void callBack() {
				finish();
			}
		});
		// If checkRated is true, the activity finishes at once. Otherwise the dialog is shown, and
		// its callback finishes the activity.
		if (dialogRate.checkRated()) {
			finish();
		} else {
			dialogRate.show();
		}
	}
}
