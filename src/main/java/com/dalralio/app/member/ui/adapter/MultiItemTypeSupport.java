/*
 * Contract for adapters mixing layouts: type count, per-item type, layout id.
 */
package com.dalralio.app.member.ui.adapter;

public interface MultiItemTypeSupport<T>
{
    int getViewTypeCount();
    int getItemViewType(int position, T t);
    int getLayoutId(int position,T t);
}
