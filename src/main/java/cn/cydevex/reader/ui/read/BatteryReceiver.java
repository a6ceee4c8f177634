/*
 * Turns each battery-changed broadcast into a percentage on the ViewPhoneBattery it was built for,
 * then asks that view to redraw.
 */
package cn.cydevex.reader.ui.read;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * battery receiver
 *
 */
class BatteryReceiver extends BroadcastReceiver {
    final ViewPhoneBattery battery;

    BatteryReceiver(ViewPhoneBattery battery) {
        this.battery = battery;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Scales the raw level to 0-100 with truncating integer division, e.g. level 45 of scale
        // 50 gives 45*100/50 = 90; an absent extra enters as its -1 default.
        battery.level = level * 100 / scale;
        battery.invalidate();
    }
}
