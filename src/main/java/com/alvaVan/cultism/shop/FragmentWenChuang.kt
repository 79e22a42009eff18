/*
 * Inflates its layout and sets up its RecyclerView as a two-column grid backed by
 * WenChuangAdapter. rvShopHome must be found before setupRecyclerView runs. No items are added
 * here.
 */
package com.alvaVan.cultism.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvaVan.cultism.R

class FragmentWenChuang : Fragment() {
    lateinit var mAdapter: WenChuangAdapter
    lateinit var rvShopHome: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_fragment_wen_chuang, container, false)
        rvShopHome = view.findViewById(R.id.rvShopHome)
        setupRecyclerView()
        return view
    }

    private fun setupRecyclerView() {
        rvShopHome.run {
            layoutManager =
                GridLayoutManager(this@FragmentWenChuang.context, 2)
            mAdapter =
                WenChuangAdapter(
                    this@FragmentWenChuang.context
                )
            adapter = mAdapter
            isNestedScrollingEnabled = false
            // A fixed size tells the RecyclerView that adapter changes do not alter its own
            // dimensions, which saves layout passes.
            setHasFixedSize(true)
        }
    }

}
