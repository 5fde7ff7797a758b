package com.lb.library;

import android.content.ContentValues;

/**
 * Describes how one object is written back to a database table.
 */
public interface IUpdater<T> {
    /**
     * 获取操作的数据库名
     */
    public String getDBName();

    /**
     * 获取数据库的where语句
     */
    public String getWhereCause(T object);

    /**
     * 获得数据库的where语句的参数,参数顺序必须和数据语句中的顺序对应起来
     */
    public String[] getWhereArgs(T object);

    /**
     * 填充ContentValues
     *
     * @param values 用于装载要更新的字段
     * @param object 要更新到数据库的对象
     */
    public void fillContentValues(ContentValues values, T object);
}
