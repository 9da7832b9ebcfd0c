/*
 * For dataset cells with parent-cell filtering enabled, marks whether the left and the top parent
 * can act as filters. A parent qualifies only if it also holds dataset content with the same
 * dataset name, compared with contentEquals. resolveParentFilters applies this to every report
 * cell; cells with other content, or with filtering off, are left unchanged.
 */
package com.dradador.report.core.runtime.preprocess;

import com.dradador.report.core.model.Report;
import com.dradador.report.core.model.cell.RealCell;
import com.dradador.report.core.model.cell.content.Content;
import com.dradador.report.core.model.cell.content.DatasetContent;

//父格过滤
public class ParentFilterResolver {

    public static final ParentFilterResolver instance = new ParentFilterResolver();

    private ParentFilterResolver() {
    }

    public void resolveParentFilters(Report report) {
        for (RealCell cell : report.getCells()) {
            resolveParentFilter(cell, report);
        }
    }

    private void resolveParentFilter(RealCell cell, Report report) {
        Content content = cell.getContent();
        if (!(content instanceof DatasetContent)) {
            return;
        }

        DatasetContent datasetContent = (DatasetContent) content;

        // Both flags are only ever set to true here, never cleared, so a flag set earlier remains
        // set.
        if (!datasetContent.isEnabledParentCellFilter()) {
            return;
        }

        RealCell left = cell.getLeftCell();
        //左边可用父格
        if (left != null && left.getContent() instanceof DatasetContent) {
            //数据源相同
            if (((DatasetContent) left.getContent()).getDatasetName().contentEquals(datasetContent.getDatasetName())) {
                datasetContent.setLeftParentAvailable(true);
            }
        }

        RealCell top = cell.getTopCell();
        //上边可用父格
        if (top != null && top.getContent() instanceof DatasetContent) {
            //数据源相同
            if (((DatasetContent) top.getContent()).getDatasetName().contentEquals(datasetContent.getDatasetName())) {
                datasetContent.setTopParentAvailable(true);
            }
        }
    }

}
