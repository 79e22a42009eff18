// Stand-in for SmartRefreshLayout 1's ScrollBoundaryDeciderAdapter
// (com.scwang.smartrefresh.layout.impl), which no registry serves: SmartRefreshLayout 2's default
// decider (served) of whether the content is scrolled to its top or bottom edge.
package com.scwang.smartrefresh.layout.impl;

import com.scwang.smart.refresh.layout.simple.SimpleBoundaryDecider;

public class ScrollBoundaryDeciderAdapter extends SimpleBoundaryDecider {
}
