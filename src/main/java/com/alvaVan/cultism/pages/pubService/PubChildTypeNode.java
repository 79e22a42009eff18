/*
 * Leaf node of the expandable facility list that wraps one facility record for
 * PubChildTypeProvider. getChildNode returns null, so the node adapter treats it as having nothing
 * to expand.
 */
package com.alvaVan.cultism.pages.pubService;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.alvaVan.cultism.bean.PubServiceBean;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class PubChildTypeNode extends BaseNode {

    private PubServiceBean.DataBean data;

    public PubChildTypeNode(PubServiceBean.DataBean data) {
        this.data = data;
    }

    public PubServiceBean.DataBean getData() {
        return data;
    }

    public void setData(PubServiceBean.DataBean data) {
        this.data = data;
    }

    @Nullable
    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
