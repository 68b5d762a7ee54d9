/*
 * Abstract tree node over a generic id type T. It keeps a parent link, a mutable children list, an
 * expand flag tied to an icon resource, and a depth level worked out lazily from the parent chain.
 * Subclasses supply the id, the parent id, the label and the parent/child predicates, so tree
 * wiring through set_parent and the children list happens outside this class.
 */
package com.android.ygd.fastmemory.model;

import com.android.ygd.fastmemory.R;

import java.util.ArrayList;
import java.util.List;

public abstract class Node<T> {
    private Node _parent;
    private int _icon;
    /**
     * -1 marks the level as not yet computed; any other value is returned as is by get_level.
     */
    private int _level = -1;

    /**
     * A root gets level 1 and each step down adds one, so a root's grandchild gets 3. The result
     * is cached on first call, so a later set_parent leaves the cached level unchanged unless
     * set_level(-1) is called first.
     */
    public int get_level() {
        if(_level == -1){
            _level = _parent == null ? 1 : (_parent.get_level() + 1);
            return _level;
        } else
            return _level;
    }

    public void set_level(int _level) {
        this._level = _level;
    }

    public List<Node> get_childrenList() {
        return _childrenList;
    }

    public void set_childrenList(List<Node> _childrenList) {
        this._childrenList = _childrenList;
    }

    /**
     * Starts as an empty list, so a new node reports isLeaf() true until children are added.
     */
    private List<Node> _childrenList = new ArrayList<>();



    public Node get_parent() {
        return _parent;
    }

    public void set_parent(Node _parent) {
        this._parent = _parent;
    }

    public int get_icon() {
        return _icon;
    }

    public void set_icon(int _icon) {
        this._icon = _icon;
    }

    private boolean isExpand = false;

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Also swaps the icon: expanded nodes show the collapse mipmap and collapsed nodes show the
     * expand mipmap. The icon keeps whatever value set_icon gave it until this is called.
     */
    public void setIsExpand(boolean isExpand) {
        this.isExpand = isExpand;
        if(isExpand) {
            this._icon = R.mipmap.collapse;

        } else {
            this._icon = R.mipmap.expand;
        }
    }

    public boolean isRoot(){
        return _parent == null;
    }

    public boolean isLeaf(){
        return _childrenList.size() <= 0;
    }

    public abstract T get_id();

    public abstract T get_parentId();

    public abstract String get_label();

    public abstract boolean parent(Node node);
    public abstract boolean child(Node node);
}
