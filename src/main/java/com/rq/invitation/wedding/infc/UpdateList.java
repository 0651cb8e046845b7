/*
 * Single-method observer whose implementer refreshes its list when updateList is called.
 */
package com.rq.invitation.wedding.infc;

/**
 * Observer接口
 */
public interface UpdateList {
    public void updateList();
}
