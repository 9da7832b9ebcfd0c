/*
 * Builds a CellCoordinateExpression from a primary node's getCondition call and records cell
 * dependencies in the report held by ReportHolder while it does so. The optional getArgs list
 * becomes the left coordinates and the optional getArgList becomes the top coordinates. Each list
 * is parsed by buildCoordinates into relative or absolute coordinates, and the cell names it
 * collects are chained into report relations by addRelationCells. The optional getCall block
 * becomes a condition group whose relative cells are also linked to the cell. ReportHolder must
 * already hold a report before this runs.
 */
package com.dradador.report.core.expression.builder;

import com.dradador.report.core.dsl.ArgListContext;
import com.dradador.report.core.dsl.ArrayLiteralContext;
import com.dradador.report.core.dsl.BlockContext;
import com.dradador.report.core.dsl.FunctionCallContext2;
import com.dradador.report.core.dsl.IndexBracketContext;
import com.dradador.report.core.dsl.ItemListContext;
import com.dradador.report.core.dsl.OperatorContext;
import com.dradador.report.core.dsl.PrimaryContext;
import com.dradador.report.core.expression.ReportExpressionBuilder;
import com.dradador.report.core.expression.model.Join;
import com.dradador.report.core.expression.model.Op;
import com.dradador.report.core.expression.model.ReportExpression;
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

/**
 * 构造任意坐标对象
 */
public class CoordinateExpressionBuilder implements ExpressionBuilder2 {
    @Override
    public boolean supports(PrimaryContext context) {
        return context.getCondition() != null;
    }

    /**
     * The cell name is the function-name token; the full primary text becomes the script, and the
     * call text is passed to the constructor.
     */
    public CellCoordinateExpression buildCoordinate(PrimaryContext context) {
        FunctionCallContext2 functionContext = context.getCondition();
        String cellName = functionContext.getFunctionName().getText();
        CellCoordinateExpression expression = new CellCoordinateExpression(cellName, functionContext.getText());
        expression.setScript(context.getText());
        ArrayLiteralContext limitedContext = functionContext.getArgs();
        List<String> relationCells = new ArrayList<>();
        // Read once before either list is handled; a first cell name is pushed back only when this
        // list was non-null at that point.
        List<String> currentRelationCells = ReportHolder.getCurrentRelationCells();

        if (limitedContext != null) {
            expression.setLeft(buildCoordinates(limitedContext.getElements(), relationCells, true));
            // The first name collected for the left list is taken before addRelationCells clears
            // the list, so the list must hold at least one name here.
            String firstCellName = relationCells.get(0);
            addRelationCells(cellName, relationCells);
            if (currentRelationCells != null) {
                ReportHolder.addCurrentRelationCell(firstCellName);
            }
        }
        // relationCells was cleared by addRelationCells, so the top list starts empty and its
        // chain does not include the left cells.
        ArgListContext endlessContext = functionContext.getArgList();
        if (endlessContext != null) {
            expression.setTop(buildCoordinates(endlessContext.getItems(), relationCells, false));
            String firstCellName = relationCells.get(0);
            addRelationCells(cellName, relationCells);
            if (currentRelationCells != null) {
                ReportHolder.addCurrentRelationCell(firstCellName);
            }
        }

        // A cell with neither left nor top coordinates is registered with the report through
        // addNeedAppendToReportCell instead of getting relations.
        if (limitedContext == null && endlessContext == null) {
            ReportHolder.getReport().addNeedAppendToReportCell(cellName);
        }

        // The group is null when there is no getCall block, so conditions may be unset.
        expression.setConditions(buildConditionGroup(functionContext.getCall(), cellName));

        return expression;
    }

    /**
     * Links the last collected name to cellName, then chains each name to the next. Example: with
     * [A, B, C] and cell D, the relations added are (C, D), (A, B) and (B, C). The list is cleared
     * afterwards so that it can be reused, and the last name is returned.
     */
    private String addRelationCells(String cellName, List<String> relationCells) {
        int length = relationCells.size();
        Report report = ReportHolder.getReport();
        // Despite the variable name, this is the last element of the list; an empty list would
        // fail here.
        String firstCellName = relationCells.get(length - 1);
        report.addRelationCell(firstCellName, cellName);
        // A single collected name needs no chain; only the link to cellName is added.
        if (length > 1) {
            int pos = 0;
            String name = relationCells.get(pos++);
            while (pos < length) {
                String nextName = relationCells.get(pos++);
                report.addRelationCell(name, nextName);
                name = nextName;
            }
        }
        relationCells.clear();
        return firstCellName;
    }

    /**
     * Returns null when there is no block. Each rule becomes a condition, and each relative cell
     * of a condition is related to cellName. The join of each condition except the last is taken
     * from the section at the same index.
     */
    protected CoordinateConditionGroup buildConditionGroup(BlockContext context, String cellName) {
        if (context == null) {
            return null;
        }
        CoordinateConditionGroup conditionGroup = new CoordinateConditionGroup();
        List<IndexBracketContext> sections = context.getSections();
        // The sections list must hold at least one entry fewer than the rules: with 3 rules,
        // sections 0 and 1 decide the joins of conditions 0 and 1.
        int len = context.getRules().size();
        CoordinateCondition condition;
        for (int index = 0; index < len; index++) {
            condition = buildCondition(context.getRules().get(index));
            conditionGroup.addCondition(condition);
            List<String> relativeCells = condition.buildRelativeCells();
            for (String relativeCell : relativeCells) {
                ReportHolder.getReport().addRelationCell(cellName, relativeCell);
            }
            // The last condition gets no join, because nothing follows it.
            if (index + 1 < len) {
                // A section that has an open-bracket node joins with and; any other section joins
                // with or.
                if (sections.get(index).getOpenBracket() != null) {
                    condition.setJoin(Join.and);
                } else {
                    condition.setJoin(Join.or);
                }
            }
        }
        return conditionGroup;
    }

    /**
     * Item 0 is the left operand and item 1 the right; the separator text is mapped through
     * Op.parse, so each rule needs at least two items.
     */
    private CoordinateCondition buildCondition(ItemListContext ruleContext) {
        ReportExpression left = ReportExpressionBuilder.buildExprList(ruleContext.getItems().get(0));
        Op operator = Op.parse(ruleContext.getSeparator().getText());
        ReportExpression right = ReportExpressionBuilder.buildExprList(ruleContext.getItems().get(1));
        return new CoordinateCondition(left, operator, right);
    }

    /**
     * The four token checks are independent, so one operator context can add more than one
     * coordinate. Each token's text is split on ':', with part 0 as the reference cell. Every
     * created coordinate's cell name is appended to relationCells in the order found.
     */
    private List<CoordinateExpression> buildCoordinates(List<OperatorContext> operatorContexts, List<String> relationCells, boolean isHorizontal) {
        List<CoordinateExpression> coordinateExpressions = new ArrayList<>();
        for (OperatorContext context : operatorContexts) {
            TerminalNode lessThan = context.getLessThan();
            if (lessThan != null) {
                String[] loc = lessThan.getText().split(":");
                String referCellName = loc[0];
                // The first character of the second part is dropped before parsing, e.g. "A:x3"
                // gives cell "A" and number 3; a non-numeric remainder makes Integer.valueOf throw
                // NumberFormatException.
                Integer number = Integer.valueOf(loc[1].substring(1, loc[1].length()));
                // The third argument is true for the getLessThan token and false for the
                // getGreaterThan token below.
                RelativeCoordinateExpression childExpression = new RelativeCoordinateExpression(referCellName, number, true, isHorizontal, lessThan.getText());
                relationCells.add(childExpression.getCellName());
                coordinateExpressions.add(childExpression);
            }

            TerminalNode greaterThan = context.getGreaterThan();
            if (greaterThan != null) {
                String[] loc = greaterThan.getText().split(":");
                String referCellName = loc[0];
                Integer number = Integer.valueOf(loc[1].substring(1, loc[1].length()));
                RelativeCoordinateExpression childExpression = new RelativeCoordinateExpression(referCellName, number, false, isHorizontal, greaterThan.getText());
                relationCells.add(childExpression.getCellName());
                coordinateExpressions.add(childExpression);
            }

            TerminalNode equals = context.getEquals();
            if (equals != null) {
                String[] loc = equals.getText().split(":");
                String referCellName = loc[0];
                // Unlike the other three cases, the whole second part is parsed, e.g. "A:3" gives
                // 3.
                Integer number = Integer.valueOf(loc[1]);
                AbsoluteCoordinateExpression childExpression = new AbsoluteCoordinateExpression(referCellName, number, false, isHorizontal, equals.getText());
                relationCells.add(childExpression.getCellName());
                coordinateExpressions.add(childExpression);
            }

            TerminalNode notEquals = context.getNotEquals();
            if (notEquals != null) {
                String[] loc = notEquals.getText().split(":");
                String referCellName = loc[0];
                Integer number = Integer.valueOf(loc[1].substring(1, loc[1].length()));
                // Shares the AbsoluteCoordinateExpression type with the getEquals case, but passes
                // true and strips the first character like the relative cases.
                AbsoluteCoordinateExpression childExpression = new AbsoluteCoordinateExpression(referCellName, number, true, isHorizontal, notEquals.getText());
                relationCells.add(childExpression.getCellName());
                coordinateExpressions.add(childExpression);
            }
        }
        return coordinateExpressions;
    }

    @Override
    public ReportExpression create(PrimaryContext context) {
        return buildCoordinate(context);
    }
}
