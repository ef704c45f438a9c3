/*
 * Starts a patterned vibration through the system Vibrator service, and does nothing if the
 * service is unavailable.
 */
package fenrolix.com.taxilibrary.utils.basic;

import android.app.Service;
import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {

    /**
     * 按节奏振动
     *
     * @param pattern  停、振交替的时长（毫秒），如 {100, 400, 100, 400}
     * @param isRepeat true 一直重复，false 只振一遍
     */
    public static void Vibrate(Context context, long[] pattern, boolean isRepeat) {
        Vibrator vib = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        if (vib != null) {
            // Repeat index 0 loops from the start of the pattern; -1 plays it once.
            vib.vibrate(pattern, isRepeat ? 0 : -1);
        }
    }
}
