package com.dradador.report.core.runtime.build.expand;

import java.util.ArrayList;

/**
 * 需要预先为交叉单元格绑定数据的分组数据集合
 */
public class CellExpandData extends ArrayList<Object> {

    private static final long serialVersionUID = 1L;

    /**
     * 最近加入分组的记录
     */
    public Object getData() {
        if (isEmpty()) {
            return null;
        }
        return get(size() - 1);
    }
}
