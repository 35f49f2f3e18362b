// Stand-in for Alibaba HttpDNS (com.alibaba.sdk.android.httpdns), which is not served: resolves nothing, so the app keeps its own host names.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.ArrayList;

public class HttpDns {
    public static HttpDnsService getService(Context context, String accountId) {
        return new HttpDnsService() {
            public void setPreResolveHosts(ArrayList<String> hosts) {
            }

            public void setExpiredIPEnabled(boolean enabled) {
            }

            public void setCachedIPEnabled(boolean enabled) {
            }

            public void setDegradationFilter(DegradationFilter filter) {
            }

            public String getIpByHostAsync(String host) {
                return null;
            }
        };
    }
}
