/*
 * Shows a bottom popup with a list of strings, an optional title, optional per-row icons and an
 * optional tick mark, and reports the choice only when the submit view is tapped. The
 * builder-style setters must run before the content is built, because initPopupContent reads
 * title, items, icons and the bound layout ids at that point. A row tap stores its index and
 * string in selectedIndex and selectedValue. Submit passes those to the listener, then dismisses
 * after 100 ms if autoDismiss is set.
 */
package com.alvaVan.cultism.pages.afterSale.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.easyadapter.EasyAdapter;
import com.lxj.easyadapter.MultiItemTypeAdapter;
import com.lxj.easyadapter.ViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.alvaVan.cultism.R;

import java.util.Arrays;

public class ChooseBottomListPopupView extends BottomPopupView {
    protected int bindLayoutId;
    protected int bindItemLayoutId;

    public ChooseBottomListPopupView bindLayout(int layoutId){
        this.bindLayoutId = layoutId;
        return this;
    }
    public ChooseBottomListPopupView bindItemLayout(int layoutId){
        this.bindItemLayoutId = layoutId;
        return this;
    }

    public ChooseBottomListPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        // Zero means no layout was bound, so the default list layout is used. The same rule
        // applies to the item layout below.
        return bindLayoutId==0?R.layout._xpopup_adapter_list_choose_impl_list:bindLayoutId;
    }

    RecyclerView recyclerView;
    String title;
    String[] items;
    int[] icons;
    ImageView closeImage;
    TextView titleText, submitText;

    @Override
    public void initPopupContent() {
        super.initPopupContent();
        recyclerView = findViewById(R.id.recyclerView);
        titleText = findViewById(R.id.tv_title);
        closeImage = findViewById(R.id.iv_close);
        submitText = findViewById(R.id.tv_submit);
        if (titleText != null) {
            // With an empty or null title, the divider under the title is hidden along with it.
            if (TextUtils.isEmpty(title)) {
                titleText.setVisibility(GONE);
                findViewById(R.id.xpopup_divider).setVisibility(GONE);
            } else {
                titleText.setText(title);
            }
        }
        if (closeImage != null) {
            closeImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal runs 100 ms later, and only when the popup's autoDismiss flag is
                    // set. Close never calls the select listener.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (popupInfo.autoDismiss) dismiss();
                        }
                    }, 100);
                }
            });
        }
        if (submitText != null) {
            submitText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no row was tapped, this sends index 0 with either an empty value or the
                    // value preset by setCheckedPosition.
                    if (selectListener != null) {
                        selectListener.onSelect(selectedIndex, selectedValue);
                    }
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (popupInfo.autoDismiss) dismiss();
                        }
                    }, 100);
                }
            });
        }

        // Arrays.asList wraps the items array directly, so setStringData must have supplied a
        // non-null array before the popup builds its content.
        final EasyAdapter<String> adapter = new EasyAdapter<String>(Arrays.asList(items),
                bindItemLayoutId==0?R.layout._xpopup_adapter_list_choose:bindItemLayoutId) {
            @Override
            public void bind(@NonNull ViewHolder holder, @NonNull String item, int position) {
                bindText(holder, item, position);
            }

            protected void bindText(@NonNull ViewHolder holder, @NonNull String item, int position) {
                holder.setText(R.id.tv_text, item);
                // Icons pair with rows by index. With one icon and three items, only row 0 shows
                // an icon, and rows 1 and 2 hide the image view.
                if (icons != null && icons.length > position) {
                    holder.getView(R.id.iv_image).setVisibility(VISIBLE);
                    holder.getView(R.id.iv_image).setBackgroundResource(icons[position]);
                } else holder.getView(R.id.iv_image).setVisibility(GONE);
                // A checkedPosition of -1 turns off both tick images and colour changes, so rows
                // keep the layout's default look.
                if (checkedPosition != -1) {
                    if (holder.getView(R.id.iv_check_image) != null) {
                        if (position == checkedPosition)
                            ((ImageView) holder.getView(R.id.iv_check_image)).setImageResource(R.mipmap.ic_ck_gx_icon);
                        else
                            ((ImageView) holder.getView(R.id.iv_check_image)).setImageResource(R.mipmap.ic_ck_wgx_icon);
                    }
                    ((TextView) holder.getView(R.id.tv_text)).setTextColor(position == checkedPosition ? XPopup.getPrimaryColor() : getResources().getColor(R.color._xpopup_title_color));
                }
                // Hides the divider under the last row, for example row 4 when there are five
                // items.
                if (position == items.length-1) {
                    holder.getView(R.id.xpopup_divider).setVisibility(INVISIBLE);
                }
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                selectedIndex = position;
                selectedValue = adapter.getData().get(position);
                // The tick moves only in tick mode. Otherwise the choice is stored and the list is
                // not redrawn.
                if (checkedPosition != -1) {
                    checkedPosition = position;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public ChooseBottomListPopupView setStringData(String title, String[] items, int[] iconIds) {
        this.title = title;
        this.items = items;
        this.icons = iconIds;
        return this;
    }

    /**
     * Holds the pending choice between a row tap and submit.
     */
    private int selectedIndex = 0;
    private String selectedValue = "";
    private OnSelectListener selectListener;


    public ChooseBottomListPopupView setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
        return this;
    }

    /**
     * -1 means no tick mode. Any other value turns tick mode on, and row taps then move it to the
     * tapped row.
     */
    int checkedPosition = -1;

    /**
     * Call this after setStringData. Only the value is preset, and only when pos is a row of
     * items (not -1); the index stays unchanged until a row is tapped.
     */
    public ChooseBottomListPopupView setCheckedPosition(int pos) {
        this.checkedPosition = pos;
        if (pos>=0 && items.length>pos){
            selectedValue = items[pos];
        }
        return this;
    }
}
