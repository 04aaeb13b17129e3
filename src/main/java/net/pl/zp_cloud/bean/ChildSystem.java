/*
 * One node in a tree: an id, a name, child nodes of the same type, and a selected flag.
 * childSystem has no setter, so it is null unless the object is filled from data.
 */
package net.pl.zp_cloud.bean;

import java.util.List;

public class ChildSystem {
    private String id;
    private String name;
    private List<ChildSystem> childSystem;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ChildSystem> getChildSystem() {
        return childSystem;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
