// Stand-in for Alibaba HttpDNS (com.alibaba.sdk.android.httpdns), which is not served: resolves nothing, so the app keeps its own host names.
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public interface HttpDnsService {
    void setPreResolveHosts(ArrayList<String> hosts);

    void setExpiredIPEnabled(boolean enabled);

    void setCachedIPEnabled(boolean enabled);

    void setDegradationFilter(DegradationFilter filter);

    String getIpByHostAsync(String host);
}
