/*
 * Kinds of fill-expression node; each concrete subclass returns exactly one of these from getType.
 */
package com.dradador.report.core.expression.fe;

public enum ExpressionType {
    arith,
    cell,
    composite,
    function,
    parameter,
    returnexpr,
    simple,
    variable,
    variableassign,
    singlecondition,
    multicondition,
    elseexpr,
    ifexpr,
    elseifexpr
}
