/*
 * Shows a product's comments in a vertical list. onCreateView reads the required "productId"
 * argument, then initViews sets up the RecyclerView and its adapter before asking the shop service
 * for page "0". Retrofit's enqueue runs the request asynchronously, and a successful response
 * appends its data to mAdapter. For that reason mAdapter must be assigned before loadComments is
 * called.
 */
package com.alvaVan.cultism.pages.productComment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.ProductCommentBean
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.singleton.RetrofitInstance
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductCommentFragment :Fragment(){
    lateinit var productId: String
    lateinit var rv: RecyclerView
    lateinit var mAdapter: ProductCommentAdapter
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_product_comment, container, false);
        // Both !! operators throw if the fragment was created without arguments or without a
        // "productId" string.
        productId = arguments!!.getString("productId")!!

        initViews(view)

        return view
    }

    private fun initViews(view: View) {
        rv = view.findViewById(R.id.rvProductComment)
        rv.layoutManager = LinearLayoutManager(context)
        mAdapter = ProductCommentAdapter(context)
        rv.adapter = mAdapter
        // These map entries become the request parameters. loadComments is only called from here,
        // so only page "0" is ever fetched.
        val map = HashMap<String,String>()
        map["productId"] = productId
        map["pageNum"] = "0"
        loadComments(map)
    }
    private fun loadComments(map: HashMap<String, String>) {
        RetrofitInstance.getSingleton4Shop().create(DataService::class.java)
                .getProductCommentList(map)
                .enqueue(object :Callback<ProductCommentBean>{
                    override fun onFailure(call: Call<ProductCommentBean>, t: Throwable) {
                        // Failures are ignored.
                    }

                    override fun onResponse(call: Call<ProductCommentBean>, response: Response<ProductCommentBean>) {
                        // A null body, such as from an error status, or a body without data adds
                        // nothing to the list.
                        val bean = response.body()
                        // Nothing is appended unless both the body and its data are non-null.
                        if (bean!=null && bean.data!=null){
                            mAdapter.addData(bean.data)
                        }
                    }
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
