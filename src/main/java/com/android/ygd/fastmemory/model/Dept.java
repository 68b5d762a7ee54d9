/*
 * Adapts a unit to the generic Node tree. The three overridden getters expose the id, parent id
 * and label the way Node expects. parent and child compare ids, so a tree builder can link nodes
 * without holding references to them. Only the selected flag changes after construction.
 */
package com.android.ygd.fastmemory.model;

/**
 * A tree node with an int id and its parent's id (0 for a root), a label, its level in the tree,
 * an alias and whether it is ticked.
 */
public class Dept extends Node<Integer> {
    private int id;
    private int parentId;
    private String label;
    private int level;
    private String alias;
    private boolean selected;

    public Dept(int id, int parentId, String label, int level, String alias) {
        this.id = id;
        this.parentId = parentId;
        this.label = label;
        this.level = level;
        this.alias = alias;
    }

    public int getLevel() {
        return level;
    }

    public String getAlias() {
        return alias;
    }

    /** Whether this unit is ticked in the study range. */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public Integer get_id() {
        return id;
    }

    @Override
    public Integer get_parentId() {
        return parentId;
    }

    @Override
    public String get_label() {
        return label;
    }

    /**
     * True when this node is the parent of node.
     */
    @Override
    public boolean parent(Node node) {
        // Boxing makes equals compare values. Example: this id 5 and another node's parentId 5
        // match.
        return get_id().equals(node.get_parentId());
    }

    /**
     * True when this node is a child of node.
     */
    @Override
    public boolean child(Node node) {
        return get_parentId().equals(node.get_id());
    }
}
