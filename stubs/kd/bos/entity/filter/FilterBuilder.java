/*
 * Stand-in for the platform's filter builder: joins the rows of a FilterCondition by and into one
 * QFilter, which is null when there are no rows. The flags of the platform's builder change nothing here.
 */
package kd.bos.entity.filter;

import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public class FilterBuilder {

    private final FilterCondition condition;

    private QFilter qFilter;

    public FilterBuilder(MainEntityType type, FilterCondition condition, boolean flag) {
        this.condition = condition;
    }

    public void buildFilter(boolean flag) {
        for (FilterCondition.Row row : condition.rows) {
            qFilter = qFilter == null ? new QFilter(row.field, row.compareType, row.value) : qFilter.and(row.field, row.compareType, row.value);
        }
    }

    public QFilter getQFilter() {
        return qFilter;
    }
}
