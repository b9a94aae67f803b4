/*
 * Position-based add, edit, read and remove over an adapter's backing list.
 */
package com.zentaren.glanceclock.activities.store.apps.alarm.utils;

public interface AdapterDataController {
    void addToData(Object o);
    void editData(Object o, int position);
    Object get(int position);
    Object removeFromData(int position);
}
