package com.cynolin.greenphone.clear;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.jaredrummler.android.processes.models.Stat;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * Starts real processes named after packages, which android-processes then lists as running apps
 * off a device, and installs their packages in Robolectric's package manager. Afterwards it ends
 * those processes and removes the folders it made.
 */
public class RunningApps extends ExternalResource {

    private final List<Process> processes = new ArrayList<>();
    private final List<File> madeDirs = new ArrayList<>();

    /**
     * Runs program (a command without arguments that reads its input) as pack, and pipes data
     * through it until it has used some CPU. Returns its pid.
     */
    public int start(String pack, String program, int flags) throws Exception {
        int made = madeDirs.size();
        for (File dir = new File("/data/data/" + pack); !dir.exists(); dir = dir.getParentFile()) {
            madeDirs.add(made, dir);
        }
        new File("/data/data/" + pack).mkdirs();
        install(pack, flags);
        Process process = new ProcessBuilder("bash", "-c", "exec -a " + pack + " " + program)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        processes.add(process);
        byte[] chunk = new byte[1 << 20];
        new Random(1).nextBytes(chunk);
        OutputStream in = process.getOutputStream();
        for (Stat stat = Stat.get((int) process.pid()); stat.utime() + stat.stime() < 3;
             stat = Stat.get((int) process.pid())) {
            in.write(chunk);
            in.flush();
        }
        return (int) process.pid();
    }

    /**
     * Installs pack with the given ApplicationInfo flags, unless it is installed already.
     */
    public static void install(String pack, int flags) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        try {
            pm.getPackageInfo(pack, 0);
        } catch (PackageManager.NameNotFoundException e) {
            PackageInfo info = new PackageInfo();
            info.packageName = pack;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pack;
            info.applicationInfo.flags = flags;
            shadowOf(pm).installPackage(info);
        }
    }

    @Override
    protected void after() {
        for (Process process : processes) process.destroyForcibly();
        for (int i = madeDirs.size() - 1; i >= 0; i--) madeDirs.get(i).delete();
    }

    /**
     * Lets the app's own threads work, running what they post to the main thread, until done.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
