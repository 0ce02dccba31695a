package com.application.beans;

/** A country of the login screen's country-code prefix: its ISO code and its dialling code. */
public class Country {

    private String ISO_CODES, COUNTRY_CODE;

    public String getISO_CODES() { return ISO_CODES; }

    public String getCOUNTRY_CODE() { return COUNTRY_CODE; }
}
