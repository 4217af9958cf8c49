package iscon.dev.voicecalldialer.splash_data.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import iscon.dev.voicecalldialer.splash_data.activity.ExitActivity;
import iscon.dev.voicecalldialer.splash_data.activity.SplashActivity;

/**
 * On a connectivity change, reruns the host screen's app load. Other hosts do nothing.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final Context host;

    public NetworkChangeReceiver(Context host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (host instanceof SplashActivity) {
            ((SplashActivity) host).loadSplashData();
        } else if (host instanceof ExitActivity) {
            ((ExitActivity) host).loadApps();
        }
    }
}
