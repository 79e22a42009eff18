/*
 * Binds trace entries to a timeline row holding the station text between an upper and a lower line
 * segment, and is marked deprecated. Each bound row's line visibility is chosen by its position:
 * first, last, or in between. Both the item count and each bound row read the traces list.
 */
package com.alvaVan.cultism.pages.transit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.WuliuBean;

import java.util.List;

@Deprecated
public class TransitAdapter extends RecyclerView.Adapter<TransitAdapter.TransitViewHolder> {
    private Context context;
    private List<WuliuBean.DataBean.TraceJsonBean> traces;

    @NonNull
    @Override
    public TransitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TransitViewHolder(LayoutInflater.from(context).inflate(R.layout.item_transit, parent, false));
    }

    @Override
    //该函数将陆陆续续的运输状态添加到相应位置
    public void onBindViewHolder(@NonNull TransitViewHolder holder, int position) {
        WuliuBean.DataBean.TraceJsonBean traceElement = traces.get(position);
        // A null entry leaves the recycled row unbound, so its earlier text and line state stay on
        // screen.
        if (traceElement == null) return;

        //对第一项和最后一项进行进行特殊处理
        if (position == 0) {
            //最顶项上方不显示竖线，下方显示竖线
            holder.upLine.setVisibility(View.INVISIBLE);
            // On the first row the upper segment is hidden and the lower one is shown, so the
            // timeline begins at the top dot.
            holder.downLine.setVisibility(View.VISIBLE);
        } else if (position == traces.size() - 1) {
            holder.upLine.setVisibility(View.VISIBLE);
            holder.downLine.setVisibility(View.VISIBLE);
        } else {
            holder.upLine.setVisibility(View.VISIBLE);
            holder.downLine.setVisibility(View.INVISIBLE);
        }

        //添加显示数据环节
        holder.statusText.setText(traceElement.getAcceptStation());

    }

    //如有某次运输记录列表，记录显示元素个数就根据此数目设置
    @Override
    public int getItemCount() {
        return traces.size();
    }

    class TransitViewHolder extends RecyclerView.ViewHolder {
        View upLine, downLine;      //上下两段竖线
        TextView statusText;        //文本框，显示当前所处物流节点

        TransitViewHolder(View itemView) {
            super(itemView);
            upLine = itemView.findViewById(R.id.vUp);
            downLine = itemView.findViewById(R.id.vDown);
            statusText = itemView.findViewById(R.id.tvtransitStatusInItem);
        }
    }

}
