package com.obvitix.ztxschool.ui.location;

/**
 * A city of the city list and the index letter it is grouped under.
 */
public class SelectCityListModle {
    private String cityName;
    private String letter;

    public String getCityName() {
        return cityName;
    }

    public String getLetter() {
        return letter;
    }
}
