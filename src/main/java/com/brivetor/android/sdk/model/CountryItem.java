/*
 * Immutable value for one country entry. CountriesLoadTask builds it from the code, name,
 * local_name and flag_id fields of the countries asset, and the country picker reads it back
 * through the getters.
 */
package com.brivetor.android.sdk.model;

/**
 * A country of the picker: ISO code, English and local name, and the number of its flag image.
 */
public class CountryItem {
    private final String code;
    private final String name;
    private final String localName;
    private final int flagId;

    public CountryItem(String code, String name, String localName, int flagId) {
        this.code = code;
        this.name = name;
        this.localName = localName;
        this.flagId = flagId;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLocalName() {
        return localName;
    }

    public int getFlagId() {
        return flagId;
    }
}
