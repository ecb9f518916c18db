/*
 * Serializable consult entry whose type field says how its id is read: 1 means group and 2 means
 * staff. groupId() and staffId() derive their ids from type and id, separate from the stored
 * fields that getGroupId and getStaffId return.
 */
package com.qiyukf.unicorn.model;

import java.io.Serializable;

public class ConsultCategory implements Serializable {

    //1 group, 2 staff
    public int type;

    public long id;

    public String label;

    public long entryId;

    private long staffId;

    private long groupId;

    public long getGroupId() {
        return groupId;
    }

    public long getStaffId() {
        return staffId;
    }

    public long groupId() {
        // Example: type 1 with id 5 gives 5. Type 2 with id 5 gives 0.
        return type == 1 ? id : 0;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setStaffId(long staffId) {
        this.staffId = staffId;
    }

    public long staffId() {
        // Example: type 2 with id 7 gives 7. Any other type gives 0.
        return type == 2 ? id : 0;
    }
}
