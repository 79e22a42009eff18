/*
 * Binds group headers, view type 1, with a title and an arrow. A full bind sets the arrow angle
 * instantly from the node's expanded state. A bind carrying EXPAND_COLLAPSE_PAYLOAD animates the
 * arrow to the new angle over 200 ms. A tap toggles the group through the node adapter and then
 * reports the group's type id and position to the listener. setRequestListener must be called
 * before any header is tapped.
 */
package com.alvaVan.cultism.pages.pubService;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.alvaVan.cultism.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PubHeadTypeProvider extends BaseNodeProvider {

    /**
     * Has no default. It stays null until setRequestListener is called.
     */
    private HeadRequestListener listener;

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_first;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @NotNull BaseNode data) {
        // trim is called on the title directly, so each header node's title must be non-null.
        helper.setText(R.id.title, ((PubHeadTypeNode) data).getTitle().trim());
        helper.setImageResource(R.id.iv, R.mipmap.list_arrow_down);

        // No animation here, so a recycled header snaps straight to the angle that matches its
        // node.
        rotateArrow(helper, data, false);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @NotNull BaseNode item,
                        @NotNull List<?> payloads) {
        // Payloads of any other type or value are ignored, and this partial bind does not redo the
        // full bind.
        for (Object payload : payloads) {
            if (payload instanceof Integer) {
                int type = (int) payload;
                if (type == PubExpandTypeAdapter.EXPAND_COLLAPSE_PAYLOAD) {
                    rotateArrow(helper, item, true);
                }
            }
        }
    }

    private void rotateArrow(BaseViewHolder helper, BaseNode data, boolean animate) {
        PubHeadTypeNode headNode = (PubHeadTypeNode) data;
        ImageView imageView = helper.getView(R.id.iv);
        // Expanded means 0 degrees and collapsed means 90 degrees. For example, collapsing an open
        // group animates the arrow from 0 to 90.
        if (headNode.isExpanded()) {
            if (animate) {
                ViewCompat.animate(imageView).setDuration(200)
                        .setInterpolator(new DecelerateInterpolator())
                        .rotation(0f).start();
            } else {
                imageView.setRotation(0f);
            }
        } else {
            if (animate) {
                ViewCompat.animate(imageView).setDuration(200)
                        .setInterpolator(new DecelerateInterpolator())
                        .rotation(90f).start();
            } else {
                imageView.setRotation(90f);
            }
        }
    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
        final PubHeadTypeNode headNode = (PubHeadTypeNode) data;
        // Toggles the group with animation and a change notification that carries the payload. The
        // expanded flag has already flipped by the time the partial bind reads it to pick the
        // arrow angle.
        getAdapter().expandOrCollapse(position, true, true, PubExpandTypeAdapter.EXPAND_COLLAPSE_PAYLOAD);
        // Called on every tap, whether the group has just expanded or collapsed, with the header's
        // position at the time of the tap.
        listener.requestDataCallBack(headNode.getTypeId(), position);
    }

    public void setRequestListener(HeadRequestListener listener) {
        this.listener = listener;
    }

    public interface HeadRequestListener {
        void requestDataCallBack(long typeId, int position);
    }
}
