/*
 * Holds one draw's full result as strings: a date, fourteen ranked fields from first to
 * fourteenth, and an id. The map constructor copies each value from a fixed key; the id never
 * comes from the map and is assigned afterwards through setId.
 */
package pridario.studio.giant.com.pridario.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class LottoFullResult {
    private String date;
    private String first;
    private String second;
    private String third;
    private String fourth;
    private String fifth;
    private String sixth;
    private String seventh;
    private String eighth;
    private String ninth;
    private String tenth;
    private String eleventh;
    private String twelfth;
    private String thirteenth;
    private String fourteenth;
    /**
     * Not read by the map constructor; stays null until setId runs.
     */
    private String id;

    /**
     * Leaves every field null; only date and id can be set later.
     */
    public LottoFullResult() {
    }
    public LottoFullResult(HashMap<String, String> input) {
       // A null map makes Intrinsics throw before any field is read.
       Intrinsics.checkParameterIsNotNull(input, "input");

        // A key missing from the map gives null for that field rather than an error.
        date = input.get("date");
        first = input.get("first");
        second = input.get("second");
        third = input.get("third");
        fourth = input.get("fourth");
        fifth = input.get("fifth");
        sixth = input.get("sixth");
        seventh = input.get("seventh");
        eighth = input.get("eighth");
        ninth = input.get("ninth");
        tenth = input.get("tenth");
        // The key read here is spelled "elventh"; a map carrying "eleventh" leaves this field
        // null.
        eleventh = input.get("elventh");
        twelfth = input.get("twelfth");
        thirteenth = input.get("thirteenth");
        fourteenth = input.get("fourteenth");
    }

    public final String getDate() {
        return date;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final String getEighth() {
        return eighth;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getEleventh() {
        return eleventh;
    }

    public final String getFifth() {
        return fifth;
    }

    public final String getFirst() {
        return first;
    }

    public final String getFourteenth() {
        return fourteenth;
    }

    public final String getFourth() {
        return fourth;
    }

    public final String getId() {
        return id;
    }

    public final String getNinth() {
        return ninth;
    }

    public final String getSecond() {
        return second;
    }

    public final String getSeventh() {
        return seventh;
    }

    public final String getSixth() {
        return sixth;
    }

    public final String getTenth() {
        return tenth;
    }

    public final String getThird() {
        return third;
    }

    public final String getThirteenth() {
        return thirteenth;
    }

    public final String getTwelfth() {
        return twelfth;
    }
}
