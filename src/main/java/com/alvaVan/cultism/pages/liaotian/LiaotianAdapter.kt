/*
 * Adapter for a chat message list. A message with sessionType 2 gets the left layout and any other
 * value gets the right one, so getItemViewType and onBindViewHolder must keep testing the same
 * field. addData appends, addOneData and addNewDatas insert at position 0, and each of them
 * redraws the whole list.
 */
package com.alvaVan.cultism.pages.liaotian

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alvaVan.cultism.R
import com.alvaVan.cultism.bean.LiaoTianHistoryBean

class LiaotianAdapter(val context:Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val typeLeft=0
    val typeRight=1
    val mlist=ArrayList<LiaoTianHistoryBean.HistoryListBean>()

    class LeftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class RightViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun addData(newData:ArrayList<LiaoTianHistoryBean.HistoryListBean>){
        mlist.addAll(newData)
        notifyDataSetChanged()
    }

    fun addOneData(msg:LiaoTianHistoryBean.HistoryListBean){
        // Inserting at 0 moves every existing message down one position, so the whole list is
        // redrawn instead of one inserted row.
        mlist.add(0,msg)
        notifyDataSetChanged()
    }
    fun addNewDatas(newDatas:ArrayList<LiaoTianHistoryBean.HistoryListBean>){
        // The new items keep their own order: mlist [a, b] with newDatas [x, y] becomes [x, y, a,
        // b].
        mlist.addAll(0,newDatas)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        lateinit var holder:RecyclerView.ViewHolder
        // Any viewType other than typeLeft (0) gets the right layout.
        if (typeLeft==viewType){
            val view=LayoutInflater.from(context).inflate(R.layout.item_liaotian_left,parent,false)
            holder=LeftViewHolder(view)
        }else{
            val view=LayoutInflater.from(context).inflate(R.layout.item_liaotian_right,parent,false)
            holder=RightViewHolder(view)
        }
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        val historyListBean = mlist[position]
        if (historyListBean.sessionType==2){
            return typeLeft
        }else{
            return typeRight
        }
    }

    override fun getItemCount(): Int {
        return mlist.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean=mlist[position]
        // This test must match getItemViewType, because each branch looks up the view ids of the
        // layout inflated for that type.
        if (mlist[position].sessionType==2){//在这儿判断是谁发的消息
            holder.itemView.findViewById<TextView>(R.id.tvLeftName).setText(bean.fromNickName)
            holder.itemView.findViewById<TextView>(R.id.tvLeft).setText(bean.message)
            holder.itemView.findViewById<TextView>(R.id.tvTimeLeft).setText(bean.sendTime)

        }else{
            holder.itemView.findViewById<TextView>(R.id.tvRight).setText(bean.message)
            holder.itemView.findViewById<TextView>(R.id.tvLiaotianName).setText(bean.fromNickName)
            holder.itemView.findViewById<TextView>(R.id.tvTimeRight).setText(bean.sendTime)
        }
    }
}
