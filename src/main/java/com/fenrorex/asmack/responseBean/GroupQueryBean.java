package com.fenrorex.asmack.responseBean;

/**
 * A room as IMServer returns it; only named as a type there.
 */
public class GroupQueryBean {
}
