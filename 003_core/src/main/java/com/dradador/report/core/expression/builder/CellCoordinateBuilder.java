/*
 * Turns a parsed cell-coordinate expression into a CellCoordinateExpression and records on the
 * report held by ReportHolder which cells it depends on. buildCellCoordinate reads the cell name
 * and then the left and top coordinate lists. buildCoordinates turns each list into relative or
 * absolute coordinates and collects their cell names, and addRelationCells writes those names as a
 * chain of relations that ends at the target cell. Condition blocks add more relations, from the
 * target cell to each cell a condition refers to. matches and build let the class act as an
 * ExpressionBuilder for any context that carries a cell coordinate.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.BlockContext;
import com.dradador.report.core.dsl.CellCoordContext;
import com.dradador.report.core.dsl.ColCoordContext;
import com.dradador.report.core.dsl.CoordItemContext;
import com.dradador.report.core.dsl.ConditionContext;
import com.dradador.report.core.dsl.ExpressionContext;
import com.dradador.report.core.dsl.SeparatorContext;
import com.dradador.report.core.dsl.StatementListContext;
import com.dradador.report.core.expression.ExpressionUtils;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.expression.model.Join;
import com.dradador.report.core.expression.model.Op;
import com.dradador.report.core.expression.model.coordinate.AbsoluteCoordinateExpression;
import com.dradador.report.core.expression.model.coordinate.CellCoordinateExpression;
import com.dradador.report.core.expression.model.coordinate.CoordinateExpression;
import com.dradador.report.core.expression.model.coordinate.RelativeCoordinateExpression;
import com.dradador.report.core.expression.model.coordinate.condition.CoordinateCondition;
import com.dradador.report.core.expression.model.coordinate.condition.CoordinateConditionGroup;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.runtime.preprocess.ReportHolder;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.tree.TerminalNode;

public class CellCoordinateBuilder implements ExpressionBuilder {


    public CellCoordinateExpression buildCellCoordinate(ExpressionContext ctx) {
        CellCoordContext cellCoord = ctx.getCellCoord();


        String cellName = cellCoord.getCellName().getText();
        CellCoordinateExpression expression = new CellCoordinateExpression(cellName, cellCoord.getText());
        expression.setText(ctx.getText());

        StatementListContext leftCoords = cellCoord.getLeftCoords();
        // relationCells is shared by the left and top passes, and addRelationCells clears it after
        // each pass, so the top pass's get(0) reads its own first cell and not a left one.
        List<String> relationCells = new ArrayList<>();
        // Read once, before either pass; when it is non-null, the first cell of each coordinate
        // list is also handed to ReportHolder.addCurrentRelationCell.
        List<?> parentRelationCells = ReportHolder.getCurrentRelationCells();
        if (leftCoords != null) {
            List<CoordinateExpression> left = this.buildCoordinates(leftCoords.statements(), relationCells, true);
            expression.setLeft(left);
            // Index 0 is the cell of the first coordinate item, because buildCoordinates appends
            // names in item order; a list that yields no cells makes this get throw
            // IndexOutOfBoundsException.
            String leftMinCellName = relationCells.get(0);
            this.addRelationCells(cellName, relationCells);
            if (parentRelationCells != null) {
                ReportHolder.addCurrentRelationCell(leftMinCellName);
            }
        }

        ColCoordContext topCoords = cellCoord.getTopCoords();
        if (topCoords != null) {
            List<CoordinateExpression> top = this.buildCoordinates(topCoords.getItems(), relationCells, false);
            expression.setTop(top);
            String topMinCellName = relationCells.get(0);
            this.addRelationCells(cellName, relationCells);
            if (parentRelationCells != null) {
                ReportHolder.addCurrentRelationCell(topMinCellName);
            }
        }

        //没有坐标引用作为依赖，则该单元格需要保存到report中
        if (null == leftCoords && null == topCoords) {
            Report report = ReportHolder.getReport();
            report.addNeedAppendToReportCell(cellName);
        }

        // Conditions are built only after both coordinate passes have written their relations; a
        // missing condition block leaves the conditions null.
        expression.setConditions(this.buildConditionGroup(cellCoord.getConditions(), cellName));

        return expression;
    }

    /**
     * Example for collected names [A, B, C] and target X: it records C->X, then A->B and B->C, and
     * leaves the list empty.
     */
    private String addRelationCells(String cellName, List<String> relationCells) {
        int size = relationCells.size();
        Report report = ReportHolder.getReport();
        // The last collected cell links straight to the target cell; when there is only one name,
        // this is the only relation written.
        String from = relationCells.get(size - 1);
        report.addRelationCell(from, cellName);
        if (size > 1) {
            int index = 0;
            String to = relationCells.get(index++);
            while (index < size) {
                from = relationCells.get(index++);
                report.addRelationCell(to, from);
                to = from;
            }
        }

        // Emptied here so the next pass starts from a fresh list.
        relationCells.clear();
        return from;
    }

    protected CoordinateConditionGroup buildConditionGroup(BlockContext blockContext, String cellName) {
        if (blockContext == null) {
            return null;
        }
        CoordinateConditionGroup group = new CoordinateConditionGroup();
        List<SeparatorContext> separatorContexts = blockContext.getEntries();
        // The separator at index i sits between items i and i+1, so there is one separator fewer
        // than there are items.
        int length = blockContext.getItems().size();

        for (int i = 0; i < length; i++) {
            CoordinateCondition coordinateCondition = this.buildCondition(blockContext.getItems().get(i));
            group.addCondition(coordinateCondition);
            // These relations run from the target cell to each cell the condition refers to, the
            // reverse of the direction used for coordinate relations.
            for (String relative : coordinateCondition.buildRelativeCells()) {
                ReportHolder.getReport().addRelationCell(cellName, relative);
            }
            // Example with three conditions and separators s0 and s1: the first takes its join
            // from s0, the second from s1, and the third keeps no join; a present leftToken means
            // and, otherwise or.
            if (i + 1 < length) {
                SeparatorContext separatorContext = separatorContexts.get(i);
                if (separatorContext.leftToken() != null) {
                    coordinateCondition.setJoin(Join.and);
                } else {
                    coordinateCondition.setJoin(Join.or);
                }
            }
        }

        return group;
    }

    private CoordinateCondition buildCondition(ConditionContext conditionContext) {
        // Operand 0 is the left side and operand 1 the right; both go through
        // ExpressionUtils.parseExpr, and Op.parse maps the operator text.
        Expression left = ExpressionUtils.parseExpr(conditionContext.getOperands().get(0));
        Op op = Op.parse(conditionContext.getOperator().getText());
        Expression right = ExpressionUtils.parseExpr(conditionContext.getOperands().get(1));
        return new CoordinateCondition(left, op, right);
    }


    /**
     * Walks the items in order and checks each one for four token kinds in a fixed order: relative
     * up, relative down, absolute down, absolute up. Each token present yields one coordinate and
     * appends one cell name to relationCells, so the returned list and relationCells grow in step.
     */
    private List<CoordinateExpression> buildCoordinates(List<CoordItemContext> items, List<String> relationCells, boolean isLeft) {
        List<CoordinateExpression> list = new ArrayList<>();
        for (CoordItemContext item : items) {
            TerminalNode relUp = item.getRelUpNode();
            if (relUp != null) {
                // The token text is split on ':' into a cell name and an offset part; for relative
                // tokens the first character of the offset part is dropped before parsing, so a
                // name, ':', one marker character and "2" give distance 2, and any non-numeric
                // remainder throws NumberFormatException.
                String[] t = relUp.getText().split(":");
                String cellName = t[0];
                int distance = Integer.valueOf(t[1].substring(1, t[1].length()));
                // The boolean after the distance is true for up tokens and false for down tokens;
                // isLeft records whether the coordinate came from the left list or the top list.
                RelativeCoordinateExpression expression = new RelativeCoordinateExpression(cellName, distance, true, isLeft, relUp.getText());
                relationCells.add(expression.getCellName());
                list.add(expression);
            }

            TerminalNode relDown = item.getRelDownNode();
            if (relDown != null) {
                String[] t = relDown.getText().split(":");
                String cellName = t[0];
                int distance = Integer.valueOf(t[1].substring(1, t[1].length()));
                RelativeCoordinateExpression expression = new RelativeCoordinateExpression(cellName, distance, false, isLeft, relDown.getText());
                relationCells.add(expression.getCellName());
                list.add(expression);
            }

            TerminalNode absDown = item.getAbsDownNode();
            if (absDown != null) {
                String[] t = absDown.getText().split(":");
                String cellName = t[0];
                // Unlike the other three kinds, absolute-down parses the whole part after the
                // colon, so "A1:3" gives distance 3.
                int distance = Integer.valueOf(t[1]);
                AbsoluteCoordinateExpression expression = new AbsoluteCoordinateExpression(cellName, distance, false, isLeft, absDown.getText());
                relationCells.add(expression.getCellName());
                list.add(expression);
            }

            TerminalNode absUp = item.getAbsUpNode();
            if (absUp != null) {
                String[] t = absUp.getText().split(":");
                String cellName = t[0];
                // Absolute-up drops the first character of the offset part, as the relative kinds
                // do.
                int distance = Integer.valueOf(t[1].substring(1, t[1].length()));
                AbsoluteCoordinateExpression expression = new AbsoluteCoordinateExpression(cellName, distance, true, isLeft, absUp.getText());
                relationCells.add(expression.getCellName());
                list.add(expression);
            }
        }
        return list;
    }

    @Override
    public boolean matches(ExpressionContext ctx) {
        // Selects this builder for any expression context that contains a cell coordinate.
        return ctx.getCellCoord() != null;
    }

    @Override
    public Expression build(ExpressionContext ctx) {
        return buildCellCoordinate(ctx);
    }
}
