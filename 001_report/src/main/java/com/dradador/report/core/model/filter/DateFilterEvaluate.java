/*
 * Decides whether a value falls inside a filter's date range, using one shared instance registered
 * under the type date.
 */
package com.dradador.report.core.model.filter;

import com.dradador.report.core.util.StringUtils;
import com.dradador.report.core.util.Tools;

import java.util.Date;
import java.util.List;

public class DateFilterEvaluate implements FilterEvaluate {
    public static final DateFilterEvaluate ins = new DateFilterEvaluate();

    private DateFilterEvaluate() {
    }

    @Override
    public boolean evaluate(Filter filter, Object data) {
        // With no range set, every row passes, even one whose data is null.
        if (filter.getValue() == null) {
            return true;
        }
        if (data == null) {
            return false;
        }

        // The value must be a list whose first entry is the earliest date and second the latest,
        // both as strings. Either may be blank to leave that side open.
        List values = (List) filter.getValue();

        try {
            boolean filter1 = true;
            boolean filter2 = true;
            Date date = Tools.objectToDate(data);

            String minDate = (String) values.get(0);
            String maxDate = (String) values.get(1);

            //需要大过最早时间
            if (StringUtils.isNotBlank(minDate)) {
                // Both bounds are inclusive: a date equal to minDate or maxDate passes.
                if (date.compareTo(Tools.toDate(minDate)) == -1) {
                    filter1 = false;
                }
            }
            //需要小于最晚时间
            if (StringUtils.isNotBlank(maxDate)) {
                if (date.compareTo(Tools.toDate(maxDate)) == 1) {
                    filter2 = false;
                }
            }

            if (filter1 == false || filter2 == false) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            // Any failure in casting, parsing or indexing, such as a list with one entry, counts
            // as no match.
            return false;
        }
    }

    @Override
    public String type() {
        return "date";
    }
}
