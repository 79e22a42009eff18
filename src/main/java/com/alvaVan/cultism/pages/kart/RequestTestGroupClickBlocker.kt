package com.alvaVan.cultism.pages.kart

import android.view.View
import android.widget.ExpandableListView

/**
 * Consumes group header clicks so expanded groups stay open.
 */
internal class RequestTestGroupClickBlocker : ExpandableListView.OnGroupClickListener {

  override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long): Boolean {
    return true
  }

  companion object {
    val instance = RequestTestGroupClickBlocker()
  }
}
