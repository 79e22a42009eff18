/*
 * Loads one status's orders into a RecyclerView. It reads its status from the "type" argument and
 * asks the shop service for page 0 of that user's orders, appending any returned list to the
 * adapter. onCreateView fixes the order of steps: type is read first because the adapter is built
 * with it, and the views and adapter are bound before the asynchronous request can deliver
 * results.
 */
package com.alvaVan.cultism.pages.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.OrderBean
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.singleton.RetrofitInstance
import com.alvaVan.cultism.utils.UtilSp
import com.alvaVan.cultism.utils.UtilUi

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Deprecated(message = "order")
class OrderFragment : Fragment() {
    var type = 0
    lateinit var rvOrder: RecyclerView
    lateinit var mAdapter: OrderAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Throws if the fragment was created without arguments.
        type = arguments!!.getInt("type")
        val view = inflater.inflate(R.layout.fragment_order, container, false)
        bindViews(view)
        fetchOrders(type, 0)
        return view
    }

    override fun onResume() {
        super.onResume()
        UtilUi.showToast(context, type.toString() + "!!!")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun bindViews(view: View) {
        rvOrder = view.findViewById(R.id.rvOrder)
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        mAdapter = OrderAdapter(context, type)
        rvOrder.layoutManager = LinearLayoutManager(context)
        rvOrder.adapter = mAdapter
        rvOrder.isNestedScrollingEnabled = false
        rvOrder.setHasFixedSize(true)
    }

    private fun fetchOrders(status: Int, pageNum: Int) {
        val map = HashMap<String, String>()
        // The service receives all values as strings. For example, type 2 on the first load sends
        // orderStatus "2" and pageNum "0".
        map["userId"] = UtilSp.getInstance(context).getSP("userId")
        map["orderStatus"] = status.toString()
        map["pageNum"] = pageNum.toString()
        requestOrders(map)
    }

    private fun requestOrders(map: HashMap<String, String>) {
        // enqueue runs the request asynchronously, and Retrofit delivers the callbacks on the
        // Android main thread, so the adapter is updated on the UI thread.
        RetrofitInstance.getSingleton4Shop().create(DataService::class.java).getOrderList(map)
            .enqueue(object : Callback<OrderBean> {
                override fun onResponse(
                    call: Call<OrderBean>,
                    response: Response<OrderBean>
                ) {
                    // Error responses carry no body
                    val result = response.body() ?: return
                    //返回正确
                    if (null != result.data) {
                        val orders = result.data!!.list
                        mAdapter.addNewData(orders)
                    }
                    // The code and message toast appears even when data is null and nothing was
                    // added.
                    UtilUi.showToast(context, result.code.toString() + result.message)
                }

                // Network or conversion failures are dropped without feedback, and the list stays
                // as it was.
                override fun onFailure(
                    call: Call<OrderBean>,
                    t: Throwable
                ) {
                }
            })
    }
}
