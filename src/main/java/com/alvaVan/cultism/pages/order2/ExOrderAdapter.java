/*
 * Expandable list adapter that shows each order as a group and each product in it as a child row.
 * Group rows show only a fixed heading. A child row carries the product's details, and under the
 * last product of an order it also shows an operation bar with postage, a computed total and two
 * buttons. The button labels and actions come from the single orderStatus given at construction:
 * some actions start activities directly, and others call the OnMyClickListener3 set through
 * setOnMyClickListener with the group position and an action code. The list is the caller's own
 * instance, and getList returns that same object.
 */
package com.alvaVan.cultism.pages.order2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.OrderBean;
import com.alvaVan.cultism.interfaces.OnMyClickListener3;
import com.alvaVan.cultism.pages.RefundActivity;
import com.alvaVan.cultism.pages.score.ScoreActivity;
import com.alvaVan.cultism.pages.transit.TransitActivity;
import com.alvaVan.cultism.utils.UtilImg;

import java.util.ArrayList;

@Deprecated
public class ExOrderAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Same list object the constructor received, not a copy, so changes the caller makes to it
     * appear after a notifyDataSetChanged.
     */
    private ArrayList<OrderBean.DataBean.ListBean> orders;

    /**
     * The default of 1 is always replaced by the constructor argument.
     */
    private int orderStatus = 1;

    private OnMyClickListener3 clickListener;

    private LayoutInflater inflater;


    /**
     * Edit flag written by changeStatus and read back by getEditingStatus.
     */
    private boolean editing = false;

    public ExOrderAdapter(Context context, int orderStatus, ArrayList<OrderBean.DataBean.ListBean> originList) {
        this.context = context;
        this.orderStatus = orderStatus;
        inflater=LayoutInflater.from(this.context);
        this.orders = originList;
    }

    public ArrayList<OrderBean.DataBean.ListBean> getList(){
        return this.orders;
    }

    /**
     * Stores the flag and then forces every visible row to rebind.
     */
    public void changeStatus(boolean isEdit){
        this.editing = isEdit;
        notifyDataSetChanged();
    }

    public boolean getEditingStatus(){
        return this.editing;
    }

    @Override
    public int getGroupCount() {
        return orders.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An order whose product list is empty shows as a group with no children; a null product
        // list makes this throw.
        return orders.get(groupPosition).getProductList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return orders.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return orders.get(groupPosition).getProductList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; with hasStableIds returning true, the list treats a position as
        // the identity of its row.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is the child index alone, so children at the same index in different groups
        // share an id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ExOrderGroupViewHolder viewHolder;
        final OrderBean.DataBean.ListBean shopItem =  (OrderBean.DataBean.ListBean) getGroup(groupPosition);
        // View-holder recycling: inflate and cache the lookup only when no recycled view is
        // offered, otherwise reuse the holder stored in the tag.
        if(convertView==null){
            viewHolder = new ExOrderGroupViewHolder();
            convertView=inflater.inflate(R.layout.layout_parent_order, parent, false);
            viewHolder.shopName=convertView.findViewById(R.id.tvShopNameInOrder2);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ExOrderGroupViewHolder)convertView.getTag();

        }
        // Every group header gets the same fixed text; no field of the order is written here.
        viewHolder.shopName.setText("订单编号");
        return convertView;
    }



    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ExOrderChildViewHolder viewHolder;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.layout_son_order, parent, false);
            viewHolder = new ExOrderChildViewHolder();
            viewHolder.goodsImage=convertView.findViewById(R.id.ivGoodsInOrder2);
            viewHolder.goodsName=convertView.findViewById(R.id.tvGoodsNameInOrder2);
            viewHolder.goodsAttr=convertView.findViewById(R.id.tvGoodsAttrInOrder2);
            viewHolder.price=convertView.findViewById(R.id.tvPriceInOrder2);
            viewHolder.postFee=convertView.findViewById(R.id.tvPostFeeInOrder2);
            viewHolder.shopName=convertView.findViewById(R.id.tvShopNameInOrderSon2);

            viewHolder.leftButton=convertView.findViewById(R.id.btnLeft2);
            viewHolder.rightButton=convertView.findViewById(R.id.btnRight2);
            viewHolder.totalPrice=convertView.findViewById(R.id.tvTotalPriceInOrder2);
            viewHolder.operationLayout=convertView.findViewById(R.id.llGroupOperation);
            convertView.setTag(viewHolder);
        }else{

            viewHolder=(ExOrderChildViewHolder)convertView.getTag();
        }

        OrderBean.DataBean.ListBean.ProductListBean goods =  orders.get(groupPosition).getProductList().get(childPosition);

        // Only the last product of an order shows the operation bar. For example, with three
        // products childPosition 2 shows it and positions 0 and 1 hide it. GONE is set explicitly
        // because a recycled view may still be visible from an earlier bind.
        if(orders.get(groupPosition).getProductList().size()-1 == childPosition) {
            viewHolder.operationLayout.setVisibility(View.VISIBLE);
        } else viewHolder.operationLayout.setVisibility(View.GONE);



        viewHolder.goodsName.setText(goods.getProductName());
        viewHolder.goodsAttr.setText(goods.getProductStyle());
        viewHolder.price.setText("￥"+goods.getPrice());
        viewHolder.shopName.setText(goods.getShopName());
        // A null postage shows as a dash; the empty-string prefix turns either branch into a
        // String for setText.
        viewHolder.postFee.setText(""+ (orders.get(groupPosition).getPostage()==null ? "-" : orders.get(groupPosition).getPostage()));
        // The order total is recomputed on every bind as the sum of price times count over all
        // products of the group, without postage. For example, 10.5 x 2 plus 3.0 x 1 gives 24.0,
        // shown as ￥24.0.
        double totalPrice = 0;
        for (OrderBean.DataBean.ListBean.ProductListBean product : orders.get(groupPosition).getProductList()) {
            totalPrice += product.getPrice()*product.getProductCount();
        }
        viewHolder.totalPrice.setText("￥"+totalPrice);


        String url = goods.getProductImage();
        // Loading is skipped when the URL is null or empty.
        if (!TextUtils.isEmpty(url)) {
            UtilImg.loadImg(context, url, viewHolder.goodsImage);
        }

        //binding clicks of buttons
        switch (orderStatus){
            // Status 0: the left button reports action code 3 and the right button reports code 0
            // to the listener. Both pass the group position, so the receiver acts on the whole
            // order rather than on this product.
            case 0:
                viewHolder.leftButton.setText("取消订单");
                viewHolder.rightButton.setText("付款");
                viewHolder.leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null){
                            clickListener.onBtnClicked(groupPosition, 3);
                        }
                    }
                });
                viewHolder.rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null){
                            clickListener.onBtnClicked(groupPosition, 0);
                        }
                    }
                });
                break;
            // Status 1: the left button starts TransitActivity directly, and the right button
            // reports action code 3 with the group position.
            case 1:
                viewHolder.leftButton.setText("查看物流");
                viewHolder.rightButton.setText("确认收货");
                viewHolder.leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, TransitActivity.class);
                        context.startActivity(intent);
                    }
                });
                viewHolder.rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null){
                            clickListener.onBtnClicked(groupPosition, 3);
                        }
                    }
                });
                break;
            // Status 2: the left button starts ScoreActivity and passes this child's product, not
            // the whole order.
            case 2:
                viewHolder.leftButton.setText("评价");
                viewHolder.rightButton.setText("再次购买");
                viewHolder.leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ScoreActivity.class);
                        // goods is captured by the anonymous listener, which Java allows because
                        // the variable is effectively final.
                        intent.putExtra("productId", goods.getProductId());
                        context.startActivity(intent);
                    }
                });
                break;
            // Status 3: the left button starts RefundActivity with no extras.
            case 3:
                viewHolder.leftButton.setText("退款详情");
                viewHolder.rightButton.setText("再次购买");
                viewHolder.leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, RefundActivity.class);
                        context.startActivity(intent);
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Per-row cache of a child's views, stored in the row's tag so getChildView can skip
     * findViewById on reuse.
     */
    class ExOrderChildViewHolder {
        TextView shopName;
        TextView goodsName;
        TextView goodsAttr;
        TextView price;
        TextView postFee;
        TextView totalPrice;
        ImageView goodsImage;
        TextView leftButton;
        TextView rightButton;
        LinearLayout operationLayout;
    }

    /**
     * Per-row cache for a group header, which binds only one text view.
     */
    class ExOrderGroupViewHolder {
        TextView shopName;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Each click reads this field at click time, so the listener may be set after rows are bound.
     * While it is null, the buttons that delegate to it do nothing.
     */
    public void setOnMyClickListener(OnMyClickListener3 listener){
        this.clickListener = listener;
    }

}
