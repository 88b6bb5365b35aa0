/*
 * Lists running app processes with their icon, label and a CPU percentage, sorted from the highest
 * value down, and opens the system settings page of the tapped app. A background thread started
 * from onViewCreated does the loading. The finished list goes to a Handler created in onCreate,
 * whose callback stores it in the field and installs a new adapter on the main thread. onItemClick
 * indexes that stored list, so positions match the order shown.
 */
package com.cynolin.greenphone.clear.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.jaredrummler.android.processes.models.Stat;
import com.cynolin.greenphone.clear.R;
import com.cynolin.greenphone.clear.adapter.AdapterListAppUse;
import com.cynolin.greenphone.clear.item.ItemAppUse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragmentUse extends Fragment implements AdapterView.OnItemClickListener {
    private ListView lvAppUse;
    /**
     * Built in onCreate on the main thread, so the callback that touches the ListView runs on that
     * thread.
     */
    private Handler handler;
    /**
     * Holds the list currently shown; each finished load replaces the whole list.
     */
    private ArrayList<ItemAppUse> arrAppUse;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arrAppUse = new ArrayList<>();
        handler = new Handler(callback);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_use, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvAppUse = view.findViewById(R.id.lv_app_use);
        lvAppUse.setOnItemClickListener(this);
        loadAllApp();
    }

    private void loadAllApp() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
                // A new list each load: a recreated view loads again, and the shown list is not
                // changed while the ListView reads it.
                ArrayList<ItemAppUse> arrAppUse = new ArrayList<>();
                for (AndroidAppProcess process : processes) {
                    try {
                        Stat stat = process.stat();
                        PackageInfo packageInfo = process.getPackageInfo(getContext(), 0);
                        // Used when the package has no applicationInfo, and in that case the icon
                        // falls back to the default activity icon.
                        String appName = "???";
                        if (packageInfo.applicationInfo != null) {
                            appName = (String) getContext().getPackageManager()
                                    .getApplicationLabel(packageInfo.applicationInfo);
                        }
                        long utime = stat.utime();
                        long stime = stat.stime();
                        // Share of system time in the process's total CPU time, in percent
                        long per = 100 * stime / (utime + stime);
                        // For example, utime 300 and stime 100 give 100*100/400 = 25. If both are
                        // zero the division throws and the catch below leaves that process out. A
                        // negative result is clamped to 0.
                        if (per < 0) per = 0;
                        arrAppUse.add(new ItemAppUse(process.getPackageName(),
                                appName,
                                packageInfo.applicationInfo != null
                                        ? packageInfo.applicationInfo.loadIcon(getContext().getPackageManager())
                                        : getContext().getPackageManager().getDefaultActivityIcon(),
                                (int) per));
                    } catch (Exception e) {
                        // A failure for one process, such as a missing package or an unreadable
                        // stat, drops only that process.
                        e.printStackTrace();
                    }

                }

                Collections.sort(arrAppUse, new Comparator<ItemAppUse>() {
                    @Override
                    public int compare(ItemAppUse o1, ItemAppUse o2) {
                        // The arguments are swapped so larger percentages come first, for example
                        // 80 before 25.
                        return Integer.compare(o2.getPer(), o1.getPer());
                    }
                });
                Message message = new Message();
                // The callback acts only on messages whose what is 1.
                message.what = 1;
                message.obj = arrAppUse;
                handler.sendMessage(message);
            }
        }).start();
    }

    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                // The list built by the thread becomes the shown list. A fresh adapter is set on
                // each load rather than refreshing the old one.
                arrAppUse = (ArrayList<ItemAppUse>) message.obj;
                AdapterListAppUse adp = new AdapterListAppUse(getContext(), R.layout.item_app_running, arrAppUse);
                lvAppUse.setAdapter(adp);
            }
            return true;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            //Open the specific App Info page:
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // position indexes the sorted list in the field, which is the same list the adapter
            // shows.
            Uri uri = Uri.parse("package:" + arrAppUse.get(position).getPack());
            intent.setData(uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            //Open the generic Apps page:
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            // Used when no activity handles the details page for that package URI.
            startActivity(intent);
        }
    }
}
