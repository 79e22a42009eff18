/*
 * Consumes every group click on an expandable list, so groups keep the state set in code.
 */
package com.alvaVan.cultism.pages.collection

import android.view.View
import android.widget.ExpandableListView

internal object NoopGroupClickListener : ExpandableListView.OnGroupClickListener {
    override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long): Boolean {
        return true
    }
}
