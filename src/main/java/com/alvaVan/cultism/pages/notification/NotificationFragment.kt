/*
 * Lists the current user's messages from a paged server request and offers an edit mode for
 * selecting them. onCreateView inflates the layout, sets up the list and adapter, and starts
 * loading the page in pageNum. onViewCreated then wires the buttons, which need the finished view.
 * The selection state lives in the adapter. The fragment reads checkedMessageIds and itemCount
 * from it to drive the count label, the select-all icon and the submit action. A first-page
 * response decides whether the empty panel or the data panel shows, while later pages are
 * appended.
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
import com.alvaVan.cultism.bean.MessageListBean
import com.alvaVan.cultism.help.clickWithTrigger
import com.alvaVan.cultism.netServices.DataService
import com.alvaVan.cultism.singleton.RetrofitInstance
import com.alvaVan.cultism.utils.UtilSp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationFragment : Fragment() {

    lateinit var rv: RecyclerView
    /**
     * Page index sent to the server. A value of 0 replaces the adapter's data and chooses the
     * empty or data panel; any other value appends.
     */
    var pageNum = 0
    /**
     * Created in setupRecyclerView during onCreateView; the listeners set in onViewCreated read
     * it, so it must exist by then.
     */
    lateinit var mAdapter: NotificationAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_notification, container, false)
        initViews(view)
        return view
    }

    private fun initViews(view: View) {
        rv = view.findViewById(R.id.rvNotification)
        setupRecyclerView()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupListeners calls requireView, which only succeeds after onCreateView has returned
        // the view, so it runs here rather than in initViews.
        setupListeners()
    }

    private fun setupListeners() {
        // Toggles the adapter's edit mode, and the delete panel and button label follow it, so the
        // panel is visible only while editing.
        requireView().findViewById<TextView>(R.id.notify_edit_tv).clickWithTrigger {
            if (mAdapter.editingStatus) {
                mAdapter.changeStatus(false)
                requireView().findViewById<LinearLayout>(R.id.notify_edit_ll_delete).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.notify_edit_tv).text = "管理"
            } else {
                mAdapter.changeStatus(true)
                requireView().findViewById<LinearLayout>(R.id.notify_edit_ll_delete).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.notify_edit_tv).text = "完成"
            }
        }
        // Sends the adapter's current checked ids to deleteSelected.
        requireView().findViewById<TextView>(R.id.notify_edit_ck_submit).clickWithTrigger {
            val checkedMessageIds = mAdapter.checkedMessageIds
            deleteSelected(checkedMessageIds)
        }
        // Starts hidden, so the delete panel appears only after the edit button turns editing on.
        requireView().findViewById<LinearLayout>(R.id.notify_edit_ll_delete).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.notify_edit_ck_iv).clickWithTrigger {
            // With 5 of 5 items checked, this clears every check; with 3 of 5 checked, it checks
            // all. An empty list gives 0 == 0, so it deselects.
            if (mAdapter.checkedMessageIds.size == mAdapter.itemCount) {
                mAdapter.deselectAll()
            } else {
                mAdapter.selectAll()
            }
        }
    }

    private fun setupRecyclerView() {
        rv.layoutManager = LinearLayoutManager(context)
        mAdapter = NotificationAdapter(context)
        rv.adapter = mAdapter
        // Disabling nested scrolling lets the list scroll along with its parent instead of on its
        // own; fixed size tells RecyclerView that data changes don't resize it.
        rv.isNestedScrollingEnabled = false
        rv.setHasFixedSize(true)
        // Each item click refreshes the selected count and the select-all icon.
        mAdapter.setOnMessageClickListener(object : NotificationAdapter.OnMessageClickListener {
            override fun onClicked(position: Int) {
                updateSelectedCount()
            }
        })
        // Request parameters are the page index and the userId stored in shared preferences.
        val map: MutableMap<String, String> = HashMap()
        map["pageNum"] = pageNum.toString()
        map["userId"] = UtilSp.getInstance(context).getSP("userId")
        loadMessages(map)
    }

    private fun loadMessages(param: Map<String, String>) {
        val service = RetrofitInstance.getSingleton4Shop().create(DataService::class.java)
        // Enqueued, so the response arrives later in these callbacks instead of blocking the
        // caller.
        service.getMineMessageList(param).enqueue(object : Callback<MessageListBean> {
            override fun onResponse(call: Call<MessageListBean>, response: Response<MessageListBean>) {
                // A null body, such as from a non-2xx response, leaves the list and panels
                // unchanged, and an answer that comes after the view is gone is dropped.
                val bean = response.body()
                if (bean != null && view != null) {
                    val data = bean.data
                    if (pageNum == 0) {
                        // An empty first page shows the empty panel in place of the list.
                        if (data.size > 0) {
                            requireView().findViewById<LinearLayout>(R.id.notify_empty_ll).visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.notify_data_ll).visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.notify_empty_ll).visibility =
                                View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.notify_data_ll).visibility =
                                View.GONE
                        }
                        mAdapter.clearAndAddNewData(data)
                    } else {
                        mAdapter.addNewData(data)
                    }
                }
            }

            // Failures are ignored, so the list and panels keep whatever they showed before.
            override fun onFailure(call: Call<MessageListBean>, t: Throwable) {
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun updateSelectedCount() {
        // With 2 of 5 checked, the label shows 2 and the icon is the unchecked one; at 5 of 5, it
        // switches to the checked icon.
        var selectedCount = mAdapter.checkedMessageIds.size
        requireView().findViewById<TextView>(R.id.notify_edit_ck_select_num).text = "已选中${selectedCount}条消息"
        if (selectedCount == mAdapter.itemCount) {
            requireView().findViewById<ImageView>(R.id.notify_edit_ck_iv).setImageResource(R.mipmap.ic_ck_gx_icon)
        } else {
            requireView().findViewById<ImageView>(R.id.notify_edit_ck_iv).setImageResource(R.mipmap.ic_ck_wgx_icon)
        }
    }

    private fun deleteSelected(checkedMessageIds: ArrayList<String>) {}

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
