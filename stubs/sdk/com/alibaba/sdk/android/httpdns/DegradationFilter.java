// Stand-in for Alibaba HttpDNS (com.alibaba.sdk.android.httpdns), which is not served: resolves nothing, so the app keeps its own host names.
package com.alibaba.sdk.android.httpdns;

public interface DegradationFilter {
    boolean shouldDegradeHttpDNS(String hostName);
}
