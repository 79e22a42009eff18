/*
 * Fills an expandable list where each group is one order from the list passed in and each child is
 * one of that order's products. Group rows show only a fixed label. Child rows show the product,
 * the order's postage and the order's total, plus two buttons whose text and actions come from the
 * status value fixed at construction. Some button presses open another screen directly, and others
 * go to the listener set with setOnMyClickListener as a group position and an action code. The
 * list object is shared with the caller through the constructor and getList, so changes made to it
 * show after a notifyDataSetChanged.
 */
package com.alvaVan.cultism.pages.orderToBeReceived;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.alvaVan.cultism.pages.afterSale.AfterSaleActivity;
import com.alvaVan.cultism.pages.score.ScoreActivity;
import com.alvaVan.cultism.utils.UtilImg;

import java.util.ArrayList;

public class ExOrderToBeReceivedAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list is kept by reference, not copied, so the caller and this adapter see the
     * same orders.
     */
    private ArrayList<OrderBean.DataBean.ListBean> orderList;
    private OnMyClickListener3 clickListener;
    /**
     * Chooses the button set in getChildView: values 0 to 3 have their own texts and actions, and
     * any other value sets no text or listener on either button.
     */
    private int status = 1;
    /**
     * Only stored and reported: changeStatus sets it and getEditingStatus returns it, but neither
     * row builder reads it.
     */
    private boolean editing = false;

    public ExOrderToBeReceivedAdapter(Context context, int status, ArrayList<OrderBean.DataBean.ListBean> list) {
        super();
        this.context = context;
        this.status = status;
        inflater = LayoutInflater.from(this.context);
        this.orderList = list;
    }

    public ArrayList<OrderBean.DataBean.ListBean> getList() {
        return orderList;
    }

    /**
     * Stores the flag, then asks the list to rebind every visible row.
     */
    public void changeStatus(boolean isEditing) {
        editing = isEditing;
        notifyDataSetChanged();
    }

    public boolean getEditingStatus() {
        return editing;
    }

    @Override
    public int getGroupCount() {
        return orderList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each order's product list must be non-null here, or the call throws a
        // NullPointerException.
        return orderList.get(groupPosition).getProductList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return orderList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return orderList.get(groupPosition).getProductList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are their positions, and child ids below are positions within their own group,
        // so children of different orders can share an id.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    class GroupViewHolder {
        TextView shopName;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        OrderBean.DataBean.ListBean l = orderList.get(groupPosition);
        GroupViewHolder holder;
        // A recycled view already carries its holder in its tag, so only a new view is inflated
        // and has its subviews looked up.
        if (null == convertView) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.layout_parent_order, parent, false);
            holder.shopName = convertView.findViewById(R.id.tvShopNameInOrder2);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.shopName.setText("订单编号");
        return convertView;
    }

    class ChildViewHolder {
        ImageView goodsImage;
        TextView goodsName;
        TextView goodsAttr;
        TextView price;
        TextView postFee;
        TextView shopName;
        TextView leftButton;
        TextView rightButton;
        TextView totalPrice;
        LinearLayout operationLayout;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.layout_son_order, parent, false);
            holder = new ChildViewHolder();
            holder.goodsImage = convertView.findViewById(R.id.ivGoodsInOrder2);
            holder.goodsName = convertView.findViewById(R.id.tvGoodsNameInOrder2);
            holder.goodsAttr = convertView.findViewById(R.id.tvGoodsAttrInOrder2);
            holder.price = convertView.findViewById(R.id.tvPriceInOrder2);
            holder.postFee = convertView.findViewById(R.id.tvPostFeeInOrder2);
            holder.shopName = convertView.findViewById(R.id.tvShopNameInOrderSon2);
            holder.leftButton = convertView.findViewById(R.id.btnLeft2);
            holder.rightButton = convertView.findViewById(R.id.btnRight2);
            holder.totalPrice = convertView.findViewById(R.id.tvTotalPriceInOrder2);
            holder.operationLayout = convertView.findViewById(R.id.llGroupOperation);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The product is read again on every bind, so a reused row always shows the item at its
        // current positions.
        final OrderBean.DataBean.ListBean.ProductListBean bean = orderList.get(groupPosition).getProductList().get(childPosition);
        holder.goodsName.setText(bean.getProductName());
        holder.goodsAttr.setText(bean.getProductStyle());
        holder.price.setText("￥" + bean.getPrice());
        holder.shopName.setText(bean.getShopName());
        // Postage belongs to the order, not the product, so every child of one order shows the
        // same value; a null postage prints "-".
        final Object obj = orderList.get(groupPosition).getPostage();
        holder.postFee.setText(obj == null ? "-" : obj.toString());
        // Whole-order total as the sum of price times count, repeated on every child row of the
        // order: 10.0×2 plus 5.5×1 gives 25.5, shown as "￥25.5".
        double total = 0;
        for (OrderBean.DataBean.ListBean.ProductListBean b : orderList.get(groupPosition).getProductList()) {
            total += b.getPrice() * b.getProductCount();
        }
        holder.totalPrice.setText("￥" + total);
        String url = bean.getProductImage();
        // A load starts only for a non-empty URL; a null or empty one starts none.
        if (!TextUtils.isEmpty(url)) {
            UtilImg.loadImg(context, url, holder.goodsImage);
        }
        // the order status decides the button texts and actions
        switch (status) {
            // The listener gets the group position, not the child, plus a code: here the left
            // button sends 3 and the right button sends 0.
            case 0:
                holder.leftButton.setText("取消订单");
                holder.rightButton.setText("付款");
                holder.leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != clickListener) {
                            clickListener.onBtnClicked(groupPosition, 3);
                        }
                    }
                });
                holder.rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != clickListener) {
                            clickListener.onBtnClicked(groupPosition, 0);
                        }
                    }
                });
                break;
            case 1:
                holder.leftButton.setText("申请售后");
                holder.rightButton.setText("确认收货");
                holder.leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tapped product bean travels under "product" inside a Bundle that is
                        // itself passed as the extra "bundle".
                        Intent intent = new Intent(context, AfterSaleActivity.class);
                        Bundle bundle = new Bundle();
                        OrderBean.DataBean.ListBean list = orderList.get(groupPosition);
                        OrderBean.DataBean.ListBean.ProductListBean p = list.getProductList().get(childPosition);
                        // The product bean is Serializable, so it goes into the bundle as it is.
                        bundle.putSerializable("product", p);
                        intent.putExtra("bundle", bundle);
                        context.startActivity(intent);
                    }
                });
                // This right button sends code 3, the same code the left button sends for status
                // 0.
                holder.rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != clickListener) {
                            clickListener.onBtnClicked(groupPosition, 3);
                        }
                    }
                });
                break;
            case 2:
                // In this case and the next, only the left button is given a new listener.
                holder.leftButton.setText("评价");
                holder.rightButton.setText("再次购买");
                holder.leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ScoreActivity.class);
                        // The rating screen receives just this product's id, under the extra
                        // "productId".
                        intent.putExtra("productId", bean.getProductId());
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
                        // The refund screen is opened with no extras.
                        Intent intent = new Intent(context, RefundActivity.class);
                        context.startActivity(intent);
                    }
                });
                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected.
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * The listener may be set at any time; presses that happen while it is null are dropped by the
     * null checks in getChildView.
     */
    public void setOnMyClickListener(OnMyClickListener3 listener) {
        this.clickListener = listener;
    }
}
