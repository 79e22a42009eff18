/*
 * Shows a paged list of messages fetched from a network service in a RecyclerView, and lets the
 * user enter an edit mode to select messages and delete them. onCreateView inflates the layout and
 * wires the adapter, then onViewCreated attaches the click handlers and requests the first page.
 * Both network calls run asynchronously through Retrofit, and their callbacks return early when
 * the fragment's view is gone. The adapter holds the list and the checked ids, while pageNum
 * decides whether a reply replaces or extends the list.
 */
package com.alvaVan.cultism.pages.notification

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.BasicBean
import com.alvaVan.cultism.bean.MessageListBean
import com.alvaVan.cultism.help.clickWithTrigger
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.singleton.RetrofitInstance
import com.alvaVan.cultism.utils.UtilSp
import com.alvaVan.cultism.utils.UtilUi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

class TraficFragment : Fragment() {

    lateinit var rv: RecyclerView
    lateinit var mAdapter: TraficAdapter
    /**
     * Page index sent with each list request: 0 makes the reply replace the adapter's data and
     * update the empty or data layouts, while any other value appends. A successful delete sets it
     * back to 0.
     */
    var pageNum: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_trafic, container, false)
        // This must run here, before onViewCreated, because the click handlers and fetchPage there
        // use mAdapter, and reading a lateinit field before it is set throws.
        bindViews(root)
        return root
    }

    private fun bindViews(root: View) {
        rv = root.findViewById(R.id.rvTrafic)
        setupRecyclerView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
        fetchPage()
    }

    private fun setupClickListeners() {
        // Toggles edit mode by flipping the adapter's editing flag, the delete bar's visibility
        // and the button label together, so all three stay in step.
        requireView().findViewById<TextView>(R.id.trafic_edit_tv).clickWithTrigger {
            if (mAdapter.getEditingStatus()) {
                mAdapter.changeStatus(false)
                requireView().findViewById<LinearLayout>(R.id.trafic_edit_ll_delete).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.trafic_edit_tv).text = "管理"
            } else {
                mAdapter.changeStatus(true)
                requireView().findViewById<LinearLayout>(R.id.trafic_edit_ll_delete).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.trafic_edit_tv).text = "完成"
            }
        }

        requireView().findViewById<TextView>(R.id.trafic_edit_ck_submit).clickWithTrigger {
            deleteSelectedMessages()
        }

        // The delete bar starts hidden, so it only appears once the edit button is pressed.
        requireView().findViewById<LinearLayout>(R.id.trafic_edit_ll_delete).visibility =
            View.GONE

        requireView().findViewById<ImageView>(R.id.trafic_edit_ck_iv).clickWithTrigger {
            // Acts as a select-all toggle: with 5 items and 5 checked it deselects all, and with 3
            // of 5 checked it selects all. On an empty list, 0 equals 0, so it deselects.
            if (mAdapter.getCheckedMessageIds().size == mAdapter.itemCount)
                mAdapter.deselectAll()
            else
                mAdapter.selectAll()
        }
    }

    private fun deleteSelectedMessages() {
        val ds = RetrofitInstance.getSingleton4Shop().create(DataService::class.java)
        val checkedMessageIds: MutableList<String> = mAdapter.getCheckedMessageIds()
        val idStr: String
        // With nothing checked, no request is sent; a single id is sent as it is, and several are
        // joined, so ["a","b","c"] becomes "a,b,c".
        when (checkedMessageIds.size) {
            0 -> return
            1 -> idStr = checkedMessageIds[0]
            else -> {
                // Join the ids with commas, dropping the trailing one
                val sb = StringBuilder()
                for (id in checkedMessageIds) {
                    sb.append(id + ",")
                }
                // The loop leaves "a,b,c," (length 6); substring(0, 5) drops the final comma.
                idStr = sb.toString().substring(0, sb.toString().length - 1)
            }
        }
        val map = HashMap<String, String>()
        // The user id comes from shared preferences under the key "userId".
        map["userId"] = UtilSp.getInstance(context).getSP("userId")
        map["messageId"] = idStr
        ds.getMineDeleteWl(map).enqueue(object : Callback<BasicBean> {
            override fun onResponse(call: Call<BasicBean>, response: Response<BasicBean>) {
                // A missing body, as Retrofit gives for non-2xx replies, ends the callback with no
                // toast, as does an answer that comes after the user has left the screen.
                val basicBean = response.body() ?: return
                view ?: return
                // Only code 10000 counts as success: the list reloads from page 0 and replaces the
                // current data, and the delete bar is hidden. Any other code does nothing.
                if (basicBean.code == 10000) {
                    pageNum = 0
                    fetchPage()
                    requireView().findViewById<LinearLayout>(R.id.trafic_edit_ll_delete).visibility =
                        View.GONE
                    UtilUi.showToast(context, "删除成功")
                }
            }

            // Network failures are ignored, so no request is retried and no message is shown.
            override fun onFailure(call: Call<BasicBean>, t: Throwable) {

            }
        })
    }

    private fun setupRecyclerView() {
        rv.layoutManager = LinearLayoutManager(context)
        mAdapter = TraficAdapter(context)
        rv.adapter = mAdapter
        // Nested scrolling is off for this list, and setHasFixedSize tells RecyclerView that
        // adapter changes do not alter its own size.
        rv.isNestedScrollingEnabled = false
        rv.setHasFixedSize(true)
        // Every item click recomputes the selection count text and the select-all icon.
        mAdapter.setOnMessageTraficClickListener(object :
            TraficAdapter.OnMessageTraficClickListener {
            override fun onClicked(position: Int) {
                updateSelectedCount()
            }
        })
    }

    private fun fetchPage() {
        val map = HashMap<String, String>()
        map["pageNum"] = pageNum.toString()
        map["userId"] = UtilSp.getInstance(context).getSP("userId")
        loadMessageList(map)
    }

    private fun loadMessageList(map: HashMap<String, String>) {
        val ds = RetrofitInstance.getSingleton4Shop().create(DataService::class.java)
        ds.getMineMessageList(map).enqueue(object : Callback<MessageListBean> {
            override fun onResponse(
                call: Call<MessageListBean>,
                response: Response<MessageListBean>
            ) {
                val messageListBean = response.body() ?: return
                // The user may have left the screen before the answer came.
                view ?: return
                val data = messageListBean.data
                // A first-page reply switches between the empty and data layouts by whether data
                // is empty, then replaces the adapter's contents. Later pages only append and
                // leave the layouts as they are.
                if (pageNum == 0) {
                    if (data.size > 0) {
                        requireView().findViewById<LinearLayout>(R.id.trafic_empty_ll).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.trafic_data_ll).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.trafic_empty_ll).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.trafic_data_ll).visibility =
                            View.GONE
                    }
                    mAdapter.clearAndAddNewData(data)
                } else {
                    mAdapter.addNewData(data)
                }
            }

            override fun onFailure(call: Call<MessageListBean>, t: Throwable) {

            }
        })
    }

    /**
     * The lint check is suppressed because the label is built by concatenation rather than from a
     * string resource.
     */
    @SuppressLint("SetTextI18n")
    private fun updateSelectedCount() {
        val checkedMessageIds: MutableList<String> = mAdapter.getCheckedMessageIds()
        val selectedCount = checkedMessageIds.size
        requireView().findViewById<TextView>(R.id.trafic_edit_ck_select_num).text =
            "已选中" + selectedCount + "条消息"
        // The checked icon shows only when every item is selected. With an empty list, 0 equals 0,
        // so it shows as checked.
        if (selectedCount == mAdapter.itemCount) {
            requireView().findViewById<ImageView>(R.id.trafic_edit_ck_iv)
                .setImageResource(R.mipmap.ic_ck_gx_icon)
        } else {
            requireView().findViewById<ImageView>(R.id.trafic_edit_ck_iv)
                .setImageResource(R.mipmap.ic_ck_wgx_icon)
        }
    }

    /**
     * Only delegates to the superclass. Once this runs, view is null, which the early returns in
     * both network callbacks rely on.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
