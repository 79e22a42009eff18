/*
 * Feeds a two-level cart list in which each group is a shop from the static mList and each child
 * is one of that shop's products. Each row has a check icon bound to one of two flags: the
 * selected flag while edit mode is on, and the to-buy flag otherwise. changeStatus switches
 * between the two and redraws. Clicks flip those flags on the beans, refresh the list and report
 * the group position to the registered OnMyClickListener4. The plus and minus buttons change a
 * product's count and send it to the server through requestUpdateCountInCart. The remaining public
 * methods walk mList to total prices, count items and collect the shoppingCartId values of checked
 * products.
 */
package com.alvaVan.cultism.pages.kart;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.BasicBean;
import com.alvaVan.cultism.bean.CartBean;
import com.alvaVan.cultism.interfaces.OnMyClickListener4;
import com.alvaVan.cultism.netServices.DataService;
import com.alvaVan.cultism.singleton.RetrofitInstance;
import com.alvaVan.cultism.utils.UtilImg;
import com.alvaVan.cultism.utils.UtilLog;
import com.alvaVan.cultism.utils.UtilUi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExKartAdapter extends BaseExpandableListAdapter {
    /**
     * When false, the icons show and toggle to-buy flags; when true, every check icon switches to
     * the selected flags.
     */
    private boolean editing = false;
    /**
     * Static, so every adapter instance reads and writes the same list, and each constructor
     * replaces it; getList and getToBuyList hand out this same object rather than a copy.
     */
    public static ArrayList<CartBean.DataBean.ShopListBean> mList;

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<CartBean.DataBean.ShopListBean.ProductListBean> products;

    public ExKartAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Starts with no shops, so getGroupCount is 0 until addDatas or resetAndAddDatas fills it.
        mList = new ArrayList<>();
        mList.clear();
        products = new ArrayList<>();
    }

    public ExKartAdapter(Context context, ArrayList<CartBean.DataBean.ShopListBean> mList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Assigns the static list through this; the caller's entries are added one by one, so
        // later adds or removals on the caller's list do not reach the adapter, though the beans
        // themselves are shared.
        this.mList = new ArrayList<>();
        this.mList.clear();
        this.mList.addAll(mList);
        products = new ArrayList<>();
    }

    /**
     * Appends after the shops already held without dropping any; a shop passed twice appears
     * twice.
     */
    public void addDatas(ArrayList<CartBean.DataBean.ShopListBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void resetAndAddDatas(ArrayList<CartBean.DataBean.ShopListBean> list) {
        inflater = LayoutInflater.from(context);
        // Clears before refilling, so group positions start again at 0 with the new data.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Only the flag changes, followed by a redraw: each bound view picks its icon and click
     * behaviour from editing, so no bean flag is touched here.
     */
    public void changeStatus(boolean editing) {
        this.editing = editing;
        notifyDataSetChanged();
    }

    public boolean getEditingStatus() {
        return editing;
    }


    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Expects every shop to carry a non-null product list; an empty one gives a group with no
        // children.
        return mList.get(groupPosition).getProductList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).getProductList().get(childPosition);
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        //取已经选中了的产品的个数，肯定不大于产品列表的个数，若等于，则勾选上，否则没勾选
        GroupHolder holder = null;
        // Reuses a recycled header and its GroupHolder from the tag, so findViewById runs only
        // once per inflated header.
        View view = convertView;
        if (view == null) {
            holder = new GroupHolder();
            view = inflater.inflate(R.layout.layout_cart_head, parent, false);
            holder.shopName = view.findViewById(R.id.tvShopNameInCartHead);
            holder.selectedIcon = view.findViewById(R.id.ivShopSelectedInCartHead);
            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }

        // Edit mode counts each product's selected flag; the else branch below does the same with
        // the to-buy flag.
        if (editing) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
            int selectedCount = 0;
            //取已经选中了的个数，肯定不大于产品列表的个数，若等于，则勾选上，否则没勾选
            for (CartBean.DataBean.ShopListBean.ProductListBean p : mList.get(groupPosition).getProductList()) {
                if (p.isSelected()) {
                    selectedCount++;
                }
            }

            if (mList.get(groupPosition).isSelected()) {
                holder.selectedIcon.setImageResource(R.mipmap.ic_ck_gx_icon);
            } else {
                holder.selectedIcon.setImageResource(R.mipmap.ic_ck_wgx_icon);
            }


            // The icon ends up decided by this count alone: it shows checked only when every
            // product is flagged. A shop with no products gives 0 == 0 and so shows checked.
            if (selectedCount == mList.get(groupPosition).getProductList().size()) {
                holder.selectedIcon.setImageResource(R.mipmap.ic_ck_gx_icon);
            } else {
                holder.selectedIcon.setImageResource(R.mipmap.ic_ck_wgx_icon);
            }

            holder.selectedIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            holder.selectedIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks every product of the shop, or clears them all when all are checked.
                    // With two of three checked, a click checks the third.
                    List<CartBean.DataBean.ShopListBean.ProductListBean> list = mList.get(groupPosition).getProductList();
                    boolean allSelected = true;
                    for (CartBean.DataBean.ShopListBean.ProductListBean product : list) {
                        allSelected &= product.isSelected();
                    }
                    for (CartBean.DataBean.ShopListBean.ProductListBean product : list) {
                        product.setSelected(!allSelected);
                    }
                    // Redraws so every child row of the shop picks up its new icon, then reports
                    // the group position with 0 as the second argument.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onBtnClicked4Edit(groupPosition, 0);
                    }
                }
            });
        } else {
            holder.selectedIcon.setVisibility(View.VISIBLE);
            int selectedCount = 0;
            //取已经选中了的个数，肯定不大于产品列表的个数，若等于，则勾选上，否则没勾选
            for (CartBean.DataBean.ShopListBean.ProductListBean p : mList.get(groupPosition).getProductList()) {
                if (p.isToBuySelect()) {
                    selectedCount++;
                }
            }

            if (mList.get(groupPosition).isToBuySelect()) {
                holder.selectedIcon.setImageResource(R.mipmap.ic_ck_gx_icon);
            } else {
                holder.selectedIcon.setImageResource(R.mipmap.ic_ck_wgx_icon);
            }


            // Same rule as in edit mode: three of three to-buy products give a checked icon, two
            // of three an unchecked one.
            if (selectedCount == mList.get(groupPosition).getProductList().size()) {
                holder.selectedIcon.setImageResource(R.mipmap.ic_ck_gx_icon);
            } else {
                holder.selectedIcon.setImageResource(R.mipmap.ic_ck_wgx_icon);
            }

            holder.selectedIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks or clears every product's to-buy flag, as in edit mode. It then tells
                    // the listener so totals outside the adapter can be refreshed.
                    List<CartBean.DataBean.ShopListBean.ProductListBean> list = mList.get(groupPosition).getProductList();
                    boolean allToBuy = true;
                    for (CartBean.DataBean.ShopListBean.ProductListBean product : list) {
                        allToBuy &= product.isToBuySelect();
                    }
                    for (CartBean.DataBean.ShopListBean.ProductListBean product : list) {
                        product.setToBuySelect(!allToBuy);
                    }
                    if (listener != null) {
                        listener.onBtnClicked(groupPosition, 0);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        holder.shopName.setText(mList.get(groupPosition).getShopName());
        return view;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        View view = convertView;
        // Same holder pattern as the header, using the child layout's views.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_son_kart, parent, false);

            holder = new ChildHolder();
            holder.pic = view.findViewById(R.id.ivPicInKart);
            holder.name = view.findViewById(R.id.tvProductNameInKart);
            holder.desc = view.findViewById(R.id.tvProductDescInKart);
            holder.price = view.findViewById(R.id.tvPriceInKart);
            holder.btnMinus = view.findViewById(R.id.btnMinusInKart);
            holder.btnPlus = view.findViewById(R.id.btnPlusInKart);
            holder.count = view.findViewById(R.id.tvProdCountInKart);
            holder.selectedIcon = view.findViewById(R.id.ivCartGoodsSelected);
            view.setTag(holder);
        } else {
            holder = (ChildHolder) view.getTag();
        }
        // Captured as final so the handlers below change this exact bean; they are set again on
        // every bind because a recycled row may now show another product.
        final CartBean.DataBean.ShopListBean.ProductListBean product = mList.get(groupPosition).getProductList().get(childPosition);
        if (editing) {
            // The icon and its toggle follow the same flag split as the header: the selected flag
            // in edit mode, the to-buy flag otherwise.
            holder.selectedIcon.setImageResource(product.isSelected() ? R.mipmap.ic_ck_gx_icon : R.mipmap.ic_ck_wgx_icon);
            holder.selectedIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipping one product and then redrawing makes the header recount, so
                    // checking the last unchecked product of a shop turns the shop's icon checked.
                    product.setSelected(!product.isSelected());
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onBtnClicked4Edit(groupPosition, 0);
                    }
                }
            });
        } else {
            holder.selectedIcon.setImageResource(product.isToBuySelect() ? R.mipmap.ic_ck_gx_icon : R.mipmap.ic_ck_wgx_icon);
            holder.selectedIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    product.setToBuySelect(!product.isToBuySelect());
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onBtnClicked(groupPosition, 0);
                    }
                }
            });
        }
        holder.name.setText(product.getProductName());
        holder.desc.setText(product.getProductStyle());
        holder.price.setText("￥" + product.getProductPrice());
        holder.count.setText(product.getProductCount() + "");

        // holder is reassigned above, so it is not effectively final; this final copy lets the
        // anonymous listeners reach the count label.
        final ChildHolder countHolder = holder;

        holder.btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int count = product.getProductCount();
                // This button never takes the count below 1: at 1, a click does nothing and no
                // request goes out.
                if (count > 1) {
                    count--;
                    // The bean and the label change at once, before the server answers. The map
                    // carries the cart id and the new count as strings, so a count of 3 is sent as
                    // "2".
                    product.setProductCount(count);
                    HashMap<String, String> updateCountMap = new HashMap<>();
                    updateCountMap.put("shoppingCartId", product.getShoppingCartId());
                    updateCountMap.put("productCount", count + "");
                    countHolder.count.setText(count + "");
                    requestUpdateCountInCart(updateCountMap);
                }
            }
        });

        holder.btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = product.getProductCount();

                // Goes up by one with no cap checked here, so 5 becomes 6 both on screen and in
                // the request.
                count++;
                product.setProductCount(count);
                HashMap<String, String> updateCountMap = new HashMap<>();
                updateCountMap.put("shoppingCartId", product.getShoppingCartId());
                updateCountMap.put("productCount", count + "");

                countHolder.count.setText(count + "");
                requestUpdateCountInCart(updateCountMap);
            }
        });

        String imgUrl = product.getProductImage();
        // Image loading is skipped for a null or empty address.
        if (!TextUtils.isEmpty(imgUrl)) {
            UtilImg.loadImg(context, imgUrl, holder.pic);
        }

        return view;
    }

    public void requestUpdateCountInCart(HashMap<String, String> map) {
        // Builds the service from the shop Retrofit instance and enqueues one request, then
        // returns at once; the reply arrives later on the callback.
        RetrofitInstance.getSingleton4Shop()
                .create(DataService.class)
                .updateCountInCart(map)
                .enqueue(new Callback<BasicBean>() {
                    @Override
                    public void onResponse(Call<BasicBean> call, Response<BasicBean> response) {
                        BasicBean bean = response.body();
                        // Code 10000 counts as success and gives a toast and a redraw. Any other
                        // code shows the server message with "!" appended, and a null body shows
                        // nothing; in both cases the bean keeps the count already set.
                        if (bean != null && bean.getCode() == 10000) {
                            UtilUi.showToast(context, "数量修改成功");
                            notifyDataSetChanged();
                        } else if (bean != null) {
                            UtilUi.showToast(context, bean.getMessage() + "!");
                        }
                    }

                    @Override
                    public void onFailure(Call<BasicBean> call, Throwable t) {
                    }
                });
    }

    /**
     * Stays null until setOnMyClickListener is called; every click path checks for null before
     * calling it.
     */
    private OnMyClickListener4 listener = null;

    /**
     * Sets the to-buy flag on every shop and on every product, including shops with no products.
     */
    public void selectOrUnselectAll(boolean isSelected) {
        for (int i = 0; i < getGroupCount(); i++) {
            CartBean.DataBean.ShopListBean shopListBean = mList.get(i);
            shopListBean.setToBuySelect(isSelected);
            List<CartBean.DataBean.ShopListBean.ProductListBean> products = shopListBean.getProductList();
            for (int j = 0; j < products.size(); j++) {
                CartBean.DataBean.ShopListBean.ProductListBean product = products.get(j);
                product.setToBuySelect(isSelected);
                UtilLog.log(product + "设置为" + isSelected);
            }
        }
        // One redraw after the whole loop rather than one per product.
        notifyDataSetInvalidated();
    }

    /**
     * Same walk as selectOrUnselectAll, but on the selected flags used in edit mode, so the to-buy
     * choices are left as they are.
     */
    public void selectOrUnselectAll4Edit(boolean isSelected) {
        for (int i = 0; i < getGroupCount(); i++) {
            CartBean.DataBean.ShopListBean shopListBean = mList.get(i);
            shopListBean.setSelected(isSelected);
            List<CartBean.DataBean.ShopListBean.ProductListBean> products = shopListBean.getProductList();
            for (int j = 0; j < products.size(); j++) {
                CartBean.DataBean.ShopListBean.ProductListBean product = products.get(j);
                product.setSelected(isSelected);
                UtilLog.log(product + "设置为" + isSelected);
            }
        }
        notifyDataSetInvalidated();
    }

    /**
     * Counts products, not shops, that have the to-buy flag; selected flags are ignored. Two shops
     * with 2 and 1 checked products give 3.
     */
    public int getSelectedCount() {
        //遍历获取选中元素的数量
        int selectedCount = 0;
        for (CartBean.DataBean.ShopListBean list : mList) {
            List<CartBean.DataBean.ShopListBean.ProductListBean> productList = list.getProductList();
            for (CartBean.DataBean.ShopListBean.ProductListBean product : productList) {
                if (product.isToBuySelect()) {
                    selectedCount++;
                }
            }
        }
        return selectedCount;
    }


    /**
     * Sums price times count over products with the to-buy flag only, whatever the editing state.
     */
    public String getNewTotalPrice() {
        //遍历计算选中商品的总价
        double totalPrice = 0;
        for (CartBean.DataBean.ShopListBean list : mList) {
            List<CartBean.DataBean.ShopListBean.ProductListBean> products = list.getProductList();
            for (CartBean.DataBean.ShopListBean.ProductListBean product : products) {
                if (product.isToBuySelect()) {
                    double price = product.getProductPrice();
                    double count = product.getProductCount();
                    Log.v("price", product.getProductPrice() + "!!");
                    // Each product adds its price times its count, so 19.9 × 2 adds 39.8. The sum
                    // keeps full double precision until rounded below, where a sum of 12.346
                    // becomes 1234.6, rounds to 1235 and ends as "12.35".
                    totalPrice += price * count;
                    Log.v("price", totalPrice + "!!!");
                }
            }
        }

        // Rounded to the cent, then concatenated. For example, 2 × 19.9 gives "39.8", 3 × 0.1
        // gives "0.3", and nothing checked gives "0.0".
        String s = Math.round(totalPrice * 100) / 100.0 + "";
        UtilLog.log("price::" + s + "!!!");
        Log.e("pricee", s + "@@@@@@");
        return s;
    }

    /**
     * Collects cart ids for to-buy products in shop order, then product order; with nothing
     * checked it returns an empty list, never null.
     */
    public ArrayList<String> getCheckedShoppingCartIds() {
        ArrayList<String> shoppingCartIds = new ArrayList<>();
        for (CartBean.DataBean.ShopListBean shopListBean : mList) {
            List<CartBean.DataBean.ShopListBean.ProductListBean> products = shopListBean.getProductList();
            for (CartBean.DataBean.ShopListBean.ProductListBean product : products) {
                if (product.isToBuySelect()) {
                    shoppingCartIds.add("" + product.getShoppingCartId());
                }
            }
        }
        return shoppingCartIds;
    }

    /**
     * Edit-mode counterpart that reads the selected flag instead.
     */
    public ArrayList<String> getCheckedShoppingCartIds4Edit() {
        ArrayList<String> shoppingCartIds = new ArrayList<>();
        for (CartBean.DataBean.ShopListBean shopListBean : mList) {
            List<CartBean.DataBean.ShopListBean.ProductListBean> products = shopListBean.getProductList();
            for (CartBean.DataBean.ShopListBean.ProductListBean product : products) {
                if (product.isSelected()) {
                    shoppingCartIds.add("" + product.getShoppingCartId());
                }
            }
        }
        return shoppingCartIds;
    }

    /**
     * Joins the to-buy cart ids with commas: ids 7 and 9 build ",7,9", and the leading comma is
     * cut to give "7,9". With nothing checked it returns null rather than an empty string.
     */
    public String getCheckedShoppingCartIdString() {
        StringBuilder sb = new StringBuilder();
        for (CartBean.DataBean.ShopListBean shopListBean : mList) {
            List<CartBean.DataBean.ShopListBean.ProductListBean> products = shopListBean.getProductList();
            for (CartBean.DataBean.ShopListBean.ProductListBean product : products) {
                if (product.isToBuySelect()) {
                    sb.append(",").append(product.getShoppingCartId());
                }
            }
        }
        String idString = sb.toString();
        if (idString.length() > 0) {
            idString = idString.substring(1);
        } else {
            idString = null;
        }
        return idString;
    }

    /**
     * Same join, but over the selected flags.
     */
    public String getCheckedShoppingCartIdString4Edit() {
        StringBuilder sb = new StringBuilder();
        for (CartBean.DataBean.ShopListBean shopListBean : mList) {
            List<CartBean.DataBean.ShopListBean.ProductListBean> products = shopListBean.getProductList();
            for (CartBean.DataBean.ShopListBean.ProductListBean product : products) {
                if (product.isSelected()) {
                    sb.append(",").append(product.getShoppingCartId());
                }
            }
        }
        String idString = sb.toString();
        if (idString.length() > 0) {
            idString = idString.substring(1);
        } else {
            idString = null;
        }
        return idString;
    }

    /**
     * Counts every product in every shop, checked or not, by summing getChildrenCount.
     */
    public int getTotalItemCount() {
        int totalCount = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            totalCount += getChildrenCount(i);
        }
        UtilLog.log(totalCount + "!!!!");
        return totalCount;
    }

    /**
     * Prunes in place rather than copying: toBuyList is mList itself, so unchecked products and
     * shops left with none vanish from the adapter, from getList and from every instance sharing
     * the static list.
     */
    public ArrayList<CartBean.DataBean.ShopListBean> getToBuyList() {
        //遍历mList，取出toBuySelect标为true的元素
        ArrayList<CartBean.DataBean.ShopListBean> toBuyList = mList;
        // Explicit iterators let remove() drop elements during the walk; removing through the list
        // inside a for-each would throw ConcurrentModificationException.
        for (Iterator<CartBean.DataBean.ShopListBean> iterator = toBuyList.iterator(); iterator.hasNext(); ) {
            CartBean.DataBean.ShopListBean shopListBean = iterator.next();
            int countSelected = 0;
            List<CartBean.DataBean.ShopListBean.ProductListBean> products = shopListBean.getProductList();
            for (Iterator<CartBean.DataBean.ShopListBean.ProductListBean> iterator1 = products.iterator(); iterator1.hasNext(); ) {
                CartBean.DataBean.ShopListBean.ProductListBean product = iterator1.next();
                if (product.isToBuySelect()) {
                    countSelected++;
                } else {
                    iterator1.remove();
                }
            }
            //当一个list里面都没有被选中的，则整个移去
            if (countSelected == 0) {
                iterator.remove();
            }
        }
        // The list on screen shows the pruned data from now on.
        notifyDataSetChanged();
        return toBuyList;
    }

    public ArrayList<CartBean.DataBean.ShopListBean> getList() {
        return mList;
    }

    /**
     * Replaces any earlier listener; passing null silences all click reports.
     */
    public void setOnMyClickListener(OnMyClickListener4 l) {
        this.listener = l;
    }

    /**
     * Keeps the header's views in the view tag so recycled headers skip the lookups.
     */
    class GroupHolder {
        TextView shopName;
        ImageView selectedIcon;
    }


    /**
     * btnMinus and btnPlus are held as TextView, so the views behind those ids must be TextView or
     * a subclass for the assignment to compile against the layout.
     */
    class ChildHolder {
        ImageView pic;
        TextView name, desc, price, btnMinus, count, btnPlus;
        ImageView selectedIcon;
    }
}
