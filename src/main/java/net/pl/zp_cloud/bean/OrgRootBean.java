/*
 * Groups two OrgBean lists, rootOrg and mainOrg, returned as stored without copying; either is
 * null if never filled.
 */
package net.pl.zp_cloud.bean;

import java.util.List;

public class OrgRootBean {
    private List<OrgBean> rootOrg;
    private List<OrgBean> mainOrg;

    public List<OrgBean> getRootOrg() {
        return rootOrg;
    }

    public List<OrgBean> getMainOrg() {
        return mainOrg;
    }
}
