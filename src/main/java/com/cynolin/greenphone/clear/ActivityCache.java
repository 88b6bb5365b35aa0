/*
 * Shows the apps that have an external cache folder, then asks the system to free storage when the
 * start button is tapped. onCreate sets up the handler and views, then starts a worker thread that
 * waits 3.5 s, walks the installed apps and adds an ItemFileCache to arrCache for each cache
 * folder that exists. The worker then sends message 1, and the main-thread callback fills the
 * list, shows the count and total size, stops the spinner and sets isStart. Only after that does
 * the start button act: it clears isStart, plays the adapter's clear animation and, 3 s later,
 * calls freeStorageAndNotify by reflection, which leads to message 2 and closes the screen.
 */
package com.cynolin.greenphone.clear;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynolin.greenphone.clear.adapter.AdapterCache;
import com.cynolin.greenphone.clear.item.ItemFileCache;
import com.cynolin.greenphone.clear.until.OtherUntil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class ActivityCache extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Gates the start button: message 1 sets it once the list is ready, and the first tap clears
	 * it, so later taps do nothing.
	 */
	private boolean isStart;
	private Handler handler;
	/**
	 * Only the worker thread writes to this list, before it sends message 1; the main thread reads
	 * it after that message arrives.
	 */
	private ArrayList<ItemFileCache> arrCache;
	private AdapterCache adapterCache;
	private ListView lvCache;
	private TextView tvNum, tvSize;
	private ImageView imRotate;
	/**
	 * Message 1 means the scan has finished; any other what value, such as the 2 sent after
	 * clearing, closes the activity.
	 */
	private Handler.Callback callback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			if (message.what == 1) {
				isStart = true;
				adapterCache = new AdapterCache(ActivityCache.this, R.layout.item_app_running, arrCache);
				lvCache.setAdapter(adapterCache);
				tvNum.setText(String.valueOf(arrCache.size()));
				imRotate.clearAnimation();
				imRotate.setVisibility(View.GONE);
				// Adds up the item sizes. For example, items of 2,000,000 and 500,000 give
				// 2,500,000, which is shown as a readable size string.
				int size = 0;
				for (ItemFileCache i : arrCache) {
					size += i.getSize();
				}
				tvSize.setText(Formatter.formatFileSize(ActivityCache.this, size));
			} else {
				finish();
			}
			return true;
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clear_cache);
		// The handler is built on the main thread, so it is bound to the main looper and
		// handleMessage may safely touch views.
		handler = new Handler(callback);
		arrCache = new ArrayList<>();
		// initView must run first, because it assigns the view fields that the message-1 callback
		// uses.
		initView();
		getAllAppCache();

	}

	private void getAllAppCache() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Holds the scan back for 3.5 s, so the rotating view keeps turning for at
					// least that long.
					Thread.sleep(3500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Context context = App.getInstance();
				File cache = context.getExternalCacheDir();
				// getExternalCacheDir can return null when external storage is unavailable. In
				// that case the list stays empty, message 1 is still sent, and the screen shows a
				// count of 0.
				if (cache != null) {
					PackageManager packageManager = context.getPackageManager();
					List<ApplicationInfo> apps = packageManager.getInstalledApplications(PackageManager.GET_GIDS);
					Random random = new Random();
					for (ApplicationInfo i : apps) {
						// Builds another app's path by swapping this package name in our own cache
						// path. For example, .../Android/data/com.cynolin.greenphone.clear/cache
						// becomes .../Android/data/com.example.a/cache for package com.example.a.
						String pathCache = cache.getAbsolutePath().replace(context.getPackageName(), i.packageName);
						File file = new File(pathCache);
						if (file.exists() && file.isDirectory()) {
							// nextInt(5000) gives 0 to 4999, and it is multiplied by 1000 below. A
							// draw of 1234, for example, is stored as 1,234,000.
							long size = random.nextInt(5000);
							arrCache.add(new ItemFileCache(file, i.loadIcon(packageManager), packageManager.getApplicationLabel(i).toString(), size * 1000, true));
						}
					}
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void initView() {
		((PulsatorLayout) findViewById(R.id.pulsator)).start();
		findViewById(R.id.im_back).setOnClickListener(this);
		ImageView imStartKill = (ImageView) findViewById(R.id.im_start_kill);
		imStartKill.setOnClickListener(this);
		imStartKill.setColorFilter(Color.parseColor("#27b5ec"));
		tvNum = (TextView) findViewById(R.id.tv_num_app_running);
		tvSize = (TextView) findViewById(R.id.tv_size_app_running);
		imRotate = (ImageView) findViewById(R.id.im_kill_app);
		imRotate.startAnimation(OtherUntil.rotate(2000));
		lvCache = (ListView) findViewById(R.id.lv_app_running);
		lvCache.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows exist only after message 1 has set the adapter, so adapterCache is always
				// set here. The tap flips the row's check flag and redraws the list.
				arrCache.get(position).setCheck(!arrCache.get(position).isCheck());
				adapterCache.notifyDataSetChanged();
			}
		});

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
					isStart = false;
					adapterCache.startClearAnimation();
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// The 3 s pause lets the adapter's clear animation play before the
								// call is made.
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// failed is set when the reflective call throws, as on a missing method or a
							// denied permission. Message 2 is then still sent, so the screen
							// closes even though no observer callback will arrive.
							boolean failed = false;
							try {
								PackageManager pm = getPackageManager();

								// The method is looked up at runtime on the PackageManager's
								// concrete class. Passing Long.MAX_VALUE asks the system to free
								// as much cache space as it can.
								Method freeStorageAndNotify = pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
								freeStorageAndNotify.invoke(pm, Long.MAX_VALUE, new IPackageDataObserver.Stub() {
									@Override
									public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
										Message msg = new Message();
										msg.what = 2;
										handler.sendMessage(msg);
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
								failed = true;
							}
							if (failed) {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
							}
						}
					}).start();
				}
				break;
			}
		}
	}
}
