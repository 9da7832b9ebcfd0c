/*
 * Works out, for each cell of a report, which other cells it depends on, and turns those
 * dependencies into parent links, append-to-report flags and CellClue entries. resolveRelations
 * walks the report's cell list once. For each cell it first gathers relation cells from the cell's
 * expression or dataset into its CellProperty, then resolves each gathered name against the whole
 * list. Walking the left and top parent chains of both cells decides what is written. All results
 * are stored in the CellProperty objects of the referencing and referenced cells, so the report's
 * cells are changed in place.
 */
package com.dradador.report.core.runtime.preprocess;

import com.dradador.report.core.exception.BaskException;
import com.dradador.report.core.definition.cell.ExpandType;
import com.dradador.report.core.expression.model.Expression;
import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.cell.CellClue;
import com.dradador.report.core.model.cell.CellProperty;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.RelationCell;
import com.dradador.report.core.model.cell.content.Content;
import com.dradador.report.core.model.cell.content.DatasetContent;
import com.dradador.report.core.model.cell.content.ExpressionContent;
import com.dradador.report.core.model.dataset.BeanDataset;
import com.dradador.report.core.model.dataset.Dataset;
import com.dradador.report.core.model.dataset.impl.SqlDataset;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no fields, so the single shared INSTANCE carries no state between reports.
 */
public class RelationResolver {
    public static final RelationResolver INSTANCE = new RelationResolver();

    private RelationResolver() {

    }

    /**
     * Throws BaskException if any cell refers to a cell name that is not in report.getCells().
     */
    public void resolveRelations(Report report) {
        Map<String, Dataset> datasetMap = report.getDatasetMap();

        List<RealCell> allCells = report.getCells();
        for (RealCell cell : allCells) {
            collectDatasetRelations(cell, datasetMap);

            // Linking only reads relations this cell has just gathered, so running both steps per
            // cell, in list order, still links every cell. It also writes into the properties of
            // other cells.
            linkRelatedCells(cell, allCells);
        }
    }

    /**
     * Only DatasetContent and ExpressionContent contribute relations; any other content leaves the
     * cell's relations untouched.
     */
    private void collectDatasetRelations(RealCell cell, Map<String, Dataset> datasetMap) {
        Content content = cell.getContent();
        if (content instanceof DatasetContent) {
            DatasetContent datasetContent = (DatasetContent) content;
            Expression computedFieldExpression = datasetContent.getComputedFieldExpression();
            collectExpressionRelations(cell, computedFieldExpression);


            // If the neighbouring parent cell already reads the same dataset, this cell gets no
            // extra dataset-driven relations. It then relies on the parent's rows instead of
            // re-querying.
            boolean skipAutoUpCellRelation = false;
            String datasetName = datasetContent.getDatasetName();
            RealCell leftCell = cell.getLeftCell();
            RealCell topCell = cell.getTopCell();
            // The left cell wins. When a left cell with DatasetContent exists, the top cell is not
            // checked even if the dataset names differ, and skipping stays false.
            if (leftCell != null && leftCell.getContent() instanceof DatasetContent) {
                skipAutoUpCellRelation = ((DatasetContent) leftCell.getContent()).getDatasetName().contentEquals(datasetName);
            } else if (topCell != null && topCell.getContent() instanceof DatasetContent) {
                skipAutoUpCellRelation = ((DatasetContent) topCell.getContent()).getDatasetName().contentEquals(datasetName);
            }

            // A dataset name missing from the map yields null, which matches neither instanceof
            // check, so nothing is added.
            if (!skipAutoUpCellRelation) {
                Dataset dataset = datasetMap.get(datasetName);
                // Every cell name referenced inside the SQL becomes a relation. For example, SQL
                // naming cells A1 and B2 gives two RelationCell entries.
                if (dataset instanceof SqlDataset) {
                    SqlDataset sqlDataset = (SqlDataset) dataset;
                    Set<String> cellNames = sqlDataset.getSql().getCellNames();
                    List<RelationCell> relationCells = new ArrayList<>();
                    for (String cellName : cellNames) {
                        RelationCell relationCell = new RelationCell(cellName);
                        relationCells.add(relationCell);
                    }

                    if (relationCells.size() > 0) {
                        // Marked to skip the cache only when the query depends on other cells,
                        // since its result can then differ per referencing cell.
                        datasetContent.setSkipCache(true);
                        addRelationCells(cell, (Collection<RelationCell>) relationCells);
                    }
                } else if (dataset instanceof BeanDataset) {
                    BeanDataset beanDataset = (BeanDataset) dataset;
                    List<String> dependCells = beanDataset.getDependCells();
                    if (dependCells != null && dependCells.size() > 0) {
                        List<RelationCell> relationCells = new ArrayList<>();
                        for (String cellName : dependCells) {
                            RelationCell relationCell = new RelationCell(cellName);
                            relationCells.add(relationCell);
                        }
                        if (relationCells.size() > 0) {
                            datasetContent.setSkipCache(true);
                            addRelationCells(cell, (Collection<RelationCell>) relationCells);
                        }
                    }
                }
            }
        } else if (content instanceof ExpressionContent) {
            ExpressionContent expressionContent = (ExpressionContent) content;
            Expression reportExpression = expressionContent.getExpr();
            collectExpressionRelations(cell, reportExpression);
        }
    }

    /**
     * Tolerates a null expression or a null relation list by returning without changes.
     */
    private void collectExpressionRelations(RealCell cell, Expression reportExpression) {
        if (reportExpression == null) {
            return;
        }

        List<RelationCell> relationCells = reportExpression.getRelationCellList();
        if (relationCells == null) {
            return;
        }

        addRelationCells(cell, relationCells);
    }

    /**
     * Appends and never removes duplicates, so a cell referenced twice yields two entries and is
     * linked twice.
     */
    private void addRelationCells(RealCell cell, Collection<RelationCell> cells) {
        if (cells == null || cells.size() == 0) {
            return;
        }

        List<RelationCell> existsRelationCells = cell.getProperty().getRelationCells();
        if (existsRelationCells == null) {
            // The incoming collection is copied into a new ArrayList, so later addAll calls never
            // grow the expression's own relation list.
            cell.getProperty().setRelationCells(new ArrayList<>(cells));
        } else {
            existsRelationCells.addAll(cells);
        }
    }

    /**
     * A cell that refers to itself is skipped, which keeps it from becoming its own parent.
     */
    private void linkRelatedCells(RealCell cell, List<RealCell> allCells) {
        List<RelationCell> relationCells = cell.getProperty().getRelationCells();
        if (relationCells == null) {
            return;
        }

        for (RelationCell relationCell : relationCells) {
            if (relationCell.getCellName().contentEquals(cell.getName())) {
                continue;
            }
            linkRelatedCell(cell, relationCell, allCells);
        }
    }

    /**
     * Decides how the referenced cell is placed relative to the referencing cell. The checks run
     * in a fixed order: append flag, then direct ancestry, then common ancestors.
     */
    private void linkRelatedCell(RealCell cell, RelationCell relationCell, List<RealCell> allCells) {
        String relationCellName = relationCell.getCellName();
        RealCell related = findCellByName(relationCellName, allCells);
        // The message names the referencing cell and the missing target.
        if (related == null) {
            throw new BaskException("单元格【" + cell.getName() + "】中表达式引用的目标单元格【" + relationCellName + "】不存在");
        }

        CellProperty relatedProperty = related.getProperty();
        // An append-to-report reference only flags the target and adds no parent or clue.
        if (relationCell.isAppendReport()) {
            relatedProperty.setAppendToReport(true);
            return;
        } else if (isReachableFrom(cell, related, true)) {
            relatedProperty.addLeftParentCell(cell.getName());
            return;
        } else if (isReachableFrom(cell, related, false)) {
            relatedProperty.addTopParentCell(cell.getName());
            return;
        }

        // Both axes are searched into one result, so the left and top findings can be combined
        // below.
        CellLookupResult result = new CellLookupResult();
        findCommonCells(cell, related, result, true);
        findCommonCells(cell, related, result, false);

        RealCell commonLeftCell = result.getLeftCell();
        RealCell commonTopCell = result.getTopCell();
        // With a shared ancestor on both axes, the target gets both as parents and the clue
        // records both names.
        if (commonLeftCell != null && commonTopCell != null) {
            cell.getProperty().addCellClue(relationCellName, new CellClue(commonLeftCell.getName(), commonTopCell.getName()));

            relatedProperty.addLeftParentCell(commonLeftCell.getName());
            relatedProperty.addTopParentCell(commonTopCell.getName());
        } else if (result.isLeftHit()) {
            if (commonTopCell != null) {
                cell.getProperty().addCellClue(relationCellName, new CellClue(null, commonTopCell.getName()));
                relatedProperty.addTopParentCell(commonTopCell.getName());
            } else {
                // A target that does not expand right (null, none or down) is identified by the
                // clue (true, false) alone.
                ExpandType relatedExpandType = related.getProperty().getExpandType();
                if (relatedExpandType == null || relatedExpandType.equals(ExpandType.none) || relatedExpandType.equals(ExpandType.down)) {
                    cell.getProperty().addCellClue(relationCellName, new CellClue(true, false));
                } else {
                    // A right-expanding target with no left cell has no parent to hang from, so it
                    // is appended to the report.
                    RealCell relatedLeftCell = related.getLeftCell();
                    if (relatedLeftCell == null) {
                        relatedProperty.setAppendToReport(true);
                        cell.getProperty().addCellClue(relationCellName, new CellClue(false, false));
                    } else {
                        relatedProperty.addLeftParentCell(relatedLeftCell.getName());
                        cell.getProperty().addCellClue(relationCellName, new CellClue(relatedLeftCell.getName(), null));
                    }
                }
            }
        } else if (result.isTopHit()) {
            if (commonLeftCell != null) {
                cell.getProperty().addCellClue(relationCellName, new CellClue(commonLeftCell.getName(), null));
                relatedProperty.addLeftParentCell(commonLeftCell.getName());
            } else {
                ExpandType relatedExpandType = related.getProperty().getExpandType();
                if (relatedExpandType == null || relatedExpandType.equals(ExpandType.none) || relatedExpandType.equals(ExpandType.right)) {
                    cell.getProperty().addCellClue(relationCellName, new CellClue(false, true));
                } else {
                    RealCell relatedTopCell = related.getTopCell();
                    if (relatedTopCell == null) {
                        relatedProperty.setAppendToReport(true);
                        cell.getProperty().addCellClue(relationCellName, new CellClue(false, false));
                    } else {
                        relatedProperty.addTopParentCell(relatedTopCell.getName());
                        cell.getProperty().addCellClue(relationCellName, new CellClue(null, relatedTopCell.getName()));
                    }
                }
            }
        } else {
            // No direct hit, but one common ancestor on one axis. If the target itself lies on the
            // referencing cell's left chain, the (true, false) clue is used instead of linking to
            // the common ancestor.
            if (commonLeftCell != null) {
                if (isAncestorCell(cell, related, true)) {
                    cell.getProperty().addCellClue(relationCellName, new CellClue(true, false));
                } else {
                    cell.getProperty().addCellClue(relationCellName, new CellClue(commonLeftCell.getName(), null));
                    relatedProperty.addLeftParentCell(commonLeftCell.getName());
                }
            } else if (commonTopCell != null) {
                if (isAncestorCell(cell, related, false)) {
                    cell.getProperty().addCellClue(relationCellName, new CellClue(false, true));
                } else {
                    cell.getProperty().addCellClue(relationCellName, new CellClue(null, commonTopCell.getName()));
                    relatedProperty.addTopParentCell(commonTopCell.getName());
                }
            } else {
                if (isAncestorCell(cell, related, true)) {
                    cell.getProperty().addCellClue(relationCellName, new CellClue(true, false));
                } else if (isAncestorCell(cell, related, false)) {
                    cell.getProperty().addCellClue(relationCellName, new CellClue(false, true));
                } else {
                    relatedProperty.setAppendToReport(true);
                }
            }
        }
    }

    /**
     * Starts at the cell's parent, so the cell itself never counts as its own ancestor. Cells are
     * compared by identity.
     */
    private boolean isAncestorCell(RealCell cell, RealCell ancestor, boolean left) {
        RealCell currentCell = null;
        if (left) {
            currentCell = cell.getLeftCell();
        } else {
            currentCell = cell.getTopCell();
        }

        while (currentCell != null) {
            if (currentCell == ancestor) {
                return true;
            }

            if (left) {
                currentCell = currentCell.getLeftCell();
            } else {
                currentCell = currentCell.getTopCell();
            }
        }
        return false;
    }

    /**
     * Unlike isAncestorCell, the walk starts at originCell itself, so a cell is reachable from
     * itself.
     */
    private boolean isReachableFrom(RealCell cell, RealCell originCell, boolean left) {
        RealCell currentCell = originCell;
        while (currentCell != null) {
            if (currentCell == cell) {
                return true;
            }
            if (left) {
                currentCell = currentCell.getLeftCell();
            } else {
                currentCell = currentCell.getTopCell();
            }
        }
        return false;
    }

    /**
     * Finds the nearest ancestor of cell on one axis that also lies on relatedCell's chain on that
     * axis. For example, with C→B→A and R→B→A, the result is B; with C→R→A and R→A, the result is
     * leftHit and A.
     */
    private void findCommonCells(RealCell cell, RealCell relatedCell, CellLookupResult result, boolean left) {
        RealCell currentCell = null;
        if (left) {
            currentCell = cell.getLeftCell();
        } else {
            currentCell = cell.getTopCell();
        }

        if (currentCell == null) {
            return;
        }

        // When the first parent is the related cell itself, the hit is recorded and the search
        // continues from its parent. The related cell is never reported as the common cell.
        if (currentCell == relatedCell) {
            if (left) {
                result.setLeftHit(true);
            } else {
                result.setTopHit(true);
            }

            if (left) {
                currentCell = currentCell.getLeftCell();
            } else {
                currentCell = currentCell.getTopCell();
            }
        }

        // Quadratic in chain length: each ancestor of cell is checked against the related cell's
        // whole chain, nearest first, and the first match stops both loops.
        while (currentCell != null) {
            boolean find = false;

            RealCell relatedCurrentCell = null;
            if (left) {
                relatedCurrentCell = relatedCell.getLeftCell();
            } else {
                relatedCurrentCell = relatedCell.getTopCell();
            }

            while (relatedCurrentCell != null) {
                if (currentCell == relatedCurrentCell) {
                    if (left) {
                        result.setLeftCell(currentCell);
                    } else {
                        result.setTopCell(currentCell);
                    }

                    find = true;
                    break;
                }

                if (left) {
                    relatedCurrentCell = relatedCurrentCell.getLeftCell();
                } else {
                    relatedCurrentCell = relatedCurrentCell.getTopCell();
                }
            }

            if (find) {
                break;
            }

            if (left) {
                currentCell = currentCell.getLeftCell();
            } else {
                currentCell = currentCell.getTopCell();
            }
        }
    }

    /**
     * Linear scan returning the first cell whose name matches, so a duplicate name always resolves
     * to the earlier cell in the list.
     */
    private RealCell findCellByName(String relationCellName, List<RealCell> allCells) {
        for (RealCell cell : allCells) {
            if (cell.getName().contentEquals(relationCellName)) {
                return cell;
            }
        }
        return null;
    }
}
