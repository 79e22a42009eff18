/*
 * The contract shared by the preference and file stores: read a record with o and save one with a.
 */
package com.tencent.a.a.a.a;

/**
 * 信息存储
 */
public interface f {
    /**
     * The stored record, or null when none is stored.
     */
    c o();

    /**
     * Replaces any stored record with info.
     */
    void a(c info);
}
