package com.dradador.report.core.expression.model;

/**
 * 变量赋值运算符：= += -= *= /= %=
 */
public enum AssignOperator {
    Assign, AddAssign, SubAssign, MulAssign, DivAssign, ModAssign
}
