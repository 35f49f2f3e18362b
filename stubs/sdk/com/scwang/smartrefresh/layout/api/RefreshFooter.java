// Stand-in for SmartRefreshLayout 1.1.0-alpha (com.scwang.smartrefresh.layout.api.RefreshFooter), which is not served.
package com.scwang.smartrefresh.layout.api;

/**
 * Only a parameter type of the footer callbacks; the stand-in layout has no footer view.
 */
public interface RefreshFooter {
}
