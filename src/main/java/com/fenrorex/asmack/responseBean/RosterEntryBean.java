package com.fenrorex.asmack.responseBean;

/**
 * A roster entry as IMServer returns it; only named as a type there.
 */
public class RosterEntryBean {
}
