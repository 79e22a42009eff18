/*
 * Expandable group node holding a title, a type id, and the list of child nodes it reveals. The
 * expanded flag comes from BaseExpandNode, and PubHeadTypeProvider reads it to set the arrow. The
 * children list is returned exactly as it was given, so expanding shows those nodes in that order.
 */
package com.alvaVan.cultism.pages.pubService;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class PubHeadTypeNode extends BaseExpandNode {

    private List<BaseNode> children;
    private String title;
    /**
     * Passed to the header's request listener when the header is tapped.
     */
    private long typeId;

    public PubHeadTypeNode(List<BaseNode> children, String title, long typeId) {
        super();
        this.children = children;
        this.title = title;
        this.typeId = typeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    @Nullable
    @Override
    public List<BaseNode> getChildNode() {
        return children;
    }
}
