// Stand-in for the Matisse fork (com.zhihu.matisse), which is not served: a rule that leaves picked media out of the result.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.ResultItem;

public abstract class Filter {

    /**
     * @return null when the item may be used, otherwise the message telling the user why it was left out
     */
    public abstract String filter(Context context, ResultItem item);
}
