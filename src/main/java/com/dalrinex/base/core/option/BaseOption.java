/*
 * The no-argument constructor leaves value 0 and code and description empty, and the subclass
 * placeholder factories build on it. description is public so those factories can set it directly.
 * getValueString returns code, not value as text.
 */
package com.dalrinex.base.core.option;

/**
 * One choice of a person-form picker (JSON keys value, code, description): its id, the value sent
 * to the server and the text shown.
 */
public abstract class BaseOption {
    private int value;
    private String code = "";
    public String description = "";

    protected BaseOption() {
    }

    protected BaseOption(int value, String code, String description) {
        this.value = value;
        this.code = code;
        this.description = description;
    }

    public int getValue() {
        return value;
    }

    public String getValueString() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
