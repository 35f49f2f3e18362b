/*
 * An empty subclass of JPush's JCommonService, which gives the app its own service class for
 * JPush.
 */
package vip.mark.read.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
