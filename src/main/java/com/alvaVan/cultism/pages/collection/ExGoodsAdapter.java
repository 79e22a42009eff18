/*
 * Backs an expandable list in which each group is a collected shop and each child is one of that
 * shop's products, all read straight from the caller's list. An editing flag, set through
 * changeStatus, shows or hides the tick images on group and child rows, while the selection itself
 * lives in the beans as a shop-selected flag and per-product chosen flags. Tick clicks flip those
 * flags, redraw the whole list and then call the optional OnMyClickListener2 so the host can
 * recount. The helper methods walk every group and product to count products, count ticked ones,
 * collect ticked product ids or set every flag at once.
 */
package com.alvaVan.cultism.pages.collection;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.CollectedGoodsBean;
import com.alvaVan.cultism.interfaces.OnMyClickListener2;
import com.alvaVan.cultism.utils.UtilImg;
import com.alvaVan.cultism.utils.UtilLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 对展开的listview分组和组里面的子的填充数据
 */
public class ExGoodsAdapter extends BaseExpandableListAdapter{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied: getList hands back this same list, and every count and view
     * reads it live.
     */
    private ArrayList<CollectedGoodsBean.DataBean> goodsList;
    /**
     * Only controls tick visibility; the chosen flags in the beans are left as they are when
     * editing is switched on or off.
     */
    private boolean editing = false;
    /**
     * May stay null; both click handlers check it before calling.
     */
    private OnMyClickListener2 clickListener;
    public ExGoodsAdapter(Context context, ArrayList<CollectedGoodsBean.DataBean> goodsList) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.goodsList=goodsList;
    }

    public ArrayList<CollectedGoodsBean.DataBean> getList() {
        return goodsList;
    }

    public void changeStatus(boolean edit){
        editing = edit;
        // A full redraw is needed because every group and child view reads editing only when it is
        // built.
        notifyDataSetChanged();
    }

    public boolean getEditingStatus(){
        return editing;
    }

    @Override
    public int getGroupCount() {
        //多少组
        return goodsList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        //多少个
        return goodsList.get(groupPosition).getShopProductList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return goodsList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return goodsList.get(groupPosition).getShopProductList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, so child ids restart at 0 in every group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final CollectedGoodsBean.DataBean shop = goodsList.get(groupPosition);

        View itemView;
        final GroupViewHolder viewHolder;
        // A fresh row is inflated and its two views cached in a holder stored as the tag; a
        // recycled convertView brings its holder back through that tag.
        if(convertView==null){
            viewHolder = new GroupViewHolder();
            itemView = inflater.inflate(R.layout.layout_collected_goods_head, parent, false);
            viewHolder.shopName = itemView.findViewById(R.id.tvCollectedGoodsHead);
            viewHolder.checkBox = itemView.findViewById(R.id.ivGoodsShopSelected);
            itemView.setTag(viewHolder);
        }else {
            itemView=convertView;
            viewHolder = (GroupViewHolder) itemView.getTag();

        }
        viewHolder.shopName.setText(shop.getShopName());
        if (editing){
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            // Counts this shop's ticked products to decide how the shop tick is drawn.
            int count=0;
            for (CollectedGoodsBean.DataBean.ShopProductListBean goods : goodsList.get(groupPosition).getShopProductList()) {
                if (goods.isGoodsChoosed()){
                    count++;
                }
            }

               if (shop.isShopSelected()){
                   viewHolder.checkBox.setImageResource(R.mipmap.ic_ck_gx_icon);
               }else{
                   viewHolder.checkBox.setImageResource(R.mipmap.ic_ck_wgx_icon);
               }

            // This check runs after the shop-flag branch and sets the image again, so the shop
            // tick shown depends only on the product count: with 3 products and 2 ticked, 2
            // differs from 3 and the unticked image shows even if the shop flag is true; a shop
            // with no products gives 0 equal to 0 and shows ticked.
            if (count==goodsList.get(groupPosition).getShopProductList().size()){//如果选中的商品数量等于这个商家的商品数量，就是说明用户全选了这个商家的商品，
                // 那么商家前缓也要设置为全选状态
                viewHolder.checkBox.setImageResource(R.mipmap.ic_ck_gx_icon);
            }else{
                viewHolder.checkBox.setImageResource(R.mipmap.ic_ck_wgx_icon);
            }

        }else{
            // Outside editing the tick is hidden, but its listener below is still attached.
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        //商家前缓点击事件
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the shop flag and copies the new value onto every product in this group;
                // the image set here is replaced when notifyDataSetChanged rebuilds the row from
                // the product count.
                boolean selected = shop.isShopSelected();
                shop.setShopSelected(!selected);//设置商家选择与非选择
                if (shop.isShopSelected()){
                    viewHolder.checkBox.setImageResource(R.mipmap.ic_ck_wgx_icon);
                    //把该商家的商品都设为选中
                    for (CollectedGoodsBean.DataBean.ShopProductListBean goods : goodsList.get(groupPosition).getShopProductList()) {
                        goods.setGoodsChoosed(true);
                    }

                }else{

                    viewHolder.checkBox.setImageResource(R.mipmap.ic_ck_gx_icon);
                    for (CollectedGoodsBean.DataBean.ShopProductListBean goods : goodsList.get(groupPosition).getShopProductList()) {
                        goods.setGoodsChoosed(false);
                    }

                }
                // Redraws every row so the children show their new ticks, then tells the host,
                // which can read getSelectedCount for totals.
                notifyDataSetChanged();
                if (clickListener != null){
                    clickListener.onClicked();
                }
            }
        });
        return itemView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final ChildViewHolder viewHolder;

        // Same recycling as the group row: inflate and cache on a null convertView, otherwise
        // reuse the holder from the tag.
        if(convertView==null){
            viewHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.layout_son_goods, parent,false);

            viewHolder.image = convertView.findViewById(R.id.ivCollectedGoods);
            viewHolder.name = convertView.findViewById(R.id.tvCollectedGoodsName);
            viewHolder.desc = convertView.findViewById(R.id.tvCollectedGoodsDesc);
            viewHolder.price = convertView.findViewById(R.id.tvCollectedGoodsPrice);
            viewHolder.checkBox = convertView.findViewById(R.id.ivGoodsCollectChoosed);
            convertView.setTag(viewHolder);
        }else{

            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        // The product is looked up on every bind, since a recycled view may have shown a different
        // product before.
        final CollectedGoodsBean.DataBean.ShopProductListBean product = goodsList.get(groupPosition).getShopProductList().get(childPosition);
        viewHolder.name.setText(product.getProductName());
        viewHolder.desc.setText(product.getProductStyle());
        // The price is prefixed with the yuan sign and concatenated as whatever getProductPrice
        // returns.
        viewHolder.price.setText("￥"+product.getProductPrice());

        if (editing){
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            if (product.isGoodsChoosed()){
                viewHolder.checkBox.setImageResource(R.mipmap.ic_ck_gx_icon);
            }else{
                viewHolder.checkBox.setImageResource(R.mipmap.ic_ck_wgx_icon);
            }

        }else{
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        // The listener is set again on each bind so that it captures this row's product and holder
        // rather than those of the row the view last showed.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean choosed = product.isGoodsChoosed();

                product.setGoodsChoosed(!choosed);

                // choosed holds the value from before the flip, so true here means the product has
                // just become unselected.
                if (choosed){
                    viewHolder.checkBox.setImageResource(R.mipmap.ic_ck_wgx_icon);
                    UtilLog.log("改为未选中");
                }else{
                    viewHolder.checkBox.setImageResource(R.mipmap.ic_ck_gx_icon);
                    UtilLog.log("改为选中！！");
                }

                // Redraws the whole list so the parent shop's tick is recomputed from its
                // products' count.
                notifyDataSetChanged();
                if (clickListener != null){
                    clickListener.onClicked();
                }
            }
        });

        //设置商品图片
        String productImage = product.getProductImage();
        // A null or empty image path leaves the ImageView untouched.
        if (!TextUtils.isEmpty(productImage)){ UtilImg.loadImg(context,productImage,viewHolder.image); }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    class GroupViewHolder{//商家
        TextView shopName;
        ImageView checkBox;
    }

    class ChildViewHolder{
        ImageView image;
        TextView name;
        TextView price;
        TextView desc;
        ImageView checkBox;
    }

    /**
     * Sums the children of every group; shops with 2 and 3 products give 5, the same total
     * getAllCount reaches by iterating.
     */
    public int getTotalItemCount(){
        int count = 0;
        int groupCount = getGroupCount();//一般上一个listview对应一条收藏商家的数据
        for (int groupPosition = 0; groupPosition < groupCount; groupPosition++) {
            count +=getChildrenCount(groupPosition);
        }
        UtilLog.log(count + "!!!!");
        return count;
    }

    /**
     * Ids come in group order, then child order, and a product id that appears under two shops is
     * added twice.
     */
    public ArrayList<String> getCheckedGoodsIds(){//被选中的商品的列表
        ArrayList<String> list = new ArrayList<>();
        for (CollectedGoodsBean.DataBean dataBean : goodsList) {
            for (CollectedGoodsBean.DataBean.ShopProductListBean product:
                    dataBean.getShopProductList()) {
                if (product.isGoodsChoosed()){
                    list.add(product.getProductId());
                }
            }
        }

        return list;
    }

    /**
     * Sets the same value on every shop flag and every product flag, so group and child ticks
     * agree after the redraw.
     */
    public void selectOrUnselectAll(boolean selected){//全选或全不选
        for (int i = 0; i < getGroupCount(); i++) {//遍历每个商家
            CollectedGoodsBean.DataBean dataBean = goodsList.get(i);
            dataBean.setShopSelected(selected);
            List<CollectedGoodsBean.DataBean.ShopProductListBean> shopProductList = dataBean.getShopProductList();

            for (int j = 0; j < shopProductList.size(); j++) {
                CollectedGoodsBean.DataBean.ShopProductListBean product = shopProductList.get(j);
                product.setGoodsChoosed(selected);//设置选中或者未选择
                UtilLog.log(product+"设置为"+selected);
            }
        }

        // Invalidates rather than notifying a change, so the list treats its data as no longer
        // valid and rebuilds its rows.
        notifyDataSetInvalidated();
    }

    /**
     * Counted live from the beans; compared with getAllCount it lets the host tell whether
     * everything is ticked, for example 5 of 5.
     */
    public int getSelectedCount(){
        int count=0;
        for (CollectedGoodsBean.DataBean dataBean : goodsList) {
            for (CollectedGoodsBean.DataBean.ShopProductListBean product: dataBean.getShopProductList()) {
                if(product.isGoodsChoosed()){
                    count++;
                }
            }
        }
        return  count;
    }
    public int getAllCount(){
        int count=0;
        for (CollectedGoodsBean.DataBean dataBean : goodsList) {
            for (CollectedGoodsBean.DataBean.ShopProductListBean product: dataBean.getShopProductList()) {
                    count++;

            }
        }
        return  count;
    }

    /**
     * Replaces any earlier listener; passing null turns the click callbacks off.
     */
    public void setOnMyClickListener(OnMyClickListener2 clickListener){
        this.clickListener = clickListener;
    }
}
