package com.brinolin.klb.btw.domain;

/**
 * 空对象.
 */
public final class EmptyHolder {
}
