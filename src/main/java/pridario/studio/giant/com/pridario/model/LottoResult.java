/*
 * Holds one draw's summary result as strings: a date, five ranked fields, the twoDigit,
 * threeDigit, threeDigitBack and sameFirst values, and an id. The map constructor copies each from
 * a fixed key and leaves absent keys null; id is set only through setId.
 */
package pridario.studio.giant.com.pridario.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class LottoResult {
    private String date;
    private String first;
    private String second;
    private String third;
    private String fourth;
    private String fifth;
    private String twoDigit;
    private String threeDigit;
    private String threeDigitBack;
    private String sameFirst;
    private String id;

    /**
     * Leaves every field null; date and id are the only ones with setters.
     */
    public LottoResult() {
    }
    public LottoResult(HashMap<String, String> input) {
        // Throws on a null map before any field is assigned.
        Intrinsics.checkParameterIsNotNull(input, "input");
        date = input.get("date");
        first = input.get("first");
        second = input.get("second");
        third = input.get("third");
        // fourth is read from the key spelled "forth"; a map using "fourth" leaves it null.
        fourth = input.get("forth");
        fifth = input.get("fifth");
        twoDigit = input.get("twoDigit");
        threeDigit = input.get("threeDigit");
        threeDigitBack = input.get("threeDigitBack");
        sameFirst = input.get("sameFirst");
    }

    public final String getDate() {
        return date;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final String getFifth() {
        return fifth;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getFirst() {
        return first;
    }

    public final String getFourth() {
        return fourth;
    }

    public final String getId() {
        return id;
    }

    public final String getSameFirst() {
        return sameFirst;
    }

    public final String getSecond() {
        return second;
    }

    public final String getThird() {
        return third;
    }

    public final String getThreeDigit() {
        return threeDigit;
    }

    public final String getThreeDigitBack() {
        return threeDigitBack;
    }

    public final String getTwoDigit() {
        return twoDigit;
    }
}
