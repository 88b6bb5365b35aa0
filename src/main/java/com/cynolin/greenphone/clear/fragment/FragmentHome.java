/*
 * Home screen that starts a pulse animation, shows the combined resident memory of running
 * non-system apps, and routes its buttons to the app-killing and cache screens. The process list
 * comes from the host MainActivity, captured in onCreate and read in onViewCreated. An OK return
 * from the app-killing screen, matched by request code 1, hides the booster row.
 */
package com.cynolin.greenphone.clear.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.cynolin.greenphone.clear.ActivityCache;
import com.cynolin.greenphone.clear.ActivityKillApp;
import com.cynolin.greenphone.clear.MainActivity;
import com.cynolin.greenphone.clear.R;
import com.cynolin.greenphone.clear.until.OtherUntil;

import java.io.IOException;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class FragmentHome extends Fragment implements View.OnClickListener {
    private LinearLayout llBooster;
    private MainActivity mainActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be MainActivity, and onViewCreated reads its
        // running-process list through this field. The fragment lifecycle runs onCreate before
        // onViewCreated, so the field is set before that read.
        mainActivity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PulsatorLayout pulsator = view.findViewById(R.id.pulsator);
        pulsator.start();
        view.findViewById(R.id.im_rocket).setOnClickListener(this);
        llBooster = view.findViewById(R.id.ll_booster);
        llBooster.setOnClickListener(this);
        view.findViewById(R.id.im_booster).setOnClickListener(this);
        view.findViewById(R.id.im_clean).setOnClickListener(this);
        TextView tv = view.findViewById(R.id.tv_size_clean);
        // Sum the resident memory of running non-system apps
        long total = 0;
        // An empty list leaves the total at 0. A process whose package lookup or memory read
        // throws adds nothing, and the loop goes on to the next one.
        for (AndroidAppProcess appProcess : mainActivity.getArrAppRunning()) {
            try {
                PackageInfo packageInfo = appProcess.getPackageInfo(getContext(), 0);
                // Packages that OtherUntil.isSystemPackage accepts are left out of the sum.
                if (OtherUntil.isSystemPackage(packageInfo)) continue;
                try {
                    total += appProcess.statm().getResidentSetSize();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // formatFileSize treats the sum as a byte count and picks a readable unit.
        tv.setText(Formatter.formatFileSize(getActivity(), total));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The booster row, the rocket and the booster image all open the app-killing screen
            // with request code 1, so its result reaches onActivityResult. The cleaner screen is
            // started without asking for a result.
            case R.id.ll_booster:
            case R.id.im_rocket:
                startActivityForResult(new Intent(getContext(), ActivityKillApp.class), 1);
                break;
            case R.id.im_clean:
                startActivity(new Intent(getContext(), ActivityCache.class));
                break;
            case R.id.im_booster:
                startActivityForResult(new Intent(getContext(), ActivityKillApp.class), 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1 hides the row. INVISIBLE keeps the row's space, so
        // the rest of the layout does not shift.
        if (resultCode == Activity.RESULT_OK && requestCode == 1)
            llBooster.setVisibility(View.INVISIBLE);
    }
}
