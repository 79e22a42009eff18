/*
 * RecyclerView adapter that shows one row per order using the item_order layout. All rows share
 * one orderStatus fixed in the constructor, so onBindViewHolder gives every row the same button
 * labels and the same left-button target activity. The only per-order value written is the total
 * price. The caller fills the list through clearData and addNewData, and each of these triggers a
 * full refresh. RecyclerView then drives getItemCount, onCreateViewHolder and onBindViewHolder as
 * usual.
 */
package com.alvaVan.cultism.pages.order;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.OrderBean;
import com.alvaVan.cultism.pages.RefundActivity;
import com.alvaVan.cultism.pages.score.ScoreActivity;
import com.alvaVan.cultism.pages.transit.TransitActivity;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

    /**
     * Backing list owned by the adapter. It starts empty in the constructor and changes only
     * through clearData and addNewData.
     */
    private List<OrderBean.DataBean.ListBean> orders;
    private Context context;

    /**
     * Status code set once in the constructor. Values 0 to 3 select a label and listener set in
     * onBindViewHolder; any other value leaves the buttons as the layout inflated them.
     */
    private int orderStatus;


    public OrderAdapter(Context context, int orderStatus) {
        this.context = context;
        this.orderStatus = orderStatus;
        this.orders = new ArrayList<>();
    }

    /**
     * Empties the list and redraws every row, so getItemCount returns 0 until addNewData is
     * called.
     */
    public void clearData(){
        this.orders.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so passing the same orders twice shows each of them twice; a
     * null argument makes addAll throw.
     */
    public void addNewData(List<OrderBean.DataBean.ListBean> newData){
        orders.addAll(newData);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against parent for correct layout params without attaching, because
        // RecyclerView attaches the row itself.
        return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        // Labels and listeners depend on the adapter-wide status, not on the order at this
        // position, so every row of one adapter gets the same buttons.
        switch (orderStatus){
            case 0:
                holder.leftButton.setText("取消订单");
                holder.rightButton.setText("付款");
                break;
            case 1:
                holder.leftButton.setText("查看物流");
                holder.rightButton.setText("确认收货");
                // Opens TransitActivity with no extras, so nothing about this particular order is
                // passed to that screen from here.
                holder.leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, TransitActivity.class);
                        context.startActivity(intent);
                    }
                });
                break;
            case 2:
                holder.leftButton.setText("评价");
                holder.rightButton.setText("再次购买");
                holder.leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ScoreActivity.class);
                        context.startActivity(intent);
                    }
                });
                break;
            case 3:
                holder.leftButton.setText("退款详情");
                holder.rightButton.setText("再次购买");
                holder.leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, RefundActivity.class);
                        context.startActivity(intent);
                    }
                });
                break;
        }

        // The buttons are set before this check, so a null entry still gets labels but returns
        // before its price is written.
        OrderBean.DataBean.ListBean order = orders.get(position);
        if (null == order){
            return;
        }
        // Only the total price is bound; shopName, goodsName, goodsAttr, price, postFee and
        // goodsImage keep whatever the layout or a recycled row holds.
        holder.totalPrice.setText(order.getOrderPrice());

    }

    @Override
    public int getItemCount() {
        return orders.size();
    }



    /**
     * Looks up every child view once per inflated row so that binding does no findViewById calls.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder{

        TextView leftButton;
        TextView rightButton;

        TextView shopName;
        ImageView goodsImage;
        TextView goodsName;
        TextView goodsAttr;
        TextView price;
        TextView postFee;
        TextView totalPrice;


        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);

            leftButton = itemView.findViewById(R.id.btnLeft);
            rightButton = itemView.findViewById(R.id.btnRight);
            shopName = itemView.findViewById(R.id.tvShopNameInOrder);
            goodsName = itemView.findViewById(R.id.tvGoodsNameInOrder);
            goodsAttr = itemView.findViewById(R.id.tvGoodsAttrInOrder);
            price = itemView.findViewById(R.id.tvPriceInOrder);
            postFee = itemView.findViewById(R.id.tvPostFeeInOrder);
            totalPrice = itemView.findViewById(R.id.tvTotalPriceInOrder);
            goodsImage = itemView.findViewById(R.id.ivGoodsInOrder);
        }
    }

}
