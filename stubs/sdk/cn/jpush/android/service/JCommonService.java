// Stand-in for the JPush SDK (cn.jpush), which is not served: no push server is reached. A push is delivered by broadcasting these actions to the app's own receiver.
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
