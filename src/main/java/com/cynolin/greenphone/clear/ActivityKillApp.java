/*
 * Lists running third-party app processes with their memory use, and kills the checked ones.
 * onCreate starts LoadAllAppRunning, and initView is deferred to its onComplete callback. That
 * callback builds the views and starts a worker thread that waits 4 s, queries running processes
 * again, skips system packages and this app, sums resident memory into size and adds one ItemApp
 * per process. Message 1 then shows the total, the count and the list, and sets isStart. A tap on
 * start runs clearApp, which kills the checked packages on another thread and sends message 2,
 * which returns RESULT_OK and finishes.
 */
package com.cynolin.greenphone.clear;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.jaredrummler.android.processes.models.Statm;
import com.cynolin.greenphone.clear.adapter.AdapterAppRunning;
import com.cynolin.greenphone.clear.asynctask.LoadAllAppRunning;
import com.cynolin.greenphone.clear.item.ItemApp;
import com.cynolin.greenphone.clear.until.OtherUntil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * Lists running non-system apps other than this one, and kills the processes of the checked ones
 * when the start button is tapped.
 */
public class ActivityKillApp extends AppCompatActivity implements LoadAllAppRunning.Listener, View.OnClickListener {

	/**
	 * The worker in onComplete fills this list before it sends message 1. The main thread displays
	 * it, and clearApp later reads the check flags from it.
	 */
	private ArrayList<ItemApp> arrAppRunning;
	private boolean isStart;
	private ImageView imRotate;
	/**
	 * Holds the total resident memory of the listed processes. It is reset in onComplete and
	 * formatted as a file size on message 1.
	 */
	private long size;
	private Handler handler;
	private AdapterAppRunning adapterAppRunning;
	private TextView tvSize, tvNumApp;
	private ListView lvApp;
	private Handler.Callback callback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			if (message.what == 1) {
				isStart = true;
				imRotate.clearAnimation();
				// Passing resource id 0 clears the spinner's image.
				imRotate.setImageResource(0);
				tvSize.setText(Formatter.formatFileSize(ActivityKillApp.this, size));
				tvNumApp.setText(String.valueOf(arrAppRunning.size()));
				// The adapter is created only here. Row taps and clearApp can happen only after
				// message 1, so both find it set.
				adapterAppRunning = new AdapterAppRunning(ActivityKillApp.this, R.layout.item_app_running, arrAppRunning);
				lvApp.setAdapter(adapterAppRunning);
			} else if (message.what == 2) {
				setResult(RESULT_OK);
				finish();
			}
			return true;
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kill_app);
		handler = new Handler(callback);
		arrAppRunning = new ArrayList<>();
		// The views are not found yet; initView runs only when onComplete is called.
		new LoadAllAppRunning(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	private void initView() {
		((PulsatorLayout) findViewById(R.id.pulsator)).start();
		findViewById(R.id.im_back).setOnClickListener(this);
		imRotate = (ImageView) findViewById(R.id.im_kill_app);
		imRotate.startAnimation(OtherUntil.rotate(2000));
		tvSize = (TextView) findViewById(R.id.tv_size_app_running);
		tvNumApp = (TextView) findViewById(R.id.tv_num_app_running);
		lvApp = (ListView) findViewById(R.id.lv_app_running);
		lvApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				arrAppRunning.get(position).setCheck(!arrAppRunning.get(position).isCheck());
				adapterAppRunning.notifyDataSetChanged();
			}
		});
		ImageView imStartKill = (ImageView) findViewById(R.id.im_start_kill);
		imStartKill.setOnClickListener(this);
		imStartKill.setColorFilter(Color.parseColor("#27b5ec"));
	}

	@Override
	public void onComplete(List<AndroidAppProcess> arr) {
		// size is reset here. The worker thread below adds the memory of each app it lists, and
		// the handler reads it only after message 1.
		size = 0;
		initView();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(4000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Queries the processes again instead of using the list passed to onComplete. A
				// package with several processes therefore gets one row, and one share of memory,
				// for each process.
				List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
				for (int i = 0; i < processes.size(); i++) {
					try {
						// If getPackageInfo throws NameNotFoundException, the exception is logged
						// and that process is skipped.
						PackageInfo packageInfo = processes.get(i).getPackageInfo(ActivityKillApp.this, 0);
						if (!OtherUntil.isSystemPackage(packageInfo) && !processes.get(i).getPackageName().equals(getPackageName())) {
							try {
								// If reading the memory stats fails, continue skips the process,
								// so it adds neither to size nor to the list.
								Statm statm = processes.get(i).statm();
								size += statm.getResidentSetSize();
							} catch (IOException e) {
								continue;
							}
							String pack = processes.get(i).getPackageName();
							// When applicationInfo is null, the label falls back to "???" and the
							// icon to the default activity icon.
							String name = (String) ((packageInfo.applicationInfo != null) ? getPackageManager().getApplicationLabel(packageInfo.applicationInfo) : "???");
							arrAppRunning.add(new ItemApp(pack, name, true, packageInfo.applicationInfo != null
									? packageInfo.applicationInfo.loadIcon(getPackageManager()) : getPackageManager().getDefaultActivityIcon()));
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
				Message msg = new Message();
				msg.what = 1;
				// Message 1 is sent even when no process qualifies, and the screen then shows 0.
				handler.sendMessage(msg);
			}
		}).start();
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.im_back: {
				onBackPressed();
				break;
			}
			case R.id.im_start_kill: {
				if (isStart) {
					// Clearing the flag before starting the thread stops a second tap from
					// launching another kill run.
					isStart = false;
					clearApp(arrAppRunning);
				}
				break;
			}
		}
	}

	private void clearApp(final ArrayList<ItemApp> arrClear) {
		adapterAppRunning.startClearAnimation();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// This is the same list the adapter shows, so check flags changed by row taps are
				// read here.
				for (ItemApp i : arrClear) {
					// Rows the user unchecked are left running.
					if (i.isCheck()) OtherUntil.killAppProcesses(i.getPack());
				}
				Message msg = new Message();
				msg.what = 2;
				// Message 2 sets RESULT_OK and finishes, even if no row was checked.
				handler.sendMessage(msg);
			}
		}).start();
	}
}
