package com.dradador.report.core.runtime.preprocess;

public enum ParsePosition {
    Dataset, //数据集
    ConditionRender, //条件渲染
    Link,//链接
}
