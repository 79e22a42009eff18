// Stand-in for SmartRefreshLayout 1's ClassicsFooter (com.scwang.smartrefresh.layout.footer), which
// no registry serves: SmartRefreshLayout 2's classic load-more footer (served) under the old name.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

public class ClassicsFooter extends com.scwang.smart.refresh.footer.ClassicsFooter {

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
