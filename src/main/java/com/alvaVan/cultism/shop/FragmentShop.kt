/*
 * Inflates the shop fragment layout, finds its RecyclerView and sets it up as a vertical list
 * backed by ShopAdapter. setupRecyclerView needs rvShop to be assigned first, so onCreateView
 * looks it up before the call. The adapter is then filled with eight identical fixed strings.
 */
package com.alvaVan.cultism.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvaVan.cultism.R

class FragmentShop : Fragment() {
    lateinit var mAdapter: ShopAdapter
    lateinit var rvShop: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_fragment_shop, container, false)
        // rvShop is lateinit, so setupRecyclerView below would throw if this assignment were
        // skipped.
        rvShop = view.findViewById(R.id.rvShop)
        setupRecyclerView()
        return view
    }

    private fun setupRecyclerView() {
        rvShop.run {
            layoutManager =
                    LinearLayoutManager(this@FragmentShop.context)
            mAdapter =
                    ShopAdapter(
                        this@FragmentShop.context
                    )
            adapter = mAdapter
            // With nested scrolling off, the list does not pass scroll events to an enclosing
            // scrolling parent.
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
        }
        // placeholder items
        var list = ArrayList<String>()
        list.add("aaa")
        list.add("aaa")
        list.add("aaa")
        list.add("aaa")
        list.add("aaa")
        list.add("aaa")
        list.add("aaa")
        list.add("aaa")
        mAdapter.addNewData(list)
    }

}
