// Stand-in for SmartRefreshLayout 1's OnRefreshListener (com.scwang.smartrefresh.layout.listener),
// which no registry serves: a SmartRefreshLayout 2 listener (served) that hands the layout on as
// the old type.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener extends com.scwang.smart.refresh.layout.listener.OnRefreshListener {

    void onRefresh(@NonNull RefreshLayout refreshLayout);

    /** Only the old SmartRefreshLayout, itself a RefreshLayout, calls its listeners. */
    @Override
    default void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        onRefresh((RefreshLayout) refreshLayout);
    }
}
