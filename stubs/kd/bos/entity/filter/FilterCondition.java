/*
 * Stand-in for the platform's stored filter, read from JSON such as
 * {"rows":[{"field":"billstatus","compareType":"=","value":"C"}]}.
 */
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

public class FilterCondition {

    List<Row> rows = new ArrayList<>();

    static class Row {
        String field;
        String compareType;
        Object value;
    }
}
