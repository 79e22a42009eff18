/*
 * Binds a list of the user's activity sign-ups, one row each, showing the activity name, the
 * applicant and a status label. addData appends a page of items and clearData empties the list,
 * and both redraw every row. Tapping a row opens EntertainDetailActivity2 for that activity.
 */
package com.alvaVan.cultism.pages.huodong;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.MyActListBean;
import com.alvaVan.cultism.pages.entertainmentDetail.EntertainDetailActivity2;

import java.util.ArrayList;
import java.util.List;

public class MyActAdapter extends RecyclerView.Adapter<MyActAdapter.MyActViewHolder> {
    /**
     * Starts empty and grows only through addData.
     */
    private List<MyActListBean.DataBean> items;
    private Context context;

    MyActAdapter(Context context){
        this.context = context;
        items = new ArrayList<>();
    }

    void addData(List<MyActListBean.DataBean> list){
        items.addAll(list);
        notifyDataSetChanged();
    }

    void clearData(){
        items.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyActViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyActViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_act, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyActViewHolder holder, int position) {
        final MyActListBean.DataBean dataBean = items.get(position);
        // A null entry is left unbound, with no texts and no click listener set.
        if(dataBean==null){
            return;
        }

        holder.titleView.setText("活动名称："+dataBean.getActName());
        holder.nameView.setText("报名人："+dataBean.getName());

        String status = "";
        // Status 0, 1 and 2 map to the submitted, passed and not-passed labels; any other value
        // leaves only the prefix.
        switch (dataBean.getStatus()){
            case 0:
                status = "提交";
                break;
            case 1:
                status = "通过";
                break;
            case 2:
                status = "未通过";
                break;
        }
        holder.statusView.setText("报名状态："+status);

        // A new listener is set on every bind, so a recycled row opens the activity it currently
        // shows.
        holder.actBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EntertainDetailActivity2.class);
                // The id is sent as a string, e.g. 12 becomes "12".
                intent.putExtra("actId", dataBean.getActId()+"");
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyActViewHolder extends RecyclerView.ViewHolder{
        TextView titleView, nameView, statusView;
        RelativeLayout actBox;

        MyActViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvAct);
            nameView = itemView.findViewById(R.id.tvActName);
            statusView = itemView.findViewById(R.id.tvStatus);
            actBox = itemView.findViewById(R.id.rlActBox);
        }
    }
}
