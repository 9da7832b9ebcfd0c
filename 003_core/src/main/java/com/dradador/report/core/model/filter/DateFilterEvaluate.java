/*
 * Tests whether a value lies in a date range. The filter's value is read as a two-item list of
 * start and end strings, and either bound may be blank to leave that side open. Bounds are
 * inclusive, and any failure while converting or reading the range rejects the value.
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
    public boolean evaluate(Filter filter, Object value) {
        // No range set means nothing is filtered out, even a null value.
        if (filter.getValue() == null) {
            return true;
        } else if (value == null) {
            return false;
        } else {
            // Unchecked cast; a list with fewer than two items makes get throw, which the catch
            // turns into false.
            List<String> dates = (List<String>) filter.getValue();

            try {
                boolean start = true;
                boolean end = true;
                Date dt = Tools.objectToDate(value);
                String sd = dates.get(0);
                String ed = dates.get(1);

                // A value that equals the start bound gives compareTo 0, so it still passes; only
                // dates strictly before the start fail.
                if (StringUtils.isNotBlank(sd) && dt.compareTo(Tools.toDate(sd)) == -1) {
                    start = false;
                }

                if (StringUtils.isNotBlank(ed) && dt.compareTo(Tools.toDate(ed)) == 1) {
                    end = false;
                }

                if (!start || !end) {
                    return false;
                }

                return true;
            } catch (Exception ignored) {
                return false;
            }
        }
    }

    @Override
    public String type() {
        return "date";
    }

}
