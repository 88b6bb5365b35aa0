/*
 * Battery screen that binds a battery drawing and four text fields. Temperature, capacity and
 * voltage are filled once from OtherUntil readings, and the charge level is pushed in from outside
 * through setPinLevel.
 */
package com.cynolin.greenphone.clear.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynolin.greenphone.clear.R;
import com.cynolin.greenphone.clear.custom.ViewBattery;
import com.cynolin.greenphone.clear.until.OtherUntil;

public class FragmentPin extends Fragment {
    private TextView tvLevel;
    private TextView tvCapacity;
    private TextView tvTemperature;
    private TextView tvVoltage;
    private ViewBattery viewBattery;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pin, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewBattery = view.findViewById(R.id.view_battery);
        tvLevel =  view.findViewById(R.id.tv_pin);
        tvCapacity = view.findViewById(R.id.tv_capacity);
        tvTemperature =  view.findViewById(R.id.tv_temperature);
        tvVoltage =  view.findViewById(R.id.tv_voltage);
        // Temperature, capacity and voltage are read once when the view is created. The level
        // arrives later through setPinLevel.
        setTemperature(OtherUntil.batteryTemperature(getContext())
                ,(int)OtherUntil.getBatteryCapacity(getContext())
                ,OtherUntil.getVoltage(getContext()));
    }

    /**
     * level is a percentage, for example 57 shows as "57%". Views are bound in onViewCreated, so
     * call this only after it.
     */
    public void setPinLevel(int level){
        // The drawing and the percentage text get the same value, so they stay in step.
        viewBattery.setPin(level);
        tvLevel.setText(level+"%");
    }

    /**
     * Scales the raw readings for display. Capacity is shown as passed, already truncated to int
     * by the caller in onViewCreated.
     */
    public void setTemperature(int temperature, int capacity,int voltage) {
        // Float division by ten, so for example 315 shows as 31.5.
        tvTemperature.setText(String.valueOf(temperature/10.0f));
        tvCapacity.setText(String.valueOf(capacity));
        // Integer division by 100 drops the last two digits before the float division by ten, so
        // for example 4215 becomes 42 and then shows as 4.2.
        tvVoltage.setText(String.valueOf(voltage/100/10.0f));
    }
}
