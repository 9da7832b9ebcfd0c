/*
 * Evaluates one comparison between two operand expressions against a given report cell, the
 * coordinate. eval resolves each operand relative to that cell and unwraps ObjectData. If either
 * side yields cell data it goes through compareWithCells; otherwise both raw values are passed
 * with the operator to EvaluatorRegistry. buildRelativeCells lists the relatively referenced cell
 * names the operands depend on, and the join links this condition to the next one in a
 * CoordinateConditionGroup.
 */
package com.dradador.report.core.expression.model.coordinate.condition;

import com.dradador.report.core.exception.InfoException;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.ComplexExpression;
import com.dradador.report.core.expression.model.CompositeExpression;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.Join;
import com.dradador.report.core.expression.model.Op;
import com.dradador.report.core.expression.model.SimpleExpression;
import com.dradador.report.core.expression.model.coordinate.RelativeCellExpression;
import com.dradador.report.core.expression.model.data.CellData;
import com.dradador.report.core.expression.model.data.ExpressionData;
import com.dradador.report.core.expression.model.data.ObjectData;
import com.dradador.report.core.expression.model.data.cell.ListCellData;
import com.dradador.report.core.expression.model.data.cell.NullCellData;
import com.dradador.report.core.expression.model.data.cell.SingleCellData;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.runtime.build.ExecutionContext;
import com.dradador.report.core.runtime.evaluator.EvaluatorRegistry;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class CoordinateCondition {
    private Op operator;
    private Expression left;
    private Expression right;
    /**
     * Connector to the following condition in a group; a null join makes the group stop at this
     * condition and return its result.
     */
    private Join join;

    public CoordinateCondition(Expression left, Op operator, Expression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public boolean eval(ExecutionContext context,RealCell coordinate) {
        Object leftElement = this.evaluateOperand(this.left, context, coordinate);
        Object rightElement = this.evaluateOperand(this.right, context, coordinate);

        if (leftElement instanceof ObjectData) {
            leftElement = ((ObjectData<?>) leftElement).getData();
        }

        if (rightElement instanceof ObjectData) {
            rightElement = ((ObjectData<?>) rightElement).getData();
        }

        // List checks come before single-cell checks, so when one side is a list and the other a
        // single cell, the list side is iterated and the single cell is the comparison value; the
        // boolean keeps the cell's values on the side they were written.
        if (leftElement instanceof ListCellData) {
            return compareWithCells(rightElement, (CellData<?>) leftElement, true);
        } else if (rightElement instanceof ListCellData) {
            return compareWithCells(leftElement, (CellData<?>) rightElement, false);
        } else if (leftElement instanceof CellData) {
            return compareWithCells(rightElement, (CellData<?>) leftElement, true);
        } else if (rightElement instanceof CellData) {
            return compareWithCells(leftElement, (CellData<?>) rightElement, false);
        } else {
            return EvaluatorRegistry.evaluate(leftElement, this.operator, rightElement);
        }
    }

    /**
     * When reversed is true the cell came from the left operand, so each cell value is placed left
     * of the operator and the resolved other value right; when false the order is swapped.
     */
    private boolean compareWithCells(Object value, CellData<?> cell, boolean reversed) {
        Object v = null;
        Object compareValue = this.resolveValue(value);

        if (cell instanceof NullCellData) {
            //不存在的cell 比较false
            return false;
        } else if (cell instanceof SingleCellData) {
            //存在一个cell 数据
            SingleCellData cellData = (SingleCellData) cell;
            RealCell data = cellData.getData();
            // A single cell wrapper with no cell behind it counts as false without calling the
            // evaluator.
            if (data == null) {
                return false;
            }
            v = data.getValue();

            if (reversed) {
                return EvaluatorRegistry.evaluate(v, this.operator, compareValue);
            } else {
                return EvaluatorRegistry.evaluate(compareValue, this.operator, v);
            }

        } else {//存在多个cell 数据
            // Starting from false means an empty list yields false, since the loop never runs.
            boolean b = false;

            ListCellData listCell = (ListCellData) cell;
            Collection<RealCell> real = listCell.getData();

            for (RealCell r : real) {
                v = r.getValue();

                if (reversed) {
                    b = EvaluatorRegistry.evaluate(v, this.operator, compareValue);
                } else {
                    b = EvaluatorRegistry.evaluate(compareValue, this.operator, v);
                }

                //循环所有，只要有一个不符合 直接返回 false
                if (b == false) {
                    return b;
                }
            }

            return b;
        }
    }

    /**
     * Turns the non-cell operand into a comparable value: a RealCell gives its value,
     * ExpressionData is rebuilt through ExpressionUtils, and null or anything else passes through
     * unchanged.
     */
    private Object resolveValue(Object value) {
        if (value == null) {
            return value;
        }

        if (value instanceof RealCell) {
            return ((RealCell) value).getValue();
        }

        if (value instanceof ExpressionData) {
            return ExpressionUtils.buildExpressionData((ExpressionData<?>) value);
        }

        return value;
    }

    private Object evaluateOperand(Expression operand, ExecutionContext context,RealCell coordinate) {
        if (operand instanceof SimpleExpression) {
            // Simple expressions carry their data already, so no execution or coordinate is
            // needed.
            return ((SimpleExpression) operand).getData();
        } else if (operand instanceof ComplexExpression) {
            // The current cell is installed as the context's coordinate data only while the
            // complex expression runs, then cleared so later evaluations do not see it.
            context.resetCoordinateData(new SingleCellData(coordinate));
            ExpressionData<?> data = ((ComplexExpression) operand).doExecute(context);
            context.resetCoordinateData(null);

            return data;
        } else if (operand instanceof RelativeCellExpression) {
            RelativeCellExpression coordinateExpression = (RelativeCellExpression) operand;
            // Relative cell references are resolved against the cell under test, wrapped as single
            // cell data.
            return coordinateExpression.execute(context,new SingleCellData(coordinate));
        } else {
            throw new InfoException("Unknow expression : " + operand);
        }
    }

    /**
     * Collects cell names referenced by either operand, descending into composite expressions; the
     * set drops duplicates, and operands of other kinds add nothing.
     */
    public Set<String> buildRelativeCells() {
        Set<String> r = new HashSet<String>();


        if (this.left instanceof RelativeCellExpression) {
            r.add(((RelativeCellExpression) this.left).getCellName());
        } else if (this.left instanceof CompositeExpression) {
            CompositeExpression composite = (CompositeExpression) this.left;

            collectRelativeCells(composite, r);
        }

        if (this.right instanceof RelativeCellExpression) {
            r.add(((RelativeCellExpression) this.right).getCellName());
        } else if (this.right instanceof CompositeExpression) {
            CompositeExpression composite = (CompositeExpression) this.right;

            collectRelativeCells(composite, r);
        }

        return r;
    }

    /**
     * Walks nested composites depth-first, adding names from every relative cell reference at any
     * depth.
     */
    private void collectRelativeCells(CompositeExpression composite, Set<String> r) {
        Iterable<Expression> exprs = composite.getExprs();

        for (Expression exp : exprs) {
            if (exp instanceof RelativeCellExpression) {
                r.add(((RelativeCellExpression) exp).getCellName());
            } else if (exp instanceof CompositeExpression) {
                CompositeExpression tempComposite = (CompositeExpression) exp;

                collectRelativeCells(tempComposite, r);
            }
        }
    }

    public Expression getLeft() {
        return left;
    }

    public Expression getRight() {
        return right;
    }

    public void setJoin(Join join) {
        this.join = join;
    }

    public Join getJoin() {
        return join;
    }
}
