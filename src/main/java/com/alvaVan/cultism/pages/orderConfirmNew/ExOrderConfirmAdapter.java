/*
 * Expandable list adapter for the order confirmation screen that groups cart products by shop.
 * Each group row shows the shop name, and each child row shows a product's name, price, count,
 * style and image; the shop's postage appears only under its last product. Selection lives on the
 * cart beans themselves as toBuySelect flags. selectOrUnselectAll writes those flags, and the
 * count, total and id methods read them by walking every shop and product.
 * requestUpdateCountInCart sends a count change through the Retrofit DataService and refreshes the
 * list when the server answers with code 10000.
 */
package com.alvaVan.cultism.pages.orderConfirmNew;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.BasicBean;
import com.alvaVan.cultism.bean.CartBean;
import com.alvaVan.cultism.interfaces.OnMyClickListener3;
import com.alvaVan.cultism.netServices.DataService;
import com.alvaVan.cultism.singleton.RetrofitInstance;
import com.alvaVan.cultism.utils.UtilImg;
import com.alvaVan.cultism.utils.UtilLog;
import com.alvaVan.cultism.utils.UtilUi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExOrderConfirmAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * The caller's list, not a copy. Group and child positions index directly into it, and getList
     * returns the same object.
     */
    private ArrayList<CartBean.DataBean.ShopListBean> shopList;
    private ArrayList<CartBean.DataBean.ShopListBean.ProductListBean> checkedProducts;

    private LayoutInflater inflater;

    private OnMyClickListener3 clickListener;


    public ExOrderConfirmAdapter(Context context, ArrayList<CartBean.DataBean.ShopListBean> originList) {
        this.context = context;
        inflater=LayoutInflater.from(this.context);
        this.shopList = originList;
        this.checkedProducts = new ArrayList<>();
    }

    public ArrayList<CartBean.DataBean.ShopListBean> getList(){
        return this.shopList;
    }

    @Override
    public int getGroupCount() {
        return shopList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return shopList.get(groupPosition).getProductList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return shopList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return shopList.get(groupPosition).getProductList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ConfirmGroupViewHolder viewHolder;
        final CartBean.DataBean.ShopListBean shopItem =  (CartBean.DataBean.ShopListBean) getGroup(groupPosition);

        // Inflate and cache the shop-name view only when no recycled view is supplied; otherwise
        // reuse the holder from the tag.
        if(convertView == null) {
            viewHolder = new ConfirmGroupViewHolder();
            convertView=inflater.inflate(R.layout.layout_cart_head_in_order_confirm, parent, false);
            viewHolder.shopName = convertView.findViewById(R.id.tvShopNameInOrderConfirm);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ConfirmGroupViewHolder)convertView.getTag();
        }

        for (CartBean.DataBean.ShopListBean.ProductListBean goods : shopList.get(groupPosition).getProductList()){
            goods.isToBuySelect();
        }

        viewHolder.shopName.setText(shopList.get(groupPosition).getShopName());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ConfirmChildViewHolder viewHolder;

        // Child rows are recycled the same way as group rows: the view lookups are done once per
        // inflated row and stored in the tag.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.layout_son_kart_in_order_confirm, parent, false);
            viewHolder = new ConfirmChildViewHolder();
            viewHolder.productImage=convertView.findViewById(R.id.ivPicInNewOrderConfirm);
            viewHolder.productName=convertView.findViewById(R.id.tvProductNameInNewOrderConfirm);
            viewHolder.price=convertView.findViewById(R.id.tvPriceInNewOrderConfirm);
            viewHolder.count=convertView.findViewById(R.id.tvCountInNewOrderConfirm);
            viewHolder.postage=convertView.findViewById(R.id.tvPostageInNewOrderConfirm);
            viewHolder.attr=convertView.findViewById(R.id.tvAttrInNewOrderConfirm);

            viewHolder.postageLayout = convertView.findViewById(R.id.llPostageInNewOrderConfirm);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ConfirmChildViewHolder)convertView.getTag();
        }

        CartBean.DataBean.ShopListBean.ProductListBean product =  shopList.get(groupPosition).getProductList().get(childPosition);
        viewHolder.productName.setText(product.getProductName());
        viewHolder.price.setText("￥"+product.getProductPrice());
        viewHolder.count.setText(""+product.getProductCount());
        // Postage is a shop-level value: above zero it shows the amount, and zero or negative
        // shows the free-shipping label.
        if (shopList.get(groupPosition).getPostagePrice() > 0) {
            viewHolder.postage.setText("$" + shopList.get(groupPosition).getPostagePrice());
        } else {
            viewHolder.postage.setText("免邮");
        }
        viewHolder.attr.setText(product.getProductStyle());


        String url = product.getProductImage();
        if (!TextUtils.isEmpty(url)) {
            UtilImg.loadImg(context, url, viewHolder.productImage);
        }

        // The postage row is visible only under the shop's last product; for example, for a shop
        // with two products only childPosition 1 shows it. GONE is set explicitly so that recycled
        // rows do not keep it.
        if(shopList.get(groupPosition).getProductList().size()-1 == childPosition){
            viewHolder.postageLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.postageLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ConfirmChildViewHolder {
        TextView productName;
        TextView price;
        TextView count;
        TextView postage;
        TextView attr;
        ImageView productImage;
        LinearLayout postageLayout;
    }

    class ConfirmGroupViewHolder {
        TextView shopName;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * 网络请求修改商品数量
     */
    public void requestUpdateCountInCart(HashMap<String,String> updated){
        // Asynchronous: enqueue returns at once and the callback runs later, on the Android main
        // thread, which is what allows the toast and the notifyDataSetChanged call inside it.
        RetrofitInstance.getSingleton4Shop().create(DataService.class)
                .updateCountInCart(updated)
                .enqueue(new Callback<BasicBean>() {
                             @Override
                             public void onResponse(Call<BasicBean> call, Response<BasicBean> response) {
                                 BasicBean basicBean = response.body();
                                 // Code 10000 counts as success. Any other code shows the server
                                 // message as a toast, and a null body, as Retrofit gives for a
                                 // non-2xx status, shows nothing.
                                 if (basicBean != null && basicBean.getCode() == 10000) {
                                     UtilUi.showToast(context, "数量修改成功");
                                     notifyDataSetChanged();
                                 }
                                 else if (basicBean != null) {
                                     UtilUi.showToast(context, basicBean.getMessage() + "!");
                                 }
                             }

                             @Override
                             public void onFailure(Call<BasicBean> call, Throwable t) {

                             }
                         });
    }


    /**
     * 选中或取消选中全部
     */
    public void selectOrUnselectAll(boolean isChecked) {
        // Sets the flag on each shop and on all of its products so that shop-level and
        // product-level selection agree.
        for (int i = 0; i < getGroupCount(); i++) {
            CartBean.DataBean.ShopListBean shopItem = shopList.get(i);
            shopItem.setToBuySelect(isChecked);
            List<CartBean.DataBean.ShopListBean.ProductListBean> products = shopItem.getProductList();
            for(int j = 0; j < products.size(); j++){
                CartBean.DataBean.ShopListBean.ProductListBean productItem = products.get(j);
                productItem.setToBuySelect(isChecked);
                UtilLog.log(productItem+"设置为"+isChecked);
            }
        }
        // Marks the whole data set as invalid so that the list rebuilds its rows instead of
        // rebinding them in place.
        notifyDataSetInvalidated();
    }

    /**
     * Counts selected products across all shops by their own flags only; a shop's flag is not
     * consulted.
     */
    public int getSelectedCount(){
        int count = 0;
        for (CartBean.DataBean.ShopListBean shopItem : shopList) {
            for (CartBean.DataBean.ShopListBean.ProductListBean grandsonItem : shopItem.getProductList()) {
                if (grandsonItem.isToBuySelect()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Sums price times count over the selected products, without postage, and returns Java's
     * default double text. For example, 12.5 x 2 plus 5 x 1 gives "30.0", and with nothing
     * selected the result is "0.0".
     */
    public String getNewTotalPrice(){
        double price = 0;
        for (CartBean.DataBean.ShopListBean shopItem : shopList) {
            for (CartBean.DataBean.ShopListBean.ProductListBean grandsonItem : shopItem.getProductList()) {
                if (grandsonItem.isToBuySelect()) {
                    price += grandsonItem.getProductPrice() * grandsonItem.getProductCount();
                    Log.v("price", grandsonItem.getProductPrice()+"!!");
                    Log.v("price", price+"!!!");
                }
            }
        }
        String resStr = price+"";
        UtilLog.log("price::" + resStr + "!!!");
        Log.e("pricee",""+price+"@@@@@@");
        return resStr;
    }

    /**
     * 返回勾选的购物车订单id数组。
     * 每个id作为独立item保存，不带格式
     */
    public ArrayList<String> getCheckedShoppingCartIds(){
        // One entry per selected product, in shop order and then product order, each id converted
        // to its plain string form.
        ArrayList<String> goodsIds = new ArrayList<>();
        for (CartBean.DataBean.ShopListBean shopItem : shopList) {
            for (CartBean.DataBean.ShopListBean.ProductListBean grandsonItem : shopItem.getProductList()) {
                if (grandsonItem.isToBuySelect()) {
                    goodsIds.add(grandsonItem.getShoppingCartId()+"");
                }
            }
        }
        return goodsIds;
    }

    /**
     * 返回勾选的购物车订单id的字符串。
     * 带格式
     */
    public String getCheckedShoppingCartIdString(){
        // Puts a comma before every id and then drops the first character. For example, ids 5 and
        // 9 build ",5,9", which becomes "5,9".
        StringBuilder stringBuilder = new StringBuilder();
        String ids = "";
        for (CartBean.DataBean.ShopListBean shopItem : shopList) {
            for (CartBean.DataBean.ShopListBean.ProductListBean grandsonItem : shopItem.getProductList()) {
                if (grandsonItem.isToBuySelect()) {
                    stringBuilder.append(",");
                    stringBuilder.append(grandsonItem.getShoppingCartId());
                }
            }
        }
        ids = stringBuilder.toString();
        // Returns null rather than an empty string when nothing is selected, so callers must check
        // for null.
        if (ids.length() > 0) {
            ids = ids.substring(1);
            return ids;
        }

        return null;
    }

    /**
     * 获取购物车中所有商品的数量
     */
    public int getTotalItemCount() {
        // Counts every product in every shop, selected or not, by summing getChildrenCount over
        // the groups.
        int n = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            n += getChildrenCount(i);
        }
        UtilLog.log(n+"!!!!");
        return n;
    }

    /**
     * 获取购物车中选中的跟买商品数量
     */
    public int getToBuyCount() {
        // Counts selected products, not units: a selected product with count 3 adds 1.
        int n = 0;
        for (CartBean.DataBean.ShopListBean shopItem : shopList) {
            for (CartBean.DataBean.ShopListBean.ProductListBean grandsonItem : shopItem.getProductList()) {
                if (grandsonItem.isToBuySelect()) {
                    n++;
                }
            }
        }
        return n;
    }


    public void setOnMyClickListener(OnMyClickListener3 listener){
        this.clickListener = listener;
    }
}
