package com.zhihu.matisse.internal.entity;

/**
 * Stand-in for Matisse's IncapableCause: why a Filter rejects an item (the app never rejects).
 */
public class IncapableCause {
}
