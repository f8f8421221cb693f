/*
 * Stand-in for the outside HTML component library's TreeNode: a node of the tree
 * model its tree components draw.
 */
package com.ralnoro.servlet.tbeans.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * A named tree node that knows whether it is expanded. Build a tree with
 * {@link #add(TreeNode)} and hand the root to a
 * <code>javax.swing.tree.DefaultTreeModel</code>.
 */
public class TreeNode implements javax.swing.tree.TreeNode, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private boolean expanded;

    private TreeNode parent;

    private final List<TreeNode> children = new ArrayList<TreeNode>();

    /**
     * @param name the node's name (its identifier within the tree)
     */
    public TreeNode(final String name) {
        this.name = name;
    }

    /**
     * @param name     the node's name (its identifier within the tree)
     * @param expanded whether the node shows its children
     */
    public TreeNode(final String name, final boolean expanded) {
        this.name = name;
        this.expanded = expanded;
    }

    /**
     * Appends a child, taking it away from its former parent.
     *
     * @param child the new last child
     * @return the child
     */
    public TreeNode add(final TreeNode child) {
        if (null != child.parent) {
            child.parent.children.remove(child);
        }
        child.parent = this;
        children.add(child);
        return child;
    }

    /**
     * @return the node's name
     */
    public String getName() {
        return name;
    }

    /**
     * @return true when the node shows its children
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * @param expanded whether the node shows its children
     */
    public void setExpanded(final boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public javax.swing.tree.TreeNode getChildAt(final int childIndex) {
        return children.get(childIndex);
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    @Override
    public javax.swing.tree.TreeNode getParent() {
        return parent;
    }

    @Override
    public int getIndex(final javax.swing.tree.TreeNode node) {
        return children.indexOf(node);
    }

    @Override
    public boolean getAllowsChildren() {
        return true;
    }

    @Override
    public boolean isLeaf() {
        return children.isEmpty();
    }

    @Override
    public Enumeration<? extends javax.swing.tree.TreeNode> children() {
        return Collections.enumeration(new ArrayList<TreeNode>(children));
    }

    @Override
    public String toString() {
        return name;
    }
}
