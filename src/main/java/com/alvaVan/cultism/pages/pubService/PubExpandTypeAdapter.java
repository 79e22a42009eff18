/*
 * Node adapter for the expandable facility list, built from a header provider and a leaf provider.
 * getItemType maps each node class to the view type its provider declares: 1 for PubHeadTypeNode,
 * 2 for PubChildTypeNode, and -1 for anything else. EXPAND_COLLAPSE_PAYLOAD is the payload the
 * header provider passes when it toggles a group, and the same provider checks for it in its
 * partial bind.
 */
package com.alvaVan.cultism.pages.pubService;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PubExpandTypeAdapter extends BaseNodeAdapter {

    /**
     * Sent with the header's change notification on expand or collapse, so that only the arrow
     * animates instead of the whole header being rebound.
     */
    public static final int EXPAND_COLLAPSE_PAYLOAD = 110;

    public PubExpandTypeAdapter(BaseNodeProvider headProvider, BaseNodeProvider childProvider) {
        super();
        this.addNodeProvider(headProvider);
        this.addNodeProvider(childProvider);
    }

    @Override
    public int getItemType(@NotNull List<? extends BaseNode> data, int position) {
        BaseNode node = data.get(position);
        if (node instanceof PubHeadTypeNode) {
            return 1;
        } else if (node instanceof PubChildTypeNode) {
            return 2;
        }
        // Neither provider declares -1, so any other node class has no provider to render it.
        return -1;
    }
}
