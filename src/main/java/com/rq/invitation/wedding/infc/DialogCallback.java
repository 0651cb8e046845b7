/*
 * Single-method callback that hands an int flag to its implementer, which decides what each flag
 * means.
 */
package com.rq.invitation.wedding.infc;

public interface DialogCallback {
    public void func(int flag);
}
