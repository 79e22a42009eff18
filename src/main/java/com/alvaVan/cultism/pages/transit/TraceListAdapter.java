/*
 * Renders a list of trace entries as a vertical timeline, showing each entry's time and station.
 * The first row gets its own view type and is drawn highlighted with no line above its dot. Every
 * other row uses the grey, normal style. The adapter keeps the list it was given and reads it
 * directly for the count and for each bound row.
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

public class TraceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<WuliuBean.DataBean.TraceJsonBean> traces;
    private LayoutInflater inflater;

    public TraceListAdapter(Context context, List<WuliuBean.DataBean.TraceJsonBean> traces) {
        inflater = LayoutInflater.from(context);
        this.traces = traces;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_trace, parent, false));
    }

    //第一条：顶上竖线隐藏，时间、地址和圆点变色；其余条目使用普通样式
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Only position 0 has type 0. For a three-entry list, row 0 is highlighted and rows 1 and
        // 2 are grey.
        if (getItemViewType(position) == 0) {
            // INVISIBLE keeps the line's space, so the first dot stays aligned with the dots below
            // it.
            viewHolder.topLineView.setVisibility(View.INVISIBLE);
            viewHolder.acceptTimeText.setTextColor(0xff7d8ecf);
            viewHolder.acceptStationText.setTextColor(0xff7d8ecf);
            viewHolder.dotView.setBackgroundResource(R.drawable.timelline_dot_first);
        } else if (getItemViewType(position) == 1) {
            // Every style property is set again here, so a bound row never keeps the highlighted
            // look from an earlier binding.
            viewHolder.topLineView.setVisibility(View.VISIBLE);
            viewHolder.acceptTimeText.setTextColor(0xff999999);
            viewHolder.acceptStationText.setTextColor(0xff999999);
            viewHolder.dotView.setBackgroundResource(R.drawable.timelline_dot_normal);
        }

        // Text is bound after styling and is the same for both view types.
        viewHolder.bindHolder(traces.get(position));
    }

    @Override
    public int getItemCount() {
        return traces.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Separate types keep holders styled for the first row apart from the others in the
        // recycler pool.
        return position == 0 ? 0 : 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView acceptTimeText, acceptStationText;     //对应item_trace中的tvAcceptTime和tvAcceptStation
        private TextView topLineView, dotView;          //对应item_trace中的tvTopLine和tvDot

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            acceptTimeText = itemView.findViewById(R.id.tvAcceptTime);
            acceptStationText = itemView.findViewById(R.id.tvAcceptStation);
            topLineView = itemView.findViewById(R.id.tvTopLine);
            dotView = itemView.findViewById(R.id.tvDot);
        }

        public void bindHolder(WuliuBean.DataBean.TraceJsonBean trace) {
            //将取到的数据添加到item_trace相应的文本框中
            acceptTimeText.setText(trace.getAcceptTime());
            acceptStationText.setText(trace.getAcceptStation());
        }
    }
}
