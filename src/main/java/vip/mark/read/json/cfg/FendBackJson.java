/*
 * Plain fastjson model holding two strings from the qr_code and wx keys.
 */
package vip.mark.read.json.cfg;

import com.alibaba.fastjson.annotation.JSONField;

public class FendBackJson {
    @JSONField(name = "qr_code")
    public String qr_code;

    @JSONField(name = "wx")
    public String wx;
}
