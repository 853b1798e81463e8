// Stand-in for the JPush SDK's JCommonService (cn.jpush.android.service): an empty service, since
// the push SDK is not available. The app's PushService extends it.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
