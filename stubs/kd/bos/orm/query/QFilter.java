/*
 * Stand-in for the platform's query filter: one condition on a property, with more joined by and.
 * A referenced record compares by its id; = and in compare values as text; QFilter.of("1=1") is a
 * constant condition, true when both sides are equal.
 */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public static QFilter of(String expression) {
        return new QFilter(expression, "of", null);
    }

    public QFilter and(String property, String cp, Object value) {
        ands.add(new QFilter(property, cp, value));
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject record) {
        for (QFilter and : ands) {
            if (!and.test(record)) {
                return false;
            }
        }
        if ("of".equals(cp)) {
            String[] sides = property.split("=");
            return sides[0].trim().equals(sides[1].trim());
        }
        Object actual = record.get(property);
        String text = String.valueOf(actual instanceof DynamicObject ? ((DynamicObject) actual).get("id") : actual);
        switch (cp) {
            case "=":
                return text.equals(String.valueOf(value));
            case "in":
                return ((Collection<?>) value).stream().anyMatch(v -> text.equals(String.valueOf(v)));
            case "like":
                // Only % acts as a wildcard here. In SQL LIKE, which the platform's filter turns
                // into, _ also matches any one character.
                return text.matches(Pattern.quote(String.valueOf(value)).replace("%", "\\E.*\\Q"));
            case "<=":
                return actual != null && ((Comparable) actual).compareTo(value) <= 0;
            case ">=":
                return actual != null && ((Comparable) actual).compareTo(value) >= 0;
            default:
                throw new IllegalArgumentException("Unknown compare type " + cp);
        }
    }
}
