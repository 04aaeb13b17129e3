/*
 * Write-only tree of tabs: each tab has a name, a selection flag and a list of child entries, and
 * each child has its own name and flag.
 */
package net.pl.zp_cloud.bean;

import java.util.List;

public class TabEntity {
    private String name;
    private boolean selected;
    private List<TabChildEntity> childs;

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setChilds(List<TabChildEntity> childs) {
        this.childs = childs;
    }

    /**
     * Static, so a child entry is created without an enclosing TabEntity.
     */
    public static class TabChildEntity {
        private String name;
        private boolean selected;

        public void setName(String name) {
            this.name = name;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
