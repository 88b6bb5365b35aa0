/*
 * Fetches the running app processes off the main thread with the AndroidProcesses library and
 * hands the list to a Listener. doInBackground does the lookup, and onPostExecute then delivers
 * the result to the listener on the UI thread.
 */
package com.cynolin.greenphone.clear.asynctask;

import android.os.AsyncTask;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.List;

public class LoadAllAppRunning extends AsyncTask<Void, Void, List<AndroidAppProcess>> {

    final private Listener listener;

    public LoadAllAppRunning(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected List<AndroidAppProcess> doInBackground(Void... voids) {
        return AndroidProcesses.getRunningAppProcesses();
    }

    @Override
    protected void onPostExecute(List<AndroidAppProcess> androidAppProcesses) {
        listener.onComplete(androidAppProcesses);
    }

    public interface Listener {
        void onComplete(List<AndroidAppProcess> androidAppProcesses);
    }
}
