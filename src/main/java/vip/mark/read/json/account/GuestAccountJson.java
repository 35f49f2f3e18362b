/*
 * Wraps a single user account under the JSON key user.
 */
package vip.mark.read.json.account;

import com.alibaba.fastjson.annotation.JSONField;

public class GuestAccountJson {
    @JSONField(name = "user")
    public UserAccountJson user;
}
